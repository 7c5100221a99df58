/*
 * Shows a pull-to-refresh, paged list of subsidy records. initView creates a TradeRecordPager,
 * attaches the callback and loads page 1. The refresh layout's listeners then change the shared
 * page counter and reload. The callback replaces the adapter's rows when page 1 arrives and
 * appends rows for later pages. It keeps the server's total so load-more can tell whether another
 * page exists.
 */
package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import cn.app.rpc.api.proto.SubsidyRecordData;

import com.albeza.albeza_v2.adapter.SubsidyRecordAdapter;
import com.albeza.albeza_v2.request.TradeRecordPager;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

/**
 * 补贴记录页面
 */
public class SubsidyRecordActivity extends ABBaseActivity {

    private ListView listView;
    private TradeRecordPager model;
    private SubsidyRecordAdapter adapter;
    private RefreshLayout refreshLayout;
    private static final int REQUEST_LOAD=1000;
    private int page=1;
    private int total=0;
    /**
     * This callback is shared by every load. onPage receives the page number that was requested,
     * so a refresh (page 1) clears old rows, while later pages are appended.
     */
    final TradeRecordPager.PageCallback callback=new TradeRecordPager.PageCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(String message) {
            // Rolling the counter back after a failed load-more means the next pull asks for the
            // same page again. Page 1 is never lowered to 0.
            if (page > 1) page--;
            showToast(message);
        }

        @Override
        public void onPage(int nextPage, int contentTotal, List<SubsidyRecordData.SubsidyRecord> records) {
            total=contentTotal;
            if(nextPage==1){
                adapter.replaceAll(records);
            }else{
                adapter.addAll(records);
            }

        }

        @Override
        public void onFinish() {
            dismissLoading();
        }
    };

    @Override
    protected void initView() {
        listView= (ListView) findView(R.id.lv_record);

        model=new TradeRecordPager();
        model.setCallback(callback);
        adapter=new SubsidyRecordAdapter(activity);
        listView.setAdapter(adapter);
        loadData(REQUEST_LOAD);
    }

    @Override
    protected void initListener() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Assumes ten records per page. Example with total 25: at page 2, 25 > 20, so page
                // 3 loads; at page 3, 25 > 30 is false, so the last-page toast shows.
                if(total>(page*10)){
                    page++;
                    loadData(REQUEST_LOAD);
                    // The footer closes after a fixed 1000 ms, whether or not the request has
                    // finished.
                    refreshlayout.finishLoadMore(1000);
                }else{
                    showToast("已经是最后一页了");
                    refreshlayout.finishLoadMore(1000);
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes onPage replace the list instead of appending to it.
                page=1;
                loadData(REQUEST_LOAD);
                refreshlayout.finishRefresh(1000);
            }
        });
    }

    @Override
    protected void loadData(int request_code) {
        // Only REQUEST_LOAD starts a load, and it always asks for the current value of page.
        if(REQUEST_LOAD==request_code){
            model.loadPage(page);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the lv_record list and the refreshLayout view, because initView
        // and initListener look them up by those IDs.
        return R.layout.activity_withdrawal_record;
    }
}
