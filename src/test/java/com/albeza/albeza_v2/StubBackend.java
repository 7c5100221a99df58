package com.albeza.albeza_v2;

import android.content.Context;

import com.albeza.albeza_v2.util.ServerConfig;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.stub.Data;
import com.albeza.stub.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import io.grpc.Server;

/**
 * For a test: the stub server, on a free port of 127.0.0.1 with fresh data from
 * stubs/server/data.json, and the app pointed at it through its own server setting, stored as
 * TestUpdateIPAct stores a custom address and read as the app reads it at start.
 */
public class StubBackend extends ExternalResource {

    public Data data;
    private Server server;

    @Override
    protected void before() throws Throwable {
        data = Data.load(new File("stubs/server/data.json"));
        server = StubServer.start(0, data);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putInt("change_key", 3)
                .putString("test_url", "127.0.0.1")
                .putString("test_port", String.valueOf(server.getPort()))
                .commit();
        ServerConfig.load(app);
        // A device whose user has met the gesture lock before: logging in opens no gesture
        // set-up prompt (the gesture tests put the first-use flag back).
        SharedPrefsHelper.putValue("isFirstGesture", false);
    }

    @Override
    protected void after() {
        server.shutdownNow();
    }

    public int port() {
        return server.getPort();
    }
}
