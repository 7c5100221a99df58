/*
 * Tests the news centre list: top news first, paging by ten with pull-to-load-more, a refresh that
 * goes back to the first page, and marking an item read when it is opened. The @Before step clears
 * every news item's notice flag so no popup covers the list, logs in, then opens the centre.
 * pull() drives the refresh layout's start methods by reflection, as a drag would, then waits for
 * the reply.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.util.NewsReadStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** The news centre: top news first, pages of ten, tapping one reads it. */
@RunWith(RobolectricTestRunner.class)
public class NewsCenterActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Before
    public void logInAndOpen() {
        // Setting notice to false on each stub item keeps Main's notice popup from appearing over
        // the screen under test.
        for (JsonObject news : backend.data.list("news")) {
            news.addProperty("notice", false);
        }
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        host.start(NewsCenterActivity.class);
        host.waitFor(4);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> rows() {
        // Reads the adapter's backing rows; each row maps field names such as news_id and top to
        // strings.
        return ((BaseListAdapter<Map<String, String>>) ((ListView) host.find("lv_content")).getAdapter()).getItems();
    }

    /** The user pulls the list up past its end (load more) or down past its top (refresh). */
    private void pull(String what) throws ReflectiveOperationException {
        // getDeclaredMethod with setAccessible reaches the layout's own start method, so the name
        // passed must match SmartRefreshLayout's method exactly.
        Method start = SmartRefreshLayout.class.getDeclaredMethod(what);
        start.setAccessible(true);
        start.invoke(host.find("refreshLayout"));
        host.waitFor(3);
    }

    @Test
    public void topNewsComeFirstThenPagesOfTenUntilTheLastPageAndARefreshStartsOver() throws Exception {
        List<Map<String, String>> rows = rows();
        // 13 news for A1001 at level 1: 2 top, then 10 of the other 11, newest first
        assertEquals(12, rows.size());
        // The top rows lead: the second row still has top Y, and the first ordinary row is
        // N2612003.
        assertEquals("N2612001", rows.get(0).get("news_id"));
        assertEquals("Y", rows.get(1).get("top"));
        assertEquals("N2612003", rows.get(2).get("news_id"));
        assertEquals("N", rows.get(2).get("top"));
        pull("startLoadMore");
        // The second page adds the one remaining item, 13 in all.
        assertEquals(13, rows().size());
        assertEquals("N2610012", rows().get(12).get("news_id"));
        pull("startLoadMore");
        // A further pull finds nothing more and leaves the list at 13.
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows().size());
        // pulling down starts again from the first page, in place of the list
        pull("startRefresh");
        // Refresh replaces the list instead of adding to it, so it is back to 12.
        assertEquals(12, rows().size());
    }

    @Test
    public void tappingANewsItemOpensItAndMarksItRead() {
        assertTrue(NewsReadStore.isUnread("U1001", "N2612004"));
        // The tap opens WebViewActivity with the item's HTML in news_content and records the item
        // read in both NewsReadStore and the userNo_newsId preference.
        host.tap("12月交易达标奖励活动开启");
        assertTrue(host.current() instanceof WebViewActivity);
        assertEquals("<p>12月名下商户月交易额满50万元的代理商，可获得500元达标奖励。</p>", SharedPrefsHelper.getString("news_content"));
        assertFalse(NewsReadStore.isUnread("U1001", "N2612004"));
        assertTrue((Boolean) SharedPrefsHelper.getValue("U1001_N2612004", false));
    }
}
