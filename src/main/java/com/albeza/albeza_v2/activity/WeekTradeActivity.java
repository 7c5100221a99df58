/*
 * Shows seven days of either trade totals or profit shares as a bar chart with a matching list,
 * chosen by the "intent_flag" extra that initView reads into flag. initView sets the title and
 * calls loadData. The gRPC callback there picks the query by the same flag. onResult casts the
 * response to match and passes its data array to showTradeColumns or showProfitColumns. Those
 * methods size each bar against the chart container's measured height and fill the list adapter.
 * onItemClick later reads that adapter to pass the tapped day's "date" on to a detail screen, so
 * flag is the state every one of these steps branches on.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.adapter.HorizontalItemAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.MoneyUtil;
import com.albeza.albeza_v2.view.ColumnView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 七日交易情况 / 七日分润
 * 根据 intent_flag 区分两种展示，分开处理
 */
public class WeekTradeActivity extends ABBaseActivity implements AdapterView.OnItemClickListener{

    private TitleBar titleBar;
    private LinearLayout columnLayout;
    private ListView listView;
    private HorizontalItemAdapter adapter;
    private ColumnView[] columnViews;
    /**
     * Bar view ids in display order; day i of the response is drawn in the view at columnIds[i].
     */
    private int[] columnIds = {R.id.column_1, R.id.column_2, R.id.column_3, R.id.column_4, R.id.column_5, R.id.column_6, R.id.column_7};

