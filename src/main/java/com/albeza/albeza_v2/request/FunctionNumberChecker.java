/*
 * Asks the server whether a switch, identified by the functionNumber string resource, is on for
 * the agent number returned by getOneAgentNo. fetch calls getAcqMerRecSwitch with a 5-second
 * deadline and maps the reply onto CheckCallback. A null result gives onChecked(false), an
 * unsuccessful reply gives onError with the server message, and a successful reply gives
 * onChecked(true). The callback is optional: each notification is null-checked, so fetch runs even
 * without one and its result is discarded.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;

import cn.albeza.account.proto.AcqMerMessages;
import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class FunctionNumberChecker {
    /**
     * May be null, in which case every outcome is silently dropped.
     */
    private CheckCallback callback;

    public void setCallback(CheckCallback callback) {
        this.callback = callback;
    }

    public void fetch() {
        GrpcClient.getInstance().call(
                ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                0,
                new GrpcClient.GrpcCallback() {

                    @Override
                    public Object doRequest(ManagedChannel channel, int requestId) {
                        MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(5, TimeUnit.SECONDS);
                        SubmitProto.GetAcqMerRecSwitchRequest request = new SubmitProto.GetAcqMerRecSwitchRequest();
                        request.agentNo = UserInfo.getUserInfo2SP().getOneAgentNo();
                        // The function number comes from the R.string resources via the
                        // application context, not from a caller argument.
                        request.functionNumber = MyApplication.getInstance().getApplicationContext().getString(R.string.functionNumber);
                        return stub.getAcqMerRecSwitch(request);
                    }

                    @Override
                    public void onResult(Object result, int requestId) {
                        // onChecked(false) is produced only here. A reply that actually arrives
                        // never yields false, because unsuccessful replies go to onError instead.
                        if (result == null) {
                            if (callback != null) {
                                callback.onChecked(false);
                            }
                            return;
                        }
                        // The reply is read as AcqMerMessages.AcqMerResponse, the type
                        // getAcqMerRecSwitch returns.
                        AcqMerMessages.AcqMerResponse reply = (AcqMerMessages.AcqMerResponse) result;
                        // This flag decides the error path and is also the value later passed to
                        // onChecked, so onChecked always receives true at that point.
                        boolean success = reply.success;
                        if (!success) {
                            if (callback != null) {
                                callback.onError(reply.message);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onChecked(success);
                        }
                    }
                });

    }

    public interface CheckCallback {
        void onError(String errorMsg);

        void onChecked(boolean isSuccess);
    }
}
