package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download-app QR codes of the user's first-level agent, each opened in a dialog. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivity2Test {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Test
    public void codesOfTheUsersAgentOpenInTheDialog() {
        host.logIn("13800000002", "Sales#2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 10);
        host.start(QRCodeActivity2.class);
        assertNotNull(host.await("代理商APP（安卓版）", 10));
        // another first-level agent's code is not among them
        assertEquals(3, ((ListView) host.find("lv_qr_code")).getAdapter().getCount());
        host.tap("商户收款APP");
        TextView name = (TextView) host.find("tv_qr_name");
        assertEquals("商户收款APP", name.getText().toString());
        // the code's image, fetched from the address the server gave
        ImageView image = (ImageView) host.find("iv_qr_code");
        assertTrue(host.until(() -> image.getDrawable() != null, 10));
        assertEquals(240, image.getDrawable().getIntrinsicWidth());
    }
}
