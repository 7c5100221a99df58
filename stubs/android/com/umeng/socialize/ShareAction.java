/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize 6.x), which no registry serves: only the
 * calls this app makes. A share hands the image to the platform app through a send intent and
 * reports to the UMShareListener as the SDK does; it uses no network.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    static final int REQUEST_CODE = 10103;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Reports onStart, then onError when the platform app is not installed or the image cannot
     * be handed over; otherwise opens the platform app's share screen, whose answer
     * UMShareAPI.onActivityResult turns into onResult or onCancel.
     */
    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            fail(new Throwable("2008 没有安装应用"));
            return;
        }
        String uri = image == null || image.asBitmap() == null ? null
                : MediaStore.Images.Media.insertImage(activity.getContentResolver(), image.asBitmap(), "share", null);
        if (uri == null) {
            fail(new Throwable("2004 分享失败: 图片无法保存"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(platform.getPackageName(), platform.getActivityName()));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        UMShareAPI.get(activity).pending(platform, listener);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void fail(Throwable t) {
        if (listener != null) {
            listener.onError(platform, t);
        }
    }
}
