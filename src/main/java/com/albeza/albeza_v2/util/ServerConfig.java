package com.albeza.albeza_v2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The gRPC server the app talks to. TestUpdateIPAct stores the choice in the "share_data"
 * preferences (change_key 0 production, 1 zsc, 2 test, 3 custom, with the matching *_url and
 * *_port keys) and asks for a restart, so the setting is read once, in MyApplication.onCreate.
 * With nothing stored the production server is used.
 */
public final class ServerConfig {

    public static final String PREFS_NAME = "share_data";

    // The presets TestUpdateIPAct offers
    public static final String ONLINE_HOST = "prod-api.example";
    public static final String ONLINE_PORT = "27009";
    public static final String ZSC_HOST = "staging-api.example";
    public static final String ZSC_PORT = "27010";
    public static final String TEST_HOST = "dev-api.example";
    public static final String TEST_PORT = "8090";

    public static class Grpc {
        public static String HOST = ONLINE_HOST;
        public static String PORT = ONLINE_PORT;
    }

    private ServerConfig() {
    }

    /**
     * Reads change_key and the host and port it points at, then hands them to every constant
     * that names the backend.
     */
    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String host;
        String port;
        switch (prefs.getInt("change_key", 0)) {
            case 1: // 仿生产环境
                host = prefs.getString("zsc_url", ZSC_HOST);
                port = prefs.getString("zsc_port", ZSC_PORT);
                break;
            case 2: // 测试环境
            case 3: // 自定义, stored under the test keys
                host = prefs.getString("test_url", TEST_HOST);
                port = prefs.getString("test_port", TEST_PORT);
                break;
            default: // 线上环境
                host = prefs.getString("online_url", ONLINE_HOST);
                port = prefs.getString("online_port", ONLINE_PORT);
                break;
        }
        setServer(host, port);
    }

    public static void setServer(String host, String port) {
        Grpc.HOST = host;
        Grpc.PORT = port;
        ApiConstants.setServer(host, port);
    }
}
