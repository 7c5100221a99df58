/*
 * Builds merchant search criteria from a form and opens QueryResultActivity with them. Each picker
 * row launches its own chooser activity with a request code: 0 for agent, 1 for device, 3 for
 * area, 4 for state and 17 for unopened device. onActivityResult writes the chosen label into the
 * row and keeps the matching code in a field. submitQuery reads the row labels to decide whether a
 * choice was made, treating 全部 as no choice, and takes the codes from those fields. The title-bar
 * reset clears inputs and puts rows back to 全部, and the phone is checked on focus loss and again
 * on confirm.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2.model.MerchantQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 商户查询
 */
public class MerchantQueryActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    /**
     * Three toggle tabs, of which at most one is selected at a time; selectTab enforces this.
     */
    private TextView[] selectTabs = new TextView[3];
    private LabelEditText phoneEdit;
    private HorizontalItemView agentItem;//归属代理商
    private HorizontalItemView deviceItem;//归属设备
    private HorizontalItemView areaItem;//商户地区
    private HorizontalItemView stateItem;
    private HorizontalItemView noDeviceItem;//未开通设备
    private TextView startTimeText;
    private TextView endTimeText;
    private EditText tradeMinMoneyEdit;
    private EditText tradeMaxMoneyEdit;
    private EditText tradeMinCountEdit;
    private EditText tradeMaxCountEdit;
    private EditText intoStartDateEdit;
    private EditText intoEndDateEdit;
    private Button confirmButton;

    private String area;
    /**
     * Codes kept from the pickers while the rows show only names; they start empty to match the 全部
     * default labels.
     */
    private String deviceCode = "";
    private String noDeviceCode = "";
    private String agentNode = "";
    private String stateCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_query;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) this.findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("重置");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        selectTabs[0] = (TextView) this.findView(R.id.tv_select_1);
        selectTabs[1] = (TextView) this.findView(R.id.tv_select_2);
        selectTabs[2] = (TextView) this.findView(R.id.tv_select_3);
        phoneEdit = (LabelEditText) this.findView(R.id.let_merchant_query_phone);
        // Caps the input at 11 characters; together with the pattern below, only an 11-digit
        // number starting with 1 passes.
        phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    return;
                }
                // Runs only when focus leaves and only for non-empty input; the pattern needs a
                // leading 1 followed by at least ten more digits. This toast is only a warning,
                // and confirm repeats the check to block the query.
                if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                    return;
                }
            }
        });
        agentItem = (HorizontalItemView) this.findView(R.id.tv_agent_all);
        deviceItem = (HorizontalItemView) this.findView(R.id.tv_device_all);
        areaItem = (HorizontalItemView) this.findView(R.id.tv_area_all);
        stateItem = (HorizontalItemView) this.findView(R.id.hv_merchant_state_all);
        noDeviceItem = (HorizontalItemView) this.findView(R.id.tv_no_device_all);

        startTimeText = (TextView) this.findView(R.id.start_time);
        endTimeText = (TextView) this.findView(R.id.end_time);
        LinearLayout moneyRange = (LinearLayout) this.findView(R.id.money);
        // Each range layout reuses the input_1 and input_2 ids, so lookups go through that range's
        // own layout to reach the right pair.
        tradeMinMoneyEdit = (EditText) moneyRange.findViewById(R.id.input_1);
        tradeMaxMoneyEdit = (EditText) moneyRange.findViewById(R.id.input_2);

        LinearLayout countRange = (LinearLayout) this.findView(R.id.trade_count);
        tradeMinCountEdit = (EditText) countRange.findViewById(R.id.input_1);
        tradeMaxCountEdit = (EditText) countRange.findViewById(R.id.input_2);

        LinearLayout intoDateRange = (LinearLayout) this.findView(R.id.into_date);
        intoStartDateEdit = (EditText) intoDateRange.findViewById(R.id.input_1);
        // Touch does not give the entry-date fields focus, so taps go to the date pickers bound in
        // initListener instead of opening the keyboard.
        intoStartDateEdit.setFocusableInTouchMode(false);
        intoEndDateEdit = (EditText) intoDateRange.findViewById(R.id.input_2);
        intoEndDateEdit.setFocusableInTouchMode(false);
        confirmButton = (Button) this.findView(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View v) {
                resetFields();
            }
        });

        for (TextView selectTab : selectTabs) {
            selectTab.setOnClickListener(this);
        }
        agentItem.setOnClickListener(this);
        deviceItem.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        stateItem.setOnClickListener(this);
        noDeviceItem.setOnClickListener(this);

        DateTimeUtils.showDatePicker(activity, startTimeText, 2);
        DateTimeUtils.showDatePicker(activity, endTimeText, 2);
        DateTimeUtils.showDatePicker(activity, intoStartDateEdit, 0);
        DateTimeUtils.showDatePicker(activity, intoEndDateEdit, 0);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hv_merchant_state_all://商户状态
                // Request codes here must match the cases in onActivityResult; the device and
                // unopened-device rows share DeviceTypeActivity and are told apart only by codes 1
                // and 17.
                startActivityForResult(MerchantStateActivity.class, 4);
                break;
            case R.id.tv_select_1:
                selectTab(selectTabs, 0);
                break;
            case R.id.tv_select_2:
                selectTab(selectTabs, 1);
                break;
            case R.id.tv_select_3:
                selectTab(selectTabs, 2);
                break;
            case R.id.tv_agent_all://归属代理商
                startActivityForResult(AgentQueryActivity.class, 0);
                break;
            case R.id.tv_device_all://归属设备
                startActivityForResult(DeviceTypeActivity.class, 1);
                break;
            case R.id.tv_no_device_all://未开通设备
                startActivityForResult(DeviceTypeActivity.class, 17);
                break;
            case R.id.tv_area_all://商户地区
                startActivityForResult(MerchantAreaActivity.class, 3);
                break;
            case R.id.btn_confirm:
                // Same phone check as on focus loss, but here a non-empty invalid number stops the
                // query; an empty field passes.
                if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                    return;
                }
                // 提交查询
                submitQuery();
                break;
        }
    }

    @Override
    protected void loadData(int actionType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the row and its stored code as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0://归属代理商
                String agentName = data.getStringExtra("agentName");
                // The node is kept even though only the name is shown; submitQuery sends it
                // whenever the agent label is not 全部.
                agentNode = data.getStringExtra("agentNode");
                agentItem.setRightText(agentName);
                break;
            case 1://归属设备
                // isAll only resets the label and leaves deviceCode at its last value; submitQuery
                // checks the label first, so that value is not sent.
                if (data.getBooleanExtra("isAll", false)) {
                    deviceItem.setRightText("全部");
                } else {
                    String deviceType = data.getStringExtra("device_type");
                    if (!TextUtils.isEmpty(deviceType)) {
                        deviceCode = data.getStringExtra("hp_id");
                        deviceItem.setRightText(deviceType);
                    } else {
                        deviceItem.setRightText("全部");
                        deviceCode = "";
                    }
                }
                break;
            case 3://商户地区
                area = data.getStringExtra("area");
                areaItem.setRightText(area);
                break;
            case 4://商户状态
                if (data.getBooleanExtra("isAll", false)) {
                    stateItem.setRightText("全部");
                    stateCode = "";
                } else {
                    String state = data.getStringExtra("state");
                    // submitQuery sends stateCode as stored, whatever the label shows; only the
                    // isAll branch clears it to empty.
                    stateCode = data.getStringExtra("stateCode");
                    if (!TextUtils.isEmpty(state)) {
                        stateItem.setRightText(state);
                    } else {
                        stateItem.setRightText("全部");
                    }
                }
                break;
            case 17://未开通设备
                if (data.getBooleanExtra("isAll", false)) {
                    noDeviceItem.setRightText("全部");
                } else {
                    String deviceType = data.getStringExtra("device_type");
                    if (TextUtils.isEmpty(deviceType)) {
                        noDeviceItem.setRightText("全部");
                        noDeviceCode = "";
                    } else {
                        noDeviceCode = data.getStringExtra("hp_id");
                        noDeviceItem.setRightText(deviceType);
                    }
                }
                break;
        }
    }

    /**
     * 提交查询
     */
    private void submitQuery() {
        MerchantQueryCri mqc = new MerchantQueryCri();
        //归属代理商
        if (!"全部".equals(agentItem.getRightText())) {
            mqc.setAgentName(agentItem.getRightText());
            mqc.setAgentNode(agentNode);
        } else {
            mqc.setAgentName(UserInfo.getUserInfo2SP().getAgentName());
            mqc.setAgentNode(UserInfo.getUserInfo2SP().getAgentNode());
        }
        //归属设备
        if (!"全部".equals(deviceItem.getRightText())) {
            mqc.setDeviceName(deviceCode);
        } else {
            mqc.setDeviceName("");
        }
        //未开通设备
        if (!"全部".equals(noDeviceItem.getRightText())) {
            mqc.setNoOpenDevice(noDeviceCode);
        } else {
            mqc.setNoOpenDevice("");
        }
        //开始时间
        mqc.setTradeStartTime(getTextOf(R.id.start_time));
        //结束时间
        mqc.setTradeEndTime(getTextOf(R.id.end_time));
        //交易金额最小值
        mqc.setTradeMinMoney(tradeMinMoneyEdit.getText().toString().trim());
        //交易金额最大值
        mqc.setTradeMaxMoney(tradeMaxMoneyEdit.getText().toString().trim());
        //商户手机号
        mqc.setPhone(phoneEdit.getEditContent());
        //入网开始时间
        mqc.setIntoStartTime(intoStartDateEdit.getText().toString().trim());
        //入网结束时间
        mqc.setIntoEndTime(intoEndDateEdit.getText().toString().trim());
        //交易开始时间
        mqc.setTradeStartTime(startTimeText.getText().toString().trim());
        //交易结束时间
        mqc.setTradeEndTime(endTimeText.getText().toString().trim());
        //交易笔数最小值
        mqc.setTradeMinCount(tradeMinCountEdit.getText().toString().trim());
        //交易笔数最大值
        mqc.setTradeMaxCount(tradeMaxCountEdit.getText().toString().trim());
        // A chosen area is split on "-" and is read as at least three parts; for example "A-B-C"
        // gives province A, city B and district C.
        if (!"全部".equals(areaItem.getRightText())) {
            mqc.setMerchantArea(areaItem.getRightText());
            String[] split = areaItem.getRightText().split("-");
            mqc.setProvince(split[0]);
            mqc.setCity(split[1]);
            mqc.setDistrict(split[2]);
        } else {
            mqc.setMerchantArea("");
            mqc.setProvince("");
            mqc.setCity("");
            mqc.setDistrict("");
        }

        mqc.setMerchantsearchtype("");
        //商户状态
        mqc.setMerchantStatus(stateCode);
        Bundle bundle = new Bundle();
        // These two extras, the flag and the serialized criteria, are what QueryResultActivity
        // receives from this screen.
        bundle.putString("intent_flag", "merchant_query");
        bundle.putSerializable("merchant_query_cri", mqc);
        startActivity(QueryResultActivity.class, bundle);
    }

    /**
     * 选择tab
     */
    private void selectTab(TextView[] selectTabs, int index) {
        // Clicking a tab toggles it and clears the others, so at most one stays selected: with tab
        // 0 selected, clicking 0 leaves none selected and clicking 1 leaves only 1.
        for (int i = 0; i < selectTabs.length; i++) {
            if (i == index) {
                if (selectTabs[i].isSelected()) {
                    selectTabs[i].setSelected(false);
                } else {
                    selectTabs[i].setSelected(true);
                }
            } else {
                selectTabs[i].setSelected(false);
            }
        }
    }

    /**
     * 重置
     */
    private void resetFields() {
        // Text views are emptied first, then the picker labels go back to 全部 and the stored codes
        // are emptied, so submitQuery treats every picker as unchosen.
        clearTexts(startTimeText, endTimeText, tradeMinMoneyEdit, tradeMaxMoneyEdit, tradeMinCountEdit, tradeMaxCountEdit, intoStartDateEdit, intoEndDateEdit, phoneEdit.getEditText(),
                agentItem.getRightTv(), deviceItem.getRightTv(), agentItem.getRightTv());
        agentItem.setRightText("全部");
        deviceItem.setRightText("全部");
        deviceCode = "";
        noDeviceCode = "";
        agentNode = "";
        stateCode = "";
        areaItem.setRightText("全部");
        noDeviceItem.setRightText("全部");
        stateItem.setRightText("全部");
    }

    /**
     * 清除文本框内容
     */
    private void clearTexts(TextView... tvs) {
        // Any TextView subclass, EditText included, can be passed, and each one's text becomes
        // empty.
        for (TextView tv : tvs) {
            tv.setText("");
        }
    }
}
