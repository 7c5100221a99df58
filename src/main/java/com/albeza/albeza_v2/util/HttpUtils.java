package com.albeza.albeza_v2.util;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Plain HTTP requests, run on the calling thread.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpUtils() {
    }

    /**
     * A GET of url; tag marks the call so it can be cancelled through the client.
     */
    public static Response get(String url, Object tag) throws IOException {
        Request request = new Request.Builder().url(url).tag(tag).build();
        return CLIENT.newCall(request).execute();
    }
}
