/*
 * Loads the list of machine activity types through DeviceService.getMachineActivityType with a
 * 30-second deadline. A callback must be set with setCallback before fetch, or fetch throws. A
 * null result gives onFailure with a fixed message, and a status whose success equals the string
 * "false" gives onFailure with the server message. Any other reply's items array is wrapped as a
 * List and passed to onSuccess.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.albeza.account.proto.DeviceMessages;
import cn.app.server.account.proto.DeviceServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MachineActivityLoader {
    private ActivityTypeCallback callback;

    public void setCallback(ActivityTypeCallback callback) {
        this.callback = callback;
    }

    public void fetch() {
        if (callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }

        GrpcClient.getInstance().call(
                ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                0,
                new GrpcClient.GrpcCallback() {

                    @Override
                    public Object doRequest(ManagedChannel channel, int requestId) {
                        DeviceServiceGrpc.DeviceServiceBlockingStub stub = DeviceServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(30, TimeUnit.SECONDS);
                        final DeviceMessages.Request request = new DeviceMessages.Request();
                        // All three fields are sent as empty strings rather than left unset, so no
                        // caller value reaches the request.
                        request.type = "";
                        request.agentNo = "";
                        request.model = "";
                        return stub.getMachineActivityType(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {

                        if (result == null) {
                            callback.onFailure("机具活动类型获取失败，请稍后重试！");
                            return;
                        }

                        DeviceMessages.Response res = (DeviceMessages.Response) result;
                        // success is compared as a string and case-sensitively. Only exactly
                        // "false" counts as failure, so a value of "FALSE" or null continues to
                        // the success path.
                        if ("false".equals(res.status.success)) {
                            callback.onFailure(res.status.message);
                            return;
                        }
                        DeviceMessages.ActivityItem[] items = res.items;
                        // Arrays.asList gives a fixed-size list backed by the array; a null items
                        // array would throw NullPointerException here.
                        callback.onSuccess(Arrays.asList(items));
                    }
                });

    }

    public interface ActivityTypeCallback {
        void onFailure(String errorMsg);

        void onSuccess(List<DeviceMessages.ActivityItem> items);
    }
}
