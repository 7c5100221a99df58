/*
 * Collects merchant-entry filter choices and returns them to the caller as an activity result. The
 * verify status is picked in CommonSelectViewActivity under request code 105. Its display name
 * goes into the row's right text, and its code goes into that text view's tag, which confirm later
 * reads back. Confirm packs the status code, merchant name and the two trimmed dates into the
 * result intent and finishes; reset restores the defaults without closing the screen.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

public class MerchantEntryFilterActivity extends ABBaseActivity implements View.OnClickListener {

    //验证状态
    private HorizontalItemView verifyStatusItem;
    //商户名称
    private LabelEditText merchantNameEdit;
    //入网日期
    private LinearLayout entryDateLayout;
    private EditText startDateEdit;
    private EditText endDateEdit;
    //重置
    private Button resetButton;
    //确定
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_entry_filter;
    }

    @Override
    protected void initView() {

        verifyStatusItem = (HorizontalItemView) this.findView(R.id.hiv_verify_status);
        merchantNameEdit = (LabelEditText) this.findView(R.id.let_merchantname);
        resetButton = (Button) this.findView(R.id.btn_resetting);
        confirmButton = (Button) this.findView(R.id.btn_confirm);
        //入网日期
        entryDateLayout = (LinearLayout) this.findView(R.id.entry_date);
        // Both date inputs are looked up inside the entry_date layout, because the input_1 and
        // input_2 ids are reused by other range layouts in this app.
        startDateEdit = (EditText) entryDateLayout.findViewById(R.id.input_1);
        endDateEdit = (EditText) entryDateLayout.findViewById(R.id.input_2);

        startDateEdit.setBackgroundColor(getResources().getColor(R.color.white));
        startDateEdit.setHint("开始日期");
        endDateEdit.setBackgroundColor(getResources().getColor(R.color.white));
        endDateEdit.setHint("结束日期");
        // Touch does not give these inputs focus, so a tap does not open the keyboard; their
        // values come from the pickers bound by DateTimeUtils.bindTimePicker below.
        startDateEdit.setFocusableInTouchMode(false);
        endDateEdit.setFocusableInTouchMode(false);

        DateTimeUtils.bindTimePicker(activity, startDateEdit, 0);
        DateTimeUtils.bindTimePicker(activity, endDateEdit, 0);
    }

    @Override
    protected void initListener() {

        verifyStatusItem.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hiv_verify_status:
                // The chooser receives parallel arrays of labels and values, and its pick comes
                // back in onActivityResult under request code 105.
                Bundle bundle = new Bundle();
                String[] verifyStatus = getResources().getStringArray(R.array.verify_status);
                String[] verifyStatusValue = getResources().getStringArray(R.array.verify_status_value);
                bundle.putStringArray("select_key", verifyStatus);
                bundle.putStringArray("select_key_value", verifyStatusValue);
                startActivityForResult(CommonSelectViewActivity.class, bundle, 105);
                break;
            case R.id.btn_resetting:
                resetFilters();
                break;
            case R.id.btn_confirm:
                Intent intent = new Intent();
                // The tag holds the chosen status code; before any selection it is null, and both
                // null and empty are sent as an empty string.
                String verifyStatusValue2 = (String) verifyStatusItem.getRightTv().getTag();
                intent.putExtra("verify_statusValue", !TextUtils.isEmpty(verifyStatusValue2) ? verifyStatusValue2 : "");
                intent.putExtra("merchantName", merchantNameEdit.getEditContent());
                intent.putExtra("start_date", startDateEdit.getText().toString().trim());
                intent.putExtra("end_date", endDateEdit.getText().toString().trim());

                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the current status label and code untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //验证状态
            case 105:
                String verifyState = data.getStringExtra("sys_Name");
                String verifyStateCode = data.getStringExtra("sys_Value");
                verifyStatusItem.setRightText(verifyState);
                verifyStatusItem.getRightTv().setTag(verifyStateCode);
                break;
        }
    }

    private void resetFilters() {
        // The tag is cleared to empty together with the 全部 label, so a confirm after reset sends
        // an empty status code.
        verifyStatusItem.setRightText("全部");
        verifyStatusItem.getRightTv().setTag("");
        merchantNameEdit.setEditContent("");
        startDateEdit.setText("");
        endDateEdit.setText("");
    }
}
