/*
 * Asks the server for the current agent's status flag and passes that boolean, with a caller tag,
 * to a callback. StatusQueryBuilder collects the tag and callback, and the private constructor
 * copies them. execute then passes an anonymous GrpcClient.GrpcCallback to the shared GrpcClient,
 * whose doRequest sends the agent number with a 60-second deadline and whose onResult reports one
 * outcome.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.albeza.account.proto.AgentInfo;
import cn.app.api.grpc.proto.AgentInfoGrpc;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 代理商状态查询.
 */

public final class StatusQuery {
    /**
     * onSuccess carries the server's status flag; onError carries a message. Both hand back the
     * tag given to the builder.
     */
    public interface StatusQueryCallback {
        void onSuccess(Object tag, boolean result);

        void onError(Object tag, String msg);
    }

    /**
     * Opaque value echoed back unchanged to either callback method; null if setTag was not called.
     */
    private Object tag;

    private StatusQueryCallback callback;

    /**
     * build this from the builder.
     * @param builder builder.
     */
    private StatusQuery(StatusQueryBuilder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static StatusQueryBuilder builder() {
        return new StatusQueryBuilder();
    }

    /**
     * execute.
     */
    public void execute() {
        // The callback is checked at execute time, not in build, so a missing callback fails only
        // here.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null," +
                    "you can must implement.===");
        }

        // 调用GRPC接口
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        AgentInfoGrpc.AgentInfoBlockingStub stub = AgentInfoGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(60,
                                        TimeUnit.SECONDS);
                        AgentInfo.AgentStatusRequest request =
                                new AgentInfo.AgentStatusRequest();
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryAgentStatus(request);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        // Only a null result leads to onError; any response object that arrives
                        // goes to onSuccess.
                        if (result == null) {
                            callback.onError(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        AgentInfo.AgentStatusResponse statusCheckResponse =
                                (AgentInfo.AgentStatusResponse) result;
                        // The status field is passed through exactly as read from the response.
                        boolean resultData = statusCheckResponse.status;
                        callback.onSuccess(tag, resultData);
                    }
                });
    }

    /**
     * build it.
     */
    public static class StatusQueryBuilder {

        private Object tag;

        private StatusQueryCallback callback;

        public StatusQueryBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public StatusQueryBuilder setCallback(@NonNull StatusQueryCallback callback) {
            this.callback = callback;
            return this;
        }

        public StatusQuery build() {
            return new StatusQuery(this);
        }
    }

}
