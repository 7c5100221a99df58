/*
 * Loads one trade by the order number passed in the intent and shows its fields as label and value
 * rows. initListener reads the order number, attaches the adapter and calls loadData, which
 * queries the trade detail over gRPC behind a loading indicator. On success, showTradeDetails
 * builds the rows in a fixed order and hands them to the adapter. A failed status shows the server
 * message, a null result only hides the loader, and a reply without a trade closes the screen.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.widget.ListView;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.adapter.TradeDetailsAdapter;
import com.albeza.albeza_v2.model.TradeInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailsActivity extends ABBaseActivity {

    private ListView listView;
    private TradeDetailsAdapter adapter;
    private String orderNo;

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.lv_trade_details);
    }

    @Override
    protected void initListener() {
        // The order number arrives under the key "trade_query" and is logged at debug level.
        orderNo = intentExtras.getString("trade_query");
        LogUtils.debug("TAG","orderNo = "+orderNo);
        adapter = new TradeDetailsAdapter(this);
        listView.setAdapter(adapter);
        // The request carries no page number; the 0 only travels through the callback.
        loadData(0);
    }

    @Override
    protected void loadData(int pageNo) {
        // onResult calls dismissLoading first, so the loader is hidden on every outcome.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, pageNo, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int page) {
                BalanceRecord.TradeDetailRequest request = new BalanceRecord.TradeDetailRequest();
                request.orderNo = orderNo;
                return ProfitServiceGrpc.newBlockingStub(channel).queryTradeDetail(request);
            }

            @Override
            public void onResult(Object result, int page) {
                dismissLoading();
                // A null result ends here with no message shown.
                if (result == null)
                    return;
                BalanceRecord.TradeDetailResponse response = (BalanceRecord.TradeDetailResponse) result;
                if (!response.status.success) {
                    showToast(response.status.message);
                    return;
                }

                BalanceRecord.TradeDetail trade = response.trade;
                // 订单信息不存在时关闭页面
                if (trade == null){
                    finish();
                    return;
                }
                showTradeDetails(trade);
            }
        });

    }

    private void showTradeDetails(BalanceRecord.TradeDetail trade) {
        TradeInfo order = new TradeInfo("订单编号：",trade.orderNo);
        TradeInfo tradeTime = new TradeInfo("交易时间：",trade.tradeTime);
        TradeInfo tradeType = new TradeInfo("交易类型：",trade.tradeType);
        TradeInfo shopServerType = new TradeInfo("服务种类：",trade.serviceType);
        TradeInfo shopName = new TradeInfo("商户名称：",trade.merchantName);
        TradeInfo currencyNo = new TradeInfo("币种：",trade.currency);
        TradeInfo tradeMoney = new TradeInfo("金额：",trade.amount);
        TradeInfo shopRate = new TradeInfo("商户服务费率：",trade.merchantRate);
        TradeInfo shopfree = new TradeInfo("商户手续费：",trade.merchantFee);
        TradeInfo grpsNo = new TradeInfo("终端号：",trade.terminalNo);
        String cardNoStr = null;
        if (!TextUtils.isEmpty(trade.cardNo)){
            // Keeps the last four digits behind twelve asterisks, so a number ending 7890 shows as
            // ************7890. A null or empty number stays null.
            cardNoStr = "************" + trade.cardNo.substring(trade.cardNo.length()-4);
        }
        TradeInfo cardNo = new TradeInfo("交易卡号：",cardNoStr);
        TradeInfo cardType = new TradeInfo("卡种：",trade.cardKind);
        TradeInfo cardModel = new TradeInfo("卡类型：",trade.cardType);
        TradeInfo bankName = new TradeInfo("发卡行：",trade.bankName);

        // The order in which rows are added is the order they appear on screen.
        List<TradeInfo> list = new ArrayList<>();
        list.add(order);
        list.add(tradeTime);
        list.add(tradeType);
        list.add(shopServerType);
        list.add(shopName);
        list.add(currencyNo);
        list.add(tradeMoney);
        list.add(shopRate);
        list.add(shopfree);
        list.add(grpsNo);
        list.add(cardNo);
        list.add(cardType);
        list.add(cardModel);
        list.add(bankName);

        // Replaces any rows already in the adapter with this trade's fields.
        adapter.replaceAll(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_details;
    }
}
