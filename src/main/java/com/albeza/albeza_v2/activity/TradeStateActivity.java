/*
 * Lists trade states as choose rows and returns the chosen label and its status id to the caller
 * as a result. Tapping a row selects it and returns at once. The hidden title-bar confirm runs the
 * same return path.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

/**
 * 交易状态
 */
public class TradeStateActivity extends ABBaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout contentLayout;

    /**
     * stateNames and stateIds are parallel. Row i, tagged i, returns stateNames[i] as trade_state
     * and stateIds[i] as trade_status_id, so both arrays must keep the same order and length.
     */
    private String[] stateNames = { "已成功", "已失败", "初始化", "已冲正", "已撤销", "已退款", "超额", "已结算", "已完成",
            "关闭" };
    private String[] stateIds = { "SUCCESS", "FAILED", "INIT", "REVERSED", "REVOKED", "REFUND", "OVERLIMIT",
            "SETTLE", "COMPLETE", "CLOSED" };
    Intent resultIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_state;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        contentLayout = (LinearLayout) findView(R.id.layout_content);
        for (int i = 0; i < stateNames.length; i++) {
            CustomChooseView chooseView = new CustomChooseView(activity);
            chooseView.setTitle(stateNames[i]);
            chooseView.setTag(i);
            chooseView.setOnClickListener(this);

            contentLayout.addView(chooseView);
        }
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.TitleRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                returnSelection();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Rows carry their index as tag. The selection is made before returning so that
        // returnSelection finds it.
        if (v.getTag() != null) {
            selectItem((Integer) v.getTag());
        }
        returnSelection();
    }

    private void returnSelection() {
        resultIntent = new Intent();
        // Relies on child i being the row for stateIds[i]. If no row is selected, the intent
        // carries no extras.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView view = (CustomChooseView) contentLayout.getChildAt(i);
            if (view.getIsSelected() == true) {
                resultIntent.putExtra("trade_state", view.getLeftTitle());
                resultIntent.putExtra("trade_status_id", stateIds[i]);
            }
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * 点击其中的一个选项，处理
     * 
     * @param index
     */
    private void selectItem(int index) {
        // Exactly one row ends up selected: the one at index.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            CustomChooseView chooseView = (CustomChooseView) contentLayout.getChildAt(i);
            if (i == index) {
                chooseView.setIsSelected(true);
            } else {
                chooseView.setIsSelected(false);
            }
        }
    }
}
