/*
 * Asks the version service whether a newer app build exists and, depending on the update mode,
 * shows the update dialog or reports a result. A non-null reply with an update stores the mode,
 * download link and message in static AppUpdater fields. Without forceUpdate, mode 0 ends with
 * onResult(false), while other modes, or forceUpdate, go to applyUpdate. applyUpdate compares the
 * server version with the installed version name, then either shows the dialog and reports whether
 * mode 2 forces the update, or sends the up-to-date message.
 */
package com.albeza.albeza_v2.request;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.AppUpdater;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;
import com.albeza.v2_library.log.LogUtils;

import cn.app.account.api.proto.VersionProto;
import cn.app.account.api.proto.VersionServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 检测更新
 */
public class VersionCheck {
    // 日志的标签
    private final String logTag = "CheckVersionRequestBuilder";

    private Activity activity;

    private VersionCallback callback;

    /**
     * When true, mode 0 no longer ends the check early and applyUpdate always runs.
     */
    private boolean forceUpdate = false;

    private VersionCheck(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * create and then setCallback must come before check; setForceUpdate is optional.
     */
    public static VersionCheck create(@NonNull Activity activity) {
        return new VersionCheck(activity);
    }

    public VersionCheck setCallback(@NonNull VersionCallback callback) {
        this.callback = callback;
        return this;
    }

    public VersionCheck setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public void check() {
        if(callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }

        // Request id 0 is passed to GrpcClient and back to the hooks as code, where it is unused.
        GrpcClient.getInstance().call(ApiCodes.HOST, ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {

            @Override
            public Object doRequest(ManagedChannel managedChannel, int code) {
                // The version call fails if no reply arrives within 20 seconds.
                VersionServiceGrpc.VersionServiceBlockingStub mStub = VersionServiceGrpc.newBlockingStub(managedChannel).withDeadlineAfter(20, TimeUnit.SECONDS);

                VersionProto.VersionRequest request = new VersionProto.VersionRequest();
                request.versionCode = AppInfoUtils.getInstance().getVersionCode();
                request.platform = "0";
                request.versionName = AppInfoUtils.getInstance().getVersionName();
                LogUtils.log("versionName = " + request.versionName);
                return mStub.checkVersion(request);
            }

            @Override
            public void onResult(Object result, int code) {

                // A null result is reported as a network error message, and no AppUpdater field is
                // touched.
                if(result == null) {
                    callback.onMessage("网络错误");
                    return;
                }

                VersionProto.VersionResponse response = (VersionProto.VersionResponse)result;

                if(!response.status.hasUpdate) {
                    callback.onMessage("已是最新版本");
                    return;
                }

                // assign to global variable object
                AppUpdater.updateMode = response.info.updateMode;
                AppUpdater.downloadUrl = response.info.downloadUrl;
                AppUpdater.updateMessage = response.info.updateMessage;
                String latestVersion = response.info.version;

                // Only mode 2 counts as forced; for example, mode 1 with a newer version shows the
                // dialog and then calls onResult(false).
                boolean isForce = TextUtils.equals(AppUpdater.updateMode, "2");
                if (forceUpdate) { applyUpdate(latestVersion, isForce); } else {
                    // Mode 0 ends with onResult(false) without comparing versions or showing a
                    // dialog.
                    if (!AppUpdater.updateMode.equals("0")) {
                        applyUpdate(latestVersion, isForce);
                    } else {
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    /**
     * A positive comparison is treated as the server version being newer; for example, 1.2.0
     * against an installed 1.1.0 shows the dialog, while equal versions or any exception give the
     * up-to-date message.
     */
    private void applyUpdate(String latestVersion,boolean isForce) {
        try {
            int versionCompareResult = AppUtils.compareVersion(latestVersion,AppInfoUtils.getInstance().getVersionName());
            if(versionCompareResult>0) {
                AppUpdater.showUpdateDialog(activity);
                if(isForce) {
                    callback.onResult(true); // 强制更新
                } else {
                    callback.onResult(false);
                }
            } else {
                callback.onMessage("已是最新版本");
            }
        } catch (Exception e) {
            callback.onMessage("已是最新版本");
            e.printStackTrace();
        }
    }

    public interface VersionCallback {
        /**
         * Carries the text to show when no dialog is needed or the check failed.
         */
        void onMessage(String msg);
        void onResult(boolean isForce); // 返回是否强制升级
    }
}
