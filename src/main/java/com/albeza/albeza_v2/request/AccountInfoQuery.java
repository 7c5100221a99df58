/*
 * Fetches account information for the stored agent through one blocking gRPC call and reports
 * progress through a QueryCallback. setCallback must be called before query, which throws
 * otherwise. query calls onStart, builds the request inside the client's doRequest hook and
 * handles the reply in onResult. There onComplete fires first, and then either onError (for a null
 * result or a result field of "false") or onSuccess, which gets the response and the business code
 * that was passed in.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;
import com.albeza.v2_library.log.LogUtils;

import cn.albeza.account.proto.AccountProto;
import cn.albeza.account.proto.AccountServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class AccountInfoQuery {

    /**
     * Set by setCallback and read inside both gRPC hooks, so the callback in place when the reply
     * is handled is the one that receives it.
     */
    private QueryCallback callback;
    /**
     * Request id handed to GrpcClient and passed back to the hooks as id; neither hook reads it.
     */
    private static final int TYPE_QUERY = 1;

    public void setCallback(@NonNull QueryCallback callback) {
        this.callback = callback;
    }

    public void query(final @BusinessCodes.BusinessCodeType String type) {
        if(callback==null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }

        callback.onStart();

        GrpcClient.getInstance().call(ApiCodes.HOST, ApiCodes.PORT, TYPE_QUERY, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel managedChannel, int id) {
                // The call fails if no reply arrives within 20 seconds.
                AccountServiceGrpc.AccountServiceBlockingStub mStub = AccountServiceGrpc.newBlockingStub(managedChannel).withDeadlineAfter(20, TimeUnit.SECONDS);
                AccountProto.AccountRequest request = new AccountProto.AccountRequest();
                request.type = "A";
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.businessCode = type;
                request.flag = "1";
                // Start and end date are both set to the current date.
                request.startDate = DateTimeUtils.getCurrentDate();
                request.endDate = DateTimeUtils.getCurrentDate();
                request.functionNo = "000001";
                request.source = "2";
                return mStub.getAccountInfo(request);
            }

            @Override
            public void onResult(Object result, int id) {
                // onComplete runs before either outcome callback, including when the result is
                // null.
                callback.onComplete();
                if(result==null){
                    callback.onError("查询账户信息失败");
                    return;
                }
                AccountProto.AccountResponse response = (AccountProto.AccountResponse)result;
                LogUtils.log("result = " + response);
                // Only the exact string "false" counts as failure; any other value, including
                // null, goes to onSuccess.
                if("false".equals(response.result)) {
                    callback.onError(response.message);
                } else {
                    AccountProto.AccountItem[] items = response.items;
                    if(null!=callback)
                        callback.onSuccess(response,type);
                }
            }
        });
    }

    public interface QueryCallback {
        void onStart();
        void onSuccess(AccountProto.AccountResponse response, @BusinessCodes.BusinessCodeType String type);
        void onError(String error);
        void onComplete();
    }
}
