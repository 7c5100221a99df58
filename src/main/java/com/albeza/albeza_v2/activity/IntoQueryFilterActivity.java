/*
 * Collects merchant-query filter criteria from the user and returns them to the calling activity
 * as a string map. State, device type and product are chosen in separate picker activities
 * launched for a result with request codes 4, 1 and 9. onActivityResult copies each pick into the
 * row's label and into a backing field or view tag. The confirm button gathers those backing
 * values, the text inputs, the dates and the has-next toggle into a HashMap under the
 * "into_filter" extra with RESULT_OK. Reset puts every field back to its "all" or empty value.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IntoQueryFilterActivity extends ABBaseActivity implements View.OnClickListener {

    private TextView tvCancel;

    private TextView tvReset;

    private HorizontalItemView stateItem;

    private HorizontalItemView productItem;

    private HorizontalItemView deviceItem;

    private TextView tvCreateTime;

    private TextView tvEndTime;

    private LabelEditText nameOrNumberInput;

    private LabelEditText phoneInput;

    private LabelEditText agentNameOrNumberInput;

    private ImageView hasNextIcon;

    private Button confirmButton;

    /**
     * Status code sent as "status". "-1" means no state restriction and is restored by reset and
     * by an "all" pick from the state picker.
     */
    private String stateCode = "-1";

    /**
     * Whether subordinate records are included. It also decides whether the agent input is
     * visible, and it is sent as "1" or "0".
     */
    private boolean hasNext = false;

    /**
     * Backing id of the chosen device type, sent as "device". Empty means all device types.
     */
    private String deviceId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_query_filter;
    }

    @Override
    protected void initView() {
        tvCancel = (TextView) findView(R.id.tv_cancle);
        tvReset = (TextView) findView(R.id.tv_reset);
        stateItem = (HorizontalItemView) findView(R.id.tv_state_all);
        tvCreateTime = (TextView) findView(R.id.tv_create_time);
        tvEndTime = (TextView) findView(R.id.tv_end_time);
        hasNextIcon = (ImageView) findView(R.id.iv_has_next);
        deviceItem = (HorizontalItemView) findView(R.id.tv_device_all);
        nameOrNumberInput = (LabelEditText) findView(R.id.tv_nameOrNumber);
        phoneInput = (LabelEditText) findView(R.id.tv_phone);
        // Caps the phone field at 11 characters. The pattern below needs a leading 1 and at least
        // ten more digits, so only an exact 11-digit number can match.
        phoneInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when the field loses focus and is non-empty. A bad number just shows
                // a toast, and the confirm branch still sends the text as typed.
                if (!hasFocus && !TextUtils.isEmpty(phoneInput.getEditContent())) {
                    if (!RegexUtil.matches(phoneInput.getEditContent(), "^[1][0-9]+\\d{9}")) {
                        showToast("请填写正确的手机号");
                        return;
                    }
                }
            }
        });
        productItem = (HorizontalItemView) findView(R.id.tv_product);
        agentNameOrNumberInput = (LabelEditText) findView(R.id.tv_agent_nameOrNumber);
        confirmButton = (Button) findView(R.id.btn_confirm);

        // Matches the toggle icon and the hidden agent input to the initial hasNext of false.
        hasNextIcon.setSelected(hasNext);
        agentNameOrNumberInput.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        tvCancel.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        stateItem.setOnClickListener(this);
        productItem.setOnClickListener(this);
        hasNextIcon.setOnClickListener(this);
        deviceItem.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // 选择创建日期
        DateTimeUtils.showDatePicker(activity, tvCreateTime, 0);
        // The end-date view is handled the same way. On confirm both views' text is sent as-is,
        // and reset clears both to empty.
        DateTimeUtils.showDatePicker(activity, tvEndTime, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the product and device branches fill a bundle. The state picker is launched with
        // null extras.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_state_all:
                // Request code 4 must match the state branch in onActivityResult.
                ActivityNavigator.startActivityForResult(activity, MerchantStateActivity.class, null, 4);
                break;
            case R.id.tv_product:
                bundle = new Bundle();
                bundle.putString("intent_flag", "product_list");
                // Request code 9 pairs with the product branch in onActivityResult, which reads
                // "bp_id" and "bp_name" from the reply.
                ActivityNavigator.startActivityForResult(activity, ChooseActivity.class, bundle, 9);
                break;
            case R.id.iv_has_next:
                // Flipping the toggle also shows or hides the agent input, so the icon and the
                // input always agree.
                hasNext = !hasNext;
                hasNextIcon.setSelected(hasNext);
                agentNameOrNumberInput.setVisibility(hasNext ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_device_all:
                bundle = new Bundle();
                // Opens the device picker with isSingle set to false. Request code 1 pairs with
                // the device branch in onActivityResult.
                bundle.putBoolean("isSingle", false);
                ActivityNavigator.startActivityForResult(activity, PosTypeActivity.class, bundle, 1);
                break;
            case R.id.btn_confirm:
                Map<String, String> result = new HashMap<>();
                result.put("status", stateCode);
                result.put("merId", nameOrNumberInput.getEditContent());
                result.put("phone", phoneInput.getEditContent());
                // The product id lives in the row's tag and is sent only while the label differs
                // from the placeholder. Reset restores the placeholder text but leaves the tag, so
                // after a reset the old id is not sent.
                if (!"请选择".equals(productItem.getRightText())) {
                    result.put("product", (String) productItem.getTag());
                }
                result.put("createTime", tvCreateTime.getText().toString());
                result.put("endTime", tvEndTime.getText().toString());
                result.put("agentId", agentNameOrNumberInput.getEditContent());
                result.put("hasNext", hasNext ? "1" : "0");
                result.put("device", deviceId);
                Intent intent = new Intent();
                // HashMap is Serializable, which lets the whole map travel as one intent extra.
                intent.putExtra("into_filter", (Serializable) result);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 重置
     */
    private void resetFilters() {
        // Each label reset is paired with its backing value (stateCode, deviceId), so the values
        // sent always match what the screen shows.
        stateItem.setRightText("全部");
        stateCode = "-1";
        nameOrNumberInput.setEditContent("");
        phoneInput.setEditContent("");
        productItem.setRightText("请选择");
        tvCreateTime.setText("");
        tvEndTime.setText("");
        agentNameOrNumberInput.setEditContent("");
        hasNext = false;
        hasNextIcon.setSelected(false);
        agentNameOrNumberInput.setVisibility(View.GONE);
        deviceItem.setRightText("全部");
        deviceId = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every current selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 4) {
                // An "all" pick restores the same defaults as resetFilters.
                if (data.getBooleanExtra("isAll", false)) {
                    stateItem.setRightText("全部");
                    stateCode = "-1";
                } else {
                    String state = data.getStringExtra("state");
                    stateCode = data.getStringExtra("stateCode");
                    stateItem.setRightText(state);
                    Log.d("state", "state >>> " + state);
                }
            } else if (requestCode == 1) {
                if (data.getBooleanExtra("isAll", false)) {
                    deviceItem.setRightText("全部");
                    deviceId = "";
                } else {
                    String deviceTpe = data.getStringExtra("device_type");
                    // An empty device type name is also treated as all, so deviceId is set only
                    // when a named type came back.
                    if (TextUtils.isEmpty(deviceTpe)) {
                        deviceItem.setRightText("全部");
                        deviceId = "";
                    } else {
                        deviceItem.setRightText(deviceTpe);
                        deviceId = data.getStringExtra("hp_id");
                    }
                }
            } else if (requestCode == 9) {
                // The name goes to the visible label and the id to the tag, which the confirm
                // branch reads back.
                String id = data.getStringExtra("bp_id");
                String name = data.getStringExtra("bp_name");
                productItem.setRightText(name);
                productItem.setTag(id);
                LogUtils.debug("TAG", id+name);
            }
        }
    }
}
