/*
 * Queries the detail of one trade and hands both the detail and its nested items to a
 * DetailCallback. The trade is selected by order number, batch number and status. The Builder
 * collects these filters and a tag. execute() fills a DetailRequest in doRequest, adding the agent
 * number from UserInfo at send time. onResult then maps the response to onDetail or onError, and
 * exactly one callback method runs per result.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.TradeDetailData;
import cn.app.rpc.api.proto.TradeDetailGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TradeDetailRequest {
    private Object tag;
    /**
     * Filter values are copied into the request unchanged; this class requires none of them.
     */
    private String orderNo;
    private String batchNo;
    private String status;
    private DetailCallback callback;

    /**
     * Copies the builder values; the copied callback is checked only later, in execute().
     */
    private TradeDetailRequest(Builder builder) {
        tag = builder.tag;
        orderNo = builder.orderNo;
        batchNo = builder.batchNo;
        status = builder.status;
        callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object tag;
        private String orderNo;
        private String batchNo;
        private String status;
        private DetailCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setBatchNo(String batchNo) {
            this.batchNo = batchNo;
            return this;
        }

        public Builder setStatus(String status) {
            this.status = status;
            return this;
        }

        public Builder setCallback(@NonNull DetailCallback callback) {
            this.callback = callback;
            return this;
        }

        public TradeDetailRequest build() {
            return new TradeDetailRequest(this);
        }
    }

    /**
     * onDetail receives the detail object plus a list view of that same object's items. The list
     * and detail.items share one backing array, so writes through the list show up in the array.
     */
    public interface DetailCallback {
        void onDetail(Object tag, TradeDetailData.Detail detail, List<TradeDetailData.Detail> list);

        void onError(Object tag, String msg);
    }

    public void execute() {
        // Throws before any network work when no callback was set.
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int pageIndex) {
                TradeDetailGrpc.TradeDetailBlockingStub stub = TradeDetailGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                TradeDetailData.DetailRequest request = new TradeDetailData.DetailRequest();
                request.orderNo = orderNo;
                // The agent number comes from UserInfo when doRequest runs, not from the builder.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.batchNo = batchNo;
                request.status = status;
                return stub.queryDetail(request);
            }

            @Override
            public void onResult(Object data, int pageIndex) {
                if (data == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                TradeDetailData.DetailResponse response = (TradeDetailData.DetailResponse) data;
                // A failed response forwards the server's message and skips the detail.
                if (!response.success) {
                    callback.onError(tag, response.message);
                } else {
                    TradeDetailData.Detail detail = response.detail;
                    // Unlike the list requests, an empty items array is not an error here;
                    // onDetail still fires, with an empty list.
                    List<TradeDetailData.Detail> list = Arrays.asList(detail.items);
                    callback.onDetail(tag, detail, list);
                }
            }
        });
    }
}
