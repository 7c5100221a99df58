/*
 * Shows a merchant entry screen of five stacked option rows and reacts to taps with toasts.
 * initView binds the container and button, then initListener fills the container, tagging the tip
 * view in each clickable row with its index so the shared onClick can tell rows apart.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

public class EditReceivingmerchantEntrySecondActivity extends ABBaseActivity implements View.OnClickListener {

    private LinearLayout ll_content;
    private Button btn_into_entry;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_receivingmerchant_entry_second;
    }

    @Override
    protected void initView() {
        ll_content = (LinearLayout) findView(R.id.layout_content);
        btn_into_entry = (Button) findView(R.id.btn_into_entry);
        btn_into_entry.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The rows are cleared first so that running initListener again does not append a second set.
        ll_content.removeAllViews();
        // Even indexes 0, 2 and 4 get a clickable item_option1 row; odd indexes 1 and 3 get an
        // item_option2 row with no listener.
        for (int i = 0;i < 5; i++) {
            if (i%2==0){
                View view = View.inflate(activity, R.layout.item_option1, null);
                TextView tv_selectTip = (TextView) view.findViewById(R.id.tv_selectTip);
                tv_selectTip.setTag(i);
                tv_selectTip.setOnClickListener(this);
                ll_content.addView(view);
            }else{
                View view = View.inflate(activity, R.layout.item_option2, null);
                ll_content.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_into_entry:
                showToast("立即进件");
                break;
            case R.id.tv_selectTip:
                // The tag set in initListener is an Integer, and it is unboxed back to the row index.
                if(v.getTag()!=null){
                    int position = (int) v.getTag();
                    // The row index is shown as text, so the third row shows "2".
                    showToast(position+"");
                }
                break;
        }
    }
}
