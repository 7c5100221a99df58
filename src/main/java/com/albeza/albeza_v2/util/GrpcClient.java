package com.albeza.albeza_v2.util;

import io.grpc.ManagedChannel;

/**
 * Runs one gRPC call off the main thread, on a GrpcAsyncTask: doRequest gets a plaintext channel
 * to host:port on a background thread, onResult gets what it returned (null when it threw) back
 * on the main thread. requestCode is handed to both, so one callback can serve several calls.
 */
public class GrpcClient {

    private static volatile GrpcClient instance;

    public interface GrpcCallback {
        Object doRequest(ManagedChannel channel, int requestCode);

        void onResult(Object result, int requestCode);
    }

    private GrpcClient() {
    }

    public static GrpcClient getInstance() {
        if (instance == null) {
            synchronized (GrpcClient.class) {
                if (instance == null) {
                    instance = new GrpcClient();
                }
            }
        }
        return instance;
    }

    public void call(String host, String port, final int requestCode, final GrpcCallback callback) {
        new GrpcAsyncTask<Object>() {
            @Override
            protected Object callService(ManagedChannel channel) {
                return callback.doRequest(channel, requestCode);
            }

            @Override
            protected void onResult(Object result) {
                callback.onResult(result, requestCode);
            }
        }.execute(host, port);
    }
}
