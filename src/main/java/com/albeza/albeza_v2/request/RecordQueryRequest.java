/*
 * Queries a record by keyword through BillList's queryRecord call and reports the server's message
 * through a Callback. The Builder supplies a keyword, a tag and the callback. execute() adds the
 * agent number from UserInfo when the call runs and maps the returned status to onSuccess or
 * onError. The call answers with a bare BillListData.Status, so callers only ever get a message
 * string.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.BillListData;
import cn.app.rpc.api.proto.BillListGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class RecordQueryRequest {
    /**
     * Search text sent unchanged; an unset keyword is sent as null.
     */
    private String keyword;
    private Object tag;
    private Callback callback;

    public interface Callback {
        void onSuccess(Object tag, String message);

        void onError(Object tag, String message);
    }

    private RecordQueryRequest(Builder builder) {
        this.tag = builder.tag;
        this.callback = builder.callback;
        this.keyword = builder.keyword;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String keyword;
        private Object tag;
        private Callback callback;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setCallback(@NonNull Callback callback) {
            this.callback = callback;
            return this;
        }

        public RecordQueryRequest build() {
            return new RecordQueryRequest(this);
        }
    }

    /**
     * Throws before any network work when no callback was set.
     */
    public void execute() {
        if (callback == null)
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int pageIndex) {
                BillListGrpc.BillListBlockingStub stub = BillListGrpc.newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);
                BillListData.RecordRequest request = new BillListData.RecordRequest();
                // Read from UserInfo each time doRequest runs, so it reflects the user at send
                // time rather than at build time.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.keyword = keyword;
                return stub.queryRecord(request);
            }

            @Override
            public void onResult(Object data, int pageIndex) {
                if (data == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                    return;
                }
                // queryRecord answers with a Status object directly, not with a wrapper that
                // carries one.
                BillListData.Status response = (BillListData.Status) data;

                if (response == null) {
                    callback.onError(tag, "系统繁忙，请稍后重试");
                } else {
                    // The success flag picks the callback; both paths forward the server's
                    // message.
                    if (!response.success) {
                        callback.onError(tag, response.message);
                    } else {
                        callback.onSuccess(tag, response.message);
                    }
                }
            }
        });
    }
}
