/*
 * Tests changing the login password: reaching the form from settings, the order of the form's own
 * checks, the server's check of the old password, and that later logins need the new password. The
 * logIn helper first marks every news item read for every stub user, using the same userNo_newsId
 * keys the app reads, so Main shows no popup over the screens the tests open next.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Change the login password from the settings' security centre. */
@RunWith(RobolectricTestRunner.class)
public class PwdActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /** Logs in as a user who has read the notices, so Main pops none up over the next screen. */
    private void logIn(String phone, String password) {
        for (JsonObject news : backend.data.list("news")) {
            for (JsonObject user : backend.data.list("users")) {
                // One preference key per user and news pair, each set to true.
                SharedPrefsHelper.putValue(user.get("userNo").getAsString() + "_" + news.get("newsId").getAsString(), true);
            }
        }
        host.logIn(phone, password);
        host.await("tab_sale", 5);
    }

    private void fill(String oldPwd, String newPwd, String confirm) {
        host.type("et_old_pwd", oldPwd);
        host.type("et_new_pwd", newPwd);
        host.type("et_pwd_confirm", confirm);
        host.tap("btn_confirm");
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        logIn("13900000003", "Second@2024");
        host.start(SettingActivity.class);
        host.tap("安全中心");
        host.tap("修改登录密码");
        assertTrue(host.current() instanceof PwdActivity);
        assertTrue(host.find("修改密码") != null);
        fill("Second@2024", "Branch#2026", "Branch#2026");
        // Waiting for a view that never appears only pauses for the whole limit while the server
        // replies.
        host.await("no such view", 2);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // On success the form closes back to the security centre.
        assertTrue(host.current() instanceof SecurityCenterActivity);

        // The old password is now refused with 密码错误, and the new one logs in as U2001.
        logIn("13900000003", "Second@2024");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        logIn("13900000003", "Branch#2026");
        assertEquals("U2001", UserInfo.getUserInfo2SP().getUserNo());
    }

    @Test
    public void checksComeInTheirOrderThenTheServerJudgesTheOldPassword() {
        logIn("13800000001", "Agent@2024");
        host.start(new Intent(RuntimeEnvironment.getApplication(), PwdActivity.class).putExtra("intent_flag", "modify_pwd"));
        // An empty new password is reported first, ahead of the empty old one.
        fill("", "", "x");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        fill("", "abc", "abd");
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        fill("Agent@2024", "abc", "abd");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // abcdefgh1 has no capital letter or special character, and with a trailing space on the
        // confirmation the strength message is still the one shown.
        fill("Agent@2024", "abcdefgh1", "abcdefgh1 ");
        assertEquals("密码必须包含大小写字母、数字、特殊字符且大于8位", ShadowToast.getTextOfLatestToast());
        // Every check on the device passes, so only the server rejects the wrong old password, and
        // the form stays open.
        fill("Agent@2025", "Branch#2026", "Branch#2026");
        host.await("no such view", 2);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof PwdActivity);
    }
}
