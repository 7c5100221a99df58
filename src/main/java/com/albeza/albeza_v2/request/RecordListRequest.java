/*
 * Fetches one page of merchant records for the current agent over gRPC, filtered by date range,
 * keyword and status. Builder sets the filters, page index, callback and tag. send() gives
 * GrpcClient a callback whose doRequest builds a GetAcqMerInfoListRequest with a fixed page size
 * of 10 and a 5-second deadline. Its onResult turns the response into either a record list plus
 * the total count, or a failure message. A total of zero, or an empty array, is reported through
 * onFailure, so onSuccess only ever receives a non-empty list.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.server.api.rpc.proto.CommonProto;
import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class RecordListRequest {

    /**
     * Not settable through Builder; every call asks for 10 entries per page.
     */
    private final int pageSize = 10;
    /**
     * Defaults to 0 when setPageIndex is not called. The value is sent as given, with no range
     * check.
     */
    private int pageIndex;
    /**
     * These "" initializers are replaced in the constructor by the Builder's values. Those values
     * also default to "", but become null if a setter is given null.
     */
    private String startDate = "";
    private String endDate = "";
    private String keyword = "";
    private String status = "";
    private ResultCallback callback;
    private Object tag;

    /**
     * Copies every Builder value once; later Builder changes do not reach a built request.
     */
    private RecordListRequest(Builder builder) {
        this.tag = builder.tag;
        this.pageIndex = builder.pageIndex;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.keyword = builder.keyword;
        this.status = builder.status;
        this.callback = builder.callback;
    }

    public static class Builder {
        private int pageIndex;
        private String startDate = "";
        private String endDate = "";
        private String keyword = "";
        private String status = "";
        private Object tag;
        private ResultCallback callback;


        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder setStartDate(String startDate) {
            this.startDate = startDate;
            return this;
        }

        public Builder setEndDate(String endDate) {
            this.endDate = endDate;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setStatus(String status) {
            this.status = status;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The annotation does not block null; send() throws if the callback is still null.
         */
        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public RecordListRequest build() {
            return new RecordListRequest(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public void send() {

        // Checked before GrpcClient is used, so no RPC is made without a listener.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }


        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    // Uses a 5-second deadline, much shorter than the 60 seconds of the record and
                    // reply calls, so a slow list query gives up sooner.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 2.1 获取代理 grpc 增加延迟时长 锁定服务器
                        MerAddServiceGrpc.BlockingStub blockingStub = MerAddServiceGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);

                        //2.2 创建请求参数对象
                        SubmitProto.GetAcqMerInfoListRequest queryInfoReq = new SubmitProto.GetAcqMerInfoListRequest();
                        // The agent number is read from stored user info when doRequest runs; it
                        // is not a Builder field, so the list is always scoped to that agent.
                        queryInfoReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        queryInfoReq.startDate = startDate;
                        queryInfoReq.endDate = endDate;
                        queryInfoReq.keyword = keyword;
                        queryInfoReq.status = status;
                        queryInfoReq.pageIndex = pageIndex;
                        queryInfoReq.pageSize = pageSize;

                        return blockingStub.getAcqMerInfoList(queryInfoReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {

                        // A null result is reported as a failure.
                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍候重试");
                            return;
                        }
                        // The cast expects the GetAcqMerInfoListResponse returned by doRequest.
                        SubmitProto.GetAcqMerInfoListResponse r = (SubmitProto.GetAcqMerInfoListResponse) o;
                        CommonProto.ResultStatus status = r.resultStatus;

                        // 请求失败
                        if (!status.success) {
                            // When the server reports failure, its own message is passed on.
                            callback.onFailure(tag, status.message);
                            return;
                        }

                        // A total of zero or less is reported as onFailure with a plain "no data"
                        // message. An empty search is therefore told apart from a server error
                        // only by the message text.
                        int total = r.total;
                        // 搜索无结果
                        if (total <= 0) {
                            callback.onFailure(tag, "暂无数据");
                            return;
                        }
                        // 请求成功
                        List<SubmitProto.MerchantInfo3> list = Arrays.asList(r.merchantInfos);
                        // Arrays.asList wraps the response array without copying it. The list is
                        // fixed-size, so add or remove on it throws UnsupportedOperationException.
                        // A positive total with an empty array still ends in onFailure.
                        if (!list.isEmpty()) {
                            callback.onSuccess(tag, list, total);
                        } else {
                            callback.onFailure(tag, "暂无数据，请稍后重试");
                        }
                    }
                });
    }

    /**
     * onSuccess receives this page's records together with the server's total, which a caller can
     * compare against pages already loaded.
     */
    public interface ResultCallback {
        void onSuccess(Object tag, List<SubmitProto.MerchantInfo3> list, int total);
        void onFailure(Object tag, String message);
    }
}
