/*
 * Fetches the trade item list over gRPC with an empty ItemRequest and reports it to a
 * ListCallback. The Builder supplies only a tag and the callback. execute() runs the blocking
 * queryItems call inside GrpcClient's doRequest, and onResult maps the response to one onSuccess
 * or one onError.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.TradeDetailData;
import cn.app.rpc.api.proto.TradeDetailGrpc;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ItemListRequest {
    private Object tag;
    private ListCallback callback;

    private ItemListRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object tag;
        private ListCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull ListCallback callback) {
            this.callback = callback;
            return this;
        }

        public ItemListRequest build() {
            return new ItemListRequest(this);
        }
    }

    /**
     * Throws before any network work when no callback was set.
     */
    public void execute() {
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int pageIndex) {
                TradeDetailGrpc.TradeDetailBlockingStub stub = TradeDetailGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                // No request fields are filled, so the server receives a default ItemRequest;
                // nothing from the builder reaches the request.
                return stub.queryItems(new TradeDetailData.ItemRequest());
            }

            @Override
            public void onResult(Object data, int pageIndex) {
                // With no response object, a fixed retry message is sent. The return keeps the
                // cast below from being reached.
                if (data == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                TradeDetailData.ItemResponse response = (TradeDetailData.ItemResponse) data;
                // Unlike the bill list, an empty items array is still delivered through onSuccess
                // as an empty list.
                if (!response.success) {
                    callback.onError(tag, response.message);
                } else {
                    // Fixed-size list view backed by response.items.
                    List<TradeDetailData.Item> list = Arrays.asList(response.items);
                    callback.onSuccess(tag, list);
                }
            }
        });
    }

    public interface ListCallback {
        void onSuccess(Object tag, List<TradeDetailData.Item> list);

        void onError(Object tag, String msg);
    }
}
