/*
 * Fetches grouped summary data from SubmitService over gRPC and reports the groups to a
 * SummaryCallback. The Builder takes only a tag and a callback. execute() sends an empty
 * SubmitData.Request, so every call sends an identical request. onResult checks the status first
 * and then the item count, and calls exactly one callback method.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.CommonData;
import cn.app.rpc.api.proto.SubmitData;
import cn.albeza.account.proto.SubmitProto;
import cn.albeza.account.proto.SubmitServiceGrpc;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SummaryRequest {
    /**
     * Returned unchanged as the first argument of each callback.
     */
    private Object tag;
    private SummaryCallback callback;

    private SummaryRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object tag;
        private SummaryCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull SummaryCallback callback) {
            this.callback = callback;
            return this;
        }

        public SummaryRequest build() {
            return new SummaryRequest(this);
        }
    }

    public interface SummaryCallback {
        void onSuccess(Object tag, List<SubmitProto.Group> list);
        void onError(Object tag, String msg);
    }

    public void execute() {
        // Throws before any network work when no callback was set.
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int i) {
                // A 5-second deadline, far shorter than the 60 seconds used by the bill and detail
                // requests, so a slow server makes this call fail quickly.
                SubmitServiceGrpc.SubmitServiceBlockingStub stub = SubmitServiceGrpc.newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);
                SubmitData.Request request = new SubmitData.Request();
                return stub.query(request);
            }

            @Override
            public void onResult(Object data, int i) {
                // A null result (failed or timed-out call) is reported through onError.
                if (data == null) {
                    callback.onError(tag, "请求失败，请稍后重试");
                    return;
                }
                SubmitData.Response response = (SubmitData.Response) data;
                CommonData.Status status = response.status;
                // A failed status forwards the server's message and skips the items entirely.
                if(!status.success) {
                    callback.onError(tag, status.message);
                } else {
                    // Fixed-size list view over response.items. An empty array is reported through
                    // onError with a fixed message, so onSuccess always gets at least one group.
                    List<SubmitProto.Group> list = Arrays.asList(response.items);
                    if(!list.isEmpty()) {
                        callback.onSuccess(tag, list);
                    } else {
                        callback.onError(tag, "暂无数据，请稍后重试");
                    }
                }
            }
        });
    }

}
