/*
 * Two-level picker fed by a SummaryRequest. In root mode it lists every group by name, with the
 * group's code as the value. In child mode it lists the options of the one group whose code equals
 * the passed parent code. initView picks the mode from the extras and calls loadData, whose
 * success callback fills the parallel labels and values lists and then builds the rows. A tap
 * marks a row and returns its label and value as "sys_Name" and "sys_Value", so a group code
 * returned in root mode can be passed back as "select_key_value" to list that group's options.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.request.SummaryRequest;
import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * FUN： 公共的选择器(行业编码使用)
 */

public class CommonSelectViewActivity2 extends ABBaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout contentLayout;
    private List<String> values;
    private List<String> labels;
    /**
     * Mode numbers passed to loadData as its argument; only MODE_ROOT is tested, so any other
     * number behaves as child mode.
     */
    private final int MODE_ROOT = 1;
    private final int MODE_CHILD = 2;
    /**
     * Stays empty in root mode; in child mode it holds the group code to match.
     */
    private String parentCode = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_selectview;
    }

    /**
     * The int argument is the mode, not a page number. Each call appends to labels, values and the
     * layout, so a second call adds the rows again.
     */
    @Override
    protected void loadData(int type) {
        showLoading();
        SummaryRequest.builder().setTag("AcqMerMccBuilder").setCallback(new SummaryRequest.SummaryCallback() {

                    @Override
                    public void onSuccess(Object data, List<SubmitProto.Group> groups) {
                        dismissLoading();
                        for(int i = 0; i < groups.size(); i++) {
                            SubmitProto.Group group = groups.get(i);
                            String code = group.code;
                            String name = group.name;
                            // In root mode every group becomes one row, and its options are
                            // ignored.
                            if(type == MODE_ROOT) {
                                labels.add(name);
                                values.add(code);
                            } else {
                                // The loop stops at the first group whose code matches the parent
                                // code; if no group matches, no rows appear.
                                if(TextUtils.equals(code, parentCode)){
                                    SubmitProto.Option[] options = group.options;
                                    for (int j = 0; j < options.length; j++) {
                                        SubmitProto.Option option = options[j];
                                        labels.add(option.label);
                                        values.add(option.value);
                                    }
                                    break;
                                }
                            }
                        }

                        addOptionViews();

                    }

                    @Override
                    public void onError(Object data, String msg) {
                        dismissLoading();
                        showToast(msg);

                    }
                })
                .build()
                .execute();

    }

    @Override
    protected void initView() {
        labels = new ArrayList<>();
        values = new ArrayList<>();
        titleBar = findView(R.id.title_bar);
        titleBar.setTiteTextView("选择");

        contentLayout = findView(R.id.layout_content);

        if(intentExtras != null) {
            String select_key = intentExtras.getString("select_key","");
            // Only the exact string "1" selects root mode; a missing key defaults to "" and so
            // selects child mode.
            if(TextUtils.equals(select_key, "1")) {
                loadData(MODE_ROOT);
            } else {
                // A missing "select_key_value" leaves the parent code empty, which matches only a
                // group whose code is empty.
                parentCode = intentExtras.getString("select_key_value", "");
                loadData(MODE_CHILD);
            }
        }
    }

    @Override
    protected void initListener() {
    }

    private void addOptionViews() {
        int size = labels.size();
        for (int i =0;i <size ; i++) {
            String title = labels.get(i);
            String value = values.get(i);
            CustomChooseView customChooseView = new CustomChooseView(activity);
            customChooseView.setTitle(title);
            customChooseView.setTag(i);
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
            if (customChooseView.getIsSelected()) {
                intent.putExtra("sys_Name", customChooseView.getLeftTitle());
                intent.putExtra("sys_Value", (String) customChooseView.getTag(R.id.tag_select));
            }
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
