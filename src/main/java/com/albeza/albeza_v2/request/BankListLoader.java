/*
 * Fetches acquiring-merchant details, with their attached file list, that match a keyword. Builder
 * collects a tag, the keyword and the callback. fetch calls getAcqMerInfoDetails with a 5-second
 * deadline. The reply's merchant info and its items array, wrapped as a List, go to onSuccess. A
 * null result or a status that is not successful goes to onFailure, and the tag is echoed back in
 * both cases.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BankListLoader {

    /**
     * The empty default is always overwritten by the constructor with the builder's keyword, which
     * stays null unless setKeyword was called.
     */
    private String keyword = "";
    private Object tag;
    private ResultCallback callback;

    private BankListLoader(Builder builder) {
        this.tag = builder.tag;
        this.keyword = builder.keyword;
        this.callback = builder.callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void fetch() {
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
                        MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(5, TimeUnit.SECONDS);
                        SubmitProto.GetAcqMerInfoDetailsRequest request = new SubmitProto.GetAcqMerInfoDetailsRequest();
                        // The keyword is sent as stored, so it is null when setKeyword was never
                        // called.
                        request.keyword = keyword;
                        return stub.getAcqMerInfoDetails(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {
                        // A null result is reported through onFailure.
                        if (result == null) {
                            callback.onFailure(tag, "系统繁忙，请稍候重试");
                            return;
                        }
                        SubmitProto.GetAcqMerInfoDetailsResponse res = (SubmitProto.GetAcqMerInfoDetailsResponse) result;
                        // The result is judged by the nested status object; its message is
                        // forwarded unchanged on failure.
                        if (!res.status.success) {
                            callback.onFailure(tag, res.status.message);
                            return;
                        }
                        SubmitProto.MerchantInfo3 merInfo = res.merchantInfo;
                        // Arrays.asList gives a fixed-size list backed by the array, so callers
                        // cannot add or remove items. A null items array would throw
                        // NullPointerException here.
                        List<SubmitProto.FileInfo> items = Arrays.asList(res.items);
                        callback.onSuccess(tag, merInfo, items);
                    }
                });
    }

    public interface ResultCallback {
        void onSuccess(
                Object tag,
                SubmitProto.MerchantInfo3 merInfo,
                List<SubmitProto.FileInfo> items);

        void onFailure(Object tag, String message);
    }

    /**
     * Unlike BankQueryLoader.Builder, keyword has no empty-string default here.
     */
    public static class Builder {
        private Object tag;
        private ResultCallback callback;
        private String keyword;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public BankListLoader build() {
            return new BankListLoader(this);
        }
    }
}
