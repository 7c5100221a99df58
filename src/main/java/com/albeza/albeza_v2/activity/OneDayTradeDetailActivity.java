/*
 * Shows one day's trade breakdown as two ring-shaped pie charts, one by trade count and one by
 * trade amount, with a legend row per product. initView reads the "date" extra, keeps it raw for
 * the request and reformats it for the titles, then loadData asks the profit service for the
 * stored agent's figures on that date. A successful response fills totalAmount, tradeCount and
 * tradeItems, then opens the amount view. The two text tabs call updateView, which rebuilds the
 * chosen chart from tradeItems, sets its titles and centre text, hides the other chart and
 * rebuilds the legend from the new slice colours.
 */
package com.albeza.albeza_v2.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.ChartColors;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.MoneyUtil;
import com.albeza.albeza_v2.view.LegendView;
import com.albeza.albeza_v2_ytb.R;

import io.grpc.ManagedChannel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class OneDayTradeDetailActivity extends ABBaseActivity implements View.OnClickListener {
    private PieChartView countChart;
    private PieChartView amountChart;
    private TextView transactionText;
    private TextView numberText;
    private TextView titleText;
    private TextView unitText;
    private LinearLayout legendLayout;
    /**
     * countType and amountType are final fields set to constants, which lets them serve as case
     * labels in the switches of updateView and buildPieData.
     */
    private final int countType = 1;
    private final int amountType = 2;
    private int tradeCount;
    private LegendView[] legendViews;
    private String selectedDate;
    private String totalAmount = "0";
    private String dateText = "";
    private BalanceRecord.TradeItem[] tradeItems;
    /**
     * One pattern both parses the "date" extra and formats the title prefix, so an input such as a
     * one-digit month comes out with two digits.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initView() {


        if( intentExtras!=null ){
            // selectedDate keeps the raw extra and is what loadData sends; dateText is only the
            // display prefix.
            selectedDate = intentExtras.getString("date");

            try {
                // If the extra is missing, empty or unparseable, dateText stays "" and the titles
                // start without a date.
                if( !TextUtils.isEmpty(selectedDate) ){
                    Date newDate = dateFormat.parse(selectedDate);
                    dateText = dateFormat.format( newDate );
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        transactionText = (TextView) findView(R.id.tv_trade_transaction);
        numberText = (TextView) findView(R.id.tv_trade_number);
        titleText = (TextView)findView(R.id.tv_content_title);
        unitText = (TextView)findView(R.id.tv_unit);
        amountChart = (PieChartView) findView(R.id.pie_chart_amount);
        countChart = (PieChartView) findView(R.id.pie_chart_single);
        legendLayout = (LinearLayout)findView(R.id.layout_legend);
        // Type 0 is only passed through GrpcClient to the callbacks; a successful result always
        // opens the amount view.
        loadData(0);
    }


    /**
     * 设置饼状图
     */
    private void setupPieChart(PieChartView pieChart, List<SliceValue> list) {
        // Generate data for pie chart

        PieChartData pieChartData = new PieChartData();
        // Labels and slice selection are off, so the only chart text is in the centre circle,
        // which covers half the radius and gets its text in updateView.
        pieChartData.setHasLabels(false);
        pieChartData.setHasLabelsOnlyForSelected(false);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasCenterCircle(true);
        pieChartData.setCenterCircleColor(Color.WHITE);
        pieChartData.setCenterCircleScale(0.5f);
        pieChartData.setCenterText1Color(Color.BLACK);
        pieChartData.setCenterText1FontSize(12);
        pieChartData.setCenterText2Color(Color.BLACK);
        pieChartData.setCenterText2FontSize(12);


        pieChart.setValueSelectionEnabled(false);
        pieChart.setAlpha(0.9f);

        pieChart.setCircleFillRatio(1f);

        // The slices keep the order of the given list, so updateView can read a slice colour back
        // by item index.
        pieChartData.setValues(list);

        pieChart.setPieChartData(pieChartData);
    }

    /**
     * update ui view
     * @param type 1 交易笔数, 2 交易金额
     */
    private void updateView(int type){
        // buildPieData replaces the chart data first; the centre texts below must be set
        // afterwards or they would land on the discarded data.
        buildPieData(type);
        switch (type){
            case countType:  //交易笔数模块

                titleText.setText(dateText+"产品交易笔数");
                unitText.setText("单位:笔");

                countChart.getPieChartData().setCenterText1("总数");
                countChart.getPieChartData().setCenterText2(tradeCount + "笔");

                countChart.setVisibility(View.VISIBLE);
                amountChart.setVisibility(View.GONE);

                break;
            case amountType:  //交易金额模块

                titleText.setText(dateText+"产品交易金额详情");
                unitText.setText("单位:元");
                amountChart.getPieChartData().setCenterText1("总数");
                // totalAmount comes from MoneyUtil.format. A zero or negative total is shown
                // as "0元". A non-numeric string would make parseDouble throw.
                if( !TextUtils.isEmpty(totalAmount) && Double.parseDouble(totalAmount)<=0 ){
                    amountChart.getPieChartData().setCenterText2("0元");
                }else{
                    // An empty totalAmount also lands here and shows just "元".
                    amountChart.getPieChartData().setCenterText2(totalAmount + "元");
                }

                countChart.setVisibility(View.GONE);
                amountChart.setVisibility(View.VISIBLE);

                break;
        }

        // The legend is rebuilt on every view switch. Each legend row takes the colour of its slice
        // as built in buildPieData.
        if( tradeItems!=null && tradeItems.length>0 ) {
            // Because the array is created fresh here, every slot is null in the loop below, so
            // each row is recreated and coloured again.
            legendViews = new LegendView[tradeItems.length];
        }
        legendLayout.removeAllViews();
        for (int index=0; index<tradeItems.length; index++){
            if( legendViews[index]==null ) {
                legendViews[index] = new LegendView(activity);
                PieChartView chart = type == amountType ? amountChart : countChart;
                // Slice index equals item index because buildPieData adds exactly one slice per
                // item, in order.
                int color = chart.getPieChartData().getValues().get(index).getColor();
                legendViews[index].setLegendColor(color);
            }
            legendViews[index].setLegendText(tradeItems[index].name);
            // The legend shows the raw count or amount strings from the response, not the parsed
            // floats that size the slices.
            String value = type == amountType ? ( tradeItems[index].amount + "元") : (tradeItems[index].count + "笔");
            legendViews[index].setValueText(value);

            legendLayout.addView(legendViews[index]);
        }

    }



    @Override
    protected void initListener() {
        transactionText.setOnClickListener(this);
        numberText.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Build pie datas
     */
    private void buildPieData(int dataType){
        List<SliceValue> values = new ArrayList<>();
        float[] valueHelp = new float[tradeItems.length];
        for (int index=0; index<tradeItems.length; index++){
            switch (dataType) {
                case countType:
                    // MoneyUtil.parseFloat turns the string field into the slice weight; a slice's
                    // share of the ring follows its share of the sum.
                    valueHelp[index] = MoneyUtil.parseFloat(tradeItems[index].count);
                    break;
                case amountType:
                    valueHelp[index] = MoneyUtil.parseFloat(tradeItems[index].amount);
                    break;
                default:
                    break;
            }

            // Items within the fixed palette use COLORS[index]; any later item takes
            // ChartColors.nextColor(), so those colours depend on that helper.
            int color = index > ChartColors.COLORS.length - 1 ?
                    Color.parseColor(ChartColors.nextColor()):Color.parseColor(ChartColors.COLORS[index]);
            values.add(new SliceValue(valueHelp[index], color));
        }
        if (dataType == countType) {
            setupPieChart(countChart, values);
        }
        else if(dataType == amountType){
            setupPieChart(amountChart, values);
        }


    }

    @Override
    protected void loadData(int type) {
        // The loading indicator is closed at the start of onResult, before any error check.
        showLoading();

        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,ApiConstants.ApiCodes.PORT,type,new GrpcClient.GrpcCallback(){
            @Override
            public Object doRequest(ManagedChannel channel, int type) {
                ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(channel);
                BalanceRecord.ProfitRequest request = new BalanceRecord.ProfitRequest();
                // The request carries the stored agent number and the raw date extra, which is
                // null if no date was passed.
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.date = selectedDate;

                return stub.getProfit(request);
            }
            @Override
            public void onResult(Object result, int type) {
                dismissLoading();
                // A null result is reported as a failed query; a response whose result.success is
                // false shows the server message instead.
                if( result == null ){
                    showToast("查询失败");
                    return;
                }

                BalanceRecord.TradeResponse2 r2 = (BalanceRecord.TradeResponse2)result;
                if( !r2.result.success ){
                    showToast(r2.result.message);
                    return;
                }
                // All three fields must be set before updateView, which reads tradeItems and both
                // totals.
                totalAmount = MoneyUtil.format( r2.totalAmount );
                tradeCount = MoneyUtil.parseCount( r2.totalCount );
                tradeItems = r2.items;
                updateView(amountType);

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Taps before the first successful load are ignored, since updateView needs tradeItems.
        if (tradeItems == null) {
            return;
        }
        // The tapped tab is disabled and the other re-enabled, so after a switch only the tab for
        // the hidden chart stays clickable.
        v.setEnabled(false);
        switch (v.getId()) {
            // 交易金额 填写调用交易金额模块方法
            case R.id.tv_trade_transaction:
                numberText.setEnabled(true);
                updateView(amountType);
                break;
            // 交易笔数 填写调用交易笔数模块方法
            case R.id.tv_trade_number:
                transactionText.setEnabled(true);
                updateView(countType);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_day_trade_tedail;
    }
}
