/*
 * Drives the settings and About screens through Host against a stub server that StubBackend starts
 * with fresh data for each test. One test taps each settings row in turn and checks which activity
 * is on top. The other edits the stub's latest version entry and taps the update check twice.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The settings' rows, and About with its forced update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    /**
     * Built with the test instance, before the rule's before() runs, so its dropping of the app's
     * static caches comes ahead of the server setting StubBackend stores.
     */
    private final Host host = new Host();

    @Test
    public void settingRowsOpenTheirScreens() {
        host.start(SettingActivity.class);
        host.tap("安全中心");
        assertTrue(host.current() instanceof SecurityCenterActivity);
        host.back();
        host.tap("关于我们");
        assertTrue(host.current() instanceof AboutActivity);
        assertEquals("1.0", ((TextView) host.find("tv_version_code")).getText().toString());
        host.back();
        host.tap("问题反馈");
        assertTrue(host.current() instanceof ProblemHelpActivity);
    }

    @Test
    public void checkUpdateOffersEvenAnUpdateTheServerMarksSkippable() {
        JsonObject latest = backend.data.list("versions").get(0);
        latest.addProperty("updateMode", "0");
        host.start(AboutActivity.class);
        host.tap("检查更新");
        assertNotNull(host.describe(), host.await(latest.get("updateMessage").getAsString(), 10));

        host.back();
        // Makes the latest version equal to the "1.0" the About screen shows, so the second check
        // should find nothing newer.
        latest.addProperty("version", "1.0");
        host.tap("检查更新");
        // Waits the full 2 seconds for a view that never shows, so the check's reply can arrive
        // before the toast is read.
        host.await("no such view", 2);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