    /**
     * Holds "week_trade" or "week_profit". Any other non-empty value leaves the title unchanged,
     * and doRequest returns null for it, so onResult shows the failure toast.
     */
    private String flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_trade;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        if (intentExtras != null) {
            flag = intentExtras.getString("intent_flag");
        }
        // Without a flag the method stops here, so the chart, the list and the request are never
        // set up.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        if ("week_trade".equals(flag)) {
            titleBar.setTiteTextView("七日交易情况");
        } else if ("week_profit".equals(flag)) {
            titleBar.setTiteTextView("七日分润");
        }

        columnLayout = (LinearLayout) findView(R.id.layout_column);
        listView = (ListView) findView(R.id.lv_content);
        // The 0 travels through GrpcClient as the call code; doRequest and onResult in this class
        // branch on flag, not on that code.
        loadData(0);
    }

    // 动态展示柱状图(总交易额的情况)
    private void showTradeColumns(BalanceRecord.DayTrade[] trades) {
        // Adds 20% headroom: a top day of 500 gives a scale of 600, so the tallest bar reaches
        // about five sixths of maxHeight.
        float max = MoneyUtil.getMaxTrade(trades);
        max = max * 1.2F;
        LogUtils.debug("max = " + max);
        // Bars may grow to the container's measured pixel height minus 70; for example, a 470 px
        // container gives 400 px.
        int maxHeight = columnLayout.getHeight() - 70;
        LogUtils.debug("maxHeight = " + maxHeight);
        columnViews = new ColumnView[7];
        List<Map<String, String>> columnList = new ArrayList<>();
        // The loop stops at the shortest of the id table, seven, and the response length. Extra
        // days are dropped, and when fewer days arrive the remaining bars are left untouched.
        for (int i=0; i<columnIds.length && i<7 && i<trades.length; i++) {
            columnViews[i] = (ColumnView) findView(columnIds[i]);
            columnViews[i].setTv_time(DateTimeUtils.getMonthDayPart(trades[i].date));
            columnViews[i].setTv_money(trades[i].money);    // 显示在柱状图上面的金额
            float money = MoneyUtil.parseFloat(trades[i].money);    // 计算金额，准备换算成px赋值给柱状图的高度
            // Heights are proportional. Money 300 on a scale of 600 with maxHeight 400 gives 200
            // px, which is truncated to an int on the next line.
            float height = (money / max) * maxHeight;
            columnViews[i].setColumnHeight((int) height);
            LogUtils.debug("height = " + height);

            // 下面的listview展示的数据：time 显示的时间，date 点击item时传递的日期，money 金额
            Map<String, String> map = new HashMap<>();
            // "time" is the text the list row shows; "date" keeps the raw response value that is
            // handed to the detail screen on click.
            map.put("time", DateTimeUtils.getDatePart(trades[i].date));
            map.put("date", trades[i].date);
            map.put("money", trades[i].money + "元");
            columnList.add(map);
        }
        // 展示listview需要的数据
        adapter = new HorizontalItemAdapter(activity);
        listView.setAdapter(adapter);
        adapter.addAll(columnList);
    }

    // 动态展示柱状图(总分润的情况)
    private void showProfitColumns(BalanceRecord.DayProfit[] profits) {
        // The integer scale adds a fixed 100 instead of a percentage: a top profit of 400 gives
        // 500, so that bar fills 80% of maxHeight.
        int max = MoneyUtil.getMaxProfit(profits);
        max = max + 100;
        LogUtils.debug("max = " + max);
        int maxHeight = columnLayout.getHeight() - 70;
        LogUtils.debug("maxHeight = " + maxHeight);
        columnViews = new ColumnView[7];
        List<Map<String, String>> columnList = new ArrayList<>();
        // Walks every returned day, indexing columnViews and columnIds by the same i.
        for (int i=0; i<profits.length; i++) {
            columnViews[i] = (ColumnView) findView(columnIds[i]);
            columnViews[i].setTv_time(DateTimeUtils.getMonthDayPart(profits[i].date));
            columnViews[i].setTv_money(profits[i].money);    // 显示在柱状图上面的金额
            float money = MoneyUtil.parseFloat(profits[i].money);    // 计算金额，准备换算成px赋值给柱状图的高度
            float height = (money / max) * maxHeight;
            columnViews[i].setColumnHeight((int) height);
            LogUtils.debug("height = " + height);

            // 下面的listview展示的数据：time 显示的时间，date 点击item时传递的日期，money 金额
            Map<String, String> map = new HashMap<>();
            map.put("time", DateTimeUtils.getDatePart(profits[i].date));
            // Unlike the trade chart, the click date here is the getDatePart form of the day, the
            // same string stored under "time".
            map.put("date", DateTimeUtils.getDatePart(profits[i].date));
            map.put("money", profits[i].money + "元");
            columnList.add(map);
        }
        // 展示listview需要的数据
        adapter = new HorizontalItemAdapter(activity);
        listView.setAdapter(adapter);
        adapter.addAll(columnList);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(this);
    }

    /**
     * 点击查看指定日期对应的交易情况或者分润详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Reads whatever the show method stored under "date" for this row.
        bundle.putString("date", adapter.getItem(position).get("date"));
        if ("week_trade".equals(flag)) {
            startActivity(OneDayTradeDetailActivity.class, bundle);    // 查看交易情况
        } else if ("week_profit".equals(flag)) {
            // The profit branch forwards the flag to MyMerchantActivity along with the date.
            bundle.putString("intent_flag", flag);
            startActivity(MyMerchantActivity.class, bundle);    // 查看分润的分布概况
        }
    }

    @Override
    protected void loadData(final int type) {
        // onResult dismisses this indicator as its first step, before any other check.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {

            @Override
            public Object doRequest(ManagedChannel ch, int code) {
                // Each call gets a 10 second deadline, so a slow server cannot hold the request
                // open indefinitely.
                ProfitServiceGrpc.ProfitServiceBlockingStub service = ProfitServiceGrpc.newBlockingStub(ch).withDeadlineAfter(10, TimeUnit.SECONDS);
                BalanceRecord.ProfitRequest request = new BalanceRecord.ProfitRequest();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                if ("week_trade".equals(flag)) {
                    // Only the trade query sends today's date; the profit query sends just the
                    // agent number.
                    request.date = DateTimeUtils.getCurrentDate();
                    return service.queryWeekTrade(request);
                } else if ("week_profit".equals(flag)) {
                    return service.queryWeekProfit(request);
                }
                return null;
            }

            @Override
            public void onResult(Object result, int code) {
                dismissLoading();
                // A null result includes the unknown-flag case from doRequest and is reported as a
                // failed query.
                if (result == null) {
                    showToast("查询失败");
                    return;
                }
                if ("week_trade".equals(flag)) {
                    BalanceRecord.TradeResponse response = (BalanceRecord.TradeResponse) result;
                    if (response.result.success) {
                        // A successful response with no days leaves the chart and list as they
                        // were and shows no message.
                        if (response.data != null && response.data.length > 0) {
                            showTradeColumns(response.data);
                        }
                    } else {
                        showToast(response.result.message);
                        return;
                    }
                } else if ("week_profit".equals(flag)) {
                    BalanceRecord.ProfitResponse2 response = (BalanceRecord.ProfitResponse2) result;
                    if (response.result.success) {
                        if (response.data != null && response.data.length > 0) {
                            showProfitColumns(response.data);
                        }
                    } else {
                        showToast(response.result.message);
                        return;
                    }
                }
            }
        });
    }

}
