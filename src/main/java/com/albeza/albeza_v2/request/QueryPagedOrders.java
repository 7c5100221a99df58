/*
 * Fetches one keyword-filtered page of reply records over gRPC, with the page size fixed at 10.
 * The Builder gathers a tag, a page number, a keyword and a callback, and the constructor copies
 * them into the instance. execute gives GrpcClient a request whose doRequest sends the keyword and
 * paging values. onResult then checks the result in order: a null result, the reply's status, the
 * total, and finally the items, before the page reaches the callback.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.PagedOrderServiceGrpc;
import cn.albeza.account.proto.ReplyRecord;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class QueryPagedOrders {
    // 默认的每页条数
    private final int pageSize = 10;

    // 关键字
    private String keyword;

    // 页码
    private int pageNum;

    // 回调对象
    private Object tag;

    // 回调
    private Callback callback;


    /**
     * pageNum is 0 and keyword is null whenever their setters were not called on the Builder.
     */
    private QueryPagedOrders(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.keyword = builder.keyword;
        this.pageNum = builder.pageNum;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A missing callback is rejected here with an exception, before anything is sent.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public ReplyRecord.PagedResponse doRequest(ManagedChannel channel, int retries) {
                // The blocking call may run for up to 60 seconds before gRPC aborts it with a
                // deadline error.
                PagedOrderServiceGrpc.PagedOrderServiceBlockingStub stub = PagedOrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                ReplyRecord.PagedRequest request = new ReplyRecord.PagedRequest();
                // The keyword is sent exactly as given; no trimming or empty check happens here.
                request.keyword = keyword;
                request.pageNum =  pageNum;
                request.pageSize = pageSize;
                return stub.getPagedOrders(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                // A null object yields the busy message; later failures use either the server's
                // status message or a no-data text.
                if (object == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                ReplyRecord.PagedResponse reply = (ReplyRecord.PagedResponse) object;
                ReplyRecord.Status status = reply.status;
                // A failed status forwards the server's message and skips the total and the items.
                if (!status.success) {
                    callback.onError(tag, status.message);
                    return;
                }
                // Zero or negative totals end with the short no-data message before the items are
                // read.
                int total = reply.total;
                // 没有数据
                if (total <= 0) {
                    callback.onError(tag, "暂无数据");
                    return;
                }

                List<ReplyRecord.ReplyDetail> orderList = Arrays.asList(reply.items);
                // An empty page despite a positive total gets the longer retry-later text, unlike
                // the total check above.
                if (orderList == null || orderList.isEmpty())  {
                    callback.onError(tag, "暂无数据，请稍后重试");
                    return;
                }
                // The list is a fixed-size view over the reply's array and comes with the server's
                // total for paging, e.g. total 35 means 4 pages of 10.
                callback.onResult(tag, orderList, total);
            }
        });
    }

    public static class Builder {

        private Object tag;

        private Callback callback;

        private int pageNum;

        private String keyword;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPageNum(int pageNum) {
            this.pageNum = pageNum;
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

        public QueryPagedOrders build() {
            return new QueryPagedOrders(this);
        }
    }

    /**
     * orderList always holds at least one entry, because empty results are sent to onError
     * instead.
     */
    public interface Callback {
        void onResult(Object object,List<ReplyRecord.ReplyDetail> orderList , int total);
        void onError(Object object, String errorMsg);
    }

}
