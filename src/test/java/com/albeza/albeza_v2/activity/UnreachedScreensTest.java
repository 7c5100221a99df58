/*
 * Starts screens that no other screen in the app opens, each by an explicit intent. It checks what
 * they load from the stub server or what they hand back or open next. The QR code and agent list
 * tests log in first; the others start their screen directly.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app starts, started by an explicit intent, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Test
    public void accountActivityListsTheTestAccountsEntries() {
        host.start(AccountActivity.class);
        // Waits up to 30 seconds for the account figures to load before the rows are counted.
        assertNotNull(host.describe(), host.await("3380.00", 30));
        assertEquals(3, ((ListView) host.find("lv_account")).getAdapter().getCount());
    }

    @Test
    public void qrCodeActivityShowsTheCompanyAndItsFirstProductAndThePickedOne() {
        host.logIn("13800000001", "Agent@2024");
        host.putAsideGestureOfferAndNotices();
        host.start(QRCodeActivity.class);
        assertNotNull(host.describe(), host.await("杭州华东支付服务有限公司", 30));
        assertNotNull(host.find("华东支付服务号"));
        // Before any pick is made, the first product is shown.
        assertNotNull(host.find("电签POS收款"));
        host.tap("hv_choose_product");
        assertNotNull(host.describe(), host.await("大POS收款", 30));
        host.tap("大POS收款");
        assertEquals("大POS收款", ((TextView) host.find("tv_product_name")).getText().toString());
    }

    @Test
    public void grabBisQueryOpensTheOrderForm() {
        host.start(GrabBisActivity.class);
        host.tap("tv_grab_query");
        assertTrue(host.describe(), host.current() instanceof OrderQueryActivity);
    }

    @Test
    public void trueFalseActivityAnswersTheLastChoice() {
        // The started activity is kept so its result can be read after it finishes.
        Activity screen = host.start(TrueFalseActivity.class);
        host.tap("是");
        host.tap("否");
        host.tap("确定");
        assertTrue(screen.isFinishing());
        // Only the last of the two taps counts, so the result carries 否 under tag.
        assertEquals("否", shadowOf(screen).getResultIntent().getStringExtra("tag"));
    }

    @Test
    public void applyforDetailedInfoActivityShowsARequestAndOpensItsHandling() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ApplyforDetailedInfoActivity.class)
                .putExtra("record_id", "7").putExtra("needOperation", "Y").putExtra("status", "2")
                .putExtra("merchantName", "杭州西湖区鸿福便利店").putExtra("mobilephone", "13757100001")
                .putExtra("agentNoParent", "A2001").putExtra("agentNoOne", "A1001");
        host.start(request);
        // The phone number from the extras shows with its middle four digits hidden.
        assertNotNull(host.describe(), host.find("137****0001"));
        assertNotNull(host.find("无")); // no serial number given
        // The parent agent number from the extras appears as a labelled row.
        assertTrue(host.describe().contains("上级代理商编号 | A2001"));
        host.tap("btn_immediate");
        assertTrue(host.current() instanceof HandleApplyForActivity);
        assertNotNull(host.find("let_sno")); // a sub-agent's request waiting for the first level asks for the SN
    }

    /** The search runs when the keyboard's search key is pressed, not while typing. */
    @Test
    public void listAgentInfoActFindsAgentsBelowByNameOrPhone() {
        // Sets a true flag for user U1001 against each news item of the stub data before login,
        // keyed by user and news id.
        for (JsonObject news : backend.data.list("news")) {
            SharedPrefsHelper.putValue("U1001_" + news.get("newsId").getAsString(), true);
        }
        host.logIn("13800000001", "Agent@2024");
        // Waits for the main screen itself, not just for the login screen to go away.
        host.until(() -> host.current() instanceof MainActivity, 30);
        host.start(ListAgentInfoAct.class);
        assertNotNull(host.describe(), host.await("赵强", 30));
        search("滨江");
        assertNotNull(host.describe(), host.await("孙丽", 30));
        // The district keyword matches a single agent.
        assertEquals(1, ((ListView) host.find("lv_content")).getAdapter().getCount());
        search("13900000005");
        assertNotNull(host.describe(), host.await("周涛", 30));
        // A new search replaces the earlier result, so the agent found by district is gone.
        assertNull(host.find("孙丽"));
    }

    /**
     * Types the keyword, then sends the search key's editor action by hand, since typing alone
     * starts no search; settle lets the answer arrive.
     */
    private void search(String keyword) {
        host.type("search_src_text", keyword);
        ((TextView) host.find("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }
}
