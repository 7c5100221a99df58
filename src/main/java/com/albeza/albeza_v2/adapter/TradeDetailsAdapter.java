/*
 * Shows trade details as label and value pairs in a single left-right view, drawing the values of
 * two rows in black.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_v2.model.TradeInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class TradeDetailsAdapter extends BaseListAdapter<TradeInfo> {

    public TradeDetailsAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, TradeInfo item) {
        // Only these two labels set the right-text colour, and each is matched exactly, including
        // the trailing colon. Other rows leave the view's colour as it already is.
        if ("金额：".equals(item.getLabel())) {
            holder.setRightTextColor(R.id.lrt_trade_detals_item, R.color.unify_txt_color_black);
        }
        if ("本代理商分润收入：".equals(item.getLabel())) {
            holder.setRightTextColor(R.id.lrt_trade_detals_item, R.color.unify_txt_color_black);
        }
        // Empty or null content is shown as an empty string.
        holder.setLeftAndRightText(R.id.lrt_trade_detals_item, item.getLabel(), TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_details_list;
    }

}
