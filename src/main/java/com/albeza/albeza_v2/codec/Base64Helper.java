package com.albeza.albeza_v2.codec;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of a text's UTF-8 bytes, on one line with no line breaks.
 */
public class Base64Helper {

    private Base64Helper() {
    }

    public static String encode(String text) throws UnsupportedEncodingException {
        return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
