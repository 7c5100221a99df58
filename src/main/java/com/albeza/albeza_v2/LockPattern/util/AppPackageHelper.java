package com.albeza.albeza_v2.LockPattern.util;

import android.content.Context;
import android.util.TypedValue;

import com.albeza.albeza_v2.LockPattern.widget.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the gesture lock: a pattern is kept as the SHA-1 hash of its cells' indexes, never
 * as the cells themselves.
 */
public class AppPackageHelper {

    private AppPackageHelper() {
    }

    /**
     * The SHA-1 hash of the pattern's cell indexes (row * 3 + column), in drawing order.
     */
    public static byte[] patternToHash(List<LockPatternView.PatternCell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            bytes[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            return bytes;
        }
    }

    /**
     * Whether the drawn pattern is the one whose hash was stored; false when none was stored.
     */
    public static boolean checkPattern(List<LockPatternView.PatternCell> pattern, byte[] saved) {
        if (pattern == null || saved == null) {
            return false;
        }
        return Arrays.equals(saved, patternToHash(pattern));
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
