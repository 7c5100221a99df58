/*
 * Runs one gRPC call off the UI thread. execute(host, port) opens a plaintext channel in
 * doInBackground, and subclasses make the call in callService on that background thread.
 * onPostExecute then shuts the channel down on the UI thread before handing the result to
 * onResult. Any exception during channel setup or the call is logged and becomes a null result, so
 * onResult must handle null.
 */
package com.albeza.albeza_v2.util;

import android.os.AsyncTask;

import com.albeza.v2_library.log.LogUtils;

import com.google.protobuf.nano.MessageNano;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;

import java.util.concurrent.TimeUnit;

public abstract class GrpcAsyncTask<T>
        extends AsyncTask<Object, String, T> {
    /**
     * Built in runOnChannel and shut down in onPostExecute, so each task instance owns one channel
     * for its single run.
     */
    private ManagedChannel channel;

    protected abstract T callService(ManagedChannel channel);

    protected abstract void onResult(T result);

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected T doInBackground(Object... params) {
        // params[0] is the host and params[1] the port; String.valueOf lets callers pass an
        // Integer port. A non-numeric port makes parseInt throw, which the catch below turns into
        // a null result.
        return runOnChannel(String.valueOf(params[0]), String.valueOf(params[1]));
    }

    protected T runOnChannel(String... params) {
        T result = null;
        try {
            channel = ManagedChannelBuilder.forAddress(params[0], Integer.parseInt(params[1]))
                    .usePlaintext(true)
                    .intercept(new ClientInterceptor() {
                        // The request is framed here, so one that can't be (a null string in a
                        // nano message) throws into the catch below; framed later on gRPC's
                        // executor, it was only logged and the call never came back.
                        @Override
                        public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
                            return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
                                @Override
                                public void sendMessage(ReqT message) {
                                    // Every request must be a MessageNano, since each one is cast
                                    // here.
                                    MessageNano.toByteArray((MessageNano) message);
                                    super.sendMessage(message);
                                }
                            };
                        }
                    })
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
            // Waits up to 5 seconds for calls to finish; on interrupt the thread's interrupt flag
            // is restored and onResult still runs.
            channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        onResult(result);
    }
}
