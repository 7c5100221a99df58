/*
 * Lays out a balance record item as three texts: left, centre and right. 元 is appended to the
 * right text, so "12.50" shows as "12.50元" and a null value shows as "null元".
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.BalanceRecord;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class ThreeTextAdapter extends BaseListAdapter<BalanceRecord.BalanceItem> {
    public ThreeTextAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_three_text;
    }

    @Override
    public void convert(ViewHolder holder, BalanceRecord.BalanceItem item) {
        holder.setText(R.id.tv_left, item.leftText);
        holder.setText(R.id.tv_center, item.centerText);
        holder.setText(R.id.tv_right, item.rightText + "元");
    }
}
