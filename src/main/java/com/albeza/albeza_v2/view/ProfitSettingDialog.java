/*
 * Dialog that collects a profit type from a radio group and an amount from an edit box, then hands
 * control back through ProfitConfirmListener. Checking a radio button stores one of three label
 * strings in selectedType via onCheckedChanged. The confirm button requires that label and a
 * non-blank amount before it calls the listener, and callers then read getSelectedType and
 * getInputText. The views only exist after onCreate runs, so setSelectedType and getInputText must
 * be called after the dialog is first shown.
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

public class ProfitSettingDialog extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    private Context context;

    private RadioGroup radioGroup;

    private EditText profitEdit;

    private Button confirmButton;

    private ImageView cancelIcon;

    private ProfitConfirmListener confirmListener;

    /**
     * Label written by onCheckedChanged; it is null until a radio button is checked, and the
     * confirm check rejects it while empty.
     */
    private String selectedType;


    public ProfitSettingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_profit_setting);

        radioGroup = (RadioGroup) findViewById(R.id.rgp_profit_dialog);
        profitEdit = (EditText) findViewById(R.id.et_profit_dialog);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);

        radioGroup.setOnCheckedChangeListener(this);
        confirmButton.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);

        // Clicking the first child fires onCheckedChanged, because the listener was registered
        // just above, so selectedType holds a label as soon as the views are built.
        radioGroup.getChildAt(0).performClick();
        // Caps the amount at 8 characters, with the dot counted as one of them.
        profitEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        profitEdit.addTextChangedListener(new TextWatcher() {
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
                // delta counts the digits after the dot; for 12.345 the dot is at 2 and delta is
                // 3, so index+3 to index+4 removes the 5. Text with no dot, or with a dot at the
                // very start, is left alone. The delete re-enters afterTextChanged, so a pasted
                // longer fraction is trimmed one digit per call until two remain.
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
                // Both the label and the trimmed amount must be non-empty; otherwise a toast is
                // shown and the dialog stays open.
                if (TextUtils.isEmpty(selectedType) || TextUtils.isEmpty(profitEdit.getText().toString().trim())){
                    Toast.makeText(context, "请完成填写", Toast.LENGTH_SHORT).show();
                    return;
                }
                KeyboardUtils.hideSoftInput(context, profitEdit);
                // This branch does not dismiss the dialog; the listener is left to read the values
                // and close it.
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

    /**
     * Selects a radio button by child position, which fires onCheckedChanged and so also sets
     * selectedType. An unknown label changes nothing, and a null one throws because a switch on a
     * String calls hashCode.
     */
    public void setSelectedType(String option) {
        switch (option){
            case "固定金额":
                radioGroup.getChildAt(0).performClick();
                break;
            case "收益比率":
                radioGroup.getChildAt(1).performClick();
                break;
            case "代理成本":
                radioGroup.getChildAt(2).performClick();
                break;
        }
    }

    public String getInputText(){
        return profitEdit.getText().toString().trim();
    }

    public void setOnConfirmListener(ProfitConfirmListener listener){
        this.confirmListener = listener;
    }

    public interface ProfitConfirmListener{
        void onConfirm();
    }

}
