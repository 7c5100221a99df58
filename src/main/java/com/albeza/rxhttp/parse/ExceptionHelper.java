/*
 * Maps connectivity-related exceptions to localized string resources and checks whether an active
 * network is available. handleNetworkException picks a resource id by exception type and returns
 * null for any other type, which callers treat as not a network error.
 */
package com.albeza.rxhttp.parse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2_ytb.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * @describe 异常处理
 */
public class ExceptionHelper {
    /**
     * 处理网络异常
     *
     * @param e 异常
     * @return 当前异常是网络异常，返回对应的提示信息；当前异常不是网络异常，返回null
     */
    public static <T> String handleNetworkException(T e) {
        int category = -1;
        // An unknown host is split by connectivity: no available network gives one message,
        // otherwise a host resolution failure gives another.
        if (e instanceof UnknownHostException) {   //无网，域名解析错误,
            //1.没有网络
            //2.域名解析错误(域名错误)
            if (!isNetworkConnected(MyApplication.getContext())) {
                category = R.string.network_error;
            } else {
                category = R.string.notify_no_network;
            }
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            category = R.string.time_out_please_try_again_later;
        } else if (e instanceof ConnectException) {
            category = R.string.esky_service_exception;
        }
        // -1 marks that no branch matched, so only matched types trigger a resource lookup.
        return category == -1 ? null : MyApplication.getContext().getString(category);
    }

    /**
     * 网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // No active network info means not connected; a null context also yields false.
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
