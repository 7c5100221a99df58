/*
 * Asks the BalanceRecord service for the total count and amount of trades that match a
 * TradeQueryCri, and formats both for display. The Builder takes the criteria and a page number.
 * Unlike the sibling requests, the callback is passed to execute() rather than stored, so one
 * built request can run with different callbacks. doRequest builds the request through
 * buildRequest and sets a fixed status and the user identity. onResult turns the response into two
 * suffixed strings.
 */
package com.albeza.albeza_v2.request;

import android.text.TextUtils;

import cn.albeza.account.proto.BalanceRecord;
import cn.app.rpc.api.proto.BalanceRecordGrpc;

import com.albeza.albeza_v2.model.TradeQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import io.grpc.ManagedChannel;

public final class TradeQueryRequest {
    /**
     * Passed to GrpcClient.call as its int argument.
     */
    private int pageNo;
    /**
     * buildRequest reads this field by field when doRequest runs, not at build time, so later
     * changes to the same criteria object still reach the server.
     */
    private TradeQueryCri criteria;

    public interface QueryCallback {
        void onError(String error);

        void onSuccess(String count, String amount);
    }

    public static class Builder {
        private TradeQueryCri criteria;
        private int pageNo;

        public Builder setCriteria(TradeQueryCri criteria) {
            this.criteria = criteria;
            return this;
        }

        public Builder setPageNo(int pageNo) {
            this.pageNo = pageNo;
            return this;
        }

        public TradeQueryRequest build() {
            return new TradeQueryRequest(pageNo, criteria);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private TradeQueryRequest(int pageNo, TradeQueryCri criteria) {
        this.pageNo = pageNo;
        this.criteria = criteria;
    }

    /**
     * The callback is a parameter, so each call must supply one; a null callback throws a
     * RuntimeException before any network work.
     */
    public void execute(final QueryCallback callback) {
        if (callback == null) {
            throw new RuntimeException("ResultCallBack is null,you can must implement.");
        }
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, pageNo, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int i) {
                // The request is built with the int that GrpcClient passes to doRequest, not by
                // reading the pageNo field directly.
                BalanceRecord.Request request = buildRequest(i);
                // Always sends status 1, whatever the criteria hold.
                request.status = 1;
                request.userNo = UserInfo.getUserInfo2SP().getUserNo();
                request.userPhone = UserInfo.getUserInfo2SP().getPhone();
                // No deadline is set on this stub, unlike the other requests in this package.
                return BalanceRecordGrpc.newBlockingStub(channel).queryTradeTotal(request);
            }

            @Override
            public void onResult(Object data, int i) {
                if (data == null) {
                    callback.onError("查询失败");
                    return;
                }
                BalanceRecord.Response response = (BalanceRecord.Response) data;
                // A failed status forwards its message and stops before any formatting.
                if (!response.status.success) {
                    callback.onError(response.status.message);
                    return;
                }

                // Example: a count of 12 and an amount of 350.5 become "12笔" and "350.5元". The
                // values are concatenated as they are, with no rounding or formatting.
                String count = response.count + "笔";
                String amount = response.amount + "元";
                callback.onSuccess(count, amount);
            }
        });
    }

    /**
     * Copies each filter from the criteria onto a fresh request and fixes the type to "1".
     */
    private BalanceRecord.Request buildRequest(int pageNo) {
        BalanceRecord.Request request = new BalanceRecord.Request();
        request.agentNode = criteria.getAgentNode();
        request.agentName = criteria.getAgentName();
        request.startTime = criteria.getTradeStartTime();
        request.endTime = criteria.getTradeEndTime();
        request.minMoney = criteria.getTradeMinMoney();
        request.maxMoney = criteria.getTradeMaxMoney();
        request.cardType = criteria.getCardType();
        request.cardNum = criteria.getCardNum();
        request.phone = criteria.getPhone();
        request.merchantName = criteria.getMerchantName();
        request.deviceName = criteria.getDeviceName();
        request.tradeStatus = criteria.getTradeStatus();
        request.type = "1";
        // An empty or null time (TextUtils.isEmpty covers both) selects the explicit into-start
        // and into-end range. Otherwise only time is sent and the range fields stay unset.
        if (TextUtils.isEmpty(criteria.getTime())) {
            request.intoStartTime = criteria.getIntoStartTime();
            request.intoEndTime = criteria.getIntoEndTime();
        } else {
            request.time = criteria.getTime();
        }
        // The page number is sent as a decimal string; for example, 3 becomes "3".
        request.pageNo = pageNo + "";

        // the logged-in user's phone, separate from the searched phone above
        request.userNo = UserInfo.getUserInfo2SP().getUserNo();
        request.userPhone = UserInfo.getUserInfo2SP().getPhone();
        return request;
    }
}
