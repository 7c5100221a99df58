package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import cn.server.account.grpc.proto.SubsidyProto;

import com.albeza.albeza_v2.adapter.SubsidyRecordAdapter;
import com.albeza.albeza_v2.request.TradeRecordPager;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.a.c_2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.e;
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
     * Page 1 replaces the adapter contents and later pages append, so going back to page 1 never
     * duplicates rows.
     */
    final TradeRecordPager.PageCallback callback=new TradeRecordPager.PageCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(String message) {
            showToast(message);
        }

        @Override
        public void onPage(int nextPage, int contentTotal, List<SubsidyProto.SubsidyRecord> records) {
            // total is kept for the last-page check made before loading another page.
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
        refreshLayout.b(new ClassicsHeader(activity).a(c_2.Translate));
        refreshLayout.b(new ClassicsFooter(activity).a(c_2.Translate));
        refreshLayout.b(new e() {
            @Override
            public void a(RefreshLayout refreshlayout) {
                // This check treats a page as 10 records. With total 25, page 2 gives 25 > 20 and
                // loads page 3. Page 3 gives 25 > 30, so the toast shows instead.
                if(total>(page*10)){
                    page++;
                    loadData(REQUEST_LOAD);
                    refreshlayout.j(1000);
                }else{
                    showToast("已经是最后一页了");
                    refreshlayout.j(1000);
                }

            }

            @Override
            public void b(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes onPage replace the list rather than append to it.
                page=1;
                loadData(REQUEST_LOAD);
                refreshlayout.k(1000);
            }
        });
    }

    @Override
    protected void loadData(int request_code) {
        // Only REQUEST_LOAD triggers a fetch; other codes are ignored.
        if(REQUEST_LOAD==request_code){
            model.loadPage(page);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_record;
    }
}
