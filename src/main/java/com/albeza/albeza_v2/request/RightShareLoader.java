/*
 * Reads whether the right-share activity is enabled for the current agent, stores that flag in
 * UserInfo and reports it. Builder collects a tag and a callback, and fetch calls getRightShare
 * through callRemote with a 60-second deadline and the stored agent number. On a non-null reply,
 * the enabled flag is set on the UserInfo instance, saved, and then passed to onSuccess. A null
 * result gives onFailure with a fixed message. No status or success field is checked.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.server.account.proto.RightShareGrpc;
import cn.app.server.account.proto.RightShareMessages;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class RightShareLoader {

    private Object tag;
    private ResultCallback callback;

    private RightShareLoader() {
    }

    /**
     * Builder.build passes its tag and callback straight in.
     */
    private RightShareLoader(Object tag, ResultCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void fetch() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(
                ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                0,
                new GrpcClient.GrpcCallback() {


                    @Override
                    public Object doRequest(ManagedChannel channel, int requestId) {
                        // Delegates so that the stub call has a concrete response type, although
                        // doRequest itself returns Object.
                        return callRemote(channel, requestId);
                    }

                    // Public, but reachable only from inside this anonymous class.
                    public RightShareMessages.Response callRemote(ManagedChannel channel, int requestId) {
                        RightShareGrpc.RightShareBlockingStub stub = RightShareGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(60, TimeUnit.SECONDS);
                        RightShareMessages.Request request = new RightShareMessages.Request();
                        request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.getRightShare(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {
                        if (result == null) {
                            callback.onFailure(tag, "暂无数据内容，请稍后重试");
                            return;
                        }

                        // The cast relies on callRemote returning RightShareMessages.Response;
                        // enabled is read directly with no success check.
                        boolean enabled = ((RightShareMessages.Response) result).enabled;
                        // The order is: update in memory, persist, then notify. This means the
                        // stored flag is already updated by the time onSuccess runs.
                        UserInfo.getInstance().setRightShareActivity(enabled);
                        UserInfo.saveUserInfo();
                        callback.onSuccess(tag, enabled);
                    }
                });
    }

    public interface ResultCallback {
        void onFailure(Object tag, String message);

        void onSuccess(Object tag, boolean isRightShareOpened);
    }

    /**
     * Setters return this for chaining; build does not check for a missing callback, which fetch
     * catches later.
     */
    public static class Builder {
        private Object tag;
        private ResultCallback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public RightShareLoader build() {
            return new RightShareLoader(tag, callback);
        }
    }
}
