/*
 * Exercises the login screen against the stub backend. A phone or an email with the right password
 * reaches MainActivity and saves the user; a wrong password or a malformed phone keeps
 * LoginActivity with a toast. On start, the update offer follows the version the backend holds.
 * Two tests go further through AppUpdater.apkFile: one downloads until the installer's intent is
 * started, the other points the file below a plain file so saving fails. apkFile is static, and
 * the failing-save test restores it in finally.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.AppUpdater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Log in and the update check on the login screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /**
     * Logs in through the host and waits one second; tests that need the response then poll for it
     * with until.
     */
    private void logIn(String account, String password) {
        host.logIn(account, password);
        host.waitFor(1);
    }

    /** Main opens, under the popup of the user's unread notices. */
    private void skipNotices() {
        // The notice popup covers Main after a successful login. This helper waits up to 30 for
        // it, then dismisses it with 跳过全部 when that button is shown, else with 我知道了.
        assertTrue(host.until(() -> host.current() instanceof PopupNoticeInfoDialogAct, 30));
        host.tap(host.find("跳过全部") != null ? "跳过全部" : "我知道了");
    }

    @Test
    public void rightPasswordOpensMainAndStoresTheUser() {
        logIn("13800000001", "Agent@2024");
        skipNotices();
        assertTrue(host.current() instanceof MainActivity);
        // The agent number saved in shared preferences shows which account was matched: A1001 for
        // the phone and, below, A2001 for the email.
        assertEquals("A1001", UserInfo.getUserInfo2SP().getAgentNo());
    }

    @Test
    public void emailLogsInToo() {
        logIn("zhaoq@agent.example", "Second@2024");
        skipNotices();
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("A2001", UserInfo.getUserInfo2SP().getAgentNo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("13800000001", "Agent@2025");
        // The toast must equal the backend's message text exactly.
        assertTrue(host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 30));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() {
        host.start(LoginActivity.class);
        // The backend's version record is newer than the app's, so the update dialog appears with
        // its release note.
        assertNotNull(host.await("修复已知问题", 30));
    }

    @Test
    public void confirmingTheUpdateDownloadsItAndHandsItToTheInstaller() throws Exception {
        // where AppUpdater's class set-up puts the file in a new process (the JVM keeps the one of a test before)
        AppUpdater.apkFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "appdata.apk");
        host.start(LoginActivity.class);
        host.await("修复已知问题", 30);
        // a click without the host's settling, which would take the installer's intent itself once the download is quick
        host.find("确定").performClick();
        Intent install = null;
        // Polls up to 300 times at 100 ms, about 30 seconds. Each round idles the main looper so
        // posted download callbacks run, and it stops once an activity start is recorded.
        for (int i = 0; i < 300 && install == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        assertNotNull(install);
        // The install intent must be ACTION_VIEW with the APK MIME type, on a content URI under
        // the app's FileProvider authority.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.albeza.albeza_v2_ytb.FileProvider", install.getData().getAuthority());
        // the installer reads the new version's file through the app's FileProvider
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            // The first line of the downloaded file must contain 1.0.1.
            assertTrue(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine().contains("1.0.1"));
        }
    }

    @Test
    public void aDownloadThatCannotBeSavedOffersTheUpdateAgain() throws Exception {
        File previous = AppUpdater.apkFile;
        File notADirectory = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_directory");
        // not_a_directory is created as a plain file and then used as the parent directory, so the
        // APK cannot be written beneath it.
        notADirectory.createNewFile();
        AppUpdater.apkFile = new File(notADirectory, "appdata.apk");
        try {
            host.start(LoginActivity.class);
            host.await("修复已知问题", 30);
            host.tap("确定");
            assertTrue(host.until(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 30));
            // After the failure, the progress view is gone and the update dialog's text is shown
            // again.
            assertNull(host.find("tv_progress"));
            assertNotNull(host.find("修复已知问题"));
        } finally {
            AppUpdater.apkFile = previous;
        }
    }

    @Test
    public void sameVersionOffersNothing() {
        // Setting the first versions record to 1.0 leaves nothing to offer. The test waits for
        // 加载中… to go before checking, so the dialog's absence is not just a slow check.
        backend.data.list("versions").get(0).addProperty("version", "1.0");
        host.start(LoginActivity.class);
        assertTrue(host.until(() -> host.find("加载中…") == null, 30));
        assertNull(host.find("修复已知问题"));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyCall() {
        // The toast is read right after the one-second wait, with no polling, and the screen stays
        // LoginActivity.
        logIn("1380000", "Agent@2024");
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("请输入正确手机号或邮箱", ShadowToast.getTextOfLatestToast());
    }
}
