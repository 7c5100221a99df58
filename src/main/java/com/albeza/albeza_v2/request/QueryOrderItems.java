/*
 * Fetches the items of one order over gRPC and hands them to a Callback as activity-type entries.
 * The Builder stores a tag, an order number and the callback. execute checks the callback, then
 * passes GrpcClient a request whose doRequest makes the blocking getOrderItems call and whose
 * onResult maps the reply to onResult or onError. The tag passes through untouched so the caller
 * can match each answer to its request.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.OrderMessages;
import cn.app.rpc.service.proto.ActivityMessages;
import cn.app.api.grpc.proto.OrderServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class QueryOrderItems {
    private Object tag;
    private String orderNo;
    private Callback callback;

    private QueryOrderItems() {}

    private QueryOrderItems(Object tag, String orderNo, Callback callback) {
        this.tag = tag;
        this.orderNo = orderNo;
        this.callback = callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Throws before any call is made if build ran without a callback, because every outcome is
     * reported only through it.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public OrderMessages.OrderItemsReply doRequest(ManagedChannel channel, int retries) {
                // Up to 60 seconds are allowed for the server to answer before gRPC aborts the
                // blocking call with a deadline error.
                OrderServiceGrpc.OrderServiceBlockingStub stub = OrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                OrderMessages.OrderItemsRequest request = new OrderMessages.OrderItemsRequest();
                request.orderNo = orderNo;
                return stub.getOrderItems(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                // A null object counts as failure. Otherwise the object is cast to the reply type
                // that doRequest returns.
                if (object == null) {
                    callback.onError(tag, false);
                    return;
                }
                OrderMessages.OrderItemsReply reply = (OrderMessages.OrderItemsReply) object;
                if (!reply.success) {
                    // onError's flag is false on both paths: the literal above, and here
                    // reply.success after it tested false.
                    callback.onError(tag, reply.success);
                    return;
                }
                // The list is a fixed-size view over the reply's array; entries can be read but
                // the list cannot grow or shrink.
                List<ActivityMessages.ActivityTypeItem> itemList = Arrays.asList(reply.items);
                callback.onResult(tag, itemList);
            }
        });
    }

    /**
     * Errors carry only a boolean, so callers learn that a request failed but never why.
     */
    public interface Callback {
        void onResult(Object object, List<ActivityMessages.ActivityTypeItem> items);
        void onError(Object object, boolean errorMsg);
    }

    public static class Builder {

        // 回调对象
        private Object tag;

        // 回调接口
        private Callback callback;

        private String orderNo;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public QueryOrderItems build() {
            return new QueryOrderItems(tag, orderNo, callback);
        }
    }
}
