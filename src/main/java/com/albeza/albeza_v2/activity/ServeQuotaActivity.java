/*
 * Shows a read-only list of service quotas for the agent whose id arrives as the agent_id extra.
 * initView reads the id and hides the save button. initListener attaches LimitInfoAdapter and,
 * when the id is present, starts QuotaQueryTask against the host and port from ApiConstants. The
 * task's callService sends an AgentIdRequest through a blocking gRPC stub, and onResult maps the
 * ServiceQuotaReply into LimitInfo rows that are handed to the adapter.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.albeza.account.proto.AgentApiGrpc;
import cn.albeza.account.proto.AgentReplyProto;
import cn.albeza.account.proto.AgentRequestProto;

import com.albeza.albeza_v2.adapter.LimitInfoAdapter;
import com.albeza.albeza_v2.model.LimitInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务限额配置
 */
public class ServeQuotaActivity extends ABBaseActivity implements View.OnClickListener, TitleBar.OnLeftClickListener {
    private TitleBar titleBar;
    private ListView limitList;
    private Button completeButton;
    private LimitInfoAdapter adapter;
    /**
     * agentId is null when there are no extras, and initListener checks it before querying.
     */
    private String agentId;

    @Override
    protected void initView() {
        if (intentExtras != null) {
            agentId = intentExtras.getString("agent_id");
            LogUtils.debug("TAG", "agent_id = " + agentId);
        }
        titleBar = (TitleBar) findView(R.id.tb_service_limit);
        // 设置服务限额列表
        limitList = (ListView) findView(R.id.lv_service_limit);

        //设置保存按钮
        completeButton = (Button) findView(R.id.btn_limit_complete);
        // The button is hidden here and onClick does nothing, so this shared layout is used for
        // display only.
        completeButton.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_limit;
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        completeButton.setOnClickListener(this);
        adapter = new LimitInfoAdapter(this);
        limitList.setAdapter(adapter);

        // With no id the screen shows a toast, sends no request, and leaves the list empty.
        if (TextUtils.isEmpty(agentId)) {
            showToast("代理商ID为空");
        }else{
            new QuotaQueryTask().execute(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 查询服务限额列表数据
     */
    private class QuotaQueryTask extends GrpcAsyncTask {

        @Override
        protected void onResult(Object resultCode) {
            // The object is cast to ServiceQuotaReply, which is what callService returns. A null
            // reply passes through the cast and is handled in handleQuotaResponse.
            AgentReplyProto.ServiceQuotaReply reply = (AgentReplyProto.ServiceQuotaReply) resultCode;
            handleQuotaResponse(reply);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            AgentReplyProto.ServiceQuotaReply reply = queryQuota(channel);
            return reply;
        }

        protected AgentReplyProto.ServiceQuotaReply queryQuota(ManagedChannel channel) {
            // The stub uses the channel supplied by GrpcAsyncTask, and agentId is read from the
            // outer activity at the moment the call is made.
            AgentApiGrpc.AgentApiBlockingStub stub = AgentApiGrpc.newBlockingStub(channel);
            AgentRequestProto.AgentIdRequest test = new AgentRequestProto.AgentIdRequest();
            test.agentId = agentId;
            AgentReplyProto.ServiceQuotaReply reply = stub.getServiceQuota(test);
            return reply;
        }

        protected void handleQuotaResponse(AgentReplyProto.ServiceQuotaReply reply) {
            // A null reply shows a failure toast. A reply whose status is false, or one with no
            // quotas, leaves the list unchanged and shows no message.
            if (reply == null) {
                showToast("查询失败");
                return;
            }
            if (reply.resMsg.status) {
                AgentReplyProto.ServiceQuota[] limits = reply.quotas;
                if (limits.length > 0) {
                    List<LimitInfo> list = new ArrayList<>();
                    for (int i = 0; i < limits.length; i++) {
                        LimitInfo info = new LimitInfo();
                        info.setServiceName(limits[i].serviceName);
                        info.setCardType(limits[i].cardType);
                        info.setServiceTime(limits[i].serviceTime);
                        info.setServiceId(limits[i].serviceId);
                        // Every row gets "1" in fixedQuota, whatever the server sent.
                        info.setFixedQuota("1"); //限额类型
                        // Non-string fields become text by concatenation, so an id of 7 is stored
                        // as "7".
                        info.setId(limits[i].id + "");
                        info.setMinAmount(limits[i].minAmount + "");
                        info.setCountAmount(limits[i].countAmount + "");
                        info.setDayAmount(limits[i].dayAmount + "");
                        info.setDayCardAmount(limits[i].dayCardAmount + "");
                        info.setDayCardConut(limits[i].dayCardCount + "");
                        info.setCardType(limits[i].cardType);
                        info.setServiceTime(limits[i].serviceTime);
                        list.add(info);
                    }
                    // The whole mapped list is handed over in a single call after the loop.
                    adapter.replaceAll(list);
                }
            }
        }
    }
}
