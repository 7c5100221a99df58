/*
 * Generic single-choice list built from two parallel string arrays passed in the extras; it
 * returns the tapped row's label and value. initView copies the arrays, and initListener turns
 * each label and value pair into a CustomChooseView. A tap marks that row and at once returns
 * "sys_Name" and "sys_Value".
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FUN： 公共的选择器
 */

public class CommonSelectViewActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private List<String> values;
    private List<String> labels;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_selectview;
    }

    @Override
    protected void loadData(int pageNum) {

    }

    @Override
    protected void initView() {
        labels = new ArrayList<>();
        values = new ArrayList<>();
        titleBar = findView(R.id.title_bar);
        titleBar.setTiteTextView("选择");

        contentLayout = findView(R.id.layout_content);

        // When extras exist, both "select_key" and "select_key_value" must be present, because
        // Arrays.asList throws NullPointerException on a null array.
        if(intentExtras != null){
            String[] strings = intentExtras.getStringArray("select_key");
            labels.addAll(Arrays.asList(strings));
            String[] stringValues = intentExtras.getStringArray("select_key_value");
            values.addAll(Arrays.asList(stringValues));
        }
    }

    @Override
    protected void initListener() {
        // The labels list sets the row count, so values must be at least as long or values.get
        // throws IndexOutOfBoundsException. For example, 3 labels and 2 values fail at i = 2.
        int size = labels.size();
        for (int i =0;i <size ; i++) {
            String title = labels.get(i);
            String value = values.get(i);
            CustomChooseView customChooseView = new CustomChooseView(activity);
            customChooseView.setTitle(title);
            customChooseView.setTag(i);
            // The value is stored on the row under tag_select and is read back in returnSelection.
            customChooseView.setTag(R.id.tag_select,value);
            customChooseView.setOnClickListener(this);
            contentLayout.addView(customChooseView);
        }
    }

    private void selectOption(int position) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView cardView = (CustomChooseView) contentLayout.getChildAt(i);
            if (i == position) {
                cardView.setIsSelected(true);
            } else {
                cardView.setIsSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            int position = (int) view.getTag();

            selectOption(position);
        }
        returnSelection();
    }

    private void returnSelection() {
        Intent intent = new Intent();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
            // Only the row marked by selectOption contributes; with nothing marked, the caller
            // gets OK with no extras.
            if (customChooseView.getIsSelected()) {
                intent.putExtra("sys_Name", customChooseView.getLeftTitle());
                intent.putExtra("sys_Value", (String) customChooseView.getTag(R.id.tag_select));
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
