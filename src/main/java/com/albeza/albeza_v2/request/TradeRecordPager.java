/*
 * Loads one page of subsidy records for the current agent and reports it to a PageCallback,
 * bracketed by onStart and onFinish. loadPage signals onStart, then runs the blocking query inside
 * GrpcClient with a fixed page size. In onResult it always calls onFinish before either onError or
 * onPage. The total from the last successful response is kept in a field.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import cn.app.rpc.api.proto.SubsidyRecordData;
import cn.app.rpc.api.proto.TradeRecordGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TradeRecordPager {
    /**
     * Passed to GrpcClient.call as its int argument; the page actually requested comes from
     * loadPage's pageIndex.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Public constant, sent as pageSize with every request.
     */
    public static final int PAGE_SIZE = 10;
    private PageCallback callback;
    /**
     * Overwritten by each successful response's total. A zero total is reported as an error rather
     * than as an empty page.
     */
    private int totalCount;

    public interface PageCallback {
        void onStart();
        void onFinish();
        /**
         * The second argument is response.total unchanged; no division by PAGE_SIZE happens here.
         */
        void onPage(int currPage, int totalPage, List<SubsidyRecordData.SubsidyRecord> records);
        void onError(String msg);
    }

    public void setCallback(@NonNull PageCallback callback) {
        this.callback = callback;
    }

    public void loadPage(final int pageIndex) {
        if(callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        // Only page 0 is rejected; negative indexes pass this check and are sent unchanged.
        if(pageIndex == 0) {
            throw new RuntimeException("currPage is not zero.");
        }
        // onStart fires before the call is handed to GrpcClient, and onFinish is the first thing
        // onResult does. So every load that started is closed once a result arrives, including on
        // failure.
        callback.onStart();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, FIRST_PAGE, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int i) {
                TradeRecordGrpc.TradeRecordBlockingStub stub = TradeRecordGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
                SubsidyRecordData.PageRequest request = new SubsidyRecordData.PageRequest();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                // Each loadPage call captures its own final pageIndex, so concurrent loads send
                // their own indexes.
                request.pageIndex = pageIndex;
                request.pageSize = PAGE_SIZE;
                return stub.query(request);
            }

            @Override
            public void onResult(Object data, int i) {
                callback.onFinish();
                if (data == null) {
                    callback.onError("查询账户记录失败");
                    return;
                }
                SubsidyRecordData.PageResponse response = (SubsidyRecordData.PageResponse) data;
                if (!response.status.success) {
                    callback.onError(response.status.message);
                    return;
                }

                totalCount = response.total;

                // A zero total is reported through onError with a fixed message instead of through
                // an empty onPage.
                if(totalCount == 0) {
                    callback.onError("暂时没有相关提现记录,请稍后重试.");
                    return;
                }
                SubsidyRecordData.SubsidyRecord[] items = response.records;
                // The records are passed as a fixed-size list view over the response array.
                callback.onPage(pageIndex, totalCount, Arrays.asList(items));
            }
        });
    }
}
