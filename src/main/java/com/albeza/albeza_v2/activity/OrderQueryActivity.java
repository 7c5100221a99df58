/*
 * Runs an order query screen that swaps between a filter form and a result list. The form holds a
 * status radio group and two time fields with pickers; the confirm button stores the chosen times,
 * hides the form, shows the list and relabels the title bar's right button from "重置" to "查询". That
 * right button either clears both times or, when labelled "查询", returns to the form and restores
 * the "重置" label. The list is filled once in initListener.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_v2.adapter.QueryOrderResultAdapter;
import com.albeza.albeza_v2.model.OrderResult;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OrderQueryActivity extends ABBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,
        TitleBar.TitleRightClickListener {

    private TitleBar titleBar;
    private RadioGroup statusGroup;
    private Button confirmButton;
    private TextView startTimeText;
    private TextView endTimeText;

    private LinearLayout queryLayout;
    private LinearLayout resultLayout;
    private ListView resultList;
    private String rightLabel;
    private String statusFilter;
    private String startTime;
    private String endTime;
    private QueryOrderResultAdapter orderAdapter;
    private List<OrderResult> orders;

    @Override
    protected void initView() {
        titleBar = (TitleBar)findView(R.id.tb_order_query);
        statusGroup = (RadioGroup)findView(R.id.rg_order_status);
        confirmButton = (Button)findView(R.id.btn_order_confirm);
        startTimeText = (TextView)findView(R.id.tv_order_start_time);
        endTimeText = (TextView)findView(R.id.tv_order_end_time);
        queryLayout=(LinearLayout)findView(R.id.ll_order_query);
        resultLayout=(LinearLayout)findView(R.id.layout_result);
        resultList = (ListView)findView(R.id.lv_order_result);

    }

    @Override
    protected void initListener() {
        titleBar.setRightTextView("重置");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightOnClickListener(this);
        statusGroup.setOnCheckedChangeListener(this);
        // The status listener is attached just before, so this simulated tap runs onCheckedChanged
        // and sets statusFilter before the user does anything.
        statusGroup.getChildAt(0).performClick(); // 模拟第一次点击事件
        confirmButton.setOnClickListener(this);

        //栏转时间选择
        DateTimeUtils.bindTimePicker(this,startTimeText, 0);
        DateTimeUtils.bindTimePicker(this,endTimeText, 0);

        orderAdapter=new QueryOrderResultAdapter(this);
        orders=new ArrayList<>();
        // The list gets five identical fixed rows; nothing in this class loads real orders.
        for(int i=0;i<5;i++){
            OrderResult order =new OrderResult("张三","超级刷","待进件");
            orders.add(order);
        }
        orderAdapter.replaceAll(orders);
        resultList.setAdapter(orderAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_query;
    }

    @Override
    public void onRightClick(View v) {
        // The right label doubles as the screen state: "重置" while the form shows, "查询" while the
        // results show.
        rightLabel = titleBar.getRightText();
        if ("重置".equals(rightLabel)) {
            startTimeText.setText("");
            endTimeText.setText("");
        }
        if ("查询".equals(rightLabel)) {
              queryLayout.setVisibility(View.VISIBLE);
              resultLayout.setVisibility(View.GONE);

              titleBar.setRightTextView("重置");
              titleBar.setRightTextColor(R.color.unify_grounding_white);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_order_into:
                statusFilter = "待进件";
                break;
            case R.id.rbtn_order_complete:
                statusFilter = "完成";
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order_confirm:
               queryLayout.setVisibility(View.GONE);
               resultLayout.setVisibility(View.VISIBLE);
               titleBar.setRightTextView("查询");
               titleBar.setRightTextColor(R.color.unify_grounding_white);
               // The times are read as the displayed text at confirm time, so an untouched field
               // gives an empty string.
               startTime=startTimeText.getText().toString();
               endTime=endTimeText.getText().toString();
                break;
        }
    }
}
