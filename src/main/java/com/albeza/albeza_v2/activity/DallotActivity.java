/*
 * Builds the search criteria for the dispute-order list. Five text fields and four date pickers
 * are read directly. Six dictionary rows each open DallotSelectViewActivity with the row's index
 * as request code, and the result writes the chosen name into the row's text and its value into
 * the row's tag. Reset puts every field back to empty and every row to 全部. Query copies all of it
 * into a SelectBySyskeyInfo, starts DallotListActivity with it and closes this screen.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.model.SelectBySyskeyInfo;
import com.albeza.albeza_v2.request.OrderCodes;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 调单管理: the filter for the dispute-order list. The typed fields, the dictionary choices (each
 * picked in DallotSelectViewActivity from the server's list for its key) and the two date ranges
 * go into a SelectBySyskeyInfo, which DallotListActivity queries with.
 */
public class DallotActivity extends ABBaseActivity implements View.OnClickListener {

    /**
     * Free-text criteria; their contents are passed to the query as they are.
     */
    private LabelEditText agentNameEdit, merchantNoEdit, orderNoEdit, referenceNoEdit, cardNoEdit;
    private EditText createStartEdit, createEndEdit, replyStartEdit, replyEndEdit;
    private Button resetButton, queryButton;

    /**
     * The dictionary rows; each one's index is its request code, and its dictionary key and title
     * sit at the same index below.
     */
    private HorizontalItemView[] choiceItems;
    /**
     * These three arrays are indexed together: entry i of each belongs to the same row of
     * choiceItems, so they must keep the same length and order.
     */
    private final int[] choiceIds = {R.id.hiv_order_type, R.id.hiv_order_service, R.id.hiv_reply_status,
            R.id.hiv_deal_status, R.id.hiv_pay_method, R.id.hiv_trans_status};
    private final String[] choiceKeys = {OrderCodes.orderTypeCode, OrderCodes.orderServiceCode,
            OrderCodes.replyStatusCode, OrderCodes.orderDealStatus, OrderCodes.payMethodType,
            OrderCodes.transStatus};
    private final String[] choiceTitles = {"调单类型", "类型", "回复状态", "服务商处理状态", "支付方式", "交易状态"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setTiteTextView("调单管理");
        agentNameEdit = (LabelEditText) findView(R.id.let_agent_name);
        merchantNoEdit = (LabelEditText) findView(R.id.let_merchant_no);
        orderNoEdit = (LabelEditText) findView(R.id.let_order_no);
        referenceNoEdit = (LabelEditText) findView(R.id.let_reference_no);
        cardNoEdit = (LabelEditText) findView(R.id.let_card_no);

        choiceItems = new HorizontalItemView[choiceIds.length];
        for (int i = 0; i < choiceIds.length; i++) {
            choiceItems[i] = (HorizontalItemView) findView(choiceIds[i]);
            // An empty tag marks a row with nothing chosen; query sends it as an empty value.
            choiceItems[i].getRightTv().setTag("");
        }

        LinearLayout createLayout = (LinearLayout) findView(R.id.create_time);
        createStartEdit = (EditText) createLayout.findViewById(R.id.input_1);
        createEndEdit = (EditText) createLayout.findViewById(R.id.input_2);
        LinearLayout replyLayout = (LinearLayout) findView(R.id.reply_time);
        replyStartEdit = (EditText) replyLayout.findViewById(R.id.input_1);
        replyEndEdit = (EditText) replyLayout.findViewById(R.id.input_2);
        // All four fields pick dates only, not times.
        DateTimeUtils.bindTimePicker(activity, createStartEdit, DateTimeUtils.TYPE_DATE);
        DateTimeUtils.bindTimePicker(activity, createEndEdit, DateTimeUtils.TYPE_DATE);
        DateTimeUtils.bindTimePicker(activity, replyStartEdit, DateTimeUtils.TYPE_DATE);
        DateTimeUtils.bindTimePicker(activity, replyEndEdit, DateTimeUtils.TYPE_DATE);

        resetButton = (Button) findView(R.id.btn_resetting);
        queryButton = (Button) findView(R.id.btn_confirm);
    }

    @Override
    protected void initListener() {
        for (HorizontalItemView item : choiceItems) {
            item.setOnClickListener(this);
        }
        resetButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resetting:
                resetFilters();
                break;
            case R.id.btn_confirm:
                query();
                break;
            default:
                // Finds the tapped row by id; its index serves as the request code that
                // onActivityResult uses to find the row again.
                for (int i = 0; i < choiceIds.length; i++) {
                    if (v.getId() == choiceIds[i]) {
                        Bundle bundle = new Bundle();
                        bundle.putString("select_key", choiceKeys[i]);
                        bundle.putString("select_title", choiceTitles[i]);
                        // The intent flag is set to the same text as the title.
                        bundle.putString("intent_flag", choiceTitles[i]);
                        startActivityForResult(DallotSelectViewActivity.class, bundle, i);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without a choice (nothing tapped) leaves the row as it was.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("sys_Name") == null
                || requestCode < 0 || requestCode >= choiceItems.length) {
            return;
        }
        // The visible text is the chosen name; the tag keeps the value that query sends for it.
        choiceItems[requestCode].setRightText(data.getStringExtra("sys_Name"));
        choiceItems[requestCode].getRightTv().setTag(data.getStringExtra("sys_Value"));
    }

    /**
     * A tag still null counts as no choice, giving "".
     */
    private String choiceValue(int index) {
        Object value = choiceItems[index].getRightTv().getTag();
        return value == null ? "" : (String) value;
    }

    /**
     * Restores the same state initView leaves: empty fields, and each row with an empty tag; the
     * row text is set to 全部.
     */
    private void resetFilters() {
        agentNameEdit.setEditContent("");
        merchantNoEdit.setEditContent("");
        orderNoEdit.setEditContent("");
        referenceNoEdit.setEditContent("");
        cardNoEdit.setEditContent("");
        for (HorizontalItemView item : choiceItems) {
            item.setRightText("全部");
            item.getRightTv().setTag("");
        }
        createStartEdit.setText("");
        createEndEdit.setText("");
        replyStartEdit.setText("");
        replyEndEdit.setText("");
    }

    /**
     * Opens the list for these criteria and closes the filter, so the list's own filter button
     * opens a fresh one.
     */
    private void query() {
        // Blank fields become empty strings in the criteria, and date text is trimmed first.
        SelectBySyskeyInfo info = new SelectBySyskeyInfo();
        info.setAgent_name(agentNameEdit.getEditContent());
        info.setAcq_merchant_no(merchantNoEdit.getEditContent());
        info.setOrder_no(orderNoEdit.getEditContent());
        info.setAcq_reference_no(referenceNoEdit.getEditContent());
        info.setTrans_account_no(cardNoEdit.getEditContent());
        // Indexes 0 to 5 follow the order of choiceIds, so reordering the rows means changing
        // these lines as well.
        info.setOrder_type_code(choiceValue(0));
        info.setOrder_service_code(choiceValue(1));
        info.setReply_status(choiceValue(2));
        info.setAgent_issue_deal_status(choiceValue(3));
        info.setPay_method(choiceValue(4));
        info.setTrans_status(choiceValue(5));
        info.setCreate_time_start(createStartEdit.getText().toString().trim());
        info.setCreate_time_end(createEndEdit.getText().toString().trim());
        info.setReply_end_time_start(replyStartEdit.getText().toString().trim());
        info.setReply_end_time_end(replyEndEdit.getText().toString().trim());
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectBySyskeyInfo", info);
        startActivity(DallotListActivity.class, bundle);
        finish();
    }
}
