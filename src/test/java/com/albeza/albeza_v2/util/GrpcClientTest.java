/*
 * Sends two device queries through GrpcClient, the first with a null agent number and the second
 * with A1001, and collects what each onResult receives. The assertions expect results in call
 * order. The first, failed request gives null, and the second still returns the server's response.
 */
package com.albeza.albeza_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.albeza.account.proto.DeviceMessages;
import cn.albeza.account.proto.DeviceServiceGrpc;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

/** A call whose request can't be framed (a null string in a nano message) comes back as a failure. */
@RunWith(RobolectricTestRunner.class)
public class GrpcClientTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Test
    public void anUnframableRequestReachesOnResultAsNullAndTheNextCallRuns() {
        final List<Object> results = new ArrayList<>();
        // The loop variable is final so the anonymous callback can capture it; null comes first.
        for (final String agentNo : new String[]{null, "A1001"}) {
            GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, 0, new GrpcClient.GrpcCallback() {
                @Override
                public Object doRequest(ManagedChannel channel, int requestCode) {
                    // The request is built and sent on the channel GrpcClient hands in, and the
                    // value returned here is what reaches onResult.
                    DeviceMessages.DeviceRequest request = new DeviceMessages.DeviceRequest();
                    request.agentNo = agentNo;
                    return DeviceServiceGrpc.newBlockingStub(channel).queryDevices(request);
                }

                @Override
                public void onResult(Object result, int requestCode) {
                    results.add(result);
                }
            });
        }
        // Both results must be in before either is read, with 10 as the limit.
        assertTrue(host.until(() -> results.size() == 2, 10));
        assertNull(results.get(0));
        assertEquals("查询成功", ((DeviceMessages.DeviceListResponse) results.get(1)).result.msg);
    }
}
