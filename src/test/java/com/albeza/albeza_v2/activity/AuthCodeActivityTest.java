/*
 * Tests the SMS password retrieval flow, from the login screen through the code and the new
 * password back to login, and proves the new password works. requestCode sends the code request.
 * lastCode reads the newest code the StubBackend recorded, so the test never needs a real SMS. The
 * refusal cases check the code's length rule, a wrong code, and malformed or unregistered phones.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.stub.Data;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Retrieve the password by SMS, from the login screen back to it. */
@RunWith(RobolectricTestRunner.class)
public class AuthCodeActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void requestCode(String phone) {
        host.start(LoginActivity.class);
        host.tap("tv_login_retrieve");
        host.type("et_phone", phone);
        host.tap("tv_send_SMS");
        // This waits on a view that never appears, as a pause that lets the request finish before
        // the toast is read.
        host.await("no such view", 2);
    }

    private String lastCode() {
        List<JsonObject> sent = backend.data.list("smsSent");
        // The last smsSent entry is the code from the latest request.
        return Data.text(sent.get(sent.size() - 1), "code");
    }

    @Test
    public void codeFromTheSmsResetsThePasswordAndTheNewOneLogsIn() {
        requestCode("13800000002");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        host.type("et_SMS_code", lastCode());
        host.tap("btn_confirm");
        host.await("et_new_pwd", 10);
        assertTrue(host.current() instanceof PwdActivity);
        // PwdActivity is in retrieve mode: its title is 找回密码 and it has no old-password field.
        assertTrue(host.find("找回密码") != null && host.find("et_old_pwd") == null);
        host.type("et_new_pwd", "Reset#2026x");
        host.type("et_pwd_confirm", "Reset#2026x");
        host.tap("btn_confirm");
        host.await("no such view", 2);

        assertTrue(host.current() instanceof LoginActivity);
        // Back on login, the phone is filled in, so only the new password is typed.
        assertEquals("13800000002", ((EditText) host.find("et_login_phone")).getText().toString());
        host.type("et_login_password", "Reset#2026x");
        host.tap("btn_login_confirm");
        host.await("tab_sale", 5);
        assertEquals("U1002", UserInfo.getUserInfo2SP().getUserNo());
    }

    @Test
    public void confirmOpensOnlyAtSixCharactersAndAWrongCodeKeepsThePage() {
        requestCode("13800000001");
        String code = lastCode();
        // Five characters and seven characters both leave confirm disabled, and only six enable
        // it.
        host.type("et_SMS_code", code.substring(0, 5));
        assertFalse(host.find("btn_confirm").isEnabled());
        host.type("et_SMS_code", code + "1");
        assertFalse(host.find("btn_confirm").isEnabled());
        // Picks a six-digit code that differs from the sent one: 000001 if the sent code is
        // 000000, else 000000.
        host.type("et_SMS_code", code.equals("000000") ? "000001" : "000000");
        assertTrue(host.find("btn_confirm").isEnabled());
        host.tap("btn_confirm");
        host.await("no such view", 2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof AuthCodeActivity);
    }

    @Test
    public void malformedOrUnknownPhoneGetsNoCode() {
        requestCode("1380000");
        // A seven-digit number is refused locally, and the button keeps its 获取验证码 text.
        assertEquals("不是正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((android.widget.TextView) host.find("tv_send_SMS")).getText().toString());
        host.type("et_phone", "13712345678");
        host.tap("tv_send_SMS");
        host.await("no such view", 2);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        // Neither refused request records an SMS.
        assertTrue(backend.data.list("smsSent").isEmpty());
    }
}
