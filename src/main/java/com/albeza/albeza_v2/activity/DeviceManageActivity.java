/*
 * Collects device search filters (SN, terminal, PSAM, merchant and agent names, a two-way status
 * toggle, device and activity type) and opens DeviceListActivity with them as bundle strings. Text
 * fields are read only when the confirm button is tapped. Status and the two type codes live in
 * fields that selectStatus, onActivityResult and resetFilters update. The SN and terminal fields
 * are checked when they lose focus and are cleared on bad input, and the title bar's right action
 * clears the whole form.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_v2.util.InputValidator;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 设备管理搜索界面
 */
public class DeviceManageActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    /**
     * Two mutually exclusive status buttons; selectStatus maps index 0 to status "2" and index 1
     * to status "1".
     */
    private TextView[] selectViews = new TextView[2];
    private LabelEditText snInput, terminalInput, psamInput, merchantNameInput, agentNameInput;  //sn号，终端号,psam号，商户名称，所属代理商
    private HorizontalItemView deviceTypeItem ;
    private HorizontalItemView activityTypeItem ;
    private Button confirmButton;   //确认搜索

    /**
     * Type code taken from the picker's hp_id extra; empty means no type filter, which is also
     * what the 'all' choice sets.
     */
    private String deviceType = "";

    //活动类型
    private String activityType = "";

    /**
     * Stays null until a status button is tapped or the form is reset, so openDeviceList can put
     * null under device_status.
     */
    private String deviceStatus;
    //sn号要求的长度
    private final int snLength = 16;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("重置");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        selectViews[0] = (TextView) findView(R.id.tv_select_1);
        selectViews[1] = (TextView) findView(R.id.tv_select_2);

        snInput = (LabelEditText) findView(R.id.et_sn);
        snInput.setFilter(24);
        terminalInput = (LabelEditText) findView(R.id.et_terminal);
        psamInput = (LabelEditText) findView(R.id.et_psam);
        psamInput.setFilter(24);
        merchantNameInput = (LabelEditText) findView(R.id.et_merchant_name);
        agentNameInput = (LabelEditText) findView(R.id.et_agent_name);
        deviceTypeItem =  (HorizontalItemView) findView(R.id.tv_device_type);
        // Both type rows start hidden, yet initListener still attaches click listeners to them.
        deviceTypeItem.setVisibility(View.GONE);
        activityTypeItem = (HorizontalItemView) findView(R.id.tv_activity_type);
        activityTypeItem.setVisibility(View.GONE);
        confirmButton = (Button) findView(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View view) {
                resetFilters();
            }
        });

        for(TextView item : selectViews) {
            item.setOnClickListener(this);
        }

        deviceTypeItem.setOnClickListener(this);
        activityTypeItem.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // On focus loss the SN goes through three checks in order, each of which clears the field,
        // drops focus and stops at the first failure: no Chinese characters, nothing
        // InputValidator flags, and, if non-empty, exactly snLength characters.
        snInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {        //失去焦点
                    if (RegexUtil.matches(snInput.getEditContent(), "([\u4e00-\u9fa5]+)")) {
                        showToast("机具SN号不包括中文字符,请重新输入");
                        snInput.getEditText().setText("");
                        snInput.getEditText().clearFocus();
                        return;
                    }

                    if (InputValidator.containsIllegalChars(snInput.getEditContent())) {
                        showToast("机具SN号不包括中文字符,请重新输入");
                        snInput.getEditText().setText("");
                        snInput.getEditText().clearFocus();
                        return;
                    }
                    // With snLength 16, a 15-character entry is wiped with a toast, while an empty
                    // field passes because it means no SN filter.
                    if (!TextUtils.isEmpty(snInput.getEditContent()) && snInput.getEditContent().length() != snLength) {
                        showToast("请填写正确的SN号");
                        snInput.getEditText().setText("");
                        snInput.getEditText().clearFocus();
                        return;
                    }
                }
            }
        });
        // Terminal numbers get the same two character checks as the SN but no length check.
        terminalInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {        //失去焦点
                    if (RegexUtil.matches(terminalInput.getEditContent(), "([\u4e00-\u9fa5]+)")) {
                        showToast("终端号不包括中文字符,请重新输入");
                        terminalInput.getEditText().setText("");
                        terminalInput.getEditText().clearFocus();
                        return;
                    }

                    if (InputValidator.containsIllegalChars(terminalInput.getEditContent())) {
                        showToast("终端号不包括中文字符,请重新输入");
                        terminalInput.getEditText().setText("");
                        terminalInput.getEditText().clearFocus();
                        return;
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Request codes 1 and 15 used below must match the cases handled in onActivityResult.
        switch (view.getId()) {
            case R.id.btn_confirm:
                openDeviceList();
                break;

            case R.id.tv_select_1:
                selectStatus(0);
                break;

            case R.id.tv_select_2:
                selectStatus(1);
                break;

            case R.id.tv_device_type:
                startActivityForResult(PosTypeActivity.class, 1);
                break;

            case R.id.tv_activity_type:
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag","activity_type");
                // intent_flag tells ChooseActivity which list to show; its pick comes back under
                // request code 15.
                startActivityForResult(ChooseActivity.class,bundle,15);
                break;
        }
    }

    /**
     * Text fields are read at tap time; a null deviceType becomes empty, while deviceStatus and
     * activityType are passed exactly as stored.
     */
    private void openDeviceList() {
        Bundle bundle = new Bundle();
        bundle.putString("device_sn",snInput.getEditContent());
        bundle.putString("terminal_number",terminalInput.getEditContent());
        bundle.putString("psam_number",psamInput.getEditContent());
        bundle.putString("device_status",deviceStatus);
        bundle.putString("device_type",deviceType == null?"":deviceType);
        bundle.putString("merchant_name",merchantNameInput.getEditContent());
        bundle.putString("agent_name",agentNameInput.getEditContent());
        bundle.putString("activity_type",activityType);
        startActivity(DeviceListActivity.class,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here, so the previous filter and label stay
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (data != null) {
            switch (requestCode) {
                //机具类型
                case 1:
                    boolean isAll = data.getBooleanExtra("isAll", false);
                    // An 'all' pick clears the code so no type filter is sent; otherwise hp_id
                    // becomes the code and the label falls back to 请选择 when no name came back.
                    if (isAll) {
                        deviceTypeItem.setRightText("全部");
                        deviceType = "";
                    } else {
                        String typeName = data.getStringExtra("device_type");
                        deviceType = data.getStringExtra("hp_id");
                        deviceTypeItem.setRightText(TextUtils.isEmpty(typeName) ? "请选择" : typeName);
                    }
                    break;
                //活动类型
                case 15:
                    String title = data.getStringExtra("activity_type");
                    // The label shows the activity_type extra, while the code later sent to the
                    // list comes from activity_value.
                    activityType = data.getStringExtra("activity_value");
                    activityTypeItem.setRightText(title);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles the tapped button and deselects the other, so at most one is ever selected. Example:
     * with none selected, tapping index 0 selects it and sets status "2"; tapping index 1 then
     * clears index 0 and sets "1"; tapping index 1 again clears it and sets status to empty.
     */
    private void selectStatus(int position) {
        for(int i = 0; i < selectViews.length; i++) {
            if (i == position) {
                if (selectViews[i].isSelected()) {
                    selectViews[i].setSelected(false);
                    deviceStatus = "";
                } else {
                    selectViews[i].setSelected(true);
                    if (i == 0) {
                        deviceStatus = "2";
                    } else if (i == 1) {
                        deviceStatus = "1";
                    }
                }
            } else {
                selectViews[i].setSelected(false);
            }
        }
    }

    /**
     * Clears the text fields, both type labels, activityType and the status buttons; afterwards
     * deviceStatus is empty rather than null.
     */
    private void resetFilters() {
        snInput.setEditContent("");
        terminalInput.setEditContent("");
        psamInput.setEditContent("");
        merchantNameInput.setEditContent("");
        agentNameInput.setEditContent("");
        deviceTypeItem.setRightText("请选择");
        activityTypeItem.setRightText("请选择");
        activityType = "";

        for(int i = 0; i < selectViews.length; i++) {
            selectViews[i].setSelected(false);
            deviceStatus = "";
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_manage;
    }
}
