/*
 * Fetches the current agent's monthly and total income figures over gRPC and hands them to a
 * callback as strings. execute requires a callback set beforehand, then passes an anonymous
 * GrpcClient.GrpcCallback to the shared GrpcClient. Its doRequest sends the agent number in a
 * blocking call with a 30-second deadline, and its onResult reports exactly one outcome.
 */
package com.albeza.albeza_v2.request;

import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class ProfitStatQuery {

    public interface ProfitStatQueryCallback {
        void onSuccess(String monthIncome, String totalIncome);

        void onError(String msg);
    }

    private ProfitStatQueryCallback callback;

    public void setCallback(ProfitStatQueryCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Throws before any request is made, so setCallback must precede execute.
        if (this.callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        // 调用grpc
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        AgentServiceGrpc.AgentServiceBlockingStub stub =
                                AgentServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(30, TimeUnit.SECONDS);
                        AgentServiceProto.AgentNoRequest request =
                                new AgentServiceProto.AgentNoRequest();
                        // The agent number is read from stored user info when the request is
                        // built, not when execute is called.
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryProfitStat(request);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        // A null result gets a fixed retry message, since no server message is
                        // available.
                        if (result == null) {
                            callback
                                    .onError("分润统计查询失败,请稍后重试!");
                            return;
                        }
                        AgentServiceProto.ProfitStatResponse profitStatResponse =
                                (AgentServiceProto.ProfitStatResponse) result;
                        // A response flagged unsuccessful forwards the server's message instead of
                        // the income values.
                        if (!profitStatResponse.result.success) {
                            callback.onError(
                                    profitStatResponse.result.message);
                            return;
                        }
                        // Both figures are forwarded as the server's strings, with no parsing or
                        // formatting applied here.
                        callback.onSuccess(profitStatResponse.monthIncome,
                                profitStatResponse.totalIncome);
                    }
                });
    }
}
