/*
 * Fetches profit-setting items for the given ids and category in one blocking gRPC call with a 30
 * second deadline and passes them to a ListCallback. The callback is optional: each use of it is
 * guarded by a null check, so a query without a callback still runs and its outcome is dropped.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;

import cn.app.account.api.proto.ProfitSettingProto;
import cn.app.rpc.service.proto.ProfitSettingMessages;
import cn.app.account.api.proto.ProfitSettingServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Query Service List
 */

public class ServiceListQuery {

    private String[] ids;
    private String category;
    private ListCallback callback;
    /**
     * Request id 1001 is passed to GrpcClient and back to the hooks as id, where it is unused.
     */
    private final int requestCode = 1001;

    /**
     * ids and category are stored and sent as given when query runs.
     */
    public ServiceListQuery(String[] ids, String category) {
        this.ids = ids;
        this.category = category;
    }

    /**
     * onResult reads this field when the reply is handled, so a callback set after query started
     * can still receive the result.
     */
    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    public void query() {
        GrpcClient.getInstance().call(ApiCodes.HOST, ApiCodes.PORT, requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel managedChannel, int id) {
                ProfitSettingServiceGrpc.ProfitSettingServiceBlockingStub mStub = ProfitSettingServiceGrpc.newBlockingStub(managedChannel).withDeadlineAfter(30, TimeUnit.SECONDS);
                ProfitSettingProto.ProfitSettingRequest request = new ProfitSettingProto.ProfitSettingRequest();
                request.ids = ids;
                request.category = category;
                return mStub.getProfitSettings(request);
            }

            @Override
            public void onResult(Object result, int id) {
                // A null result is reported through onError.
                if (result == null) {
                    if(null != callback)
                        callback.onError("系统繁忙，请稍候重试");
                    return;
                }
                ProfitSettingProto.ProfitSettingResponse response = (ProfitSettingProto.ProfitSettingResponse) result;
                // A false success flag sends the server message to onError and skips the item
                // list.
                if (!response.success) {
                    if(null != callback)
                        callback.onError(response.message);
                    return;
                }
                // Arrays.asList wraps the response array in a fixed-size list backed by it, so add
                // or remove on the list throws.
                List<ProfitSettingMessages.ProfitSettingItem> items = Arrays.asList(response.items);
                if(null != callback)
                    callback.onSuccess(items);
            }
        });
    }

    public interface ListCallback {
        void onSuccess(List<ProfitSettingMessages.ProfitSettingItem> items);
        void onError(String message);
    }

}
