/*
 * Renders a transaction record row: a balance line, the creation time, the type name, an icon
 * chosen from the type, and the amount in 元. A null item returns before any view is set.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.albeza.account.proto.TransactionRecord;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.Date;

public class TransactionRecordAdapter extends BaseListAdapter<TransactionRecord.TransactionItem> {
    public TransactionRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tx_record2;
    }

    @Override
    public void convert(ViewHolder holder, TransactionRecord.TransactionItem item) {
        if (item == null) {
            return;
        }

        // The str_balance text is joined to "%s元" before formatting, so the balance follows that
        // text and ends with 元.
        holder.setText(R.id.tv_account_balance, String.format(context.getString(R.string.str_balance)+"%s元", item.balance));
        // new Date reads createTime as epoch milliseconds. Two format calls joined by a space
        // render it as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
        String tx_time = (DateFormat.format("yyyy-MM-dd", new Date(item.createTime))).toString()+" "+
                (DateFormat.format("HH:mm:ss", new Date(item.createTime))).toString();
        holder.setText(R.id.tv_tx_time, tx_time);

        holder.setText(R.id.tv_tx_typecn, item.typeName);

        String amount = item.amount;
        // The type is lower-cased, so "CREDIT" and "credit" pick the same icon. A type outside the
        // four listed sets no icon, leaving whatever the recycled view showed.
        String typeEcho = item.type.toLowerCase();
        if (TextUtils.equals(typeEcho, "credit")) { //增加
            holder.setImageResource(R.id.tv_transaction_type, R.drawable.increase);
        } else if  (TextUtils.equals(typeEcho, "debit")) { //减少
            holder.setImageResource(R.id.tv_transaction_type, R.drawable.reduce);
        } else if  (TextUtils.equals(typeEcho, "freeze")) { //冻结
            holder.setImageResource(R.id.tv_transaction_type, R.drawable.frozen);
        } else if  (TextUtils.equals(typeEcho, "unfreeze")) { //解冻
            holder.setImageResource(R.id.tv_transaction_type, R.drawable.unfreeze);
        }

        holder.setText(R.id.tv_transaction_amount, amount+"元");

    }

}
