package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Screens nothing in the app starts, started by an explicit intent, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Test
    public void accountActivityListsTheTestAccountsEntries() {
        host.start(AccountActivity.class);
        assertNotNull(host.describe(), host.await("3380.00", 30));
        assertEquals(3, ((ListView) host.find("lv_account")).getAdapter().getCount());
    }

    @Test
    public void qrCodeActivityShowsTheCompanyAndItsFirstProduct() {
        host.start(QRCodeActivity.class);
        assertNotNull(host.describe(), host.await("杭州华东支付服务有限公司", 30));
        assertNotNull(host.find("华东支付服务号"));
        assertNotNull(host.find("电签POS收款"));
    }

    @Test
    public void grabBisQueryOpensTheOrderForm() {
        host.start(GrabBisActivity.class);
        host.tap("tv_grab_query");
        assertTrue(host.describe(), host.current() instanceof OrderQueryActivity);
    }
}
