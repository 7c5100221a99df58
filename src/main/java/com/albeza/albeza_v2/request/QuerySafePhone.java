/*
 * Queries whether the current agent has a security phone and a security password over gRPC. A
 * successful reply is stored in the user info before the result reaches the Callback. The Builder
 * supplies only a tag and the callback; the agent number is read from stored user info when the
 * request is built. onResult checks the reply, writes the three values into the UserInfo instance,
 * calls saveUserInfo, and only then calls onSuccess.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.app.api.grpc.proto.AccountServiceGrpc;
import cn.app.api.grpc.proto.SafePhoneMessages;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * <p>查询安全手机和安全密码状态</p>
 */
public final class QuerySafePhone {
    // 回调对象
    private Object tag;

    // 请求回调
    private Callback callback;

    private QuerySafePhone(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Throws immediately if no callback was set, because even success is reported only through it.
     */
    public void execute() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int retries) {
                // The blocking account-service call may take up to 60 seconds before gRPC cancels
                // it with a deadline error.
                AccountServiceGrpc.AccountServiceBlockingStub stub = AccountServiceGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                SafePhoneMessages.SafePhoneRequest request = new SafePhoneMessages.SafePhoneRequest();
                // The agent number is taken from the stored user info at the moment doRequest
                // runs.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                return stub.getSafePhone(request);
            }

            @Override
            public void onResult(Object o, int retries) {
                // A null object is reported with the busy message, the same text used when the
                // cast reply is null.
                if (o == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                SafePhoneMessages.SafePhoneReply reply = (SafePhoneMessages.SafePhoneReply) o;
                if (reply == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                // When the server reports failure, its own message is passed on and the stored
                // user info is left unchanged.
                if (!reply.success) {
                    callback.onError(tag, reply.message);
                    return;
                }

                // These three values are first written to user info and then handed to onSuccess,
                // so both receive the same data.
                boolean safeP = reply.hasSafePhone;
                String safePN = reply.safePhone;
                boolean safePw = reply.hasSafePassword;

                // 保存更新信息到SP
                UserInfo userInfo = UserInfo.getInstance();
                // The new values go into the UserInfo instance and are saved before onSuccess
                // runs, so stored state is already updated when the callback fires.
                userInfo.setHasSafePhone(safeP);
                userInfo.setSafePhone(safePN);
                userInfo.setSafePassword(safePw);
                UserInfo.saveUserInfo();

                callback.onSuccess(tag, safeP, safePN, safePw);
            }
        });
    }

    public static class Builder {
        private Object tag;
        private Callback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public QuerySafePhone build() {
            return new QuerySafePhone(this);
        }
    }

    /**
     * onSuccess is reached only after the values have been saved; onError leaves the stored user
     * info untouched.
     */
    public interface Callback {

        void onSuccess(Object object, boolean safeP, String safePN, boolean safePw);

        void onError(Object object, String errorMsg);
    }
}
