/*
 * Checks the merchant-entry query screen against the stub backend: its first page, the filter
 * dialog, one entry's detail tabs, and how far a sub-agent's view reaches. Tests log in, start
 * IntoQueryActivity, and read the list through its adapter. As a result, rows() and names() count
 * every entry the ListView holds, not only those drawn. Where a case is not in the fixture,
 * backend data is edited before login, as with the empty opinion. Each filter confirmed in the 筛选
 * dialog replaces the list, and the tests wait on that by row count.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.albeza.account.proto.SubmitProto;
import com.albeza.albeza_v2_ytb.R;

import cn.app.account.proto.model.IntoQueryMessages;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 进件查询: the agent's merchant entries, paged and filtered, and one entry's rates, limits and details. */
@RunWith(RobolectricTestRunner.class)
public class IntoQueryActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /** Waits for the view, failing with the screen as it is then. */
    private View shows(String idOrText, double seconds) {
        // The failure message is describe()'s text of the current screen, which shows what was
        // there instead. The view is returned so the caller can go on with it.
        View v = host.await(idOrText, seconds);
        assertNotNull(host.describe(), v);
        return v;
    }

    private void logIn(String phone, String password) {
        host.logIn(phone, password);
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
    }

    private int rows() {
        // Counts the adapter's items, so rows below the screen count too.
        return ((ListView) host.find("lv_into_content")).getAdapter().getCount();
    }

    /** The names of the rows the list holds, shown or below the screen. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(); i++) {
            // Each adapter item is cast to IntoQueryInfo, and its name field gives the row's
            // merchant name.
            names.add(((IntoQueryMessages.IntoQueryInfo) ((ListView) host.find("lv_into_content")).getAdapter().getItem(i)).name);
        }
        return names;
    }

    @Test
    public void entryOpensItsRatesLimitsAndDetails() {
        logIn("13800000001", "Agent@2024");
        host.start(IntoQueryActivity.class);
        // The named merchant appearing marks the first page as loaded, so rows() is read only
        // after that.
        shows("上海浦东新区悦容养生会所", 30);
        assertEquals(10, rows());
        host.tap("上海浦东新区悦容养生会所");
        assertTrue(host.current() instanceof DataDetailsActivity);
        // 0.50%，封顶20元 is one of the entry's rate lines on the first tab.
        shows("0.50%，封顶20元", 30);
        // Robolectric draws nothing, so the pager's smooth scroll to the tab never ends: the limits are read from their page.
        host.tap("限额");
        assertEquals(1, ((ViewPager) host.find("vp_into_query")).getCurrentItem());
        // The limits page is taken as the second fragment the manager holds, matching pager item 1
        // above. Its list must hold two items, the first with singleLargest 50000.
        ListView limits = (ListView) ((DataDetailsActivity) host.current()).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.lv_intoQuery_rate);
        assertEquals(2, limits.getAdapter().getCount());
        assertEquals("50000", ((SubmitProto.LimitItem) limits.getAdapter().getItem(0)).singleLargest);
    }

    @Test
    public void aRowReusedForAnEntryWithNoOpinionShowsNone() {
        backend.data.list("merEntries").stream().filter(e -> e.get("name").getAsString().equals("上海浦东新区悦容养生会所"))
                .forEach(e -> e.addProperty("opinion", ""));
        logIn("13800000001", "Agent@2024");
        host.start(IntoQueryActivity.class);
        shows("上海浦东新区悦容养生会所", 30);
        ListView list = (ListView) host.find("lv_into_content");
        int noOpinion = names().indexOf("上海浦东新区悦容养生会所");
        // A row view is first built for another entry: index 1 if the emptied entry is at 0,
        // otherwise index 0. It is then passed as convertView for the emptied entry, so the
        // adapter must clear opinion text left in a reused row.
        View row = list.getAdapter().getView(noOpinion == 0 ? 1 : 0, null, list);
        row = list.getAdapter().getView(noOpinion, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_opinion)).getText().toString());
    }

    @Test
    public void subAgentSeesOnlyItsOwnBranchOfTheTree() {
        logIn("13900000003", "Second@2024");
        host.start(IntoQueryActivity.class);
        shows("苏州吴中区康健医疗器械", 30);
        // The sub-agent's list holds exactly these four entries in this order, and none of the top
        // agent's own.
        assertEquals(Arrays.asList("苏州吴中区康健医疗器械", "昆山市玉山镇好味面馆", "苏州相城区邻里便利店", "苏州姑苏区百草堂药房"), names());
    }

    @Test
    public void filterByStateAndProductNarrowsTheListAndSubAgentsComeInOnlyWhenAsked() {
        logIn("13800000001", "Agent@2024");
        host.start(IntoQueryActivity.class);
        host.await("上海浦东新区悦容养生会所", 30);
        host.tap("筛选");
        host.tap("tv_state_all");
        host.tap("审核失败");
        host.tap("btn_confirm");
        // 审核失败 alone gives no rows, since none of the logged-in agent's own entries has failed.
        assertTrue(host.until(() -> rows() == 0, 30));

        host.tap("筛选");
        host.tap("tv_state_all");
        host.tap("审核失败");
        // With iv_has_next also set, the same state filter brings in two failed entries, both from
        // the sub-agent's branch in subAgentSeesOnlyItsOwnBranchOfTheTree.
        host.tap("iv_has_next");
        host.tap("btn_confirm");
        assertTrue(host.until(() -> rows() == 2, 30));
        assertEquals(Arrays.asList("苏州吴中区康健医疗器械", "苏州姑苏区百草堂药房"), names());

        host.tap("筛选");
        host.tap("tv_state_all");
        host.tap("正常");
        host.tap("tv_product");
        // 大POS收款 appears only after tv_product opens the product list, so it is awaited before the
        // tap.
        host.await("大POS收款", 30);
        host.tap("大POS收款");
        host.tap("btn_confirm");
        assertTrue(host.until(() -> rows() == 1, 30));
        assertEquals(Arrays.asList("杭州余杭区优选超市"), names());
    }

    @Test
    public void malformedPhoneIsPointedOutAndNoMatchEmptiesTheList() {
        logIn("13800000001", "Agent@2024");
        host.start(IntoQueryActivity.class);
        host.await("上海浦东新区悦容养生会所", 30);
        host.tap("筛选");
        android.widget.EditText phone = ((com.albeza.v2_library.view.LabelEditText) host.find("tv_phone")).getEditText();
        phone.requestFocus();
        phone.setText("2375710");
        // The toast is read only after focus leaves the field; a seven-digit number fails the
        // phone check.
        phone.clearFocus();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // Confirming anyway still runs the query, which finds nothing, empties the list and shows
        // its own toast.
        host.tap("btn_confirm");
        assertTrue(host.until(() -> rows() == 0, 30));
        assertEquals("暂无符合条件的进件", ShadowToast.getTextOfLatestToast());
    }
}
