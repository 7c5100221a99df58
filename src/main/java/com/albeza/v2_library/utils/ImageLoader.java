/*
 * Downloads images over HTTP on three background threads and shows them in ImageViews through a
 * main-thread handler. Each load first records in a weak map the URL that the view now waits for.
 * The main-thread callback drops any result whose URL no longer matches, so a view reused for
 * another URL keeps only its newest image. Every public overload funnels into the private
 * six-argument load, which calls download to fetch the bytes and subsample them if asked.
 */
package com.albeza.v2_library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView off the main thread. The URL each view waits for is
 * kept (on the main thread), so a reused view shows only its latest image.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * A fixed pool of three threads, so at most three downloads run at once and the rest queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys mean an entry here does not keep a discarded view alive.
     */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    public static void load(String url, ImageView imageView) {
        load(url, imageView, 0, 0, 0, 0);
    }

    /**
     * placeholderRes shows while loading, errorRes when the image cannot be loaded (0 for none).
     */
    public static void load(String url, ImageView imageView, int placeholderRes, int errorRes) {
        load(url, imageView, placeholderRes, errorRes, 0, 0);
    }

    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView);
    }

    /**
     * Decodes the image subsampled towards width x height.
     */
    public static void loadImage(String url, ImageView imageView, int width, int height) {
        load(url, imageView, 0, 0, width, height);
    }

    private static void load(final String url, final ImageView imageView, int placeholderRes,
                             final int errorRes, final int width, final int height) {
        if (imageView == null) {
            return;
        }
        // This is recorded before the empty-URL check, so an empty URL also cancels any earlier
        // load still pending for this view.
        PENDING.put(imageView, url);
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(url)) {
            if (errorRes != 0) {
                imageView.setImageResource(errorRes);
            }
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on a worker thread, and a null bitmap means the fetch or the decode
                // failed.
                final Bitmap bitmap = download(url, width, height);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the result when the view has since been given another URL or an
                        // empty one.
                        if (!url.equals(PENDING.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (errorRes != 0) {
                            imageView.setImageResource(errorRes);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int width, int height) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Subsampling happens only when both target sizes are positive; otherwise the image is
            // decoded at full size.
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int sampleSize = 1;
                // Doubles the sample size while the next halving still covers the target. A
                // 2000x1500 image aimed at 400x300 goes 1, 2, 4 (500x375) and stops before 8,
                // because 2000/8 = 250 is below 400.
                while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                options.inJustDecodeBounds = false;
            }
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            // Any exception, such as a malformed URL, a timeout or an HTTP error status from
            // getInputStream, is logged and becomes a null bitmap.
            Log.e(TAG, "load " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
