/*
 * Shows the reply records for one order number, page by page. The order number comes from the
 * "orderNo" extra. initListener wires refresh and load-more and calls autoRefresh, which runs the
 * first loadData. loadData sends a QueryPagedOrders request with orderNo, pageNo and tag 1001; its
 * callback stores the total and replaces the list on page 1 or appends on later pages. Errors show
 * a toast and step pageNo back.
 */
package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import cn.albeza.account.proto.ReplyRecord;

import com.albeza.albeza_v2.adapter.ReplyRecordAdapter;
import com.albeza.albeza_v2.request.QueryPagedOrders;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

/**
 * 回复记录
 */
public class ReplyRecordActivity extends ABBaseActivity {
    private ListView listView;
    private ReplyRecordAdapter adapter;
    private String orderNo;
    private RefreshLayout refreshLayout;
    private final int requestCode = 1001;
    private int pageNo = 1;
    private int totalCount = 0;

    @Override
    protected void initView() {
        if(null != intentExtras){
            // A missing key yields "", but with no extras at all orderNo stays null.
            orderNo = intentExtras.getString("orderNo","");
        }

        adapter = new ReplyRecordAdapter(this);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        listView = (ListView) findView(R.id.lv_result);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ten rows per page are assumed: a total of 15 allows page 2 (15 > 10) but not
                // page 3 (15 > 20 is false).
                if (totalCount > pageNo * 10) {
                    pageNo++;
                    loadData(requestCode);
                } else {
                    showToast("已经是最后一页了");
                    refreshLayout.finishLoadMore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onResult replace the list instead of appending to it.
                pageNo = 1;
                loadData(requestCode);
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadData(int one) {
        QueryPagedOrders.newBuilder().setKeyword(orderNo).setPageNum(pageNo).setTag(requestCode).setCallback(new QueryPagedOrders.Callback() {

            @Override
            public void onResult(Object object, List<ReplyRecord.ReplyDetail> rlist, int total) {
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadMore(1000);

                totalCount = total;
                if (pageNo == 1) {
                    adapter.replaceAll(rlist);
                } else {
                    adapter.addAll(rlist);
                }
            }

            @Override
            public void onError(Object object, String message) {
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadMore(1000);
                showToast(message);
                // Rolling back pageNo lets the next load-more retry the page that failed.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        }).build().execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_record;
    }
}
