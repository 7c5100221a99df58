/*
 * Sends a name and value update for one item over gRPC and reports the server's verdict as text.
 * Builder collects the item id, name, value, callback and tag, and send() checks the callback
 * before calling GrpcClient. Its doRequest fills an ItemUpdateReq, adding agent and user numbers
 * read from stored user info at that moment. Its onResult picks onSuccess or onFailure from the
 * response's success flag. Both paths pass the server's message string, so the flag alone decides
 * which callback runs.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.server.api.rpc.proto.RecordGrpc;
import cn.server.api.rpc.proto.RecordProto.ItemUpdateReq;
import cn.server.api.rpc.proto.RecordProto.ItemUpdateResp;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class ItemUpdateRequest {

    private String itemId;
    private String itemName;
    private String itemValue;
    private ResultCallback callback;
    private Object tag;

    /**
     * Copies the Builder's values once. Fields whose setter was never called stay null and are put
     * into the request as null.
     */
    private ItemUpdateRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.itemId = builder.itemId;
        this.itemName = builder.itemName;
        this.itemValue = builder.itemValue;

    }

    public static class Builder {
        private ResultCallback callback;
        private String itemId;
        private String itemName;
        private String itemValue;
        private Object tag;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
        public Builder setItemId(String itemId) {
            this.itemId = itemId;
            return this;
        }
        public Builder setItemName(String itemName) {
            this.itemName = itemName;
            return this;
        }

        public Builder setItemValue(String itemValue) {
            this.itemValue = itemValue;
            return this;
        }

        /**
         * The annotation does not stop null; send() is what enforces a callback.
         */
        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public ItemUpdateRequest build() {
            return new ItemUpdateRequest(this);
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

                    // The 60-second deadline bounds the blocking updateItem call.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 2.1 获取代理 grpc 增加延迟时长 锁定服务器
                        RecordGrpc.RecordBlockingStub blockingStub = RecordGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);

                        //2.2 创建请求参数对象
                        ItemUpdateReq itemUpdateReq = new ItemUpdateReq();
                        itemUpdateReq.itemId = itemId;
                        // These numbers come from whatever getUserInfo2SP returns when doRequest
                        // runs, not from the Builder. A caller cannot pick another agent or user
                        // for the update.
                        itemUpdateReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        itemUpdateReq.userNo = UserInfo.getUserInfo2SP().getUserNo();
                        itemUpdateReq.itemName = itemName;
                        itemUpdateReq.itemValue = itemValue;

                        return blockingStub.updateItem(itemUpdateReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {

                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }

                        // The cast expects the ItemUpdateResp returned by doRequest; any other
                        // type throws ClassCastException.
                        ItemUpdateResp itemUpdateResp = (ItemUpdateResp) o;
                        if (itemUpdateResp == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        boolean result = itemUpdateResp.success;

                        // 请求失败
                        if (!result) {
                            // The server's message goes to onFailure unchanged. On success, the
                            // same message field is what onSuccess receives.
                            callback.onFailure(tag, itemUpdateResp.message);
                            return;
                        }

                        // 请求成功
                        callback.onSuccess(tag, itemUpdateResp.message);
                    }
                });
    }

    /**
     * Both methods receive the tag given to the Builder. onSuccess gets only the server's message,
     * not the updated item.
     */
    public interface ResultCallback {
        void onSuccess(Object tag, String message);

        void onFailure(Object tag, String message);
    }
}
