/*
 * Loads one page of the current agent's profit-share list over gRPC and reports the items with the
 * page number and the server's total to a callback. loadPage validates its input, then passes an
 * anonymous GrpcClient.GrpcCallback to the shared GrpcClient; doRequest sends the page request
 * with a 30-second deadline and onResult reports one outcome. The callback has to be set with
 * setCallback before loadPage runs.
 */
package com.albeza.albeza_v2.request;

import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 分页加载列表.
 */

public class PageLoader {

    /**
     * Receives the page that was asked for, the server's totalCount and that page's profit-share
     * items, or an error message.
     */
    public interface PageLoaderCallback {
        void onSuccess(int currPage, int totalPage, List<AgentServiceProto.ProfitShareItem> list);

        void onError(String msg);
    }

    private PageLoaderCallback callback;

    public static final int pageSize = 10;

    /**
     * Keeps totalCount from the last successful load; only onResult writes it and nothing in this
     * class reads it back.
     */
    private int total;

    public void setCallback(PageLoaderCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载指定页.
     *
     * @param page 要加载的页码.
     */
    public void loadPage(final int page) {
        if (this.callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        // Pages are numbered from 1, so 0 throws here before any request is sent; negative numbers
        // are not rejected.
        if (page == 0) {
            throw new RuntimeException("currPage is not zero.");
        }

        // 调用grpc
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        AgentServiceGrpc.AgentServiceBlockingStub stub =
                                AgentServiceGrpc.newBlockingStub(channel).withDeadlineAfter(30, TimeUnit.SECONDS);
                        AgentServiceProto.ProfitShareListRequest request =
                                new AgentServiceProto.ProfitShareListRequest();
                        request.pageNo = page;
                        request.pageSize = pageSize;
                        // Taken from stored user info at the moment doRequest runs, so it reflects
                        // whoever is stored then.
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryProfitShareList(request);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        if (result == null) {
                            callback.onError("查询失败,请稍后重试!");
                            return;
                        }
                        AgentServiceProto.ProfitShareListResponse agentProfitShareListResponse =
                                (AgentServiceProto.ProfitShareListResponse) result;
                        if (!agentProfitShareListResponse.result.success) {
                            callback.onError(
                                    agentProfitShareListResponse.result.message);
                            return;
                        }

                        // totalCount is passed as totalPage without conversion, alongside the
                        // requested page number rather than one echoed by the server.
                        total = agentProfitShareListResponse.totalCount;
                        AgentServiceProto.ProfitShareItem[] data = agentProfitShareListResponse.items;
                        callback.onSuccess(page, total, Arrays.asList(data));
                    }
                });
    }
}
