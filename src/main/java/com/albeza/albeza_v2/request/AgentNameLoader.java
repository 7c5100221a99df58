/*
 * Fetches the current agent's display name over gRPC and hands it to a NameCallback. A caller
 * first sets the callback, then calls fetch. fetch sends getAgentName with a 30-second deadline
 * and the agent number read from stored UserInfo, then passes the reply's message text to the
 * callback. A null result ends the call without any notification.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.server.account.proto.AgentNameGrpc;
import cn.app.server.account.proto.AgentNameReplies;
import cn.app.server.account.proto.CommonMessages;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class AgentNameLoader {
    /**
     * Read both when fetch starts and again when the reply arrives, so it must be set before
     * fetch.
     */
    private NameCallback callback;

    public void setCallback(NameCallback callback) {
        this.callback = callback;
    }

    public void fetch() {
        // Checked up front so a missing callback fails at once on the caller's thread instead of
        // when the reply comes back.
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
                        AgentNameGrpc.AgentNameBlockingStub stub = AgentNameGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(30, TimeUnit.SECONDS);
                        CommonMessages.AgentNameRequest request = new CommonMessages.AgentNameRequest();
                        // The agent number is read from stored user info at request time, not when
                        // fetch was called.
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.getAgentName(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {

                        // NameCallback has no failure method, so a null result is simply dropped
                        // here.
                        if (result == null) {
                            return;
                        }
                        AgentNameReplies.Reply res = (AgentNameReplies.Reply) result;
                        // The reply's message field carries the name.
                        callback.onResult(res.message);

                    }
                });

    }

    public interface NameCallback {
        void onResult(String name);
    }
}
