/*
 * Fills an order row with the fields of a reply-record order item, one text view per field.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.ReplyRecord;
import com.albeza.albeza_v2.util.BankCardValidator;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class DallotAdapter extends BaseListAdapter<ReplyRecord.OrderItem> {

    public DallotAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dallot2;
    }

    @Override
    public void convert(ViewHolder holder, ReplyRecord.OrderItem item) {
        holder.setText(R.id.lrt_order_no, item.orderNo);
        holder.setText(R.id.lrt_order_type, item.orderType);
        holder.setText(R.id.lrt_system_no, item.systemNo);
        holder.setText(R.id.lrt_replystatus, item.replyStatus);
        holder.setText(R.id.lrt_processingstatus, item.processingStatus);
        holder.setText(R.id.lrt_agent_no, item.agentNo);
        // The card number is the only value passed through a formatter,
        // BankCardValidator.formatCardNumber; every other field is shown as it arrives.
        holder.setText(R.id.lrt_card_num, BankCardValidator.formatCardNumber(item.cardNum));
        holder.setText(R.id.lrt_tradestatus, item.tradeStatus);
        holder.setText(R.id.lrt_senddate, item.sendDate);
        holder.setText(R.id.lrt_end_date, item.endDate);
    }
}
