/*
 * Fetches two switch flags for the current agent, enabled and active, over gRPC and reports each
 * through its own callback method. execute requires a callback set first, then passes an anonymous
 * GrpcClient.GrpcCallback to the shared GrpcClient, whose doRequest sends the agent number with a
 * 30-second deadline.
 */
package com.albeza.albeza_v2.request;

import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import cn.app.api.grpc.proto.AgentStatusProto;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class SwitchStatusQuery {

    /**
     * There is no error method, so a failed call is reported as both flags false, the same as a
     * server answer of false.
     */
    public interface SwitchStatusQueryCallback {
        void onEnabled(boolean result);

        void onActive(boolean result);

    }

    private SwitchStatusQueryCallback callback;

    public void setCallback(SwitchStatusQueryCallback callback) {
        this.callback = callback;
    }

    public void execute() {
        // Throws before any request, so setCallback has to come first.
        if (this.callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        // 调用grpc
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel,
                                       int category) {
                        AgentServiceGrpc.AgentServiceBlockingStub stub =
                                AgentServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(30, TimeUnit.SECONDS);
                        AgentServiceProto.AgentNoRequest request =
                                new AgentServiceProto.AgentNoRequest();
                        // The agent number is read from stored user info when the request is
                        // built.
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.querySwitchStatus(request);
                    }

                    @Override
                    public void onResult(Object result, int category) {
                        // A null result leads to both methods being called with false, onEnabled
                        // before onActive, matching the success branch's order.
                        if (result == null) {
                            // 默认是false
                            callback.onEnabled(false);
                            callback.onActive(false);
                            return;
                        }
                        AgentStatusProto.AgentSwitchStatusResponse agentStatusResponse =
                                (AgentStatusProto.AgentSwitchStatusResponse) result;

                        // Each flag goes to its own callback method, onEnabled always before
                        // onActive, so a caller needing both must wait for the second call.
                        callback.onEnabled(agentStatusResponse.enabled);
                        callback.onActive(agentStatusResponse.active);
                    }
                });
    }

}
