/*
 * Shows a paged list of orders that match the criteria passed in through the extras, with
 * pull-to-refresh and load-more driving the requests. initView builds the adapter and finds the
 * views, and initListener wires the filter button, the refresh layout and row clicks; it uses
 * views that initView assigns. onResume starts a refresh when the network is up. Every refresh or
 * load-more ends in loadData, whose reply replaces or extends the rows and records the server's
 * total count. pageNo and totalCount together decide whether another page exists.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.ReplyRecord;

import com.albeza.albeza_v2.request.QueryOrdersByCriteria;
import com.albeza.albeza_v2.adapter.DallotAdapter;
import com.albeza.albeza_v2.model.SelectBySyskeyInfo;
import com.albeza.albeza_v2.util.NetworkUtil;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

public class DallotListActivity extends ABBaseActivity {

    private TitleBar titleBar;
    private final int requestCode = 1001;
    /**
     * One-based page index: reset to 1 on refresh, raised on load-more, and lowered again when
     * that load fails.
     */
    private int pageNo = 1;
    private int totalCount = 0;


    private SelectBySyskeyInfo selectInfo; //查询条件
    private DallotAdapter listAdapter;

    private RefreshLayout refreshLayout;
    private ListView listView;

    //读取查询条件并创建适配器
    private void initData() {
        if (null != intentExtras) {
            selectInfo  = (SelectBySyskeyInfo) intentExtras.getSerializable("selectBySyskeyInfo");
        }
        listAdapter = new DallotAdapter(this);
    }

    @Override
    protected void initView() {
        initData();
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("筛选");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        listView = (ListView) findView(R.id.lv_result);
        // Keeps row children from taking focus, so taps reach the list's item click listener.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setAdapter(listAdapter);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightClick(View v) {
                // The filter screen replaces this one: it is started and this activity is
                // finished, so this list instance is not left on the back stack behind it.
                Intent intent = new Intent(activity, DallotActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                DallotListActivity.this.startActivity(intent);
                DallotListActivity.this.finish();
            }
        });


        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Pages are assumed to hold 10 rows. With totalCount 25 and pageNo 2, 25 > 20
                // holds and page 3 is requested; at pageNo 3, 25 > 30 fails and the last-page
                // toast shows.
                if(totalCount > pageNo * 10){
                    pageNo++;
                    loadData(requestCode);
                }else{
                    showToast("已经是最后一页了");
                    refreshlayout.finishLoadMore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNo = 1;
                loadData(requestCode);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is an OrderItem from the adapter; its order number, own status and
                // agent node go to the detail screen as Bundle strings.
                ReplyRecord.OrderItem item = (ReplyRecord.OrderItem)parent.getAdapter().getItem(position);
                String orderNo = item.orderNo;
                String ownStatus = item.ownStatus;
                String agentNode = item.agentNode;
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                bundle.putString("ownStatus", ownStatus);
                bundle.putString("agentNode", agentNode);
                startActivity(DollotDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(NetworkUtil.isNetworkAvailable(activity)){
            // This refresh reaches onRefresh, so each return to the screen reloads from page 1;
            // with no network the current rows stay.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(int requestCode) {
        // Records the page this request asks for, so onError can tell whether pageNo has moved
        // since.
        final int requestedPage = pageNo;
        QueryOrdersByCriteria.newBuilder()
                .setTag(Integer.valueOf(requestCode))
                .setPageNum(pageNo)
                .setCriteria(selectInfo)
                .setCallback(new QueryOrdersByCriteria.Callback() {
                    @Override
                    public void onResult(Object tag, List<ReplyRecord.OrderItem> list, int count) {
                        // Both indicators are closed because the reply may answer either a refresh
                        // or a load-more.
                        refreshLayout.finishRefresh(1000);
                        refreshLayout.finishLoadMore(1000);
                        totalCount = count;
                        // pageNo is read when the reply arrives: page 1 replaces all rows, and any
                        // later page is appended.
                        if(pageNo == 1) {
                            listAdapter.replaceAll(list);
                        }else{
                            listAdapter.addAll(list);
                        }
                    }

                    @Override
                    public void onError(Object tag, String message) {
                        // Undoes a failed load-more so the next attempt asks for the same page;
                        // for example, pageNo raised from 2 to 3 returns to 2. A failed page 1 is
                        // left as it is, and so is a page that a refresh has reset in the
                        // meantime.
                        if (requestedPage > 1 && pageNo == requestedPage) {
                            pageNo--;
                        }
                        refreshLayout.finishRefresh(1000);
                        refreshLayout.finishLoadMore(1000);
                        showToast(message);
                    }
                })
                .build()
                .execute();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_list;
    }

}
