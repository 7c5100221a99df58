package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The promotion page, its screenshot, and its share to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareActionActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private WebView openPage() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 10);
        host.start(ShareActionActivity.class);
        return (WebView) host.current().findViewById(com.albeza.albeza_v2_ytb.R.id.web_shareinfo);
    }

    /** What the WebView tells its client as it starts a page the user opens from it. */
    private void pageStarts(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        host.settle();
    }

    @Test
    public void pageOfTheServerSettingIsSavedAndShared() {
        WebView web = openPage();
        String url = "http://127.0.0.1:" + backend.port() + "/core2/superPushClient/superPushShareSDB?recommendedUserId=U1001";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        host.tap("保存图片");
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("保存成功:"));
        assertTrue(new File(toast.substring("保存成功:".length())).length() > 0);

        // no WeChat on this device: the share SDK reports the error to the screen's listener
        host.tap("微信好友");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // with WeChat, the page's picture goes to its share screen, whose answer the listener hears
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.current().getPackageManager()).installPackage(weChat);
        host.tap("微信好友");
        host.answer(Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailPageWithOptionHidesTheShareBar() {
        WebView web = openPage();
        pageStarts(web, "http://127.0.0.1/core2/sdb-detail.html?option=true");
        assertEquals(View.GONE, host.current().findViewById(com.albeza.albeza_v2_ytb.R.id.ll_sharelayout).getVisibility());
        pageStarts(web, "http://127.0.0.1/core2/sdb-detail.html?id=7");
        assertEquals(View.VISIBLE, host.current().findViewById(com.albeza.albeza_v2_ytb.R.id.ll_sharelayout).getVisibility());
    }
}
