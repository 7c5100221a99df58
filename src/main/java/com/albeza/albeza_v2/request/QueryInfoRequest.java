/*
 * Asks the server over gRPC for three pieces of display text: purpose, subtitle and remark. The
 * request carries no parameters. Builder sets only the callback and tag. send() gives GrpcClient a
 * callback whose doRequest sends an empty QueryInfoReq. Its onResult checks the nested
 * ResponseStatus before passing the three text fields to onSuccess. Failures use a fixed "no data,
 * please retry later" text, not the "system busy" text the other requests use.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.server.api.rpc.proto.ReplyGrpc;
import cn.server.api.rpc.proto.ReplyProto.QueryInfoReq;
import cn.server.api.rpc.proto.ReplyProto.QueryInfoResp;
import cn.server.api.rpc.proto.ReplyProto.ResponseStatus;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class QueryInfoRequest {

    private ResultCallback callback;
    /**
     * Returned as the first argument of every callback; it is never sent.
     */
    private Object tag;

    private QueryInfoRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static class Builder {
        private ResultCallback callback;
        private Object tag;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public QueryInfoRequest build() {
            return new QueryInfoRequest(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Throws IllegalStateException before any RPC if no callback was set.
     */
    public void send() {

        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }


        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    // The request object keeps its default field values, and nothing from this
                    // class goes into it. Every call therefore asks for the same data, under a
                    // 60-second deadline.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 2.1 获取代理 grpc 增加延迟时长 锁定服务器
                        ReplyGrpc.ReplyBlockingStub blockingStub = ReplyGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);

                        //2.2 创建请求参数对象
                        QueryInfoReq queryInfoReq = new QueryInfoReq();
                        return blockingStub.queryInfo(queryInfoReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {

                        // A null result and a missing status both end in the same fixed no-data
                        // message, so the listener cannot tell these two cases apart.
                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "暂无数据，请稍后重试");
                            return;
                        }

                        // The cast expects the QueryInfoResp returned by doRequest.
                        QueryInfoResp p = (QueryInfoResp) o;
                        ResponseStatus status = p.status;
                        if (null == status) {//请求失败
                            callback.onFailure(tag, "暂无数据，请稍后重试");
                            return;
                        }

                        // When the status reports failure, the server's own message is passed on.
                        if (!status.success) {//请求失败
                            callback.onFailure(tag, status.message);
                            return;
                        }

                        //请求成功
                        final String purpose = p.purpose;
                        final String subtitle = p.subtitle;
                        final String remark = p.remark;

                        callback.onSuccess(tag, purpose, subtitle, remark);
                    }
                });
    }

    /**
     * onSuccess gets the three text fields in the order purpose, subtitle, remark; onFailure gets
     * a single message.
     */
    public interface ResultCallback {
        void onSuccess(Object tag, String purpose, String subtitle, String remark);

        void onFailure(Object tag, String message);
    }
}
