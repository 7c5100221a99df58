/*
 * Sends one news query built from three caller-supplied strings over gRPC and reports the returned
 * news items, or an error message, to a callback along with an opaque tag. Callers configure an
 * instance through DetailQueryBuilder and then call execute, which hands an anonymous
 * GrpcClient.GrpcCallback to the shared GrpcClient. Its doRequest builds the request from the
 * three strings and makes a blocking call, and its onResult turns what comes back into exactly one
 * onSuccess or onError call. The fields are set once in the constructor and only read afterwards.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.api.grpc.proto.NewsGrpc;
import cn.app.api.grpc.proto.NewsProto;
import cn.albeza.account.proto.NewsMessages;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class DetailQuery {

    /**
     * Receives the outcome of execute; tag is the object given to setTag, handed back unchanged so
     * one callback can tell several queries apart.
     */
    public interface DetailQueryCallback {
        void onSuccess(Object tag, NewsMessages.NewsItem[] result);

        void onError(Object tag, String error);
    }

    /**
     * Opaque value echoed back in every callback; it may be null if setTag was never called.
     */
    private Object tag;

    private String firstParam;

    private String secondParam;

    private String thirdParam;

    private DetailQueryCallback callback;

    /**
     * private constructor.
     */
    private DetailQuery() {
    }

    /**
     * private constructor.
     *
     * @param tag         tag
     * @param firstParam  param 1
     * @param secondParam param 2
     * @param thirdParam  param 3
     * @param callback    callback.
     */
    private DetailQuery(Object tag, String firstParam, String secondParam,
                        String thirdParam, DetailQueryCallback callback) {
        this.tag = tag;
        this.firstParam = firstParam;
        this.secondParam = secondParam;
        this.thirdParam = thirdParam;
        this.callback = callback;
    }

    public static DetailQueryBuilder builder() {
        return new DetailQueryBuilder();
    }


    /**
     * execute.
     */
    public void execute() {
        // The callback is checked here rather than in build, so a builder without setCallback
        // still builds and fails only when executed.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        // 调用GRPC接口
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        return request(channel, category);
                    }

                    // Returns the typed NewsResponse; doRequest passes it on as Object and
                    // onResult casts it back, so both places must agree on this type.
                    public NewsProto.NewsResponse request(ManagedChannel channel,
                                                int category) {

                        // The deadline applies to this stub only, so the blocking queryNews call
                        // gives up 30 seconds after the stub is created.
                        NewsGrpc.NewsBlockingStub stub = NewsGrpc.newBlockingStub(channel).
                                withDeadlineAfter(30, TimeUnit.SECONDS);
                        NewsProto.NewsRequest newsRequest =
                                new NewsProto.NewsRequest();
                        // The three strings are copied as they were set on the builder; any setter
                        // left uncalled sends null.
                        newsRequest.firstParam = firstParam;
                        newsRequest.secondParam = secondParam;
                        newsRequest.thirdParam = thirdParam;
                        return stub.queryNews(newsRequest);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        // A null result is reported with a fixed failure message, since there is
                        // no response to take a server message from.
                        if (result == null) {
                            callback.onError(tag, "查询失败");
                            return;
                        }

                        NewsProto.NewsResponse newsResponse =
                                (NewsProto.NewsResponse) result;

                        // A response that arrived but is flagged unsuccessful passes the server's
                        // own message through unchanged.
                        if (!newsResponse.result.success) {
                            callback.onError(tag, newsResponse.result.message);
                            return;
                        }

                        // The items array is handed over as is, with no copy and no null check.
                        NewsMessages.NewsItem[] data = newsResponse.items;
                        callback.onSuccess(tag, data);
                    }

                });
    }

    /**
     * builder pattern.
     */
    public static class DetailQueryBuilder {
        private Object tag;
        private DetailQueryCallback callback;
        private String firstParam;
        private String secondParam;
        private String thirdParam;

        public DetailQueryBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DetailQueryBuilder setCallback(@NonNull DetailQueryCallback callback) {
            this.callback = callback;
            return this;
        }

        public DetailQueryBuilder setFirstParam(String firstParam) {
            this.firstParam = firstParam;
            return this;
        }

        public DetailQueryBuilder setSecondParam(String secondParam) {
            this.secondParam = secondParam;
            return this;
        }

        public DetailQueryBuilder setThirdParam(String thirdParam) {
            this.thirdParam = thirdParam;
            return this;
        }

        /**
         * No validation happens here; the values are passed straight to the private constructor.
         */
        public DetailQuery build() {
            return new DetailQuery(tag, firstParam, secondParam, thirdParam, callback);
        }
    }
}
