package com.albeza.albeza_v2.util;

/**
 * 接口常量. Every host/port pair below names the one gRPC backend; they start at the production
 * server and ServerConfig.load sets them all to the configured one at process start.
 */
public class ApiConstants {

    public static class ApiCodes {
        public static String HOST = ServerConfig.ONLINE_HOST;
        public static String PORT = ServerConfig.ONLINE_PORT;
        public static String GRPC_HOST = HOST;
        public static String GRPC_PORT = PORT;
        public static String WITHDRAW_HOST = HOST;
        public static String WITHDRAW_PORT = PORT;
        public static String host = HOST;
        public static String port = PORT;

        public static final String AGREEMENT_URL = AppConstants.SERVICE_AGREEMENT_URL;
        // 联行行号查询
        public static final String CNAPS_QUERY_URL = "https://www.appdata.example/app/view-html/cnaps-query.html";
        public static final String CANPS_QUERY_URL = CNAPS_QUERY_URL;
    }

    public static class Grpc {
        public static String HOST = ApiCodes.HOST;
        public static String PORT = ApiCodes.PORT;
    }

    static void setServer(String host, String port) {
        ApiCodes.HOST = ApiCodes.GRPC_HOST = ApiCodes.WITHDRAW_HOST = ApiCodes.host = Grpc.HOST = host;
        ApiCodes.PORT = ApiCodes.GRPC_PORT = ApiCodes.WITHDRAW_PORT = ApiCodes.port = Grpc.PORT = port;
    }
}
