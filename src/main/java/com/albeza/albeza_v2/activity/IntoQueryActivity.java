/*
 * Paged list of merchant entry records fetched over gRPC with pull-to-refresh and load-more.
 * Refresh resets pageNo to 1. Load-more advances pageNo only while totalCount exceeds the rows
 * covered by the pages so far. The filter screen returns a Map that switches the request from
 * fixed defaults to filtered fields. Page 1 results replace the list and later pages append. A
 * failed call steps pageNo back, and tapping a row opens DataDetailsActivity with that row's ids.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.MerchantQueryGrpc;
import cn.albeza.account.proto.MerchantQueryProto;
import cn.app.account.proto.model.IntoQueryMessages;

import com.albeza.albeza_v2.adapter.IntoQueryAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.QueryPopupWindow;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.TitleBar;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.Map;

/**
 * 该类描述的是入网查询页面
 */

public class IntoQueryActivity extends ABBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TitleBar titleBar;
    private ListView listView;
    private QueryPopupWindow loadingView;
    private IntoQueryAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Null until a filter result arrives. Null selects the unfiltered request with fixed default
     * values in loadData.
     */
    private Map<String, String> filterParams;
    /**
     * One-based page index sent with each request. It is stepped back when a call returns null.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total from the last successful response; onLoadMore uses it to decide whether another page
     * exists.
     */
    private int totalCount = 0;
    private String queryTag;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("筛选");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        listView = (ListView) findView(R.id.lv_into_content);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                /**
                 * 进入筛选界面，筛选确认后刷新数据
                 */
                startActivityForResult(IntoQueryFilterActivity.class, 0);
            }
        });

        adapter = new IntoQueryAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        /**
         * 设置下拉刷新与上拉加载事件监听
         */
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example with totalCount 25 and pageSize 10: page 1 gives 25 > 10, so page 2
                // loads; 25 > 20 loads page 3; at page 3, 25 > 30 is false, so "已经是最后一页了" is
                // shown. totalCount 0 shows "暂无数据." instead.
                if (totalCount > pageNo * pageSize) {
                    pageNo++;
                    loadData(0);
                } else {
                    if (totalCount == 0) {
                        showToast("暂无数据.");
                    } else {
                        showToast("已经是最后一页了");
                    }
                    // No request is made on this path, so the footer animation has to be ended
                    // here.
                    refreshlayout.finishLoadMore(1000);//加载完成
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes onResult replace the list instead of appending.
                pageNo = 1;
                loadData(0);
            }
        });
        // Triggers onRefresh programmatically, which performs the first load.
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_query;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold IntoQueryInfo items for this cast to work.
        IntoQueryMessages.IntoQueryInfo agentBean = (IntoQueryMessages.IntoQueryInfo) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("bp_id", agentBean.bpId);
        bundle.putString("mer_no", agentBean.number);
        bundle.putString("mer_phone", agentBean.phone);
        bundle.putString("sno", agentBean.sn);
        // Uses request code 0 like the filter screen. onActivityResult does not check requestCode,
        // so a RESULT_OK from here also re-reads "into_filter".
        ActivityNavigator.startActivityForResult(this, DataDetailsActivity.class, bundle, 0);
    }

    /**
     * 入网查询筛选返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is tested; the requestCode is not.
        if (resultCode == RESULT_OK) {
            //筛选结果 获取数据刷新页面
            pageNo = 1;
            pageSize = 10;
            // The new map replaces any previous filter. pageNo is 1, so the result replaces the
            // list.
            filterParams = (Map<String, String>) data.getSerializableExtra("into_filter");
            loadData(0);
        }
    }

    @Override
    protected void loadData(int resultCode) {
        // The int argument is passed to GrpcClient.call and comes back to doRequest as apiCode and
        // to onResult as requestCode.
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, resultCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int apiCode) {
                MerchantQueryGrpc.MerchantQueryBlockingStub account =
                        MerchantQueryGrpc.newBlockingStub(channel);
                MerchantQueryProto.MerchantQueryRequest request = new MerchantQueryProto.MerchantQueryRequest();
                // With no filter, state is -1, hasNext is "1" and the text fields are empty.
                // status, merchantId and agentId are not set on this path.
                if (filterParams == null) {
                    request.state = -1;
                    request.agentNode = UserInfo.getInstance().getAgentNode();
                    request.hasNext = "1";
                    request.device = "";
                    request.phone = "";
                    request.product = "";
                    request.createTime = "";
                    request.endTime = "";
                } else {
                    // Each value goes through getFilterValue, so missing, empty, "全部" and "请选择"
                    // values are sent as "".
                    request.status = getFilterValue("status");
                    request.merchantId = getFilterValue("merId");
                    request.agentId = getFilterValue("agentId");
                    request.agentNode = UserInfo.getInstance().getAgentNode();
                    request.hasNext = getFilterValue("hasNext");
                    request.device = getFilterValue("device");
                    request.phone = getFilterValue("phone");
                    request.product = getFilterValue("product");
                    request.createTime = getFilterValue("createTime");
                    request.endTime = getFilterValue("endTime");
                }
                // Paging fields are set on both paths, after the filter fields.
                request.pageNo = pageNo;
                request.pageSize = pageSize;
                return account.queryMerchants(request);
            }

            @Override
            public void onResult(Object result, int requestCode) {
                // Both animations are ended whichever gesture started this call.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadMore(1000);
                MerchantQueryProto.MerchantQueryResponse response = (MerchantQueryProto.MerchantQueryResponse) result;
                if (result == null) {
                    showToast("查询失败");
                    // Undoes the pageNo++ from onLoadMore so the next load-more asks for the same
                    // page again. Page 1 stays at 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    return;
                }
                if (response.success) {
                    totalCount = response.total;
                    // A zero total clears the list and shows the server message.
                    if (totalCount == 0) {
                        showToast(response.msg);
                        adapter.clear();
                        return;
                    }
                    // Page 1 replaces the rows and later pages append, e.g. page 2 adds rows 11 to
                    // 20 after the first ten.
                    if (pageNo == 1) {
                        adapter.replaceAll(Arrays.asList(response.items));
                    } else {
                        adapter.addAll(Arrays.asList(response.items));
                    }
                } else {
                    showToast(response.msg);
                    Log.d("intoQuery", " response.msg-->" + response.msg);
                    adapter.clear();
                }
            }
        });
    }

    /**
     * Maps a missing, empty, "全部" or "请选择" value to "" and returns anything else unchanged.
     * filterParams must be non-null when this is called.
     */
    private String getFilterValue(String key) {
        String value = filterParams.get(key);
        if (TextUtils.isEmpty(value) || "全部".equals(value) || "请选择".equals(value)) {
            return "";
        }
        return value;
    }
}
