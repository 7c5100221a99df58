/*
 * Fetches a captcha image for a key over gRPC and returns it to the caller as a Bitmap. A caller
 * fills a Builder, calls build(), then calls send(). send() passes GrpcClient an anonymous
 * GrpcCallback. Its doRequest sends a CaptchaReq on the channel it is given, and its onResult
 * turns the CaptchaResp into one onSuccess or onFailure call. The tag is handed back unchanged in
 * every callback, so one listener can tell several requests apart.
 */
package com.albeza.albeza_v2.request;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.server.api.rpc.proto.RecordGrpc;
import cn.server.api.rpc.proto.RecordProto.CaptchaReq;
import cn.server.api.rpc.proto.RecordProto.CaptchaResp;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.BitmapUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public final class CaptchaRequest {

    private String captchaKey;
    private ResultCallback callback;
    /**
     * Returned as the first argument of both callbacks; it is never read here and never sent to
     * the server.
     */
    private Object tag;

    /**
     * Private, so instances come only from Builder.build(). Values are copied once at that point,
     * so changing the Builder afterwards does not change a request that was already built.
     */
    private CaptchaRequest(Builder builder) {
        this.tag = builder.tag;
        this.captchaKey = builder.captchaKey;
        this.callback = builder.callback;
    }

    public static class Builder {
        private String captchaKey;
        private ResultCallback callback;
        private Object tag;

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCaptchaKey(String captchaKey) {
            this.captchaKey = captchaKey;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public CaptchaRequest build() {
            return new CaptchaRequest(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public void send() {

        // Checked before GrpcClient is used, so a request without a callback throws here and no
        // RPC is made.
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }


        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, 0,
                new GrpcClient.GrpcCallback() {

                    // The 60-second deadline makes the blocking requestCaptcha call fail if the
                    // server has not answered by then. What happens to that error is decided
                    // inside GrpcClient.
                    @Override
                    public Object doRequest(ManagedChannel channel, int serverPort) {
                        // 2.1 获取代理 grpc 增加延迟时长 锁定服务器
                        RecordGrpc.RecordBlockingStub blockingStub = RecordGrpc // 客户端根据 .proto 生成的类
                                .newBlockingStub(channel).withDeadlineAfter(60, TimeUnit.SECONDS);

                        //2.2 创建请求参数对象
                        CaptchaReq queryInfoReq = new CaptchaReq();
                        // The key is sent as given; null or empty keys are not rejected on the
                        // client.
                        queryInfoReq.captchaKey = captchaKey;
                        return blockingStub.requestCaptcha(queryInfoReq); // 发送请求
                    }

                    @Override
                    public void onResult(Object o, int serverPort) {
                        if (o == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }
                        // The cast expects onResult to get the CaptchaResp that doRequest
                        // returned; any other type throws ClassCastException here.
                        CaptchaResp r = (CaptchaResp) o;
                        if (r == null) {//系统繁忙，请稍候重试
                            callback.onFailure(tag, "系统繁忙，请稍后重试");
                            return;
                        }

                        // 请求失败
                        boolean captchaResult = r.success;
                        // When the server reports failure, its own message is passed on unchanged.
                        if (!captchaResult) {
                            callback.onFailure(tag, r.message);
                            return;
                        }

                        // 请求成功
                        String image = r.image;
                        // A successful reply with no image text is still reported as a failure,
                        // with a fixed "captcha image is empty" message. So onSuccess is reached
                        // only with a non-empty image string.
                        if (TextUtils.isEmpty(image)) {
                            callback.onFailure(tag, "图形验证码获取为空");
                            return;
                        }

                        // A null decode result is only logged, not turned into a failure. This
                        // means onSuccess can receive a null Bitmap, and listeners must check for
                        // it.
                        Bitmap captcha = BitmapUtil.decodeBitmap(image);
                        LogUtils.debug("LoadCaptchaBuilder", image);
                        if (captcha == null) {
                            LogUtils.debug("LoadCaptchaBuilder", "bitmap is null");
                        }
                        callback.onSuccess(tag, captcha);
                    }
                });
    }

    public interface ResultCallback {
        void onSuccess(Object tag, Bitmap bitmap);

        void onFailure(Object tag, String message);
    }
}
