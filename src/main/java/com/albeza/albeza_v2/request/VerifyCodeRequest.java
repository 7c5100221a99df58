/*
 * Sends a VerifyCodeReq over gRPC carrying a phone number, captcha key, user code and operation
 * name, and reports the ResultStatus that comes back. The Builder-based requests take a callback
 * per request. Here, one instance holds a callback set through setCallback and can be called
 * again. Each sendVerifyCode call puts its arguments straight into the request. Its onResult maps
 * the bare ResultStatus onto onSuccess or onFailure, and both carry the server's message.
 */
package com.albeza.albeza_v2.request;

import cn.server.api.rpc.proto.CommonProto;
import cn.server.api.rpc.proto.VerifyGrpc;
import cn.server.api.rpc.proto.VerifyProto;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class VerifyCodeRequest {

    /**
     * Read when onResult runs, not copied per call. Replacing it also changes where pending calls
     * on this instance report.
     */
    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public interface ResultCallback {
        void onSuccess(String message);

        void onFailure(String message);
    }

    public void sendVerifyCode(final String phoneNumber, final String captchaKey,
                               final String userCode, final String operate) {

        // Throws RuntimeException, where the Builder requests use IllegalStateException, and
        // before any RPC is made.
        if (callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }


        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    // The blocking verifyCode call has a 30-second deadline.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 获取代理 grpc 增加延迟时长 锁定服务器
                        VerifyGrpc.VerifyBlockingStub blockingStub = VerifyGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(30, TimeUnit.SECONDS);

                        //创建请求参数对象
                        VerifyProto.VerifyCodeReq queryInfoReq = new VerifyProto.VerifyCodeReq();
                        queryInfoReq.phoneNumber = phoneNumber;
                        // The agent number comes from stored user info when doRequest runs; the
                        // other fields come from this call's arguments.
                        queryInfoReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        queryInfoReq.captchaKey = captchaKey;
                        queryInfoReq.userCode = userCode;
                        queryInfoReq.operate = operate;
                        // requestType is always the constant "1"; callers cannot change it.
                        queryInfoReq.requestType = "1";

                        return blockingStub.verifyCode(queryInfoReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {
                        // A null result is reported through onFailure.
                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure("系统繁忙，请稍候重试");
                            return;
                        }

                        // The reply is a bare ResultStatus, so its success flag and message are
                        // read directly.
                        CommonProto.ResultStatus r = (CommonProto.ResultStatus) o;

                        if (!r.success) {//请求失败
                            callback.onFailure(r.message);
                            return;
                        }

                        callback.onSuccess(r.message);
                    }
                });
    }
}
