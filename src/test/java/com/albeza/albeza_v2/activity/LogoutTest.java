/*
 * Drives the app under Robolectric against a stubbed backend to check the two ways out: logging
 * out from the settings, and pressing back on Main. Before each test, the @Before step logs in as
 * the first-level agent and dismisses the notice popup, so both tests start on Main.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the settings, and leave the app with back on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Before
    public void logIn() {
        // Logging in brings up the unread-notice popup; waiting for its 跳过全部 button and tapping it
        // hands control back to Main before any test step runs.
        host.logIn("13800000001", "Agent@2024");
        host.await("跳过全部", 30);
        host.tap("跳过全部");
    }

    @Test
    public void logOutInTheSettingsLeavesOnlyTheLoginScreen() {
        host.tap("tab_manage");
        host.waitFor(3); // the tab's figures arrive
        host.tap("hiv_setting");
        host.tap("btn_exit");
        // 确定 confirms the exit dialog; the login screen must then be on top and the application's
        // login flag cleared.
        host.tap("确定");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(MyApplication.getInstance().isLogin);
    }

    @Test
    public void backOnMainAsksAndThenEndsTheApp() {
        host.until(() -> host.find("加载中…") == null, 30); // back would only cancel Main's loading
        host.back();
        // Cancelling the first dialog leaves Main in place; only the second back, once confirmed,
        // clears the stored agent number and the running flag.
        host.tap("取消");
        assertTrue(host.current() instanceof MainActivity);
        host.back();
        host.tap("确定");
        assertNull(UserInfo.getUserInfo2SP().getAgentNo());
        assertFalse(MyApplication.getInstance().isRunning);
    }
}
