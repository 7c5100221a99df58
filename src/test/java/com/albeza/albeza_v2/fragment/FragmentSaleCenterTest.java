/*
 * Robolectric tests of the Sale tab against the stub backend. They cover the merchant counts and
 * today's trade total, the new-message flag, the ad pager, and the menu grid whose entries depend
 * on the agent's level and switches. The helpers read the grid adapter's items as ShopInfo, so the
 * menu is checked by entry name and by the last entry's icon. One test changes the stub's data
 * after login and pulls to refresh, showing the screen rereads the server and replaces its menu.
 * Another taps the title's right icon and checks that the global new-message flag is cleared.
 */
package com.albeza.albeza_v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.activity.MainActivity;
import com.albeza.albeza_v2.activity.NewsCenterActivity;
import com.albeza.albeza_v2.activity.WebViewActivity;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.ShopInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.pulltorefresh.PullToRefreshScrollView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Sale tab: summary, ads, the menu the agent's switches decide, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSaleCenterTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Before
    public void noPopup() {
        for (JsonObject news : backend.data.list("news")) {
            news.addProperty("notice", false);
        }
    }

    /**
     * The login counts as done only once the Sale tab and the last menu entry, 调单管理, can be found,
     * so the menu is built before a test reads it.
     */
    private void logIn(String phone, String password) {
        host.logIn(phone, password);
        host.await("tab_sale", 20);
        host.await("调单管理", 20);
        host.waitFor(1);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Entry names in adapter order, which is the order the grid lays them out.
     */
    private List<String> menu() {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseListAdapter<?>) ((GridView) host.find("gv_shop")).getAdapter()).getItems()) {
            names.add(((ShopInfo) item).getName());
        }
        return names;
    }

    /**
     * Image of the last menu entry, which is 调单管理 in every menu these tests expect. With the seed
     * data it is dallotpoint; once every dispute order has dealStatus 2 it is dallot.
     */
    private int dallotIcon() {
        List<?> items = ((BaseListAdapter<?>) ((GridView) host.find("gv_shop")).getAdapter()).getItems();
        return ((ShopInfo) items.get(items.size() - 1)).getImg();
    }

    @Test
    public void firstLevelAdminSeesItsTreeTodaysFiguresTheCurrentAdsAndTheFullMenu() {
        logIn("13800000001", "Agent@2024");
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("8", text("tv_myBis_count"));
        assertEquals("3", text("tv_newBis_count"));
        // today's successful trades only: 520.00 + 1666.00 (a failed one is left out)
        assertEquals("2186.00", text("tv_todayTrade_count"));
        assertTrue(MyApplication.getInstance().hasNewMessage);
        assertEquals(java.util.Arrays.asList("我要进件", "进件查询", "收单商户", "推广码", "商户查询", "交易查询", "下载app", "调单管理"), menu());
        assertEquals(R.drawable.dallotpoint, dallotIcon());

        // the ads of position 4 shown today, for every channel: two of five
        ViewPager ads = (ViewPager) ((ViewGroup) host.find("rl_adv")).getChildAt(0);
        assertEquals(2, ads.getAdapter().getCount());
        // smoothScroll false jumps straight to the page, and settle lets the pager finish before
        // the tap reaches the ad in view.
        ads.setCurrentItem(1, false);
        host.settle();
        // Tapping the second ad leaves MainActivity in front, while the first ad opens
        // WebViewActivity on its link.
        host.tap("iv_sale_adv");
        assertTrue(host.current() instanceof MainActivity);
        ads.setCurrentItem(0, false);
        host.settle();
        host.tap("iv_sale_adv");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("https://news.app.example/activity/year-end.html", shadowOf((WebView) host.current().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void secondLevelAgentSeesItsOwnTreeAndTheMenuItsSwitchesLeave() {
        logIn("13900000003", "Second@2024");
        assertEquals("4", text("tv_myBis_count"));
        assertEquals("2", text("tv_newBis_count"));
        assertEquals("0.00", text("tv_todayTrade_count"));
        // right share is off for A2001; the acquiring function is its first-level agent's
        assertEquals(java.util.Arrays.asList("我要进件", "进件查询", "收单商户", "抢占商机", "商户查询", "交易查询", "下载app", "调单管理"), menu());
        assertEquals(R.drawable.dallotpoint, dallotIcon());
        // The entry is tapped by its text; it only shows a toast and opens nothing.
        host.tap("抢占商机");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void pullToRefreshRereadsTheServerAndBuildsTheMenuOnce() {
        logIn("13800000001", "Agent@2024");
        // meanwhile: the acquiring function is switched off, the disputes answered, a merchant added
        backend.data.first("agentSwitches", "agentNo", "A1001").remove("acqMerFunctions");
        for (JsonObject order : backend.data.list("disputeOrders")) {
            // dealStatus 2 on every dispute order is what turns the dispute icon from dallotpoint
            // to dallot below.
            order.addProperty("dealStatus", "2");
        }
        JsonObject merchant = new JsonObject();
        // The new merchant sits at node 0001.0002 and is created today, so both counts rise by
        // one: 8 to 9 and 3 to 4.
        merchant.addProperty("agentNode", "0001.0002");
        merchant.addProperty("createTime", java.time.LocalDate.now() + " 08:00:00");
        backend.data.add("merchants", merchant);

        ((PullToRefreshScrollView) host.find("pull_refresh_scroll_view")).setRefreshing();
        host.await("调单管理", 20);
        host.waitFor(2);
        assertEquals("9", text("tv_myBis_count"));
        assertEquals("4", text("tv_newBis_count"));
        // Seven entries, each listed once. A menu appended to rather than rebuilt would still hold
        // the old eight.
        assertEquals(java.util.Arrays.asList("我要进件", "进件查询", "推广码", "商户查询", "交易查询", "下载app", "调单管理"), menu());
        assertEquals(R.drawable.dallot, dallotIcon());
        // The refresh indicator must be off again once the reload has ended.
        assertFalse(((PullToRefreshScrollView) host.find("pull_refresh_scroll_view")).isRefreshing());
    }

    @Test
    public void theMessageIconOpensTheNewsCentreAndClearsTheNewMessageFlag() {
        logIn("13800000001", "Agent@2024");
        assertTrue(MyApplication.getInstance().hasNewMessage);
        host.tap("tb_sale_center/title_right");
        assertTrue(host.current() instanceof NewsCenterActivity);
        // Opening the news centre clears the app-wide flag that was set after login.
        assertFalse(MyApplication.getInstance().hasNewMessage);
    }
}
