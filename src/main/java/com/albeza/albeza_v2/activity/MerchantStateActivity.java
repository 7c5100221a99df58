/*
 * Lets the user pick a merchant status from four labelled choice views and returns it to the
 * caller as an activity result. initView builds one CustomChooseView per label and routes their
 * clicks, and the all row's click, to onClick. With singleChoice true the all row and the confirm
 * button stay hidden, so tapping a choice selects it alone and calls returnSelection at once.
 * returnSelection puts either isAll, or the selected label and its code, into the result intent
 * and finishes the activity.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_v2.view.CustomChooseView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

/**
 * 商户状态类型界面， 除了单选多选之外 还有一个全部按键
 */
public class MerchantStateActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private RelativeLayout allLayout;
    private ImageView allIcon;
    private CustomChooseView[] chooseViews;
    /**
     * Created anew by each returnSelection call and handed to setResult.
     */
    Intent resultIntent;

    /**
     * Labels map by index to chooseViewIds and to the codes "1" to "4" in returnSelection.
     * initView indexes chooseViewIds by label index, so both arrays must keep the same length.
     */
    private String[] stateLabels = new String[]{"待一审", "待平台审核", "审核失败", "正常"};
    private int[] chooseViewIds = new int[]{R.id.choose_view_1, R.id.choose_view_2,R.id.choose_view_3, R.id.choose_view_4};

    // 是否单选 true: 单选  false: 多选
    private boolean singleChoice = true;
    // 记录所有数据选中情况
    private boolean allSelected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_state;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        // The confirm button starts hidden; tapping a choice is then the remaining path to
        // returnSelection.
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("确定");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        allLayout = (RelativeLayout) findView(R.id.layout_all);
        allIcon = (ImageView) findView(R.id.iv_all);
        // Each view's tag is its label index, which onClick later passes to selectOnly.
        chooseViews = new CustomChooseView[stateLabels.length];
        for (int i = 0; i < stateLabels.length; i++) {
            chooseViews[i] = (CustomChooseView) findView(chooseViewIds[i]);
            chooseViews[i].setTitle(stateLabels[i]);
            chooseViews[i].setTag(i);
            chooseViews[i].setOnClickListener(this);
        }
        if (singleChoice) {
            allLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        allLayout.setOnClickListener(this);
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                returnSelection();
            }
        });
    }

    private void returnSelection() {
        resultIntent = new Intent();
        // When all is selected only isAll is put, so state and stateCode are absent from the
        // result.
        if (allSelected) {
            resultIntent.putExtra("isAll", allSelected);
        } else {
            // Selected titles are joined with no separator, so the switch below matches only when
            // exactly one view is selected. With none or several selected, no case matches and
            // stateCode is an empty string. For example, selecting 审核失败 alone gives code 3.
            String titles = "";
            for (CustomChooseView chooseView : chooseViews) {
                if (chooseView.getIsSelected()) {
                    titles += chooseView.getLeftTitle();
                }
            }
            resultIntent.putExtra("state", titles);
            // 获取数据类型编码
            String code = "";
            switch (titles) {
                case "待一审":
                    code = "1";
                    break;
                case "待平台审核":
                    code = "2";
                    break;
                case "审核失败":
                    code = "3";
                    break;
                case "正常":
                    code = "4";
                    break;
            }
            resultIntent.putExtra("stateCode", code);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any view other than the all row is treated as a choice view; a view without a tag still
        // triggers returnSelection with the current selection.
        if (v.getId() != R.id.layout_all) {
            //单选
            if (v.getTag() != null) {
                selectOnly((int) v.getTag());
            }
            returnSelection();
        } else {
            toggleAll();
        }
    }

    // 单选只能选中一个 其他的不选中
    private void selectOnly(int position) {
        // When singleChoice is false this loop is skipped and no selection is changed here.
        if (singleChoice) {
            for (int i = 0; i < chooseViews.length; i++) {
                CustomChooseView chooseView = chooseViews[i];
                if (i == position) {
                    chooseView.setIsSelected(true);
                } else {
                    chooseView.setIsSelected(false);
                }
            }
        }
    }

    // 仅适用于多选
    private void toggleAll() {
        // Turning all on clears every individual choice, so the result reports only isAll. Turning
        // it off hides the check icon but leaves the choices cleared.
        allSelected = !allSelected;
        if (allSelected) {
            allIcon.setVisibility(View.VISIBLE);
            for (CustomChooseView chooseView : chooseViews) {
                chooseView.setIsSelected(false);
            }
        } else {
            allIcon.setVisibility(View.GONE);
        }
    }
}
