/*
 * Dialog that collects a share-profit amount and hands control back through
 * ShareProfitConfirmListener, after which callers read getSelectedType and getInputText. No radio
 * group is bound in initViews, so onCheckedChanged only runs if a caller registers the dialog as a
 * listener itself. selectedType starts with the agency label. The amount box limits length and
 * decimal places, and confirm requires a non-blank amount.
 */
package com.albeza.albeza_v2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.KeyboardUtils;

public class ShareProfitSettingDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private Context context;

    private EditText shareProfitEdit;

    private Button confirmButton;

    private ImageView cancelIcon;

    private ShareProfitConfirmListener confirmListener;
    /**
     * Preset label, so the empty-type check in onClick passes without any selection.
     */
    private String selectedType= "代理成本";


    public ShareProfitSettingDialog(Context context) {
        // Uses the custom dialog style rather than the default dialog theme.
        super(context, R.style.dialog_custom_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.dialog_shareprofit_setting);

        shareProfitEdit = (EditText) findViewById(R.id.et_shareprofit_dialog);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        confirmButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        // At most 8 characters, with the dot counted as one of them.
        shareProfitEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        shareProfitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 小数点后最多保留两位
                String str = s.toString();
                int index = str.indexOf(".");
                if (index <= 0){
                    return;
                }
                // For 3.141 the dot is at 1 and delta is 3, so the digit at index 4 is removed,
                // leaving 3.14. The delete re-runs this method, so a longer pasted fraction
                // shrinks one digit per pass.
                int delta = str.length() - index - 1;
                if (delta > 2){
                    s.delete(index+3, index+4);
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // With the preset label, this check in practice only fails on a blank amount, and
                // then a toast is shown and the dialog stays open.
                if (TextUtils.isEmpty(selectedType) || TextUtils.isEmpty(shareProfitEdit.getText().toString().trim())){
                    Toast.makeText(context, "请完成填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(context, shareProfitEdit);
                // The dialog stays open after confirming; here only the cancel icon dismisses it.
                confirmListener.onConfirm();
                break;
            case R.id.iv_cancle:
                KeyboardUtils.hideSoftInput(context);
                super.dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rbtn_agency_cost:
                selectedType = "代理成本";
                break;
            case R.id.rbtn_fixed_amount:
                selectedType = "固定金额";
                break;
            case R.id.rbtn_earning_ratio:
                selectedType = "收益比率";
                break;
        }
    }

    public String getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(String option) {
        // Only the agency label is handled, and it sets the value that is already preset. Other
        // labels are ignored, and null throws.
        switch (option){
            case "代理成本":
                selectedType = "代理成本";
                break;
        }
    }

    public String getInputText(){
        return shareProfitEdit.getText().toString().trim();
    }

    public void setOnConfirmListener(ShareProfitConfirmListener listener){
        this.confirmListener = listener;
    }

    public interface ShareProfitConfirmListener{
        void onConfirm();
    }

}
