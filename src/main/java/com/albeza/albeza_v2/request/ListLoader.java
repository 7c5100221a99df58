/*
 * Loads a merchant search list through ProfitService's queryList and reports it to a Callback that
 * carries no tag. Unlike the builder-based requests, the callback is set through a setter and can
 * be replaced between calls. onResult reads the field when the result arrives, so the callback
 * current at that moment is the one notified.
 */
package com.albeza.albeza_v2.request;

import cn.albeza.account.proto.MerchantSearchData;
import cn.app.rpc.api.proto.ProfitData;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListLoader {
    private Callback callback;

    public interface Callback {
        void onError(String msg);
        void onSuccess(List<MerchantSearchData.MerchantSearchType> result);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Throws a RuntimeException, rather than an IllegalStateException, before any network
        // work.
        if (callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int i) {
                // This 30-second deadline is half the 60 seconds used by the bill, item and detail
                // requests.
                ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(channel).withDeadlineAfter(30, TimeUnit.SECONDS);
                ProfitData.ListRequest request = new ProfitData.ListRequest();
                return stub.queryList(request);
            }

            @Override
            public void onResult(Object data, int i) {
                if (data == null) {
                    callback.onError("获取失败，请稍后重试！");
                    return;
                }
                // No status is checked here; any non-null response is judged only by whether its
                // items array is empty.
                MerchantSearchData.Response response = (MerchantSearchData.Response) data;
                List<MerchantSearchData.MerchantSearchType> list = Arrays.asList(response.items);
                // An empty list becomes an error with a fixed message, so onSuccess always
                // receives at least one item.
                if (!list.isEmpty()) {
                    callback.onSuccess(list);
                } else {
                    callback.onError("暂无数据，请稍后重试！");
                }
            }
        });
    }
}
