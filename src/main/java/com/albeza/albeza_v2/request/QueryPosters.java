/*
 * Fetches the poster list for the current agent over gRPC and passes it to a Callback. The Builder
 * holds only a tag and the callback, because the request takes its agent number from AppInfoUtils
 * instead of from caller input. execute gives GrpcClient a request whose doRequest makes the
 * blocking getPosters call. Its onResult reports either the non-empty poster list or a fixed
 * no-posters message.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.OrderMessages;
import cn.app.api.grpc.proto.OrderServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class QueryPosters {
    private Object tag;
    private Callback callback;

    private QueryPosters() {}

    private QueryPosters(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A callback is required; without one this throws and no request is made.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public OrderMessages.PostersReply doRequest(ManagedChannel channel, int retries) {
                // The server gets up to 60 seconds to answer before gRPC fails the blocking call
                // with a deadline error.
                OrderServiceGrpc.OrderServiceBlockingStub stub = OrderServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                OrderMessages.PostersRequest request = new OrderMessages.PostersRequest();
                // Unlike the other queries, the agent number here comes from AppInfoUtils rather
                // than from the stored user info.
                request.agentNo = AppInfoUtils.getInstance().getAgentNo();
                return stub.getPosters(request);
            }

            @Override
            public void onResult(Object object, int retries) {
                // A null object and an empty poster array both give the same no-posters message,
                // so the caller cannot tell them apart.
                if (object == null) {
                    callback.onError(tag, "暂无海报内容");
                    return;
                }
                OrderMessages.PostersReply reply = (OrderMessages.PostersReply) object;
                OrderMessages.PosterInfo[] array = reply.posters;
                if (array.length == 0) {
                    callback.onError(tag, "暂无海报内容");
                    return;
                }
                // Arrays.asList gives a fixed-size list backed by the reply array, with at least
                // one poster guaranteed by the length check.
                List<OrderMessages.PosterInfo> DATAS = Arrays.asList(array);
                callback.onResult(tag, DATAS);
            }
        });
    }

    /**
     * onResult is only called with a non-empty list; errors carry a fixed message string.
     */
    public interface Callback {
        void onResult(Object object, List<OrderMessages.PosterInfo> datas);
        void onError(Object object, String errorMsg);
    }

    public static class Builder {
        // 回调对象
        private Object tag;

        // 回调接口
        private Callback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public QueryPosters build() {
            return new QueryPosters(this);
        }
    }
}
