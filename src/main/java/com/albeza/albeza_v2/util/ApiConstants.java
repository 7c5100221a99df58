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
        public static String serviceName = HOST;
        public static String methodName = PORT;
        public static String SERVICE_NAME = HOST;
        public static String METHOD_NAME = PORT;
        public static String SERVICE_GROUP = HOST;
        public static String SERVICE_CODE = PORT;
        public static String SERVICE = HOST;
        public static String METHOD = PORT;
        public static String merchantQuery = HOST;
        public static String tradeQuery = PORT;

        public static final String AGREEMENT_URL = AppConstants.SERVICE_AGREEMENT_URL;
        // 联行行号查询
        public static final String CNAPS_QUERY_URL = "https://www.appdata.example/app/view-html/cnaps-query.html";
        public static final String CANPS_QUERY_URL = CNAPS_QUERY_URL;
    }

    public static class Grpc {
        public static String HOST = ApiCodes.HOST;
        public static String PORT = ApiCodes.PORT;
    }

    public static class GrpcConfig {
        public static String DEFAULT_ARG1 = ApiCodes.HOST;
        public static String DEFAULT_ARG2 = ApiCodes.PORT;
    }

    static void setServer(String host, String port) {
        ApiCodes.HOST = ApiCodes.GRPC_HOST = ApiCodes.WITHDRAW_HOST = ApiCodes.host = host;
        ApiCodes.serviceName = ApiCodes.SERVICE_NAME = ApiCodes.SERVICE_GROUP = host;
        ApiCodes.SERVICE = ApiCodes.merchantQuery = Grpc.HOST = GrpcConfig.DEFAULT_ARG1 = host;
        ApiCodes.PORT = ApiCodes.GRPC_PORT = ApiCodes.WITHDRAW_PORT = ApiCodes.port = port;
        ApiCodes.methodName = ApiCodes.METHOD_NAME = ApiCodes.SERVICE_CODE = port;
        ApiCodes.METHOD = ApiCodes.tradeQuery = Grpc.PORT = GrpcConfig.DEFAULT_ARG2 = port;
    }
}
