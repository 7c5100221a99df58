/*
 * Right-side filter panel for merchant queries that turns its field values into a string map for
 * QueryListener. Status, product and device are chosen in other activities started for a result.
 * The host activity must forward those results to onActivityResult, which stores the chosen codes
 * in status, deviceCode and the product item's tag. The confirm button gathers the filters into
 * the map, calls the listener and closes the window, while reset restores the defaults. The
 * has-next toggle also shows or hides the agent input.
 */
package com.albeza.albeza_v2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_v2.activity.ChooseActivity;
import com.albeza.albeza_v2.activity.MerchantStateActivity;
import com.albeza.albeza_v2.activity.PosTypeActivity;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 从右侧弹出的商户查询筛选窗口
 */

public class QueryPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View contentView;
    /**
     * Status code sent as the status parameter; -1 is the value used for the all choice and is
     * restored by reset.
     */
    private String status = "-1";
    /**
     * Toggled by the has-next icon; it is sent as 1 or 0 and decides whether the agent input is
     * visible.
     */
    private boolean hasNext = false;
    /**
     * Device code from the device picker; it is empty when all devices are chosen.
     */
    private String deviceCode = "";

    private TextView cancelButton, resetButton, createTimeText, endTimeText;
    private HorizontalItemView stateItem, deviceItem, productItem;
    private ImageView hasNextIcon;
    private LabelEditText nameOrNumberInput, phoneInput, agentNameOrNumberInput;
    private Button confirmButton;
    private QueryListener queryListener;

    public QueryPopupWindow(Context context) {
        super(context);
        // Views are inflated and wired in the constructor, so the window can be shown and can
        // receive results as soon as it exists.
        this.context = context;

        initViews();
        bindListeners();
    }

    private void initViews() {
        contentView = View.inflate(context, R.layout.pop_into_query_view, null);

        setInputMethodMode(34);
        setContentView(contentView);
        // Focusable so the text inputs inside the popup can take keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.popwin_right_anim_style);
        setBackgroundDrawable(new ColorDrawable(0xb2000000));

        cancelButton = findView(R.id.tv_cancle);
        resetButton = findView(R.id.tv_reset);
        stateItem = findView(R.id.tv_state_all);
        createTimeText = findView(R.id.tv_create_time);
        endTimeText = findView(R.id.tv_end_time);
        hasNextIcon = findView(R.id.iv_has_next);
        deviceItem = findView(R.id.tv_device_all);
        nameOrNumberInput = findView(R.id.tv_nameOrNumber);
        phoneInput = findView(R.id.tv_phone);
        productItem = findView(R.id.tv_product);
        agentNameOrNumberInput = findView(R.id.tv_agent_nameOrNumber);
        confirmButton = findView(R.id.btn_confirm);

        // Starts unchecked with the agent input hidden, the same state resetFilters restores.
        hasNextIcon.setSelected(hasNext);
        agentNameOrNumberInput.setVisibility(View.GONE);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        stateItem.setOnClickListener(this);
        productItem.setOnClickListener(this);
        hasNextIcon.setOnClickListener(this);
        deviceItem.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // confirm reads both time fields' text as it is, so whatever the picker writes there is
        // what gets sent.
        DateTimeUtils.bindTimePicker(this.context, createTimeText, 0);
        DateTimeUtils.bindTimePicker(this.context, endTimeText, 0);
    }

    /**
     * 在窗口右侧显示
     */
    public void showAt(View view) {
        // Calls made while the window is already showing are ignored.
        if (!isShowing()) {
            showAtLocation(view, Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // Only a showing window is dismissed and has the host window's alpha set back to 1.0, so a
        // second call does nothing. context must be an Activity, or the cast fails.
        if (isShowing()) {
            super.dismiss();
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = 1.0f;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }

    public <T extends View> T findView(int id) {
        // Unchecked generic cast; a view of the wrong type fails with ClassCastException where the
        // result is assigned.
        return (T) contentView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_state_all:
                // Request code 4 is matched by the state branch of onActivityResult.
                ActivityNavigator.startForResult(context, MerchantStateActivity.class, null, 4);
                break;
            case R.id.tv_product:
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "product_list");
                // Request code 9 is matched by the product branch, which stores the chosen id in
                // the item's tag.
                ActivityNavigator.startForResult(context, ChooseActivity.class, bundle, 9);
                break;
            case R.id.iv_has_next:
                hasNext = !hasNext;
                hasNextIcon.setSelected(hasNext);
                agentNameOrNumberInput.setVisibility(hasNext ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_device_all:
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isSingle", false);
                // Request code 1 is matched by the device branch of onActivityResult.
                ActivityNavigator.startForResult(context, PosTypeActivity.class, bundle2, 1);
                break;
            case R.id.btn_confirm:
                // Without a listener nothing is sent, but the window still closes.
                if (queryListener != null) {
                    Map<String, String> param = new HashMap<>();
                    param.put("status", status);
                    param.put("merId", nameOrNumberInput.getEditContent());
                    param.put("phone", phoneInput.getEditContent());
                    String product = "请选择";
                    // The product is added only when the item no longer shows the placeholder that
                    // reset writes. Its id comes from the tag set in onActivityResult; otherwise
                    // the map has no product key.
                    if (!product.equals(productItem.getRightText())) {
                        param.put("product", (String) productItem.getTag());
                    }
                    // Dates go out as the displayed text and are empty when unset. agentId is sent
                    // even while the agent input is hidden.
                    param.put("createTime", createTimeText.getText().toString());
                    param.put("endTime", endTimeText.getText().toString());
                    param.put("agentId", agentNameOrNumberInput.getEditContent());
                    param.put("hasNext", hasNext ? "1" : "0");
                    param.put("device", deviceCode);

                    queryListener.onQuery(param);
                }
                dismiss();
                break;
        }
    }

    /**
     * 重置所有筛选项
     */
    private void resetFilters() {
        // Labels and codes are reset together so the visible text matches what confirm sends. The
        // product tag is kept but ignored while the placeholder shows.
        stateItem.setRightText("全部");
        status = "-1";

        nameOrNumberInput.setEditContent("");
        phoneInput.setEditContent("");
        productItem.setRightText("请选择");

        createTimeText.setText("");
        endTimeText.setText("");
        agentNameOrNumberInput.setEditContent("");

        hasNext = false;
        hasNextIcon.setSelected(hasNext);
        agentNameOrNumberInput.setVisibility(View.GONE);
        deviceItem.setRightText("全部");
        deviceCode = "";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = (Activity) context;
        // Results other than OK, such as a cancelled picker, leave all filters unchanged.
        if (resultCode == act.RESULT_OK) {
            if (requestCode == 4) {// 商户状态
                // The all choice maps to status -1; otherwise stateCode becomes the status and
                // state becomes the shown label.
                boolean isAll = data.getBooleanExtra("isAll", false);
                if (isAll) {
                    stateItem.setRightText("全部");
                    status = "-1";
                }else {
                    String state = data.getStringExtra("state");
                    status = data.getStringExtra("stateCode");
                    stateItem.setRightText(state);
                    Log.d("state", "state >>> " + state);
                }
            } else if (requestCode == 1) {// 请选择设备类型
                boolean isAll = data.getBooleanExtra("isAll", false);
                if (isAll) {
                    deviceItem.setRightText("全部");
                    deviceCode = "";
                }else {
                    String deviceType = data.getStringExtra("device_type");
                    // An empty device type falls back to all, so deviceCode is only set together
                    // with a visible type name.
                    if (TextUtils.isEmpty(deviceType)) {
                        deviceItem.setRightText("全部");
                        deviceCode = "";
                    }else {
                        deviceItem.setRightText(deviceType);
                        deviceCode = data.getStringExtra("hp_id");
                    }
                }
            } else if (requestCode == 9) {
                // The product id goes into the item's tag and the name into its text, and confirm
                // reads both.
                String bpId = data.getStringExtra("bp_id");
                String bpName = data.getStringExtra("bp_name");
                productItem.setRightText(bpName);
                productItem.setTag(bpId);
                LogUtils.log("TAG",bpId+bpName);
            }
        }
    }

    public void setOnQueryListener(QueryListener listener) {
        this.queryListener = listener;
    }

    public interface QueryListener {
        void onQuery(Map<String, String> param);
    }

}
