/*
 * Loads the service rates of the agent given by the agent_id extra and lists them with
 * ProfitInfoAdapter. initView sets up the list and calls loadData(0), which starts RateQueryTask.
 * The task sends an AgentIdRequest through a blocking gRPC stub, and its onResult maps each
 * ServiceRate into a ProfitInfo row. Coming back from any activity started from here calls
 * loadData(0) again, which refreshes the list.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albeza.account.proto.AgentApiGrpc;
import cn.albeza.account.proto.AgentReplyProto;
import cn.albeza.account.proto.AgentRequestProto;

import com.albeza.albeza_v2.adapter.ProfitInfoAdapter;
import com.albeza.albeza_v2.model.ProfitInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 服务费率
 */
public class ServeRateActivity extends ABBaseActivity implements AdapterView.OnItemClickListener  {
    private TitleBar titleBar;
    private ListView rateList;
    private ProfitInfoAdapter adapter;
    /**
     * agentId is null when there are no extras, and it is read only when the request is built.
     */
    private String agentId;

    @Override
    protected void initView() {
        if (intentExtras != null) {
            agentId = intentExtras.getString("agent_id");
            LogUtils.debug("TAG", "agent_id = " + agentId);
        }
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTiteTextView("服务费率");
        //初始化组件
        rateList = (ListView) findView(R.id.lv_profit_info);
        adapter =new ProfitInfoAdapter(activity);
        rateList.setAdapter(adapter);
        // The adapter is attached before this call, so the result handler always has one to fill.
        loadData(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profit_info;
    }

    @Override
    protected void loadData(int pageIndex) {
        // pageIndex goes only to the base class, and each call fetches the full rate list again.
        super.loadData(pageIndex);
        new RateQueryTask().execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);
    }

    @Override
    protected void initListener() {
       //setOnItemClick
        rateList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 查询代理商服务费率数据
     */
    private class RateQueryTask extends GrpcAsyncTask {

        @Override
        protected void onResult(Object resultCode) {
            AgentReplyProto.ServiceRateReply reply = (AgentReplyProto.ServiceRateReply) resultCode;
            handleRateResponse(reply);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            AgentReplyProto.ServiceRateReply reply = queryRate(channel);
            return reply;
        }

        protected AgentReplyProto.ServiceRateReply queryRate(ManagedChannel channel) {
            AgentApiGrpc.AgentApiBlockingStub stub = AgentApiGrpc.newBlockingStub(channel);
            AgentRequestProto.AgentIdRequest test = new AgentRequestProto.AgentIdRequest();
            // The request carries only the agent id taken from the intent.
            test.agentId = agentId;
            AgentReplyProto.ServiceRateReply reply = stub.getServiceRate(test);
            return reply;
        }

        protected void handleRateResponse(AgentReplyProto.ServiceRateReply reply) {
            // A null reply shows a failure toast. A reply whose status is false, or one with an
            // empty rates array, changes nothing on screen.
            if (reply == null) {
                showToast("查询失败");
                return;
            }
            if (reply.resMsg.status) {
                AgentReplyProto.ServiceRate[] rates = reply.rates;
                if (rates.length > 0) {
                    List<ProfitInfo> list = new ArrayList<>();
                    for (int i = 0; i < rates.length; i++) {
                        ProfitInfo info = new ProfitInfo();
                        // Only id is converted with + "", and the other fields are copied as they
                        // come.
                        info.setId(rates[i].id + "");
                        info.setAgentId(rates[i].agentId);
                        info.setServiceId(rates[i].serviceId);
                        info.setServiceName(rates[i].serviceName);
                        info.setCardType(rates[i].cardType);
                        info.setTradeTime(rates[i].tradeTime);
                        info.setInCome(rates[i].income);
                        // Every row gets the same label text.
                        info.setFlag("服务费率:");
                        list.add(info);
                    }
                    adapter.replaceAll(list);
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result, whatever the requestCode or resultCode, so even a cancelled
        // child screen triggers a reload.
        loadData(0);
    }
}
