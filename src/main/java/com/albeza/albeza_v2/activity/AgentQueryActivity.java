/*
 * Lets the user pick an agent from a paged list and returns the chosen agent's name, number and
 * node to the caller as the activity result. The list comes from the DeviceService gRPC
 * queryAgents call, in pages of 20, for the logged-in user's agent number. Each successful page is
 * added to QueryHistoryAdapter, and scrolling to the end while idle requests the next page. The
 * search box filters the loaded rows through the adapter's filter. The include-subordinates row is
 * hidden when the screen is opened with the device issue flag.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.ToggleButton;

import cn.albeza.account.proto.DeviceMessages;
import cn.albeza.account.proto.DeviceServiceGrpc;

import com.albeza.albeza_v2.adapter.QueryHistoryAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.Arrays;

/**
 * 代理商查询
 */
public class AgentQueryActivity extends ABBaseActivity {

    private TitleBar titleBar;
    private SearchView searchView;
    private ListView resultList;
    private LinearLayout lowerLayout;
    private ToggleButton toggleButton;
    private QueryHistoryAdapter adapter;

    /**
     * A 1-based page number sent as pageNo. It is advanced before a load and rolled back if that
     * load fails, so the next scroll retries the same page.
     */
    private int pageIndex = 1;
    /**
     * One past the last visible row, updated by onScroll. It equals the adapter count when the
     * last row is on screen.
     */
    private int visibleEnd;
    /**
     * The total row count reported by the latest response, used to decide whether another page
     * exists.
     */
    private int totalCount;
    private String intentFlag;

    @Override
    protected void initView() {
        if (intentExtras != null)
            intentFlag = intentExtras.getString("intent_flag");
        titleBar = findView(R.id.tb_agent_query);
        lowerLayout = findView(R.id.llayout_include_lower);
        toggleButton = findView(R.id.mTogBtn);
        if ("device_issue_flag".equals(intentFlag))
            lowerLayout.setVisibility(View.GONE);     // 设备发放界面不需要选择是否包含下级代理
        searchView = findView(R.id.actv_search);
        searchView.setIconifiedByDefault(false);
        resultList = findView(R.id.lv_query_content);
        adapter = new QueryHistoryAdapter(activity);
        resultList.setAdapter(adapter);

        loadData(0);
    }

    @Override
    protected void initListener() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Callback基于输入文本更改
                if (TextUtils.isEmpty(s))
                    adapter.getFilter().filter("");
                else
                    adapter.getFilter().filter(s);
                return true;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The position is looked up in adapter.items, and the three fields are returned
                // with RESULT_OK just before the activity closes.
                intent.putExtra("agentName", ((DeviceMessages.QueryHistoryItem) adapter.items.get(position)).agentName);
                intent.putExtra("agentNo", ((DeviceMessages.QueryHistoryItem) adapter.items.get(position)).agentNo);
                intent.putExtra("agentNode", ((DeviceMessages.QueryHistoryItem) adapter.items.get(position)).agentNode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 始终保持开启状态
                toggleButton.setChecked(true);
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 滑动到底部且还有下一页时加载更多
                if (visibleEnd == adapter.getCount()
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Another page exists while the rows covered so far are fewer than the total.
                    // With totalCount 45, pages 2 and 3 load (20 and 40 are below 45), and the
                    // check stops at 60.
                    if (pageIndex * 20 < totalCount) {
                        pageIndex++;
                        loadData(0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
    }

    @Override
    protected void loadData(int type) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int apiCode) {
                DeviceServiceGrpc.DeviceServiceBlockingStub stub = DeviceServiceGrpc.newBlockingStub(channel);
                DeviceMessages.DeviceRequest request = new DeviceMessages.DeviceRequest();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.pageNo = pageIndex;
                // This page size must match the 20 in the scroll check. If they differ, paging
                // stops early or asks past the end.
                request.pageSize = 20;
                return stub.queryAgents(request);
            }

            @Override
            public void onResult(Object result, int apiCode) {
                dismissLoading();
                if (result == null) {
                    // A null result means the call returned nothing. Undoing the increment keeps
                    // pageIndex pointing at the last page that loaded.
                    if (pageIndex > 1) pageIndex--;
                    showToast("查询失败");
                    return;
                }
                DeviceMessages.QueryResponse response = (DeviceMessages.QueryResponse) result;
                // totalCount is read before the success check, so even a rejected response updates
                // the paging limit.
                totalCount = response.totalCount;
                if ("false".equals(response.result.success)) {
                    if (pageIndex > 1) pageIndex--;
                    showToast(response.result.message);
                    return;
                }
                DeviceMessages.QueryHistoryItem[] items = response.items;
                adapter.addAll(Arrays.asList(items));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_query;
    }
}
