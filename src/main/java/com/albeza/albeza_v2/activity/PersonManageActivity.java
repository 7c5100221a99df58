/*
 * Search form for persons. The title bar's right action opens PersonAddActivity. The two role
 * buttons and the two status buttons each act as a single-choice group that can be cleared,
 * setting roleFilter or statusFilter to "1", "0" or "". Confirm checks a non-empty phone against
 * the pattern and then opens PersonListActivity with the role, state and phone extras.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 管理员-添加、查询人员界面
 */

public class PersonManageActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView [] roleViews = new TextView[2];    // 用来接选择人员了
    private TextView [] statusViews = new TextView[2]; // 用来接选择状态
    private LabelEditText phoneEdit;
    private Button confirmButton;

    /**
     * An empty string means no filter on that field; the values are passed to the list screen
     * unchanged.
     */
    private String roleFilter = "";
    private String statusFilter = "";

    @Override
    protected void initView() {

        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setRightTextView("添加");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        roleViews[0] = (TextView) findView(R.id.tv_select_1);
        roleViews[1] = (TextView) findView(R.id.tv_select_2);

        statusViews[0] = (TextView) findView(R.id.tv_status_select_1);
        statusViews[1] = (TextView) findView(R.id.tv_status_select_2);

        phoneEdit = (LabelEditText) findView(R.id.et_phone);
        phoneEdit.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(phoneEdit.getEditContent()) && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                }
            }
        });

        confirmButton = (Button) findView(R.id.btn_confirm);

    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View view) {

                startActivity(PersonAddActivity.class);
            }
        });
        roleViews[0].setOnClickListener(this);
        roleViews[1].setOnClickListener(this);

        statusViews[0].setOnClickListener(this);
        statusViews[1].setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_select_1:              // 人员
                selectRole(0);
                break;
            case R.id.tv_select_2:
                selectRole(1);
                break;
            case R.id.tv_status_select_1:       // 状态
                selectStatus(0);
                break;
            case R.id.tv_status_select_2:
                selectStatus(1);
                break;
            case R.id.btn_confirm:              // 查询人员信息
                // An empty phone is allowed and means no phone filter; only a non-empty value that
                // fails the pattern stops the search.
                if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                } else {
                    openPersonList();
                }
                break;
            default:
                break;
        }
    }

    private void openPersonList() {

        Bundle bundle = new Bundle();
        bundle.putString("role", roleFilter);
        bundle.putString("state", statusFilter);
        // The raw field text is passed without trimming.
        bundle.putString("phone", phoneEdit.getEditText().getText().toString());

        startActivity(PersonListActivity.class, bundle);
    }

    /**
     * Selects the tapped button and deselects the other. Example: with nothing selected, tapping
     * index 0 selects it and sets "1"; tapping index 1 then selects it, deselects 0 and sets "0";
     * tapping index 1 again clears it and resets the filter to "".
     */
    private void selectStatus(int index) {

        for (int i = 0; i < statusViews.length; i++) {
            if (i == index) {

                if (statusViews[i].isSelected()) {
                    statusViews[i].setSelected(false);
                    statusFilter = "";  // 置空
                } else {
                    statusViews[i].setSelected(true);
                    if (i == 0) {
                        statusFilter = "1";
                    } else if (i == 1) {
                        statusFilter = "0";
                    }
                }
            } else {
                statusViews[i].setSelected(false);
            }
        }
    }

    /**
     * Same toggle rule as selectStatus: index 0 gives role "1", index 1 gives "0", and tapping the
     * selected one clears the filter to "".
     */
    private void selectRole(int index) {

        for (int i = 0; i < roleViews.length; i++) {

            if (i == index) {

                if (roleViews[i].isSelected()) {
                    roleViews[i].setSelected(false);
                    roleFilter = "";  // 置空
                } else {
                    roleViews[i].setSelected(true);
                    if (i == 0) {
                        roleFilter = "1";
                    } else if (i == 1) {
                        roleFilter = "0";
                    }
                }
            } else {
                roleViews[i].setSelected(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_manage;
    }
}
