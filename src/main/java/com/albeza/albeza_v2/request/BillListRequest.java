/*
 * Queries the bill list for one merchant over gRPC and reports the outcome to a caller-supplied
 * ListCallback. A Builder collects the tag, merchant number and callback, and build() copies them
 * into the request. execute() hands a GrpcClient.GrpcCallback to the shared GrpcClient. Its
 * doRequest performs the blocking call, and its onResult turns the response into one onError or
 * one onSuccess call. The tag is echoed back unchanged with every callback.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.BillListData;
import cn.app.rpc.api.proto.BillListGrpc;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BillListRequest {
    /**
     * Opaque caller object, passed back as the first argument of every callback and otherwise
     * never read.
     */
    private Object tag;
    private ListCallback callback;
    private String merchantNo;

    /**
     * Copies the builder's values once, so later changes to the Builder do not affect a request
     * that is already built.
     */
    private BillListRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.merchantNo = builder.merchantNo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object tag;
        private ListCallback callback;
        private String merchantNo;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Stores the value as given; nothing here checks it at runtime against the annotation.
         */
        public Builder setMerchantNo(@BillListTypes.BillListType String merchantNo) {
            this.merchantNo = merchantNo;
            return this;
        }

        public Builder setCallback(@NonNull ListCallback callback) {
            this.callback = callback;
            return this;
        }

        public BillListRequest build() {
            return new BillListRequest(this);
        }
    }

    /**
     * Fails fast before any network work when no callback was set, because every outcome is
     * delivered only through it.
     */
    public void execute() {
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int i) {
                // gRPC's deadline makes the blocking stub give up after 60 seconds, so a stalled
                // server cannot hold the calling thread indefinitely.
                BillListGrpc.BillListBlockingStub stub = BillListGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                BillListData.ListRequest request = new BillListData.ListRequest();
                request.merchantNo = merchantNo;
                return stub.queryBillList(request);
            }

            @Override
            public void onResult(Object data, int i) {
                // When no response object arrives, a fixed retry message is reported through
                // onError.
                if (data == null) {
                    callback.onError(tag, "暂无数据，请稍后重试");
                } else {
                    BillListData.ListResponse response = (BillListData.ListResponse) data;
                    BillListData.Status status = response.status;
                    // A response without a status block is treated the same as no data at all.
                    if (status == null) {
                        callback.onError(tag, "暂无数据，请稍后重试");
                    } else {
                        // When the server reports failure, its own message is forwarded.
                        if (!status.success) {
                            callback.onError(tag, status.message);
                        } else {
                            // Arrays.asList gives a fixed-size view over the records array, so the
                            // list passed to onSuccess cannot grow or shrink. A successful status
                            // with zero records is still reported through onError, with a
                            // different fixed message.
                            List<BillListData.Record> list = Arrays.asList(response.records);
                            if (list == null || list.isEmpty()) {
                                callback.onError(tag, "系统繁忙，请稍后重试");
                            } else {
                                callback.onSuccess(tag, list);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the single outcome of execute(); both methods get the tag that was set on the
     * Builder.
     */
    public interface ListCallback {
        void onError(Object tag, String msg);

        void onSuccess(Object tag, List<BillListData.Record> list);
    }
}
