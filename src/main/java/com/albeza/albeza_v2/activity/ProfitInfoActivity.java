/*
 * Lists the profit detail rows of one agent, fetched over gRPC, and opens ProfitSetActivity for a
 * row when the agent is a direct child. initView reads the agent id and the direct-child flag from
 * the launch extras, binds the adapter and starts QueryProfitTask through loadData. handleResult
 * turns each returned ProfitItem into a ProfitInfo and hands the list to the adapter, and every
 * return from another activity runs the same query again.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.app.grpc.api.proto.AgentProto;
import cn.app.grpc.api.proto.ProfitProto;
import cn.app.grpc.api.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.adapter.ProfitInfoAdapter;
import com.albeza.albeza_v2.model.ProfitInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分润明细信息界面
 *
 */
public class ProfitInfoActivity extends ABBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ProfitInfoAdapter adapter;
    private String agentId , isDirectChild;

    @Override
    protected void initView() {
        // Without extras both fields stay null, so no row can be opened.
        if(intentExtras != null){
            agentId = intentExtras.getString("agent_id");
            isDirectChild = intentExtras.getString("isDirectChild");
            LogUtils.log("TAG","agent_id = " + agentId);
        }
        listView = (ListView) findView(R.id.lv_profit_info);
        adapter = new ProfitInfoAdapter(activity);
        listView.setAdapter(adapter);
        loadData(0);
    }

    @Override
    protected void loadData(int mode) {
        super.loadData(mode);
        // Each call starts a new task with the configured host and port.
        new QueryProfitTask()
                .execute(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 无论是否成功 ,都重新加载数据
        loadData(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_info;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a direct child's profit can be set.
        if ("1".equals(isDirectChild)) {
            Bundle bundle = new Bundle();
            // The clicked row's ProfitInfo is passed under "profit_info" for the settings screen.
            bundle.putSerializable("profit_info", adapter.getItem(position));
            startActivity(ProfitSetActivity.class, bundle);
        }
    }

    private class QueryProfitTask extends GrpcAsyncTask{

        @Override
        protected void onResult(Object o) {
            handleResult((ProfitProto.ProfitInfoResponse) o);
        }

        @Override
        protected Object callService(ManagedChannel managedChannel) {
            return requestProfit(managedChannel);
        }
        protected ProfitProto.ProfitInfoResponse requestProfit(ManagedChannel managedChannel) {
            ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(managedChannel);
            AgentProto.AgentIdRequest req = new AgentProto.AgentIdRequest();
            // The agent id comes from the launch extras read in initView.
            req.agentId = agentId;
            ProfitProto.ProfitInfoResponse resp = stub.queryProfitInfo(req);
            return resp;
        }
        protected void handleResult(ProfitProto.ProfitInfoResponse result) {
            // A null reply shows a toast and leaves the list as it was.
            if(result == null){
                showToast("查询失败");
                return;
            }
            // A reply with success false shows nothing and keeps the current rows.
            if(result.status.success){
                ProfitProto.ProfitItem[] profits = result.profits;
                // An empty result leaves the adapter unchanged, so rows from an earlier load stay
                // on screen.
                if(profits.length > 0){
                    List<ProfitInfo> list = new ArrayList<>();
                    for(int i = 0 ; i < profits.length ; i ++){
                        ProfitInfo profitInfo = new ProfitInfo();
                        // The numeric id is turned into a string by concatenating it with an empty
                        // string.
                        profitInfo.setId(profits[i].id+"");
                        profitInfo.setAgentId(profits[i].agentId);
                        profitInfo.setServiceId(profits[i].serviceId);
                        profitInfo.setServiceName(profits[i].serviceName);
                        profitInfo.setCardType(profits[i].cardType);
                        profitInfo.setTradeTime(profits[i].tradeTime);
                        profitInfo.setInCome(profits[i].income);
                        // Every row gets the same fixed label text.
                        profitInfo.setFlag("代理商成本:");
                        profitInfo.setServiceType(profits[i].serviceType);
                        list.add(profitInfo);
                    }
                    // The adapter gets the whole new list on each successful, non-empty load.
                    adapter.replaceAll(list);
                }
            }
        }
    }
}
