/*
 * Fetches the item list of one order over gRPC and delivers it to a caller-supplied Callback. The
 * Builder collects a tag, an order number and the callback. execute checks the callback, then
 * gives GrpcClient an anonymous request. That request's doRequest makes the blocking getItemList
 * call, and its onResult turns whatever object it receives into either onResult or onError. The
 * tag is never read here; it is only echoed back so the caller can tell which request answered.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.OrderMessages;
import cn.app.api.grpc.proto.OrderServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class QueryItemList {
    private Object tag;
    private String orderNo;
    private Callback callback;

    private QueryItemList() {}

    private QueryItemList(Object tag, String orderNo, Callback callback) {
        this.tag = tag;
        this.orderNo = orderNo;
        this.callback = callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Call this after build with a callback set; otherwise it throws before any network work
     * begins.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public OrderMessages.ItemListReply doRequest(ManagedChannel channel, int retries) {
                // The blocking stub waits at most 60 seconds, after which gRPC fails the call with
                // a deadline error instead of hanging.
                OrderServiceGrpc.OrderServiceBlockingStub stub = OrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                OrderMessages.ItemListRequest request = new OrderMessages.ItemListRequest();
                request.orderNo = orderNo;
                return stub.getItemList(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                // onResult casts the object back to the reply type that doRequest returns, so a
                // null object is handled as a failed call before the cast.
                if (object == null) {
                    callback.onError(tag, false);
                    return;
                }
                OrderMessages.ItemListReply reply = (OrderMessages.ItemListReply) object;
                if (!reply.success) {
                    // Both error paths pass false: the literal above, and here reply.success,
                    // which is false on this branch.
                    callback.onError(tag, reply.success);
                    return;
                }
                // Arrays.asList wraps the reply's array as a fixed-size list backed by it, so
                // callers can read entries but cannot add or remove them.
                List<OrderMessages.ItemEntry> orderList = Arrays.asList(reply.items);
                callback.onResult(tag, orderList);
            }
        });
    }

    public interface Callback {
        void onResult(Object object, List<OrderMessages.ItemEntry> items);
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

        public QueryItemList build() {
            return new QueryItemList(tag, orderNo, callback);
        }
    }
}
