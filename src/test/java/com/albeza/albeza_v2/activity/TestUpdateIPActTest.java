/*
 * Checks which server address ApiConstants holds after the stored setting is reloaded. The tests
 * cover three cases: the production default when nothing is stored, a preset picked on the switch
 * screen, and a typed address and port.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server switch: what it stores is the address the app talks to after its restart. */
@RunWith(RobolectricTestRunner.class)
public class TestUpdateIPActTest {

    private final Host host = new Host();

    /**
     * Reloads the stored server setting into ApiConstants, as a new launch of the app would, so
     * the constants reflect what the screen saved.
     */
    private static void restart() {
        ServerConfig.load(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withNothingStoredTheAppTalksToProduction() {
        restart();
        assertEquals("prod-api.example", ApiConstants.Grpc.HOST);
        assertEquals("27009", ApiConstants.Grpc.PORT);
    }

    @Test
    public void theSecretPasswordOpensItAndAPresetOrACustomAddressIsUsedAfterTheRestart() {
        host.start(LoginActivity.class);
        // This password on the login screen opens the server switch screen instead of logging in.
        host.type("et_login_password", "#*apptype*#");
        host.tap("btn_login_confirm");
        assertTrue(host.current() instanceof TestUpdateIPAct);

        // Picking the preset saves it at once, with no confirm tap, which the reload right after
        // relies on.
        host.tap("rb_zsc");
        restart();
        assertEquals("staging-api.example", ApiConstants.Grpc.HOST);
        assertEquals("27010", ApiConstants.ApiCodes.PORT);

        host.type("et_address", "127.0.0.1");
        host.type("et_port", "9000");
        host.tap("btn_OK");
        restart();
        assertEquals("127.0.0.1", ApiConstants.Grpc.HOST);
        assertEquals("9000", ApiConstants.Grpc.PORT);
    }
}
