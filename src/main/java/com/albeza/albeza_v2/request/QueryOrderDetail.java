package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.v2_library.log.LogUtils;

import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.MerchantServiceGrpc;
import cn.app.api.grpc.proto.OrderDetailMessages;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * <p>查询订单详情</p>
 */
public final class QueryOrderDetail {

    // 查询的订单号
    private String orderNo;

    // 回调
    private Callback callback;

    // 回调对象
    private Object tag;

    private QueryOrderDetail(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.orderNo = builder.orderNo;
    }

    /**
     * Instances come only from here, because the constructor is private and is called only by
     * Builder.build().
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public void execute() {
        // The builder accepts a missing callback, so it is checked here before any call starts.
        // Every outcome below is reported through it.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        // An exception thrown while starting the call goes to onError with the generic busy
        // message. It does not propagate to the caller.
        try {
            GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
                @Override
                public Object doRequest(ManagedChannel channel, int retries) {
                    // This stub has a 5 second deadline. The other queries in this package allow
                    // 60.
                    MerchantServiceGrpc.MerchantServiceBlockingStub stub = MerchantServiceGrpc.newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);
                    OrderDetailMessages.OrderDetailRequest request = new OrderDetailMessages.OrderDetailRequest();
                    // orderNo is sent as given. Nothing here checks it for null or empty.
                    request.orderNo = orderNo;
                    return stub.getOrderDetail(request);
                }

                @Override
                public void onResult(Object o, int retries) {
                    // A null result gives the generic busy message rather than the query-failed
                    // message.
                    if (o == null) {
                        callback.onError(tag, "系统繁忙，请稍后重试");
                        return;
                    }
                    MerchantMessages.OrderDetail reply = (MerchantMessages.OrderDetail) o;
                    LogUtils.d("TAG",o.toString());
                    if (reply == null) {
                        callback.onError(tag, "查询失败");
                        return;
                    }
                    // success is compared with the string "false". Any other value, including
                    // null, falls through to onResult.
                    if ("false".equals(reply.success)) {
                        callback.onError(tag, "查询失败");
                        return;
                    }
                    callback.onResult(tag, reply);
                }
            });
        } catch (Exception e) {
            callback.onError(tag, "系统繁忙，请稍后重试");
        }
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

        /**
         * The builder's current values are copied at construction, so later setter calls do not
         * change this query.
         */
        public QueryOrderDetail build() {
            return new QueryOrderDetail(this);
        }
    }

    public interface Callback {
        void onResult(Object object, MerchantMessages.OrderDetail orderDetail);
        void onError(Object object, String errorMsg);
    }

}
