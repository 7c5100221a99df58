/*
 * Collects trade search filters on one screen and passes them as a serialized TradeQueryCri to
 * QueryResultActivity when confirm is tapped. Agent, device, card type and trade status are picked
 * in child screens started for result with request codes 0, 1, 2 and 5. onActivityResult writes
 * the returned labels into the rows and keeps the matching ids in agentNode, deviceId and
 * tradeStatusId. The three period tabs and the two into-date fields exclude each other: selecting
 * a tab disables the date fields, and text in a date field disables the tabs. The title bar's
 * right button restores every filter to its default.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2.model.TradeQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.view.InputMethodRelativeLayout;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 交易查询
 */
public class TradeQueryActivity extends ABBaseActivity implements View.OnClickListener, InputMethodRelativeLayout.OnSizeChangedListener {
    private TitleBar titleBar;
    private TextView startTimeView, endTimeView;
    private EditText minMoneyInput; // 最小金额
    private EditText maxMoneyInput; // 最大金额
    private EditText agentInput;
    private TextView agentSelectView;
    private HorizontalItemView stateItem;
    private HorizontalItemView deviceItem;
    private HorizontalItemView cardTypeItem;
    private LabelEditText cardNumInput;
    private LabelEditText phoneInput;
    private LabelEditText merchantInput;
    private EditText intoStartInput, intoEndInput;
    private Button confirmButton;
    private InputMethodRelativeLayout inputMethodLayout;
    private TradeQueryCri criteria;

    /**
     * Period tabs. Each tag holds a month count (1, 3 or 6) that openQueryResult sends as the time
     * filter.
     */
    private TextView[] timeSelectViews = new TextView[3];
    /**
     * Matches the "已成功" label set on stateItem, and resetFilters restores both together, so change
     * them as a pair.
     */
    private String tradeStatusId = "SUCCESS"; // 交易状态ID
    /**
     * Empty means all devices. Otherwise it holds the hp_id extra returned by the device screen.
     */
    private String deviceId = ""; // 设备Id
    /**
     * Set only from the agent picker result and cleared by the agentInput watcher on any edit, so
     * a hand-typed name never keeps an old node.
     */
    private String agentNode = "";// 代理商编号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_query;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("重置");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        timeSelectViews[0] = (TextView) findView(R.id.tv_select_1);
        timeSelectViews[0].setTag(1);
        timeSelectViews[1] = (TextView) findView(R.id.tv_select_2);
        timeSelectViews[1].setTag(3);
        timeSelectViews[2] = (TextView) findView(R.id.tv_select_3);
        timeSelectViews[2].setTag(6);
        startTimeView = (TextView) findView(R.id.start_time);

        endTimeView = (TextView) findView(R.id.end_time);
        LinearLayout tradeMoney = (LinearLayout) findView(R.id.trade_money);
        minMoneyInput = (EditText) tradeMoney.findViewById(R.id.input_1);
        // TYPE_CLASS_NUMBER gives a digit keypad with no decimal point or sign.
        minMoneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        maxMoneyInput = (EditText) tradeMoney.findViewById(R.id.input_2);
        maxMoneyInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout intoDate = (LinearLayout) findView(R.id.into_date);
        intoStartInput = (EditText) intoDate.findViewById(R.id.input_1);
        // Not focusable by touch, so tapping opens no keyboard. The text comes from the date
        // pickers bound in initListener, and inputWatcher reacts to it.
        intoStartInput.setFocusableInTouchMode(false);
        intoEndInput = (EditText) intoDate.findViewById(R.id.input_2);
        intoEndInput.setFocusableInTouchMode(false);
        intoStartInput.addTextChangedListener(inputWatcher);
        intoEndInput.addTextChangedListener(inputWatcher);

        agentInput = (EditText) findView(R.id.et_agent_input);
        agentSelectView = (TextView) findView(R.id.tv_select_agent);
        deviceItem = (HorizontalItemView) findView(R.id.tv_device_all);
        cardTypeItem = (HorizontalItemView) findView(R.id.tv_card_all);
        stateItem = (HorizontalItemView) findView(R.id.tv_state_normal);
        stateItem.setRightText("已成功");

