package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock, from its set-up after the first log-in to unlocking at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureLoginActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn() {
        host.start(LoginActivity.class);
        logInAs("13800000001", "Agent@2024");
    }

    /** On the login screen shown, the phone and password typed and 登录 tapped. */
    private void logInAs(String phone, String password) {
        host.type("et_login_phone", phone);
        host.type("et_login_password", password);
        tapLogIn();
    }

    /** Logs in as a user who has read the notices, so Main pops none up over what it opens. */
    private void tapLogIn() {
        for (JsonObject news : backend.data.list("news")) {
            SharedPrefsHelper.putValue("U1001_" + news.get("newsId").getAsString(), true);
        }
        host.tap("btn_login_confirm");
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
    }

    /** The security centre, opened with the login password asked for. */
    private void openSecurityCentre(String password) {
        host.start(SecurityCenterActivity.class);
        host.tap("mTogBtn_check");
        host.type("et_checklogin", password);
        host.tap("确定");
    }

    /** The lock time picked by its row in the picker. */
    private void chooseLockTime(int row) {
        host.tap("手势密码缓存时长");
        ((NumberPicker) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)).setValue(row);
        host.tap("确定");
    }

    private String message() {
        return ((TextView) host.find("messageTv")).getText().toString();
    }

    /** Logs in on a fresh device, sets the pattern 0-1-2-5-8, and starts the app again. */
    private void setGestureAndRestart() {
        SharedPrefsHelper.putValue("isFirstGesture", true);
        logIn();
        host.tap("btn_setGesture");
        host.draw("lockPatternView", "012");
        assertEquals("至少连接4个点，请重新绘制", message());
        host.draw("lockPatternView", "01258");
        host.draw("lockPatternView", "01254");
        assertEquals("与上次绘制不一致，请重新绘制", message());
        host.draw("lockPatternView", "01258");
        host.draw("lockPatternView", "01258");
        assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
        SharedPrefsHelper.putValue("isFirst", false);
        exitAndRestart();
        host.await("lockPatternView", 5);
    }

    /** Leaves by Main's exit question, which forgets the user, and starts the app again. */
    private void exitAndRestart() {
        host.until(() -> host.find("加载中…") == null, 30); // back would only cancel Main's loading
        host.back();
        host.tap("确定");
        host.start(SplashActivity.class);
    }

    @Test
    public void patternSetAfterTheFirstLogInUnlocksTheNextStart() {
        setGestureAndRestart();
        assertTrue(host.current() instanceof GestureLoginActivity);
        host.draw("lockPatternView", "0125");
        assertEquals("手势密码错误，请重新绘制", message());
        host.draw("lockPatternView", "01258");
        assertTrue(host.current() instanceof LoginActivity);
        assertNotNull(host.find("et_login_phone"));
    }

    @Test
    public void forgottenPatternLeadsThroughLogInToSettingANewOne() {
        setGestureAndRestart();
        host.tap("忘记手势密码");
        host.type("et_login_password", "Agent@2024");
        tapLogIn();
        assertNotNull(host.describe(), host.find("btn_setGesture"));
        host.start(SplashActivity.class);
        host.await("lockPatternView", 5);
        host.tap("其他账号登录");
        tapLogIn();
        assertTrue(host.describe(), host.current() instanceof MainActivity);
    }

    /** The next start asks for the pattern of the user last logged in: another account without one logs in. */
    @Test
    public void afterAnotherAccountLogsInTheNextStartAsksForItsPassword() {
        setGestureAndRestart();
        host.tap("其他账号登录");
        logInAs("13900000003", "Second@2024");
        host.putAsideGestureOfferAndNotices();
        exitAndRestart();
        host.waitFor(2.5);
        assertTrue(host.describe(), host.current() instanceof LoginActivity);
        assertEquals("13900000003", ((TextView) host.find("et_login_phone")).getText().toString());
        logInAs("13800000001", "Agent@2024");
        exitAndRestart();
        host.await("lockPatternView", 5);
        assertTrue(host.describe(), host.current() instanceof GestureLoginActivity);
    }

    /** Back after longer than the chosen lock time (2分钟), the pattern is asked over the screen left. */
    @Test
    public void awayLongerThanTheLockTimeThePatternIsAskedOnReturn() {
        SharedPrefsHelper.putValue("isFirstGesture", true);
        logIn();
        host.tap("btn_setGesture");
        host.draw("lockPatternView", "01258");
        host.draw("lockPatternView", "01258");
        openSecurityCentre("Agent@2024");
        chooseLockTime(1);
        host.away(110);
        assertTrue(host.current() instanceof SecurityCenterActivity);
        host.away(130);
        assertTrue(host.describe(), host.current() instanceof GestureLoginActivity2);
        host.back();
        assertNull(host.find("返回"));
        host.draw("lockPatternView", "0125");
        assertEquals("手势密码错误，请重新绘制", message());
        host.draw("lockPatternView", "01258");
        assertTrue(host.describe(), host.current() instanceof SecurityCenterActivity);
    }

    @Test
    public void securityCentreAsksTheLoginPasswordAndKeepsTheLockTime() {
        SharedPrefsHelper.putValue("isFirstGesture", true);
        SharedPrefsHelper.putString("login_password", "Agent@2024");
        openSecurityCentre("Agent@2025");
        assertEquals("密码错误，请重试！", ShadowToast.getTextOfLatestToast());
        assertNull(host.find("hiv_gesture"));
        host.tap("mTogBtn_check");
        host.type("et_checklogin", "Agent@2024");
        host.tap("确定");
        assertTrue(host.current() instanceof SetGesturePageActivity);

        SharedPrefsHelper.putValue("isFirstGesture", false);
        openSecurityCentre("Agent@2024");
        chooseLockTime(3);
        openSecurityCentre("Agent@2024");
        assertNotNull(host.describe(), host.find("10分钟"));
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
