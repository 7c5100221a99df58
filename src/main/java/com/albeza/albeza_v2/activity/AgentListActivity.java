/*
 * Lists agents from queryAgentList for the current agent number, page by page, with filters taken
 * from the extras. loadData sends page and pageSize; page 1 replaces the adapter's rows and later
 * pages append. onScroll records how far the list is visible, and onScrollStateChanged asks for
 * the next page when scrolling stops at the end. That request is guarded by the loading flag and
 * by the total from the last response. Tapping a row opens AgentDetailsActivity with that agent's
 * id, name and direct-child flag.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.MerchantServiceGrpc;

import com.albeza.albeza_v2.adapter.AgentListAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class AgentListActivity extends ABBaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private TitleBar titleBar;
    private ListView listView;
    /**
     * Page number starting at 1; it is incremented before a next-page request and stepped back
     * when that request fails.
     */
    private int page=1;
    private int pageSize=10;
    /**
     * lastVisibleItem is one past the last visible position; totalCount is the total reported in
     * the last response.
     */
    private int lastVisibleItem , totalCount;
    private AgentListAdapter adapter;
    private String agentName;
    private String createStartTime;
    private String createEndTime;
    private boolean hasChild;
    /**
     * True while a request is in flight, so scrolling cannot start a second one.
     */
    private boolean loading;
    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        listView = (ListView) findView(R.id.lv_content);
        adapter = new AgentListAdapter(activity);

        if (intentExtras != null){
            agentName = intentExtras.getString("agent_name");
            createStartTime = intentExtras.getString("create_start_time");
            createEndTime = intentExtras.getString("create_end_time");
            hasChild = intentExtras.getBoolean("has_child");
        }
        listView.setAdapter(adapter);
        loadData(0);
    }

    @Override
    protected void loadData(int action) {
        loading = true;
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                action, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int tag) {
                        MerchantServiceGrpc.MerchantServiceBlockingStub stub = MerchantServiceGrpc
                                .newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
                        MerchantMessages.AgentListRequest request = new MerchantMessages.AgentListRequest();
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        request.agentName = agentName;
                        request.createStartTime = createStartTime;
                        request.createEndTime = createEndTime;
                        request.hasChild = hasChild;
                        request.page = page;
                        request.pageSize = pageSize;
                        return stub.queryAgentList(request);
                    }

                    @Override
                    public void onResult(Object r, int tag) {
                        dismissLoading();
                        loading = false;
                        // On failure page is stepped back, never below 1, so the next scroll asks
                        // for the same page again.
                        if ( r == null ) {
                            if (page > 1) {
                                page --;
                            }
                            showToast("查询失败");
                            return;
                        }
                        MerchantMessages.AgentListResponse response = (MerchantMessages.AgentListResponse) r;
                        LogUtils.log("TAG","size = "+response.items.length);
                        totalCount = response.total;
                        // Page 1 replaces the rows so a fresh load does not duplicate them; other
                        // pages append.
                        if (page == 1) {
                            adapter.replaceAll(Arrays.asList(response.items));
                        } else {
                            adapter.addAll(Arrays.asList(response.items));
                        }
                    }
                });
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row at the tapped position supplies the id, name and direct-child flag for the
        // detail screen.
        bundle.putString("agent_id",((MerchantMessages.AgentListItem) adapter.getItem(position)).agentId);
        bundle.putString("agent_name",((MerchantMessages.AgentListItem) adapter.getItem(position)).agentName);
        bundle.putString("isDirectChild",((MerchantMessages.AgentListItem) adapter.getItem(position)).isDirectChild);
        LogUtils.log("TAG","agentName = "+((MerchantMessages.AgentListItem) adapter.getItem(position)).agentName);
        startActivity(AgentDetailsActivity.class,bundle);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling is idle, no request is loading, and the last visible position
        // equals the adapter's count, meaning the end of the list is on screen.
        if ( !loading && lastVisibleItem == adapter.getCount() && scrollState == SCROLL_STATE_IDLE ) {
            page ++;
            LogUtils.log("TAG","page = "+page);
            // Example: with pageSize 10 and totalCount 25, page 2 checks 10 < 25 and loads, page 3
            // checks 20 < 25 and loads, and page 4 checks 30 < 25 and sends nothing.
            if(((page - 1)*pageSize) < totalCount){
                loadData(0);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 5 to 14 on screen give first 5 and count 10, so 15, which matches the
        // adapter count when 15 rows are loaded.
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_list;
    }
}