        cardNumInput = (LabelEditText) findView(R.id.card_num);
        // Any change clears agentNode, including the setText done in onActivityResult. For that
        // reason onActivityResult assigns agentNode after setting the text.
        agentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                agentNode = "";
            }
        });

        confirmButton = (Button) findView(R.id.btn_confirm);

        phoneInput = (LabelEditText) findView(R.id.let_trade_phone);
        // Caps input at 11 characters. With this cap, the pattern checked below can only match 11
        // digits beginning with 1.
        phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checked only when a non-empty field loses focus. A mismatch shows a toast, but
                // openQueryResult still sends the value unchanged.
                if (!hasFocus && !TextUtils.isEmpty(phoneInput.getEditContent()) && !RegexUtil.matches(phoneInput.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                    return;
                }
            }
        });

        merchantInput = (LabelEditText) findView(R.id.let_trade_name_or_number);

        inputMethodLayout = (InputMethodRelativeLayout) findView(R.id.imrl);
        inputMethodLayout.setOnSizeChangedListenner(this);
    }

    // 监測输入，以更新
    private final TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String date = s.toString().trim();
            // Decides from the text of whichever date field just changed: non-empty disables all
            // period tabs, and empty enables them.
            updateTabsEnabled(date);
        }
    };

    /**
     * Counterpart of setDateEnabled: it enables every period tab for empty content and disables
     * every tab otherwise.
     */
    private void updateTabsEnabled(String content) {
        // 内容为空
        if (TextUtils.isEmpty(content)) {
            for (int i = 0; i < timeSelectViews.length; i++) {
                timeSelectViews[i].setEnabled(true);
            }
        } else {
            for (int i = 0; i < timeSelectViews.length; i++) {
                timeSelectViews[i].setEnabled(false);
            }
        }
    }

    /**
     * 如果选中时间段按钮，则禁用时间选择
     *
     * @param sel
     */
    private void setDateEnabled(boolean sel) {
        // selectTab passes true only when a tab ended up selected, so deselecting or resetting
        // enables the date fields again.
        if (sel) {
            intoStartInput.setEnabled(false);
            intoEndInput.setEnabled(false);
        } else {
            intoStartInput.setEnabled(true);
            intoEndInput.setEnabled(true);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                resetFilters();
            }
        });
        for (int i = 0, length = timeSelectViews.length; i < length; i++) {
            timeSelectViews[i].setOnClickListener(this);
        }
        stateItem.setOnClickListener(this);
        agentSelectView.setOnClickListener(this);
        deviceItem.setOnClickListener(this);
        cardTypeItem.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Binds pickers to the two trade-time views and the two into-date fields. Text set in the
        // into-date fields then drives inputWatcher.
        DateTimeUtils.showDatePicker(activity, startTimeView, 2); // 选择时间
        DateTimeUtils.showDatePicker(activity, endTimeView, 2);
        DateTimeUtils.showDatePicker(activity, intoStartInput, 0);
        DateTimeUtils.showDatePicker(activity, intoEndInput, 0);
    }

    @Override
    public void onClick(View v) {
        // Request codes here must match the cases in onActivityResult: 0 agent, 1 device, 2 card
        // type, 5 trade state.
        switch (v.getId()) {
            case R.id.tv_select_1:
                selectTab(timeSelectViews, 0);
                break;
            case R.id.tv_select_2: // 最近三个月
                selectTab(timeSelectViews, 1);
                break;
            case R.id.tv_select_3: // 最近6个月
                selectTab(timeSelectViews, 2);
                break;
            case R.id.tv_select_agent: // 选择代理商
                startActivityForResult(AgentQueryActivity.class, 0);
                break;
            case R.id.tv_device_all: // 全部设备
                startActivityForResult(DeviceTypeActivity.class, 1);
                break;
            case R.id.tv_card_all: // 全部卡
                Bundle bundle = new Bundle();
                // Asks ChooseActivity for card types. Its answer returns as the card_type extra
                // under request code 2.
                bundle.putString("intent_flag", "card_type");
                startActivityForResult(ChooseActivity.class, bundle, 2);
                break;
            case R.id.tv_state_normal: // 交易状态
                startActivityForResult(TradeStateActivity.class, 5);
                break;
            case R.id.btn_confirm: // 确定
                openQueryResult();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves every filter as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: { // 代理商
                String agentName = data.getStringExtra("agentName");
                agentInput.setText(agentName);

                // Must come after setText, whose watcher clears agentNode. Swapping the two lines
                // would lose the node.
                agentNode = data.getStringExtra("agentNode");
            }
            break;
            case 1: { // 付款设备
                // Either the all flag or an empty device_type resets to all devices with an empty
                // deviceId, then returns early.
                boolean is_all = data.getBooleanExtra("isAll", false);
                if (is_all) {
                    deviceItem.setRightText("全部");
                    deviceId = "";
                    return;
                }
                String device = data.getStringExtra("device_type");
                if (TextUtils.isEmpty(device)) {
                    deviceItem.setRightText("全部");
                    deviceId = "";
                    return;
                }
                // Null if the extra is absent. openQueryResult turns null into an empty device
                // name.
                deviceId = data.getStringExtra("hp_id");
                deviceItem.setRightText(device);
            }
            break;
            case 2: { // 卡种类
                String card_type = data.getStringExtra("card_type");
                cardTypeItem.setRightText(card_type);
            }
            break;
            case 5: { // 交易状态
                // The id and the label come from the same selected row in TradeStateActivity,
                // which keeps them paired.
                tradeStatusId = data.getStringExtra("trade_status_id");
                stateItem.setRightText(data.getStringExtra("trade_state"));
            }
            break;
        }
    }

    @Override
    public void onSizeChanged(boolean isHide, int w, int h) {
    }

    // 获取选中项，跳转页面
    private void openQueryResult() {
        // A fresh criteria object is built on each confirm, so earlier submissions never carry
        // filters over.
        criteria = new TradeQueryCri();

        String agentName = agentInput.getText().toString().trim();
        boolean hasAgent = !TextUtils.isEmpty(agentName);
        if (hasAgent) {
            criteria.setAgentName(agentName);
            // A typed name without a picked node falls back to the node stored in UserInfo,
            // because the watcher cleared agentNode. An empty agent field uses that same node.
            criteria.setAgentNode(TextUtils.isEmpty(agentNode) ? UserInfo.getUserInfo2SP().getAgentNode()
                    : agentNode);
        } else {
            criteria.setAgentNode(UserInfo.getUserInfo2SP().getAgentNode());
        }

        // A card type is sent only when a specific type is shown. The "全部" label means no card
        // filter.
        if (!"全部".equals(cardTypeItem.getRightText())) {
            criteria.setCardType(cardTypeItem.getRightText());
        }

        // selectTab keeps at most one tab selected, so at most one time is set. For example, a
        // selected second tab sends "3", and with no tab selected no time is set.
        for (int i = 0; i < timeSelectViews.length; i++) {
            if (timeSelectViews[i].isSelected()) {
                criteria.setTime(timeSelectViews[i].getTag().toString());
            }
        }
        // deviceId is null when the device result lacked hp_id. It is then sent as empty, the
        // all-devices value.
        criteria.setDeviceName(deviceId == null ? "" : deviceId);
        criteria.setTradeStatus(tradeStatusId);
        criteria.setTradeStartTime(getTextOf(R.id.start_time));
        criteria.setTradeEndTime(getTextOf(R.id.end_time));
        criteria.setTradeMinMoney(minMoneyInput.getText().toString().trim());
        criteria.setTradeMaxMoney(maxMoneyInput.getText().toString().trim());
        criteria.setCardNum(cardNumInput.getEditContent());
        criteria.setPhone(phoneInput.getEditContent());
        criteria.setMerchantName(merchantInput.getEditContent());
        criteria.setIntoStartTime(intoStartInput.getText().toString().trim());
        criteria.setIntoEndTime(intoEndInput.getText().toString().trim());

        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "trade_query");
        // The criteria travel as a Serializable extra, so TradeQueryCri has to stay serializable.
        bundle.putSerializable("trade_query_cri", criteria);
        startActivity(QueryResultActivity.class, bundle);
    }

    /**
     * 点击选择，在多个选中项中切换
     *
     * @param views
     * @param index
     */
    private void selectTab(TextView[] views, int index) {
        // Tapping the selected tab clears it, tapping another moves the selection there, and an
        // index matching no tab, such as -1, clears them all. hasSelected is true only when the
        // tapped tab turned on. For example, tapping tab 1 twice leaves none selected and the
        // dates enabled.
        boolean hasSelected = false;
        for (int i = 0; i < views.length; i++) {
            if (i == index) {
                if (views[i].isSelected()) {
                    views[i].setSelected(false);
                } else {
                    views[i].setSelected(true);
                    hasSelected = true;
                }
            } else {
                views[i].setSelected(false);
            }
        }
        setDateEnabled(hasSelected);
    }

    /**
     * 初始化数据
     */
    private void resetFilters() {
        // Clearing the into-date fields fires inputWatcher, which enables the period tabs again.
        clearTexts(startTimeView, endTimeView, minMoneyInput, maxMoneyInput, intoStartInput, intoEndInput,
                phoneInput.getEditText(), cardNumInput.getEditText(), merchantInput.getEditText());
        // Clearing this text also fires the agent watcher, which resets agentNode.
        agentInput.setText("");
        agentInput.clearFocus();
        cardTypeItem.setRightText("全部");
        stateItem.setRightText("已成功");
        tradeStatusId = "SUCCESS";
        deviceItem.setRightText("全部");
        deviceId = "";
        // Index -1 matches no tab, so every tab is deselected and the into-date fields are
        // enabled.
        selectTab(timeSelectViews, -1);
    }

    private String getTrimmedText(TextView textView) {
        if (textView != null) {
            return textView.getText().toString().trim();
        }
        return "";
    }

    /**
     * 设置TextView中的内容为空
     *
     * @param views
     */
    private void clearTexts(TextView... views) {
        for (TextView textView : views) {
            textView.setText("");
        }
    }
}
