/*
 * Sends a merchant info query with a time range, keyword and merchant number, plus the agent
 * number from UserInfo, and reports the server's message to a Callback. The Builder collects the
 * filters and the tag. execute() performs the blocking query inside GrpcClient's doRequest.
 * onResult then chooses onSuccess or onFailure from the response's success flag. Both callback
 * methods receive only a message string, never response data.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.MerchantInfoData;
import cn.app.rpc.api.proto.MerchantInfoGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class MerchantInfoRequest {
    private Object tag;
    /**
     * Range bounds and filters are passed through as strings without parsing; an unset value
     * reaches the request as null.
     */
    private String startTime;
    private String endTime;
    private String keyword;
    private String merchantNo;
    private Callback callback;

    public interface Callback {
        void onSuccess(Object tag, String message);
        void onFailure(Object tag, String message);
    }

    /**
     * Copies every builder value into this request; the order of the assignments has no effect.
     */
    private MerchantInfoRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.startTime = builder.startTime;
        this.merchantNo = builder.merchantNo;
        this.keyword = builder.keyword;
        this.endTime = builder.endTime;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Object tag;
        private String startTime;
        private String endTime;
        private String merchantNo;
        private String keyword;
        private Callback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Stores the time string as given; no format is checked.
         */
        public Builder setStartTime(String time) {
            this.startTime = time;
            return this;
        }

        public Builder setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setMerchantNo(String merchantNo) {
            this.merchantNo = merchantNo;
            return this;
        }
        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public MerchantInfoRequest build() {
            return new MerchantInfoRequest(this);
        }
    }

    /**
     * Throws before any network work when no callback was set.
     */
    public void execute() {
        if(callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int pageIndex) {
                MerchantInfoGrpc.MerchantInfoBlockingStub stub = MerchantInfoGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                MerchantInfoData.QueryRequest request = new MerchantInfoData.QueryRequest();
                request.endTime = endTime;
                request.startTime = startTime;
                request.merchantNo = merchantNo;
                request.keyword = keyword;
                // The agent number is read through UserInfo.getUserInfo2SP() when doRequest runs,
                // not when the request is built.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                return stub.query(request);
            }

            @Override
            public void onResult(Object data, int pageIndex) {
                // With no response object, a fixed retry message goes to onFailure. The method
                // then returns before the cast.
                if (data == null) {
                    callback.onFailure(tag, "系统繁忙，请稍后重试");
                    return;
                }
                MerchantInfoData.QueryResponse response = (MerchantInfoData.QueryResponse) data;
                 if (response == null) {
                     callback.onFailure(tag, "系统繁忙，请稍后重试");
                } else {
                     // The caller gets response.message on both failure and success; only the
                     // success flag decides which callback fires.
                     if(!response.success){
                         callback.onFailure(tag, response.message);
                     }else {
                         callback.onSuccess(tag, response.message);
                     }
                 }
            }
        });
    }
}
