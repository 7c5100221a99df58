/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize 6.x), which no registry serves: only the
 * calls this app makes. A share hands the image to the platform app through a send intent and
 * reports to the UMShareListener as the SDK does; it uses no network.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return bitmap;
    }
}
