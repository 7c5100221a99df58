package com.albeza.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import cn.albeza.account.proto.AcqMerMessages;
import cn.albeza.account.proto.AgentInfo;
import cn.albeza.account.proto.SubmitProto;
import cn.app.api.grpc.proto.AgentInfoGrpc;
import cn.app.server.account.proto.RightShareGrpc;
import cn.app.server.account.proto.RightShareMessages;
import io.grpc.BindableService;
import io.grpc.stub.StreamObserver;

/**
 * What the home menu shows for an agent: whether right share (推广码) is open for it, whether its
 * first-level agent has the acquiring-merchant function (收单商户) on, and whether dispute orders
 * wait for it (the dot on 调单管理).
 */
public class Switches {

    private final Data data;

    public Switches(Data data) {
        this.data = data;
    }

    /** The agent's switch, or false when the agent has none. */
    boolean on(String agentNo, String field) {
        JsonObject r = data.first("agentSwitches", "agentNo", agentNo);
        return r != null && News.flag(r, field);
    }

    RightShareGrpc.RightShareImplBase rightShare() {
        return new RightShareGrpc.RightShareImplBase() {
            @Override
            public void getRightShare(RightShareMessages.Request request, StreamObserver<RightShareMessages.Response> out) {
                RightShareMessages.Response response = new RightShareMessages.Response();
                response.enabled = on(request.agentNo, "rightShare");
                Accounts.reply(out, response);
            }
        };
    }

    /** agentNo is the first-level agent; the function number names the app's function. */
    BindableService acquiring() {
        return new MerAddBase() {
            @Override
            public void getAcqMerRecSwitch(SubmitProto.GetAcqMerRecSwitchRequest request, StreamObserver<AcqMerMessages.AcqMerResponse> out) {
                AcqMerMessages.AcqMerResponse response = new AcqMerMessages.AcqMerResponse();
                JsonObject r = data.first("agentSwitches", "agentNo", request.agentNo);
                response.success = r != null && r.has("acqMerFunctions")
                        && r.getAsJsonArray("acqMerFunctions").contains(new JsonPrimitive(request.functionNumber));
                response.message = response.success ? "已开通" : "未开通收单商户功能";
                Accounts.reply(out, response);
            }
        };
    }

    /** True while the agent has dispute orders to answer (待回复) or sent back to it (审核退回). */
    AgentInfoGrpc.AgentInfoImplBase status() {
        return new AgentInfoGrpc.AgentInfoImplBase() {
            @Override
            public void queryAgentStatus(AgentInfo.AgentStatusRequest request, StreamObserver<AgentInfo.AgentStatusResponse> out) {
                AgentInfo.AgentStatusResponse response = new AgentInfo.AgentStatusResponse();
                response.status = !data.where("disputeOrders", r -> request.agentNo.equals(Data.text(r, "agentNo"))
                        && ("0".equals(Data.text(r, "dealStatus")) || "3".equals(Data.text(r, "dealStatus")))).isEmpty();
                Accounts.reply(out, response);
            }

            /** The agents below the asker, found by name, number or phone (ListAgentInfoAct), paged. */
            @Override
            public void queryAgentInfo(AgentInfo.AgentInfoRequest request, StreamObserver<AgentInfo.AgentInfoResponse> out) {
                JsonObject asker = data.first("agents", "agentNo", request.agentNo);
                java.util.List<JsonObject> found = asker == null ? new java.util.ArrayList<>() : data.where("agents", a -> Data.text(a, "agentNode").startsWith(Data.text(asker, "agentNode") + ".")
                        && (Data.text(a, "agentName").contains(request.keyword) || Data.text(a, "agentNo").contains(request.keyword) || Data.text(a, "phone").contains(request.keyword)));
                AgentInfo.AgentInfoResponse response = new AgentInfo.AgentInfoResponse();
                response.success = asker != null;
                response.message = asker == null ? "代理商不存在" : "查询成功";
                response.items = Data.page(found, request.pageNo, request.pageSize).stream().map(a -> {
                    AgentInfo.AgentInfoItem item = Data.as(a, AgentInfo.AgentInfoItem.class);
                    item.name = Data.text(a, "contactName");
                    return item;
                }).toArray(AgentInfo.AgentInfoItem[]::new);
                Accounts.reply(out, response);
            }
        };
    }
}
