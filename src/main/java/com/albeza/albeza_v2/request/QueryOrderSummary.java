/*
 * Fetches the summary of one order together with its reply detail over gRPC, and returns the parts
 * separately through a Callback. The Builder copies a tag, an order number and the callback into
 * the instance. execute hands GrpcClient a request that sends the order number and the current
 * agent number. onResult checks the reply's status and either forwards the server's message as an
 * error or passes on the summary, detail and hasReply flag.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.PagedOrderServiceGrpc;
import cn.albeza.account.proto.ReplyRecord;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * <p>获取订单的摘要</p>
 */
public final class QueryOrderSummary {

    // 查询的订单号
    private String orderNo;

    // 回调
    private Callback callback;

    // 回调对象
    private Object tag;

    private QueryOrderSummary(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.orderNo = builder.orderNo;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The callback must be set before calling this; without it the method throws and nothing is
     * sent.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int retries) {
                PagedOrderServiceGrpc.PagedOrderServiceBlockingStub stub = PagedOrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                ReplyRecord.SummaryRequest request = new ReplyRecord.SummaryRequest();
                request.orderNo = orderNo;
                // The agent number is read from the stored user info when the request is built,
                // not when the Builder was filled.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                return stub.getOrderSummary(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                if (object == null) {
                    // A null object gets a fixed no-data message; server-side failures below use
                    // the server's own message instead.
                    callback.onError(tag, "暂无数据，请稍后重试");
                    return;
                }
                ReplyRecord.SummaryResponse reply = (ReplyRecord.SummaryResponse) object;
                ReplyRecord.Status status = reply.status;
                // status.message is forwarded as is, so the error text the caller shows comes from
                // the server.
                if (!status.success) {
                    callback.onError(tag, status.message);
                    return;
                }
                ReplyRecord.OrderDetail summary = reply.summary;
				ReplyRecord.ReplyDetail detail = reply.detail;
				boolean hasReply = reply.hasReply;
                // The three parts are handed over separately, so the caller decides what to show
                // when hasReply is false.
                callback.onResult(tag, summary, detail, hasReply);
            }
        });
    }

    public static class Builder {
        // 回调对象
        private Object tag;

        // 回调
        private Callback callback;

        // 查询的订单号
        private String orderNo;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public QueryOrderSummary build() {
            return new QueryOrderSummary(this);
        }
    }

    public interface Callback {
        void onError(Object tag, String errorMsg);

        /**
         * onResult is reached only after status.success was true.
         */
        void onResult(Object tag, ReplyRecord.OrderDetail summary, ReplyRecord.ReplyDetail detail, boolean hasReply);
    }

}
