/*
 * Shows a pie chart with a legend for one of three data sets chosen by the intent_flag extra. The
 * sets are merchant counts for all merchants, merchant counts for today, and per-product profit
 * for a date passed in the extras. initView sets the titles and calls loadData, whose GrpcClient
 * callback builds the request in doRequest and handles the response in onResult. A successful
 * response is stored in merchantStats or profitStats. buildLegends then sets up the chart, adds
 * one legend view per entry and calls fillChartData, which builds the slices and colors each
 * legend to match.
 */
package com.albeza.albeza_v2.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.MerchantServiceGrpc;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.ChartColors;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.MoneyUtil;
import com.albeza.albeza_v2.view.LegendView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 包含我的商户、今日新增商户、分润明细三个页面，由 intent_flag 区分
 */
public class MyMerchantActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private TextView titleView;
    // 显示饼图
    private PieChartView pieChart;
    // 饼状图数据源
    private PieChartData chartData;
    // 饼状图各部分数据集
    private List<SliceValue> sliceList = new ArrayList<>();
    // 图例
    private LinearLayout legendLayout;
    private LegendView[] legendViews;
    /**
     * Read once in initView. doRequest, onResult, buildLegends and fillChartData each compare it
     * against the same three values, so a new mode has to be added in every one of them.
     */
    private String intentFlag;
    private MerchantMessages.MerchantStat[] merchantStats;
    private BalanceRecord.ProfitItem[] profitStats;
    /**
     * Set only for week_profit, where it is both shown in the heading and sent as the profit
     * request's date.
     */
    private String date;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_merchant;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleView = (TextView) findView(R.id.tv_content_title);
        intentFlag = intentExtras.getString("intent_flag");
        // 需要根据不同的 intent_flag 显示不同的数据及图例，因此需要判断
        if (TextUtils.isEmpty(intentFlag)) {
            return;
        }

        if ("my_merchant".equals(intentFlag)) {
            titleBar.setTiteTextView("我的商户");
            titleView.setText("所有商户数量");
        } else if("today_merchant".equals(intentFlag)) {
            titleBar.setTiteTextView("今日新增商户");
            titleView.setText("今日新增商户数量");
        } else if("week_profit".equals(intentFlag)) {
            // The date must be read before loadData, because doRequest sends this field.
            date = intentExtras.getString("date");
            titleView.setText(date + "产品分润明细");
            titleBar.setTiteTextView("分润明细");
        }
        pieChart = (PieChartView) findView(R.id.pie_chart);
        legendLayout = (LinearLayout) findView(R.id.layout_legend);
        // 向服务端请求数据
        loadData(0);
    }

    private void initChart() {
        // A new PieChartData is made on each call, and fillChartData later fills it. The center
        // circle at scale 0.5 draws the chart as a ring with a white middle.
        chartData = new PieChartData();
        chartData.setHasLabels(false);
        chartData.setHasLabelsOnlyForSelected(false);
        chartData.setHasLabelsOutside(false);
        chartData.setHasCenterCircle(true);
        chartData.setCenterCircleColor(Color.WHITE);
        chartData.setCenterCircleScale(0.5f);

        // Value selection is off, so tapping a slice does not select it.
        pieChart.setValueSelectionEnabled(false);
        pieChart.setAlpha(0.9f);
        pieChart.setCircleFillRatio(1);
    }

    private void buildLegends() {
        // initChart must run before fillChartData, which writes into chartData.
        initChart();
        if ("my_merchant".equals(intentFlag) || "today_merchant".equals(intentFlag)) {
            // legendViews is sized to the stats array so that fillChartData can index it with the
            // same i. Counts are shown with 个 appended, and amounts in the profit branch with 元.
            legendViews = new LegendView[merchantStats.length];
            for (int i = 0; i < merchantStats.length; i++) {
                legendViews[i] = new LegendView(activity);
                legendViews[i].setLegendText(merchantStats[i].name);
                legendViews[i].setValueText(merchantStats[i].count + "个");
                legendLayout.addView(legendViews[i]);
            }
        } else if ("week_profit".equals(intentFlag)) {
            legendViews = new LegendView[profitStats.length];
            for (int i = 0; i < profitStats.length; i++) {
                legendViews[i] = new LegendView(activity);
                legendViews[i].setLegendText(profitStats[i].name);
                legendViews[i].setValueText(profitStats[i].amount + "元");
                legendLayout.addView(legendViews[i]);
            }
        }

        fillChartData();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData(int requestCode) {
        showLoading();
        // 向服务端请求数据
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, requestCode, new GrpcClient.GrpcCallback(){

            @Override
            public Object doRequest(ManagedChannel channel, int type) {
                if ("my_merchant".equals(intentFlag) || "today_merchant".equals(intentFlag)) {
                    // Each call gets a 5 second deadline. The stub chosen here fixes the response
                    // type that onResult casts to for the same flag.
                    MerchantServiceGrpc.MerchantServiceBlockingStub stub = MerchantServiceGrpc.newBlockingStub(channel)
                            .withDeadlineAfter(5, TimeUnit.SECONDS);
                    MerchantMessages.MerchantRequest merchantRequest = new MerchantMessages.MerchantRequest();
                    // Only today_merchant sets a date, the current one; my_merchant leaves it
                    // unset, matching its all-merchants heading.
                    if ("today_merchant".equals(intentFlag)) {
                        merchantRequest.date = DateTimeUtils.getCurrentDate();
                    }
                    merchantRequest.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
                    return stub.queryMerchantStat(merchantRequest);
                } else if ("week_profit".equals(intentFlag)) {
                    ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(channel)
                            .withDeadlineAfter(5, TimeUnit.SECONDS);
                    BalanceRecord.ProfitRequest profitRequest = new BalanceRecord.ProfitRequest();
                    profitRequest.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                    profitRequest.date = date;
                    return stub.queryProfitDetail(profitRequest);
                }
                // A flag that matches no branch yields null, which onResult reports with the 查询失败
                // toast.
                return null;
            }

            @Override
            public void onResult(Object response, int type) {
                dismissLoading();
                if (response == null) {
                    showToast("查询失败");
                    return;
                }

                if ("my_merchant".equals(intentFlag) || "today_merchant".equals(intentFlag)) {
                    // This cast must match the stub doRequest chose for the same flag.
                    MerchantMessages.MerchantResponse response1 = (MerchantMessages.MerchantResponse)response;

                    // A response whose status is not successful shows the server message and
                    // leaves the chart and legend untouched.
                    if (!response1.status.success) {
                        showToast(response1.status.message);
                        return;
                    }

                    // The stats must be stored before buildLegends, which reads them for both the
                    // legend and the slices.
                    merchantStats = response1.stats;
                    buildLegends();
                } else if ("week_profit".equals(intentFlag)) {
                    BalanceRecord.ProfitResponse response2 = (BalanceRecord.ProfitResponse)response;
                    if (!response2.status.success) {
                        showToast(response2.status.message);
                        return;
                    }

                    LogUtils.debug("查询七日分润明细成功！ msg = " + response2.status.message);
                    profitStats = response2.items;
                    buildLegends();
                }

            }
        });
    }

    /**
     * Slice values are parsed with MoneyUtil.parseFloat. Slice i takes ChartColors.COLORS[i] while
     * i is within the palette, and a random color after that. With a 5-color palette, for example,
     * indexes 0 to 4 are fixed and index 5 onward is random. Each legend entry gets its slice's
     * color, so legendViews must have at least as many entries as the stats, which
     * buildLegends ensures.
     */
    private void fillChartData() {
        float[] values;
        if ("my_merchant".equals(intentFlag) || "today_merchant".equals(intentFlag)) {
            values = new float[merchantStats.length];
            for (int i = 0; i < merchantStats.length; i++) {
                // Each count is parsed into a slice value, so slices are drawn in proportion to
                // it. For example, counts 2, 5 and 3 fill 20%, 50% and 30% of the ring.
                values[i] = MoneyUtil.parseFloat(merchantStats[i].count);
                int sliceColor;
                if (i > ChartColors.COLORS.length - 1) {
                    sliceColor = Color.parseColor(ChartColors.randomColor());
                } else {
                    sliceColor = Color.parseColor(ChartColors.COLORS[i]);
                }
                SliceValue sliceValue = new SliceValue(values[i], sliceColor);
                sliceList.add(sliceValue);
                // 更新图例颜色
                legendViews[i].setLegendColor(sliceColor);
            }

        } else if ("week_profit".equals(intentFlag)) {
            values = new float[profitStats.length];
            for (int i = 0; i< profitStats.length; i++) {
                // Profit amounts go through the same parser, so each product's slice size follows
                // its share of the total amount.
                values[i] = MoneyUtil.parseFloat(profitStats[i].amount);
                int sliceColor;
                if (i > ChartColors.COLORS.length - 1) {
                    sliceColor = Color.parseColor(ChartColors.randomColor());
                } else {
                    sliceColor = Color.parseColor(ChartColors.COLORS[i]);
                }
                SliceValue sliceValue = new SliceValue(values[i], sliceColor);
                sliceList.add(sliceValue);
                // 更新图例颜色
                legendViews[i].setLegendColor(sliceColor);
            }
        }

        // The data is attached to the chart only after every slice and legend color has been set.
        chartData.setValues(sliceList);
        pieChart.setPieChartData(chartData);
    }

}
