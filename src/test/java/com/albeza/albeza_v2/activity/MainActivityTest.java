/*
 * Checks Main after login: the popup that shows each unread notice in turn, which of its buttons
 * marks notices read, the smaller set a second-level agent sees, and switching tabs. Read state is
 * checked through preference keys built as userNo_newsId and through NewsReadStore, the same
 * stores the app writes. Every test logs in through the private logIn helper, which waits for the
 * sale tab before going on.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main: the unread-notice popup on opening, the three tabs, and the information tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn(String phone, String password) {
        host.logIn(phone, password);
        host.await("tab_sale", 10);
    }

    /**
     * Casts the view Host finds by id or text to TextView, so it is only called on views the test
     * has already waited for.
     */
    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void unreadNoticesPopUpOneByOneAndSkipAllMarksThemRead() {
        logIn("13800000001", "Agent@2024");
        host.await("tv_skipall", 10);
        assertTrue(host.current() instanceof PopupNoticeInfoDialogAct);
        assertEquals("关于2027年元旦期间资金结算安排的通知", text("tv_title"));
        // This agent has two unread notices, so the counter on the first reads (1/2).
        assertEquals("下一条(1/2)", text("tv_next"));
        // tags and white space gone, cut to 150 characters
        String content = text("tv_content");
        assertTrue(content.startsWith("各位合作伙伴：根据人民银行清算安排"));
        // The 150 characters kept plus the three-dot ellipsis make 153.
        assertEquals(153, content.length());
        assertTrue(content.endsWith("..."));

        host.tap("tv_next");
        assertEquals("一级代理分润政策调整说明", text("tv_title"));
        // On the last notice the 知道了 button takes the place of 跳过全部.
        assertNotNull(host.find("tv_know"));
        assertNull(host.find("tv_skipall"));

        host.tap("tv_know");
        assertTrue(host.current() instanceof MainActivity);
        // 知道了 marks nothing read: the notices pop up again on the next opening
        assertFalse((Boolean) SharedPrefsHelper.getValue("U1001_N2612001", false));
        // Reopening Main shows the popup again because nothing was marked read; skipping all then
        // writes a read flag for each notice, here N2612001 and N2612003.
        host.start(MainActivity.class);
        host.await("tv_skipall", 10);
        host.tap("tv_skipall");
        assertTrue((Boolean) SharedPrefsHelper.getValue("U1001_N2612001", false));
        assertTrue((Boolean) SharedPrefsHelper.getValue("U1001_N2612003", false));
        assertFalse(NewsReadStore.isUnread("U1001", "N2612003"));
        // With every notice read, a fresh Main shows no popup, so after the wait Main is still on
        // top.
        host.start(MainActivity.class);
        host.waitFor(3);
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aSecondLevelAgentSeesOnlyTheNoticesForAllAndReadsOneInFull() {
        logIn("13900000003", "Second@2024");
        host.await("tv_content_more", 10);
        assertEquals("关于2027年元旦期间资金结算安排的通知", text("tv_title"));
        // Only one notice reaches this level, so there is no next button.
        assertNull(host.find("tv_next"));
        host.tap("tv_content_more");
        assertTrue(host.current() instanceof WebViewActivity);
        // Reading in full stores the notice's HTML under news_content for WebViewActivity and
        // marks that notice read for U2001.
        assertTrue(SharedPrefsHelper.getString("news_content").startsWith("<p>各位合作伙伴"));
        assertTrue((Boolean) SharedPrefsHelper.getValue("U2001_N2612001", false));
    }

    @Test
    public void tabsKeepOneSelectedAndTheInformationPageOpensLinksInTheWebScreen() {
        logIn("13800000001", "Agent@2024");
        host.await("tv_skipall", 10);
        host.tap("tv_skipall");
        host.tap("tab_manage");
        // The selected tab is disabled while the other tabs stay enabled.
        assertFalse(host.find("tab_manage").isEnabled());
        assertTrue(host.find("tab_sale").isEnabled());
        assertNotNull(host.await("管理中心", 5));
        // the code hides the information tab (rl_information); its click still works as written
        host.current().findViewById(R.id.tab_information).performClick();
        host.settle();
        assertFalse(host.current().findViewById(R.id.tab_information).isEnabled());
        assertTrue(host.find("tab_manage").isEnabled());
        WebView web = (WebView) host.current().findViewById(R.id.web_infor);
        assertEquals("https://www.infoportal.example/app/video_sdb.php", shadowOf(web).getLastLoadedUrl());
        // Passing a link to the page's WebViewClient acts as a tap on that link; the client opens
        // it in WebViewActivity instead of inside the tab.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.infoportal.example/app/v/12.html");
        host.settle();
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://www.infoportal.example/app/v/12.html", shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadedUrl());
        // After going back, selecting the sale tab enables the information tab again and shows the
        // business counter.
        host.back();
        host.tap("tab_sale");
        assertFalse(host.find("tab_sale").isEnabled());
        assertTrue(host.current().findViewById(R.id.tab_information).isEnabled());
        assertNotNull(host.find("tv_myBis_count"));
    }
}
