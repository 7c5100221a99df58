/*
 * Searches agents by keyword over gRPC, one page at a time, and reports the matching agent info
 * items together with a caller tag. QueryTaskBuilder collects the tag, keyword, page and callback,
 * and the private constructor copies them so the task is fixed once built. execute passes an
 * anonymous GrpcClient.GrpcCallback to the shared GrpcClient: doRequest sends the search along
 * with the current agent's number, and onResult turns the response into one onSuccess or onError
 * call.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.albeza.account.proto.AgentInfo;
import cn.app.api.grpc.proto.AgentInfoGrpc;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class QueryTask {

    public interface QueryTaskCallback {
        void onSuccess(Object tag, List<AgentInfo.AgentInfoItem> result);

        void onError(Object tag, String error);
    }

    /**
     * Instance constant sent as the page size of every search; unlike the loaders' sizes it is not
     * visible to callers.
     */
    private final int pageSize = 10;

    private Object tag;

    /**
     * Copied from the builder; if setPage is never called it stays 0, and no range check is made
     * before sending.
     */
    private int page;

    private String query;

    private QueryTaskCallback callback;

    /**
     * private constructor.
     *
     * @param builder builder.
     */
    private QueryTask(QueryTaskBuilder builder) {
        // Values are copied at build time, so changing the builder afterwards does not affect a
        // task already built.
        this.tag = builder.tag;
        this.page = builder.page;
        this.query = builder.query;
        this.callback = builder.callback;
    }

    public static QueryTaskBuilder builder() {
        return new QueryTaskBuilder();
    }

    /**
     * execute.
     */
    public void execute() {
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
                        // This stub waits up to 60 seconds, twice the 30 used by the AgentService
                        // queries in this package.
                        AgentInfoGrpc.AgentInfoBlockingStub stub =
                                AgentInfoGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(60,
                                        TimeUnit.SECONDS);
                        AgentInfo.AgentInfoRequest request =
                                new AgentInfo.AgentInfoRequest();
                        // The keyword is sent as given and is null when setQuery was never called.
                        request.keyword = query;
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        request.pageNo = page;
                        request.pageSize = pageSize;
                        return stub.queryAgentInfo(request);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        if (result == null) {
                            callback.onError(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        AgentInfo.AgentInfoResponse agentInfoResponse =
                                (AgentInfo.AgentInfoResponse) result;
                        // The success flag and message sit directly on this response, not in a
                        // nested result object as in the AgentService responses.
                        if (!agentInfoResponse.success) {
                            callback.onError(tag,
                                    agentInfoResponse.message);
                            return;
                        }
                        // Arrays.asList gives a fixed-size list backed by the items array, so add
                        // or remove on it throws UnsupportedOperationException.
                        List<AgentInfo.AgentInfoItem> resultData =
                                Arrays.asList(agentInfoResponse.items);
                        callback.onSuccess(tag, resultData);
                    }
                });
    }

    /**
     * builder.
     */
    public static class QueryTaskBuilder {

        private Object tag;

        private String query;

        private int page;

        private QueryTaskCallback callback;

        public QueryTaskBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public QueryTaskBuilder setQuery(String query) {
            this.query = query;
            return this;
        }

        public QueryTaskBuilder setPage(int page) {
            this.page = page;
            return this;
        }

        public QueryTaskBuilder setCallback(@NonNull QueryTaskCallback callback) {
            this.callback = callback;
            return this;
        }

        public QueryTask build() {
            return new QueryTask(this);
        }

    }
}
