/*
 * Runs one page of an order search over gRPC. The search filters come from a SelectBySyskeyInfo,
 * and the page size is fixed at 10. The Builder carries a tag, a page number, the criteria and a
 * callback into the instance. execute sends them to GrpcClient: doRequest copies every criteria
 * field plus the paging values and the stored agent number into a CriteriaRequest. onResult
 * filters out failures and empty results, each with its own message, before passing the page of
 * items and the server's total to the callback.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.SelectBySyskeyInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.PagedOrderServiceGrpc;
import cn.albeza.account.proto.ReplyRecord;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * <p>Syskey查询</p>
 */
public final class QueryOrdersByCriteria {

    // 默认的每页条数
    private final int pageSize = 10;

    // 条件
    private SelectBySyskeyInfo criteria;

    // 页码
    private int pageNum;

    // 回调对象
    private Object tag;

    // 回调
    private Callback callback;


    /**
     * pageNum comes from the Builder and is 0 when setPageNum was never called.
     */
    private QueryOrdersByCriteria(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.criteria = builder.criteria;
        this.pageNum = builder.pageNum;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Throws if no callback was set, since results have nowhere else to go; criteria must also be
     * set, because doRequest reads it field by field.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public ReplyRecord.CriteriaResponse doRequest(ManagedChannel channel, int retries) {
                // The blocking search waits up to 60 seconds before gRPC fails it with a deadline
                // error.
                PagedOrderServiceGrpc.PagedOrderServiceBlockingStub stub = PagedOrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                ReplyRecord.CriteriaRequest request = new ReplyRecord.CriteriaRequest();
                // Each filter is copied one to one from its getter with no checks or defaults
                // here, so unset criteria fields go out as whatever the getters return.
                request.agentName = criteria.getAgent_name();
                request.acqMerchantNo = criteria.getAcq_merchant_no();
                request.orderNo = criteria.getOrder_no();
                request.acqReferenceNo = criteria.getAcq_reference_no();
                request.transAccountNo = criteria.getTrans_account_no();
                request.orderTypeCode = criteria.getOrder_type_code();
                request.orderServiceCode = criteria.getOrder_service_code();
                request.replyStatus = criteria.getReply_status();
                request.agentIssueDealStatus = criteria.getAgent_issue_deal_status();
                request.flag = criteria.getFlag();
                request.payMethod = criteria.getPay_method();
                request.transStatus = criteria.getTrans_status();
                request.createTimeStart = criteria.getCreate_time_start();
                request.createTimeEnd = criteria.getCreate_time_end();
                request.replyEndTimeStart = criteria.getReply_end_time_start();
                request.replyEndTimeEnd = criteria.getReply_end_time_end();
                request.pageNum =  pageNum;
                // pageSize is the fixed field value of 10; only pageNum varies from call to call.
                request.pageSize = pageSize;
                request.agentNode = criteria.getAgent_node();
                // The agent number is taken from stored user info at request time, not from the
                // criteria object.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                return stub.getOrdersByCriteria(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                // A null object gets the retry-later no-data text, while failed statuses below
                // forward the server's message.
                if (object == null) {
                    callback.onError(tag, "暂无数据，请稍后重试");
                    return;
                }
                ReplyRecord.CriteriaResponse reply = (ReplyRecord.CriteriaResponse) object;
                ReplyRecord.Status status = reply.status;
                // The status is checked first, so total and items are read only from successful
                // replies.
                if (!status.success) {
                    callback.onError(tag, status.message);
                    return;
                }
                // A non-positive total stops here with the shorter no-data message, before the
                // items array is touched.
                int total = reply.total;
                // 没有数据
                if (total <= 0) {
                    callback.onError(tag, "暂无数据");
                    return;
                }

                List<ReplyRecord.OrderItem> orderList = Arrays.asList(reply.items);
                // A positive total with an empty page is still reported as no data; for example,
                // total 12 but no items in this reply goes to onError.
                if (orderList == null || orderList.isEmpty())  {
                    callback.onError(tag, "暂无数据");
                    return;
                }
                // The total is passed alongside the page so the caller can work out the page
                // count; a total of 25 at 10 per page spans 3 pages.
                callback.onResult(tag, orderList, total);
            }
        });
    }

    /**
     * Only the setters fill these fields. pageNum defaults to 0, and criteria has no default, so
     * it must be supplied before execute.
     */
    public static class Builder {

        private Object tag;

        private Callback callback;

        private int pageNum;

        private SelectBySyskeyInfo criteria;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPageNum(int pageNum) {
            this.pageNum = pageNum;
            return this;
        }

        public Builder setCriteria(@NonNull SelectBySyskeyInfo criteria) {
            this.criteria = criteria;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public QueryOrdersByCriteria build() {
            return new QueryOrdersByCriteria(this);
        }
    }

    /**
     * onResult receives a non-empty list and a positive total; every other outcome goes to onError
     * with a message.
     */
    public interface Callback {
        void onResult(Object object, List<ReplyRecord.OrderItem> orders, int total);
        void onError(Object object, String errorMsg);
    }

}
