/*
 * Tests the device application screen for a first-level and a second-level agent. It covers
 * handling directly with no SN, passing an application up, and the first level naming an in-stock
 * SN that moves the device. Each test logs in through openApplications. The stored state is then
 * read with status, which returns the application's status text from the backend. Judging by the
 * assertions, "1" follows handling and "2" follows passing up.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.stub.Data;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Device applications: the tabs by status, handling one, the SN the first-level agent names. */
@RunWith(RobolectricTestRunner.class)
public class ApplyforDevicesActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void openApplications(String phone, String password) {
        host.logIn(phone, password);
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        host.start(ApplyforDevicesActivity.class);
        // This waits for the application list to load before the first tap.
        host.waitFor(2);
    }

    private String status(String recordId) {
        return Data.text(backend.data.first("deviceApplications", "recordId", recordId), "status");
    }

    @Test
    public void directAgentHandlesAnApplicationAndTheTabsShowItsNewStatus() {
        openApplications("13800000001", "Agent@2024");
        // pending at A1001: AP..0001 (A2001 handles it first, no button), then AP..0002, its own
        assertTrue(host.describe().contains("待直属处理"));
        host.tap("处理");
        // A direct handling shows no SN field.
        assertNull(host.find("let_sno"));
        host.type("et_handlecontent", "同意,直接配发");
        host.tap("提交");
        host.waitFor(2);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof ApplyforDevicesActivity);
        assertEquals("1", status("AP202612140002"));
        host.back();
        // The screen is started again so its tabs reload with the new status.
        host.start(ApplyforDevicesActivity.class);
        host.waitFor(2);
        host.tap("已处理");
        host.waitFor(1);
        assertTrue(host.describe().contains("杭州滨江二级代理"));
        assertTrue(host.describe().contains("已处理"));
    }

    @Test
    public void passedUpApplicationNeedsTheSnOfADeviceInStock() {
        // Marking AP202612140002 handled first makes 处理 open the passed-up AP202612120003.
        backend.data.first("deviceApplications", "recordId", "AP202612140002").addProperty("status", "1");
        openApplications("13800000001", "Agent@2024");
        host.tap("处理");
        assertTrue(host.find("let_sno").isShown());
        host.tap("提交");
        // An empty SN is refused before anything is sent, and the application stays at "2".
        assertEquals("SN号不能为空,请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", status("AP202612120003"));
        // a device already with a sub-agent is refused by the server
        host.type("et_input", "CS20261101000006");
        host.tap("提交");
        host.waitFor(2);
        // The backend refuses a device that is already with a sub-agent, and names its SN in the
        // toast.
        assertEquals("机具CS20261101000006不可下发", ShadowToast.getTextOfLatestToast());
        host.type("et_input", "CS20261101000002");
        host.tap("提交");
        host.waitFor(2);
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", status("AP202612120003"));
        JsonObject device = backend.data.first("devices", "sn", "CS20261101000002");
        // Once it is accepted, the device belongs to A3001.
        assertEquals("A3001", Data.text(device, "agentNo"));
    }

    @Test
    public void secondLevelAgentPassesItsApplicationUpWithoutAnSn() {
        openApplications("13900000003", "Second@2024");
        host.tap("处理");
        // A second-level agent passes its application up without an SN, and its status becomes
        // "2".
        assertNull(host.find("let_sno"));
        host.tap("提交");
        host.waitFor(2);
        assertEquals("处理成功,待一级代理处理", ShadowToast.getTextOfLatestToast());
        assertEquals("2", status("AP202612150001"));
    }
}
