/*
 * Runs under Robolectric so ErrorInfo gets a real application Context, a shadow
 * ConnectivityManager and shadow toasts. One test fixes the message each failure type yields,
 * including the status-code prefix and a ParseException's code and text. The other checks that
 * show() toasts that message, or the given fallback text or string resource when the failure has
 * none, and that an OnError callback receives the converted ErrorInfo.
 */
package com.albeza.rxhttp.parse;

import android.content.Context;
import android.net.ConnectivityManager;

import com.albeza.albeza_v2_ytb.R;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ErrorInfo and ExceptionHelper: the failures they know become their messages. */
@RunWith(RobolectricTestRunner.class)
public class ErrorInfoTest {

    private static String message(Throwable e) {
        return new ErrorInfo(e).getErrorMsg();
    }

    @Test
    public void knownFailuresBecomeTheirMessages() {
        assertEquals("连接超时，请稍后再试", message(new SocketTimeoutException()));
        assertEquals("连接超时，请稍后再试", message(new TimeoutException()));
        assertEquals("服务器连接异常，请稍后再试", message(new ConnectException()));
        assertEquals("无法连接服务器，请检查网络", message(new UnknownHostException("api.example")));
        // Until here the application has an active network, which gives the server-unreachable
        // text. Clearing it through the shadow makes the same UnknownHostException give the
        // network-unavailable text, so these two assertions must stay in this order.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络不可用，请检查网络设置", message(new UnknownHostException("api.example")));
        assertEquals("404,无效请求", message(new HttpStatusCodeException(404, "Not Found")));
        assertEquals("数据解析失败,请稍后再试", message(new JsonSyntaxException("bad")));
        // The string code "1001" comes back from getErrorCode as the int 1001, and the message
        // passes through unchanged.
        ErrorInfo parse = new ErrorInfo(new ParseException("1001", "余额不足"));
        assertEquals(1001, parse.getErrorCode());
        assertEquals("余额不足", parse.getErrorMsg());
    }

    @Test
    public void showToastsTheMessageOrItsFallback() throws Exception {
        new ErrorInfo(new ConnectException()).show("请求失败");
        assertEquals("服务器连接异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        // An IllegalStateException gets the fallback toast, not its own text "boom".
        new ErrorInfo(new IllegalStateException("boom")).show("请求失败");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        new ErrorInfo(new HttpStatusCodeException(500, "Server Error")).show();
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        new ErrorInfo(new IllegalStateException("boom")).show(R.string.loading);
        assertEquals("加载中…", ShadowToast.getTextOfLatestToast());
        List<String> got = new ArrayList<>();
        // accept takes a Throwable and hands the lambda an ErrorInfo built from it, as the
        // collected timeout text shows.
        OnError onError = info -> got.add(info.getErrorMsg());
        onError.accept(new SocketTimeoutException());
        assertEquals("[连接超时，请稍后再试]", got.toString());
    }
}
