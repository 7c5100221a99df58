/*
 * Loads one page of the current agent's record list over gRPC and brackets each load with onStart
 * and onFinish so a caller can show progress. loadPage checks the callback and page, calls
 * onStart, then passes an anonymous GrpcClient.GrpcCallback to the shared GrpcClient. onResult
 * calls onFinish first and then exactly one of onSuccess or onError. Unlike the other loaders
 * here, it tags its call with its own category value and treats an empty total as an error.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RecordPageLoader {

    /**
     * Passed as the category argument of GrpcClient.call, where the other queries in this package
     * pass 0.
     */
    private static final int category = 969;

    public interface RecordPageLoaderCallback {
        void onStart();

        void onSuccess(int currPage, int totalPage, List<AgentServiceProto.RecordItem> list);

        void onError(String msg);

        void onFinish();
    }

    private RecordPageLoaderCallback callback;

    public static final int pageSize = 10;

    /**
     * Stores totalCount from the latest response that reached the zero check below.
     */
    private int total;

    /**
     * 加载指定页.
     *
     * @param page 要加载的页码.
     */
    public void loadPage(final int page) {
        // Both checks throw before onStart, so a rejected call produces no callbacks at all.
        if (this.callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        if (page == 0) {
            throw new RuntimeException("currPage is not zero.");
        }

        callback.onStart();

        // 调用grpc
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, category,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        AgentServiceGrpc.AgentServiceBlockingStub stub =
                                AgentServiceGrpc.newBlockingStub(channel).withDeadlineAfter(30, TimeUnit.SECONDS);
                        AgentServiceProto.RecordListRequest pageRequest =
                                new AgentServiceProto.RecordListRequest();
                        pageRequest.pageNo = page;
                        pageRequest.pageSize = pageSize;
                        pageRequest.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryRecordList(pageRequest);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        // onFinish runs before the branches below, so every result closes the
                        // onStart/onFinish pair before its onSuccess or onError arrives.
                        callback.onFinish();
                        if (result == null) {
                            callback.onError("查询失败,请稍后重试!");
                            return;
                        }
                        AgentServiceProto.RecordListResponse recordResponse =
                                (AgentServiceProto.RecordListResponse) result;
                        if (!recordResponse.result.success) {
                            callback.onError(recordResponse.result.message);
                            return;
                        }

                        total = recordResponse.totalCount;
                        // A successful response with totalCount 0 is reported through onError with
                        // a fixed message, so onSuccess never receives a total of 0.
                        if (total == 0) {
                            callback.onError("暂时没有相关记录,请稍后重试!");
                            return;
                        }

                        AgentServiceProto.RecordItem[] data = recordResponse.items;
                        callback.onSuccess(page, total, Arrays.asList(data));
                    }
                });
    }

    /**
     * set callback.
     * @param callback callback.
     */
    public void setCallback(@NonNull RecordPageLoaderCallback callback) {
        // Must be called before loadPage, which throws when no callback is set.
        this.callback = callback;
    }

}
