/*
 * Looks up an agent record for a given business code and business type over gRPC. Builder collects
 * the tag, bizCode, bizType and callback, and the private constructor copies them into the
 * fetcher. fetch then calls getAgentRecord with a 60-second deadline and the agent number from
 * stored UserInfo, and routes the reply to ResultCallback. A null result gives onFailure with a
 * fixed busy message, an unsuccessful response gives onFailure with the server message, and
 * otherwise onSuccess receives the record. The tag is passed back unchanged in every callback,
 * which lets one shared callback tell requests apart.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.albeza.account.proto.AgentInfo;
import cn.app.server.account.proto.AgentInfoGrpc;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class AgentRecordFetcher {

    /**
     * An opaque value that is only echoed back to the callback and never read otherwise.
     */
    private Object tag;
    private String bizCode;
    private String bizType;
    private ResultCallback callback;

    /**
     * Private, so instances come only from Builder.build, which passes itself in.
     */
    private AgentRecordFetcher(Builder builder) {
        this.tag = builder.tag;
        this.bizCode = builder.bizCode;
        this.bizType = builder.bizType;
        this.callback = builder.callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void fetch() {
        // Fails synchronously when build was called without setCallback, before any network work
        // starts.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(
                ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                0,
                new GrpcClient.GrpcCallback() {

                    @Override
                    public Object doRequest(ManagedChannel channel, int requestId) {
                        AgentInfoGrpc.AgentInfoBlockingStub stub = AgentInfoGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(60, TimeUnit.SECONDS);
                        AgentInfo.Request request = new AgentInfo.Request();
                        // bizCode and bizType come from the builder, while agentNo is read from
                        // stored user info when the request is built.
                        request.bizCode = AgentRecordFetcher.this.bizCode;
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        request.bizType = AgentRecordFetcher.this.bizType;
                        return stub.getAgentRecord(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {
                        if (result == null) {
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        // This cast relies on doRequest above returning the getAgentRecord
                        // response.
                        AgentInfo.Response res = (AgentInfo.Response) result;
                        // When success is false, the server's message is forwarded as is and the
                        // record is ignored.
                        if (!res.success) {
                            callback.onFailure(tag, res.message);
                            return;
                        }
                        // The record is passed on as received, with no check for null.
                        AgentInfo.Record record = res.record;
                        callback.onSuccess(tag, record);
                    }
                });

    }

    public interface ResultCallback {
        void onSuccess(Object tag, AgentInfo.Record record);

        void onFailure(Object tag, String msg);
    }

    /**
     * Every setter returns this for chaining. build does no validation, so a missing callback only
     * surfaces when fetch is called.
     */
    public static class Builder {
        private Object tag;
        private String bizCode;
        private String bizType;
        private ResultCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public AgentRecordFetcher build() {
            return new AgentRecordFetcher(this);
        }
    }
}
