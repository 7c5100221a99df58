/*
 * Queries one setting through Settings.checkSettings with a 20-second deadline. The request's key,
 * type, value and productCode are fixed constants, while agentNo comes from stored UserInfo. A
 * callback must be set before fetch, or fetch throws. A null result gives onFailure with a fixed
 * message, a status that is not successful gives onFailure with the server message, and otherwise
 * onSuccess receives the reply's value string.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.server.account.proto.CommonMessages;
import cn.app.server.account.proto.SettingsGrpc;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class SettingsLoader {

    /**
     * Read both at the start of fetch and when the reply arrives.
     */
    private SettingsCallback callback;

    public void setCallback(SettingsCallback callback) {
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
                        SettingsGrpc.SettingsBlockingStub stub = SettingsGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(20, TimeUnit.SECONDS);
                        final CommonMessages.SettingsRequest request = new CommonMessages.SettingsRequest();
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        // These constants are written into every request; only agentNo varies
                        // between calls.
                        request.key = "000001";
                        request.type = "A";
                        request.value = "1";
                        request.productCode = "224106";
                        return stub.checkSettings(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {

                        if (result == null) {
                            callback.onFailure("获取失败，请稍后重试！");
                            return;
                        }

                        CommonMessages.SettingsReply res = (CommonMessages.SettingsReply) result;
                        // Here the status success field is read as a boolean, and its message is
                        // forwarded on failure.
                        if (!res.status.success) {
                            callback.onFailure(res.status.message);
                            return;
                        }
                        // The value string is passed through unchanged, with no parsing or null
                        // check.
                        String str = res.value;
                        callback.onSuccess(str);
                    }
                });

    }

    public interface SettingsCallback {
        void onFailure(String errorMsg);
        void onSuccess(String str);
    }
}
