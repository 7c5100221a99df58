package com.albeza.albeza_v2.util;

import android.os.AsyncTask;

import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.util.concurrent.TimeUnit;

public abstract class GrpcAsyncTask<T>
        extends AsyncTask<Object, String, T> {
    private ManagedChannel channel;

    protected abstract T callService(ManagedChannel channel);

    protected abstract void onResult(T result);

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected T doInBackground(Object... params) {
        return runOnChannel(String.valueOf(params[0]), String.valueOf(params[1]));
    }

    protected T runOnChannel(String... params) {
        T result = null;
        try {
            channel = ManagedChannelBuilder.forAddress(params[0], Integer.parseInt(params[1]))
                    .usePlaintext(true)
                    .build();
            result = callService(channel);
        } catch (Exception e) {
            LogUtils.logWithTag("TAG", "back exception = " + e);
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(T result) {
        LogUtils.logWithTag("TAG", "onPostExecute  result = " + result);
        try {
            channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        onResult(result);
    }
}
