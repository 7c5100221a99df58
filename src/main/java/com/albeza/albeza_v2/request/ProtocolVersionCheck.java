/*
 * Asks the version service whether an update exists, then either reports a newer protocol version,
 * shows an update dialog, or reports a message. When the reply has an update, it copies the mode,
 * download link and message into static AppUpdater fields that the rest of the app can read.
 * Unless forceUpdate is set, a server protocol version above the configured PROTOCOLVER (default
 * "0") goes to onVersionFound instead of any app update. Failing that, mode 0 ends with
 * onResult(false), and any other mode goes to applyUpdate, which compares app versions and may
 * show the dialog.
 */
package com.albeza.albeza_v2.request;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.AppUpdater;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.ConfigUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;
import com.albeza.v2_library.log.LogUtils;

import cn.app.account.api.proto.VersionProto;
import cn.app.account.api.proto.VersionServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * Protocol Version Check
 */
public class ProtocolVersionCheck {

    // 日志的标签
    private final String logTag = "CheckVersionRequestBuilder";

    private Activity activity;
    private ProtocolVersionCallback callback;
    /**
     * When true, the protocol comparison and the mode 0 check are skipped and applyUpdate runs
     * directly.
     */
    private boolean forceUpdate = false;

    private ProtocolVersionCheck(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Entry point; the activity is kept for showing the update dialog, and setCallback must follow
     * before check.
     */
    public static ProtocolVersionCheck create(@NonNull Activity activity) {
        return new ProtocolVersionCheck(activity);
    }

    public ProtocolVersionCheck setCallback(@NonNull ProtocolVersionCallback callback) {
        this.callback = callback;
        return this;
    }

    public ProtocolVersionCheck setForceUpdate(boolean forceUpdate) {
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

                if(result == null) {
                    callback.onMessage("网络错误");
                    return;
                }

                VersionProto.VersionResponse response = (VersionProto.VersionResponse)result;

                // A reply without an update ends here and leaves the AppUpdater fields unchanged.
                if(!response.status.hasUpdate) {
                    callback.onMessage("已是最新版本");
                    return;
                }

                // assign to global variable object
                AppUpdater.updateMode = response.info.updateMode;
                AppUpdater.downloadUrl = response.info.downloadUrl;
                AppUpdater.updateMessage = response.info.updateMessage;
                String latestVersion = response.info.version;
                String protocolVersion = response.info.protocolVersion;

                // Only mode 2 marks the update as forced; applyUpdate reports this flag through
                // onResult.
                boolean isForce = TextUtils.equals(AppUpdater.updateMode, "2");
                if (forceUpdate) { applyUpdate(latestVersion, isForce); } else {

                    try {
                        String localProtocol = ConfigUtils.getConfig("PROTOCOLVER","0");
                        // A positive result is treated as the server protocol being newer; for
                        // example, server 2 against local 1 goes to onVersionFound, and no dialog
                        // is shown on that path.
                        int versionCompareResult = AppUtils.compareVersion(protocolVersion,localProtocol);
                        if(versionCompareResult > 0) {
                            callback.onVersionFound(protocolVersion,response);
                        } else {
                            if (AppUpdater.updateMode.equals("0")) {
                                callback.onResult(false);
                            } else {
                                applyUpdate(latestVersion, isForce);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Shows the update dialog only when the server's latest version compares above the installed
     * version name, then reports whether the update is forced; an equal or lower version, or an
     * exception during the comparison or the dialog, yields the up-to-date message instead.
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

    public interface ProtocolVersionCallback {
        void onMessage(String msg);
        /**
         * Receives the newer protocol version together with the full response.
         */
        void onVersionFound(String protocolVersion,VersionProto.VersionResponse response);
        void onResult(boolean isForce); // 返回是否强制升级
    }
}
