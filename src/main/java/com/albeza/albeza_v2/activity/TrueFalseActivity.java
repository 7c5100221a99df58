/*
 * Offers a yes/no choice for including subordinates plus an "all" toggle, and returns the choice
 * to the caller as the tag extra. Row taps only move the selection. Nothing is returned until the
 * title bar's confirm is tapped. While "all" is on, the rows are cleared and locked, and confirm
 * returns "全部" instead of a row title.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

/**
 * 选择真假
 */
public class TrueFalseActivity extends ABBaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout contentLayout;

    private RelativeLayout allLayout;
    private ImageView allCheckImage;

    private String flag;
    private Intent resultIntent;

    private boolean allSelected = false;

    @Override
    protected int getLayoutId() {
        // Uses the device-type screen's layout, and the views below are looked up in it.
        return R.layout.activity_device_type;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        contentLayout = (LinearLayout) findView(R.id.layout_content);
        allLayout = (RelativeLayout) findView(R.id.layout_all);
        allCheckImage = (ImageView) findView(R.id.iv_all);

        Bundle bundle = intentExtras;
        if (bundle != null) {
            flag = bundle.getString("intent_flag");
        }
        titleBar.setTiteTextView("包含下级");

        addOptionViews();
    }

    private void addOptionViews() {
        // Row tags are the indexes 0 and 1, which selectItem compares against child positions.
        String names[] = { "是", "否" };

        for (int i = 0; i < names.length; i++) {
            CustomChooseView chooseView = new CustomChooseView(activity);
            chooseView.setTitle(names[i]);
            chooseView.setTag(i);
            chooseView.setOnClickListener(this);

            contentLayout.addView(chooseView);
        }
    }

    @Override
    protected void initListener() {
        allLayout.setOnClickListener(this);
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                resultIntent = new Intent();
                // With all on, toggleAll has already cleared the rows, so the label "全部" is sent.
                // Otherwise the selected row's title is sent, and with no row selected the result
                // has no tag extra.
                if (allSelected) {
                    resultIntent.putExtra("tag", "全部");
                } else {
                    for (int i = 0; i < contentLayout.getChildCount(); i++) {
                        CustomChooseView view = (CustomChooseView) contentLayout.getChildAt(i);
                        if (view.getIsSelected() == true) {
                            resultIntent.putExtra("tag", view.getLeftTitle());
                        }
                    }
                }
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the all row has an id case. Rows added in addOptionViews fall to default and are
        // identified by their tag.
        switch (v.getId()) {
        case R.id.layout_all:
            toggleAll();
            break;
        default:
            if (v.getTag() != null) {
                selectItem((Integer) v.getTag());
            }
            break;
        }
    }

    /**
     * Selects only the row at index and clears the others.
     */
    private void selectItem(int index) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
            if (i == index) {
                chooseView.setIsSelected(true);
            } else {
                chooseView.setIsSelected(false);
            }
        }
    }

    // 切换“全部”选中状态
    private void toggleAll() {
        // Turning all on clears and locks every row. Turning it off unlocks them but leaves them
        // unselected until tapped.
        allSelected = !allSelected;

        if (allSelected == true) {
            allCheckImage.setVisibility(View.VISIBLE);
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
                customChooseView.setIsSelected(false);
                customChooseView.setCanChoose(false);
            }
        } else {
            allCheckImage.setVisibility(View.GONE);
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                CustomChooseView customChooseView = (CustomChooseView) contentLayout.getChildAt(i);
                customChooseView.setCanChoose(true);
            }
        }
    }
}
