/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize 6.x), which no registry serves: only the
 * calls this app makes. A share hands the image to the platform app through a send intent and
 * reports to the UMShareListener as the SDK does; it uses no network.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
