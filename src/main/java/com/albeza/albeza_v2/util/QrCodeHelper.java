/*
 * Renders text as a QR code bitmap with a stroked border, and saves a bitmap as a JPEG to external
 * storage. createQrBitmap encodes with ZXing at error-correction level H and UTF-8, crops the
 * quiet zone by one margin on every side, and paints each module opaque black or white. drawBorder
 * then strokes a rectangle around the whole bitmap. saveBitmap writes to a folder under external
 * storage with a timestamp file name, shows a toast, and broadcasts a media-scan intent for the
 * new file.
 */
package com.albeza.albeza_v2.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.albeza.v2_library.util.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QrCodeHelper {

    public static Bitmap createQrBitmap(Context context, String text, int size)
            throws Exception {
        Hashtable<EncodeHintType, Object> opts = new Hashtable<EncodeHintType, Object>();
        opts.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        opts.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter qrWriter = new MultiFormatWriter();
        BitMatrix matrix = qrWriter.encode(text, BarcodeFormat.QR_CODE, size, size, opts);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Trim the quiet zone: margin is taken from the first row with a dark module, minus 4
        int margin = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // The break leaves only the inner loop. If the first dark row is at y 4 or
                    // less, margin stays 0 or below and the scan moves to later rows. For example,
                    // with dark rows from y 2 on, margin goes -2, -1, 0, then 1, and the scan
                    // stops at y 5.
                    margin = y - 4;
                    break;
                }
            }
            if (margin > 0)
                break;
        }
        // The same margin comes off the left, right, top and bottom, and reads below are shifted
        // by it. For example, size 300 with margin 16 gives a 268 × 268 bitmap.
        width -= 2 * margin;
        height -= 2 * margin;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x + margin, y + margin)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        Bitmap bmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bmap.setPixels(pixels, 0, width, 0, 0, width, height);
        Canvas canvas = new Canvas(bmap);
        // The canvas is backed by the returned bitmap, so the border is drawn into the pixels the
        // caller receives.
        drawBorder(context, canvas);
        return bmap;
    }

    private static void drawBorder(Context context, Canvas canvas) {
        // On a bitmap-backed canvas the clip bounds cover the full bitmap. The stroke is centred
        // on the rectangle's edge, so half its width falls outside and is clipped.
        Rect rect = canvas.getClipBounds();
        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#E60012"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dp2px(10.0F, context));
        canvas.drawRect(rect, linePaint);
    }

    public static void saveBitmap(Context context, Bitmap mBitmap) {
        File storage = new File(
                Environment.getExternalStorageDirectory(), "SfastBox");
        // mkdir creates only the last directory level, and its result is not checked.
        if (!storage.exists())
            storage.mkdir();

        // The name is the current epoch milliseconds, so two saves in the same millisecond write
        // to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File filePic = new File(storage, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePic);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Both failure paths return here, so no media-scan broadcast is sent for a file that
            // failed to write.
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        try {
            Uri localUri = Uri.fromFile(filePic);
            // The media-scan broadcast asks the system to index the new file so gallery apps can
            // list it.
            Intent localIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            context.sendBroadcast(localIntent);
            Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
