/*
 * Drives the POS device screens through Robolectric against a stub backend rule, checking both
 * what the screen and toasts show and the owner stored for each device SN in the backend's
 * "devices" records. Each test logs in and opens DeviceManageActivity through openSearch, then
 * runs a search with btn_confirm. It then either issues devices to a sub-agent through chooseAgent
 * or recycles them. owner() reads agentNo straight from backend data, so those assertions see the
 * server's state, while describe() covers what the list renders.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.stub.Data;
import com.albeza.v2_library.view.LabelEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** POS management: search, list, issue to a sub-agent and recycle. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    /**
     * JUnit builds a new test instance for each test method, and with it a new rule and a new
     * Host.
     */
    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /**
     * Every test starts here: it logs in, waits (limit 20) until the login screen has been left,
     * and only then opens the search screen, which would otherwise be started over the login flow.
     */
    private void openSearch() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        host.start(DeviceManageActivity.class);
    }

    /**
     * Reads agentNo of the first devices record whose sn matches, so the test sees where the
     * backend put the device after an issue or a recycle.
     */
    private String owner(String sn) {
        return Data.text(backend.data.first("devices", "sn", sn), "agentNo");
    }

    /**
     * Opens the agent picker from hv_agent_name, taps the row labelled by name and agent number,
     * and confirms. The two waits give the picker and the issue request time before the caller
     * reads the latest toast.
     */
    private void chooseAgent(String row) {
        host.tap("hv_agent_name");
        host.waitFor(2);
        host.tap(row);
        host.tap("确定");
        host.waitFor(2);
    }

    @Test
    public void issuingADeviceToASubAgentAndRecyclingItChangesItsOwner() {
        openSearch();
        // With no SN typed, the search lists devices starting at CS..0001. Tapping 确定 before an
        // agent is picked gets only the 请选择代理商 prompt.
        host.tap("btn_confirm");
        host.waitFor(2);
        host.tap("机具下发");
        host.tap("确定");
        assertEquals("请选择代理商", ShadowToast.getTextOfLatestToast());
        chooseAgent("杭州滨江二级代理 A2002");
        assertEquals("成功下发1台机具给杭州滨江二级代理", ShadowToast.getTextOfLatestToast());
        // Issuing moves the record's agentNo from the logged-in agent's A1001 to A2002, and the
        // row then shows the new agent as 已分配.
        assertEquals("A2002", owner("CS20261101000001"));
        assertTrue(host.describe().contains("杭州滨江二级代理 | 状态 | 已分配"));
        host.tap("机具回收");
        host.tap("确定");
        host.waitFor(2);
        assertEquals("成功回收1台机具", ShadowToast.getTextOfLatestToast());
        // Recycling hands the device back to A1001, the logged-in agent, and the row turns 可分配
        // again.
        assertEquals("A1001", owner("CS20261101000001"));
        assertTrue(host.describe().contains("华东一级代理 | 状态 | 可分配"));
    }

    /** 机具回收 as the first action on a fresh list sends no agent, and 机具下发 works after it. */
    @Test
    public void recyclingFirstOnAFreshListThenIssuing() {
        openSearch();
        // A full SN narrows the search to that one device, so the toasts must count exactly one.
        host.type("et_sn", "CS20261101000006");
        host.tap("btn_confirm");
        host.waitFor(2);
        host.tap("机具回收");
        host.tap("确定");
        host.waitFor(2);
        assertEquals("成功回收1台机具", ShadowToast.getTextOfLatestToast());
        assertEquals("A1001", owner("CS20261101000006"));
        host.tap("机具下发");
        chooseAgent("杭州滨江二级代理 A2002");
        assertEquals("成功下发1台机具给杭州滨江二级代理", ShadowToast.getTextOfLatestToast());
        assertEquals("A2002", owner("CS20261101000006"));
    }

    @Test
    public void canIssueTabIssuesTheSelectedDevicesOfTheSnRange() {
        openSearch();
        host.tap("btn_confirm");
        host.waitFor(2);
        host.tap("可下发");
        host.waitFor(2);
        DeviceListActivity list = (DeviceListActivity) host.current();
        // Child 2 of the title bar opens the SN range dialog when clicked directly; settle() runs
        // before the dialog's fields are looked up.
        list.getTitleBar().getChildAt(2).performClick();
        host.settle();
        ((LabelEditText) host.find("et_start_sn")).setEditContent("CS20261101000004");
        ((LabelEditText) host.find("et_end_sn")).setEditContent("CS20261101000010");
        // The range CS..0004 to CS..0010 on the 可下发 tab holds three devices: 0004, 0005 and 0010.
        // A single iv_select tap selects all three, as 已选择3个 shows.
        host.tap("确定");
        host.waitFor(2);
        host.tap("iv_select");
        assertTrue(host.describe().contains("已选择3个"));
        host.tap("下发");
        assertTrue(host.describe().contains("3个"));
        chooseAgent("苏州二级代理 A2001");
        assertEquals("成功下发3台机具给苏州二级代理", ShadowToast.getTextOfLatestToast());
        for (String sn : new String[]{"CS20261101000004", "CS20261101000005", "CS20261101000010"}) {
            assertEquals("A2001", owner(sn));
        }
        // CS..0002 lies below the range's start, so it stays with A1001.
        assertEquals("A1001", owner("CS20261101000002"));
    }

    @Test
    public void searchKeepsOnlyAllocatedDevicesAndTheSnRuleClearsAShortSn() {
        openSearch();
        LabelEditText sn = (LabelEditText) host.current().findViewById(R.id.et_sn);
        // A 15-character SN, one short of the 16 characters of the fixture SNs, is typed while
        // et_sn has focus. The toast is read only after focus moves to et_terminal, and by then
        // the field must be empty.
        sn.getEditText().requestFocus();
        sn.setEditContent("CS2026110100000");
        ((LabelEditText) host.current().findViewById(R.id.et_terminal)).getEditText().requestFocus();
        assertEquals("请填写正确的SN号", ShadowToast.getTextOfLatestToast());
        assertEquals("", sn.getEditContent());
        host.tap("已分配");
        host.tap("btn_confirm");
        host.waitFor(2);
        // bound to a merchant, or with an agent below: CS..0003 is the first of them
        String screen = host.describe();
        assertTrue(screen.contains("CS20261101000003 | 终端号 | 86100003 | 商户名称 | 杭州西湖区鸿福便利店"));
        assertNull(host.find("CS20261101000001"));
        // Tapping a result opens DeviceDetailActivity, which shows that device's merchant name.
        host.tap("CS20261101000003");
        assertTrue(host.current() instanceof DeviceDetailActivity);
        assertTrue(host.describe().contains("杭州西湖区鸿福便利店"));
    }
}
