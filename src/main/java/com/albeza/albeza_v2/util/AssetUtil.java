package com.albeza.albeza_v2.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads bundled asset files and local files for upload.
 */
public class AssetUtil {

    private AssetUtil() {
    }

    /**
     * The asset's text (UTF-8); null when it can't be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try {
            return new String(readAll(context.getAssets().open(fileName)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes; empty when it can't be read.
     */
    public static byte[] readFileBytes(String path) {
        try {
            return readAll(new FileInputStream(new File(path)));
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    /**
     * The file's bytes as one line of Base64; "" when it can't be read.
     */
    public static String encodeFile(String path) {
        return Base64.encodeToString(readFileBytes(path), Base64.NO_WRAP);
    }

    // 文档类型: pdf, Word, Excel, PowerPoint or text
    public static boolean isDocument(String fileName) {
        return fileName.toLowerCase(Locale.US).matches(".*\\.(pdf|docx?|xlsx?|pptx?|txt)$");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
