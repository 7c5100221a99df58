package com.albeza.albeza_v2.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the promotion web page, for sharing and for the gallery.
 */
public class ScreenshotUtil {

    public interface SaveCallback {
        void onSuccess(File file);

        void onFailure(String msg);
    }

    private ScreenshotUtil() {
    }

    /**
     * The WebView as it is drawn on screen now.
     */
    public static Bitmap captureWebView(Activity activity, WebView webView) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the captured page as a PNG in the public Pictures directory and tells the media
     * scanner about it.
     */
    public static void saveWebViewImage(Activity activity, WebView webView, SaveCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            callback.onFailure("保存失败,无法创建目录");
            return;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        Bitmap bitmap = captureWebView(activity, webView);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure("保存失败");
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        callback.onSuccess(file);
    }
}
