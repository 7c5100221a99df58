/*
 * Loads one page of the current agent's device list over gRPC, filtered by a product type, and
 * reports the items with the page number and the server's total to a callback. loadPage checks its
 * preconditions, then passes an anonymous GrpcClient.GrpcCallback to the shared GrpcClient:
 * doRequest builds and sends the request, and onResult yields exactly one onSuccess or onError.
 * setCallback must be called before any loadPage call.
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

/**
 * 设备的分页查询.
 */

public class DeviceQuery {

    public interface DeviceQueryCallback {
        void onSuccess(int currPage, int totalPage, List<AgentServiceProto.DeviceItem> list);

        void onError(String msg);

    }

    private DeviceQueryCallback callback;

    /**
     * Fixed page size sent with every request; it is public so callers can work out page counts
     * from the reported total.
     */
    public static final int pageSize = 10;

    /**
     * Holds totalCount from the latest successful response; it is written in onResult and not read
     * anywhere else in this class.
     */
    private int total;

    public void setCallback(@NonNull DeviceQueryCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载指定页.
     *
     * @param page 要加载的页码.
     */
    public void loadPage(final int page, @ProductCodes.ProductCodeType final String type) {
        if (this.callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        // Only 0 is rejected, so pages count from 1; negative values are not checked and go into
        // the request as given.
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

                        AgentServiceProto.DeviceListRequest deviceRequest =
                                new AgentServiceProto.DeviceListRequest();
                        deviceRequest.pageNo = page;
                        deviceRequest.pageSize = pageSize;
                        // The agent number is read from stored user info when the request is
                        // built, not when loadPage is called.
                        deviceRequest.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        deviceRequest.productType = type;
                        return stub.queryDeviceList(deviceRequest);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        if (result == null) {
                            callback.onError("机具查询失败,请稍后重试!");
                            return;
                        }
                        AgentServiceProto.DeviceListResponse deviceResponse =
                                (AgentServiceProto.DeviceListResponse) result;
                        if (!deviceResponse.result.success) {
                            callback.onError(deviceResponse.result.message);
                            return;
                        }

                        // The callback's totalPage argument receives this totalCount unchanged; no
                        // division by pageSize happens here.
                        total = deviceResponse.totalCount;
                        AgentServiceProto.DeviceItem[] data = deviceResponse.items;
                        callback.onSuccess(page, total, Arrays.asList(data));
                    }
                });
    }
}
