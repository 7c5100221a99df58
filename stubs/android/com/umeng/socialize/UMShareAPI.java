/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize 6.x), which no registry serves: only the
 * calls this app makes. A share hands the image to the platform app through a send intent and
 * reports to the UMShareListener as the SDK does; it uses no network.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void pending(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    /**
     * Ends a pending share: onResult when the platform app reported success, onCancel otherwise.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST_CODE || listener == null) {
            return;
        }
        UMShareListener done = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            done.onResult(platform);
        } else {
            done.onCancel(platform);
        }
    }

    public void release() {
        listener = null;
        platform = null;
    }
}
