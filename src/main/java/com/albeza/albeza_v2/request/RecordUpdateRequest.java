/*
 * Submits a change to one record over gRPC. It sends the new value and the previous value,
 * Base64-encoded, along with title, remark, phone, and the current agent and user numbers. Builder
 * collects the plain-text fields. send() gives GrpcClient a callback whose doRequest encodes the
 * values and assembles a RecordUpdateReq. Its onResult maps the RecordUpdateResp onto onSuccess or
 * onFailure, and both carry the server's message. Encoding happens inside doRequest, so every
 * send() encodes the stored text again.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.server.api.rpc.proto.RecordGrpc;
import cn.server.api.rpc.proto.RecordProto.RecordUpdateReq;
import cn.server.api.rpc.proto.RecordProto.RecordUpdateResp;

import com.albeza.albeza_v2.codec.Base64Helper;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class RecordUpdateRequest {

    /**
     * These "" defaults are overwritten in the constructor by the Builder's fields, which have no
     * defaults. For example, an unset title or phone reaches the request as null.
     */
    private String recordId = "";
    private String title = "";
    private String remark = "";
    private String newValue = "";
    private String oldValue = "";
    private String phone = "";
    private ResultCallback callback;
    private Object tag;

    private RecordUpdateRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.recordId = builder.recordId;
        this.title = builder.title;
        this.remark = builder.remark;
        this.newValue = builder.newValue;
        this.oldValue = builder.oldValue;
        this.phone = builder.phone;

    }

    /**
     * Builder fields start as null rather than "", and the built request takes them over as they
     * are.
     */
    public static class Builder {
        private ResultCallback callback;
        private String recordId;
        private String title;
        private String remark;
        private String newValue;
        private String oldValue;
        private String phone;
        private Object tag;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRecordId(String recordId) {
            this.recordId = recordId;
            return this;
        }

        public Builder setNewValue(String newValue) {
            this.newValue = newValue;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setOldValue(String oldValue) {
            this.oldValue = oldValue;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRemark(String remark) {
            this.remark = remark;
            return this;
        }

        /**
         * The annotation does not block null; send() rejects a missing callback.
         */
        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public RecordUpdateRequest build() {
            return new RecordUpdateRequest(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public void send() {

        // Thrown before GrpcClient is used, so nothing is sent without a callback.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    // The blocking updateRecord call has a 60-second deadline.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 2.1 获取代理 grpc 增加延迟时长 锁定服务器
                        RecordGrpc.RecordBlockingStub blockingStub = RecordGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);

                        //2.2 创建请求参数对象
                        RecordUpdateReq reqParams = new RecordUpdateReq();
                        reqParams.recordId = recordId;
                        reqParams.phone = phone;
                        try {
                            // newValue is always passed to Base64Helper.encode, even when it is
                            // null or empty.
                            String base64New = Base64Helper.encode(newValue);
                            LogUtils.debug("newbase64", base64New);
                            reqParams.newValue = base64New;
                            // oldValue is encoded only when it is non-empty. If it is null or
                            // empty, the else branch sends "" (for example, oldValue null gives
                            // reqParams.oldValue = "").
                            if (!TextUtils.isEmpty(oldValue)) {
                                String base64Old = Base64Helper.encode(oldValue);
                                LogUtils.debug("oldbase64", base64Old);
                                // An encoded result that comes back null or empty is also sent as
                                // "".
                                reqParams.oldValue = TextUtils.isEmpty(base64Old) ? "" : base64Old;
                            } else {
                                reqParams.oldValue = TextUtils.isEmpty(oldValue) ? "" : oldValue;
                            }
                        } catch (Exception e) {
                            // Any exception makes the new value fall back to raw text. If the old
                            // value's encoding was the step that threw, the already-encoded
                            // newValue is replaced by raw text here as well. The oldValue field is
                            // then left unassigned.
                            reqParams.newValue = newValue;
                            e.printStackTrace();
                        }

                        reqParams.title = title;
                        // Only remark is turned from null into "" here; title and phone are sent
                        // as given, including null.
                        reqParams.remark = TextUtils.isEmpty(remark) ? "" : remark;
                        // Agent and user numbers come from stored user info when doRequest runs,
                        // not from the Builder.
                        reqParams.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        reqParams.userNo = UserInfo.getUserInfo2SP().getUserNo();

                        return blockingStub.updateRecord(reqParams); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {

                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }

                        // The cast expects the RecordUpdateResp returned by doRequest.
                        RecordUpdateResp r = (RecordUpdateResp) o;
                        if (r == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        boolean result = r.success;

                        // 请求失败
                        if (!result) {
                            // When the server reports failure, its message is passed on unchanged;
                            // on success, the same field goes to onSuccess.
                            callback.onFailure(tag, r.message);
                            return;
                        }

                        // 请求成功
                        callback.onSuccess(tag, r.message);
                    }
                });
    }

    /**
     * Both methods receive the Builder's tag and a server message; no record data comes back.
     */
    public interface ResultCallback {
        void onSuccess(Object tag, String message);

        void onFailure(Object tag, String message);
    }
}
