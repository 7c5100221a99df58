/*
 * Drives the sub-agent opening flow through the Host helper against a fresh StubBackend per test,
 * then checks both the screens and the records the backend stored. throughStep2 logs in as A1001,
 * fills step 1 and step 2 with a personal account, and returns only once AgentAddStep3 is current.
 * Each test continues from that point. typeEveryRow fills the step-4 cost list. checked reads
 * AgentAddStep3's adapter by reflection to see which products are ticked. Two other tests stop
 * early: the step-1 field checks, and step 4 opened with no products.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2_ytb.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Opening a sub-agent in four steps, with the cash-back settings of the activity types. */
@RunWith(RobolectricTestRunner.class)
public class AgentAddStep1Test {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private boolean toast(String text) {
        // This compares against the latest toast only, so a newer toast hides an older one. The
        // result of host.until is returned so callers can assert on it.
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30);
    }

    /** Logged in as A1001, through step 1 and step 2 with a personal account. */
    private void throughStep2(String name, String phone) {
        host.logIn("13800000001", "Agent@2024");
        // Waits until the login screen is left, so the manage screen is not started under it.
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
        host.start(AgentManageActivity.class);
        host.tap("开设下级");
        host.type("et_merchant_name", name);
        host.type("et_phone", phone);
        host.type("et_email", "qianjin@agent.example");
        host.type("et_people_name", "钱进");
        host.tap("lrt_address");
        // tv_confirm closes the address picker with whatever it shows first, because no item is
        // chosen.
        host.tap("tv_confirm");
        host.type("et_area", "莫干山路100号");
        host.type("et_sale_name", "李明");
        host.tap("btn_next");
        host.type("let_open_name", "钱进");
        host.type("let_id_number", "33010519900307123X");
        host.type("let_open_number", "6217002870012345672");
        host.tap("rbtn_person_private");
        host.tap("lrt_open_bank");
        // The bank picker's list comes from the backend, so the test waits for it before choosing
        // the area and branch. describe() becomes the failure message.
        assertNotNull(host.describe(), host.await("中国建设银行", 30));
        host.tap("lrt_open_area");
        host.tap("tv_confirm");
        host.tap("lrt_open_zh");
        host.until(() -> host.current() instanceof SelectBankActivity, 30);
        ListView banks = (ListView) host.find("lv_select_branch");
        // Clicks the first branch row through the ListView. settle then lets the choice return to
        // step 2 before the next step is tapped.
        banks.performItemClick(banks.getChildAt(0), 0, 0);
        host.settle();
        host.tap("btn_next");
        // Reaching step 3 shows that step 2 accepted the account, bank, area and branch.
        host.until(() -> host.current() instanceof AgentAddStep3, 30);
    }

    /** The rows on screen take the text as typed; the rows below it take it into their item. */
    private void typeEveryRow(String listId, int inputId, String text) {
        // Only the rows the ListView has built have views, so setting the EditText text covers the
        // visible rows.
        ListView list = (ListView) host.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ((EditText) row.findViewById(inputId)).setText(text);
        }
        // Rows that were never built have no EditText, so their cost is written straight into each
        // adapter item. Without this, the check on 下一步 would still find those items empty.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ((cn.app.rpc.service.proto.ProfitSettingMessages.ProfitSettingItem) list.getAdapter().getItem(i)).cost = text;
        }
        host.settle();
    }

    @Test
    public void newSubAgentWithItsCostsAndCashBackShowsInTheAgentList() {
        throughStep2("杭州拱墅二级代理", "13900000021");
        assertNotNull(host.describe(), host.await("电签POS收款", 30));
        host.tap("电签POS收款");
        host.tap("btn_next");
        host.until(() -> host.current() instanceof AgentAddStep4, 30);
        assertNotNull(host.describe(), host.await("下一步", 30));
        host.tap("下一步");
        // The first 下一步 is refused while the costs are empty, and the toast names the unfinished
        // product.
        assertTrue(toast("请完成 电签POS收款 的分润设置填写"));
        typeEveryRow("lv_add_agent", R.id.et_shareData, "0.45");
        host.tap("下一步");
        host.until(() -> host.current() instanceof HappyReturnSettingAct, 30);
        host.type("et_returnamount", "70");
        // The percent is cleared so the confirm check stops on the fixed cash-back percent, as the
        // toast asserts.
        host.type("et_returnpercent", "");
        host.tap("btn_confirm");
        assertTrue(toast("请完成 欢乐返-99型 固定返现百分比设置填写"));
        host.type("et_returnpercent", "6");
        host.type("et_repeatamount", "10");
        host.type("et_repeatpercent", "50");
        host.tap("btn_confirm");
        assertTrue(host.describe(), toast("代理商开设成功，编号 A2004"));

        // After success, the stored agent must sit under A1001's node as 0001.0005. It must have
        // exactly one product, three profit rows and the cash-back amount of 70 typed above.
        JsonObject added = backend.data.first("agents", "agentNo", "A2004");
        assertEquals("0001.0005", added.get("agentNode").getAsString());
        assertEquals(1, backend.data.where("agentProducts", p -> "A2004".equals(p.get("agentNo").getAsString())).size());
        assertEquals(3, backend.data.where("profitInfos", p -> "A2004".equals(p.get("agentId").getAsString())).size());
        assertEquals("70", backend.data.first("agentActivities", "agentNo", "A2004").get("cashBackAmount").getAsString());
        host.start(AgentManageActivity.class);
        // A part of the name is enough for the search to list the new agent.
        host.type("agent_name", "拱墅");
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("杭州拱墅二级代理", 30));
    }

    @Test
    public void groupRulesTickAndUntickLinkedProducts() {
        throughStep2("杭州余杭二级代理", "13900000022");
        host.await("电签POS收款", 30);
        AgentAddStep3 step3 = (AgentAddStep3) host.current();
        host.tap("btn_next");
        // Next with nothing ticked is refused at once, so the toast is read without waiting.
        assertEquals("请勾选业务产品", ShadowToast.getTextOfLatestToast());
        // Rows: 收款码 (no group), 电签POS收款 (G1, alone allowed), 电签POS扫码 (G1, not alone).
        ListView rows = (ListView) host.find("lv_add_agent");
        // Ticking row 2, which may not stand alone, also ticks BP01 from its group, so two entries
        // are checked.
        rows.performItemClick(null, 2, 2);
        assertEquals(2, checked(step3).size());
        assertTrue(checked(step3).containsKey("BP01"));
        // Unticking BP01 unticks BP02 with it.
        rows.performItemClick(null, 1, 1);
        assertTrue(checked(step3).isEmpty());
        // A product without a group goes alone.
        rows.performItemClick(null, 0, 0);
        assertEquals(1, checked(step3).size());
    }

    @Test
    public void nameAndEmailChecksStopStepOne() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
        host.start(AgentAddStep1.class);
        host.type("et_merchant_name", "12345");
        host.type("et_phone", "13900000023");
        host.type("et_email", "a@b");
        host.type("et_people_name", "钱进");
        host.type("et_area", "莫干山路100号");
        host.type("et_sale_name", "李明");
        host.tap("btn_next");
        assertEquals("请填写有效的名称", ShadowToast.getTextOfLatestToast());
        host.type("et_merchant_name", "杭州余杭二级代理");
        host.tap("btn_next");
        assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
        host.type("et_email", "qianjin@agent.example");
        host.tap("btn_next");
        assertEquals("请选择代理商地址", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof AgentAddStep1);
    }

    @Test
    public void stepFourBeforeItsProductsArriveStaysOnNext() {
        // Step 4 is started with no products sent to it, so btn_next must leave it in place.
        host.start(AgentAddStep4.class);
        host.tap("btn_next");
        assertTrue(host.current() instanceof AgentAddStep4);
    }

    private static java.util.Map<String, Boolean> checked(AgentAddStep3 step3) {
        // Reads the private agentAdapter field because the test has no other access to the ticked
        // map. A renamed field turns into an AssertionError, so the test fails instead of
        // erroring.
        try {
            java.lang.reflect.Field f = AgentAddStep3.class.getDeclaredField("agentAdapter");
            f.setAccessible(true);
            return ((com.albeza.albeza_v2.adapter.AgentProfitAdapter) f.get(step3)).getCheckedMap();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
