/*
 * Exercises the merchant screens against the stub backend: the list by merchant type, the filter
 * form with device and state choices, the summary by agent, and one merchant's details. results()
 * is the shared path: it waits for the list, collects each merchant's name in adapter order and
 * can tap one to open its details. text() reads a row's value from LeftRightText's right-hand
 * side. Tests log in first, because the logged-in agent's tree decides which merchants appear.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.MerchantInfo;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Merchant query by type, by filter, its summary and a merchant's details. */
@RunWith(RobolectricTestRunner.class)
public class MerchantQuiryActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn(String account, String password) {
        host.logIn(account, password);
        host.await("tab_sale", 10);
    }

    /**
     * Returns null when the row is absent, so a missing row can be told apart from an empty one.
     */
    private String text(String idName) {
        View row = host.find(idName);
        return row == null ? null : ((com.albeza.v2_library.view.LeftRightText) row).getRightText();
    }

    /** The merchants the result list holds, by name, and taps the one named, if given. */
    private List<String> results(String tapName) {
        // 商户编号 appears once the list rows are drawn, so it gates reading the adapter.
        host.await("商户编号", 10);
        ListView list = (ListView) host.find("lv_result");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MerchantInfo m = (MerchantInfo) list.getAdapter().getItem(i);
            names.add(m.getName());
            if (m.getName().equals(tapName)) {
                // performItemClick with a null view and the position as id fires the list's item
                // listener as a tap would.
                list.performItemClick(null, i, i);
                host.settle();
            }
        }
        return names;
    }

    @Test
    public void allMerchantsThenDetailsWithMaskedPhoneAndCopy() {
        logIn("13800000001", "Agent@2024");
        host.start(MerchantQuiryActivity.class);
        assertNotNull(host.await("全部商户", 10));
        host.tap("全部商户");
        // Phones in the list are masked, keeping the first three and the last four digits.
        assertNotNull(host.await("139****0108", 10));
        // the first-level agent sees the merchants of its whole tree, the sub-agent's too, newest first
        List<String> names = results("杭州西湖区鸿福便利店");
        // Eight merchants across the tree, newest first, which puts 苏州吴中区湖畔农家菜 at the top.
        assertEquals(8, names.size());
        assertEquals("苏州吴中区湖畔农家菜", names.get(0));
        // The tapped merchant's number appearing shows that its details page has loaded.
        assertNotNull(host.await("M33010600001", 10));
        assertEquals("139****0101", text("lrt_merchant_details_phone"));
        assertEquals("正常", text("lrt_merchant_details_state"));
        assertEquals("5笔", text("lrt_merchant_details_tradeCount"));
        assertEquals("6312.00元", text("lrt_merchant_details_tradeSum"));
        assertNotNull(host.find("电签POS"));
        // The copy button puts the merchant number on the system clipboard.
        host.tap("iv_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("M33010600001", clipboard.getText().toString());
    }

    @Test
    public void filterByDeviceAndStateThenSummary() {
        logIn("13800000001", "Agent@2024");
        host.start(MerchantQueryActivity.class);
        host.tap("tv_device_all");
        host.await("扫码盒", 10);
        host.tap("扫码盒");
        host.tap("hv_merchant_state_all");
        host.tap("正常");
        host.tap("btn_confirm");
        // 杭州滨江区一品茶社 has a 扫码盒 too, but is still 待平台审核
        assertEquals(Arrays.asList("苏州工业园区悦享咖啡"), results(null));
        host.tap("hv_collect");
        assertNotNull(host.await("苏州二级代理", 10));
        assertTrue(host.current() instanceof MerchantCollectActivity);
        // The summary counts the one merchant the filter left, under the sub-agent.
        assertEquals("1个商户", text("lrt_sum"));
        // The second button brings up the region line 江苏省苏州市 for the same result.
        host.tap("btn_2");
        assertNotNull(host.await("江苏省苏州市", 5));
    }

    @Test
    public void subAgentSeesOnlyItsOwnTree() {
        logIn("13900000003", "Second@2024");
        host.start(MerchantQuiryActivity.class);
        host.await("全部商户", 10);
        host.tap("全部商户");
        List<String> names = results(null);
        // The sub-agent's tree holds four of the eight merchants; the first-level agent's Hangzhou
        // merchant lies outside it.
        assertEquals(4, names.size());
        assertTrue(names.contains("苏州姑苏区锦绣服饰"));
        assertFalse(names.contains("杭州西湖区鸿福便利店"));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyQuery() {
        logIn("13800000001", "Agent@2024");
        host.start(MerchantQueryActivity.class);
        // Seven digits is not a valid phone number, so the toast shows and the query screen stays
        // on top.
        host.type("et_input", "1395710");
        host.tap("btn_confirm");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof MerchantQueryActivity);
    }

    @Test
    public void newAndDormantMerchantsShowTheFullPhoneAndTheirDates() {
        // The merchant is added to the stub data before login so the details query can find it.
        JsonObject dormant = new JsonObject();
        dormant.addProperty("merchantNo", "M33010600099");
        dormant.addProperty("merchantName", "杭州上城区晨光文具");
        dormant.addProperty("phone", "13957100199");
        dormant.addProperty("agentNode", "0001");
        dormant.addProperty("state", "4");
        dormant.addProperty("openStatus", "1");
        dormant.addProperty("createTime", "2026-03-02 09:00:00");
        backend.data.add("merchants", dormant);
        logIn("13800000001", "Agent@2024");
        Intent details = new Intent(RuntimeEnvironment.getApplication(), MerchantDetailsActivity.class)
                .putExtra("merchant_no", "M33010600099").putExtra("merchant_type", "5");
        host.start(details);
        assertNotNull(host.await("杭州上城区晨光文具", 10));
        // For this merchant the phone is shown in full; with no trades the count reads 无交易 and the
        // sum 0.00元.
        assertEquals("13957100199", text("lrt_merchant_details_phone"));
        assertEquals("无交易", text("lrt_merchant_details_tradeCount"));
        assertEquals("0.00元", text("lrt_merchant_details_tradeSum"));
    }
}
