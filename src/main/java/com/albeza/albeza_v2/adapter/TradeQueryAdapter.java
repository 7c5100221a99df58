/*
 * Fills a trade query row with six left-right views: time, merchant name, service name, sum,
 * device and state. Each view takes the value of the matching QueryResult getter unchanged.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.QueryResult;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class TradeQueryAdapter extends BaseListAdapter<QueryResult> {

    public TradeQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, QueryResult item) {
        holder.setLeftRightText(R.id.lrt_trade_time, item.getTradeTime());
        holder.setLeftRightText(R.id.lrt_trade_merchant_name, item.getName());
        holder.setLeftRightText(R.id.lrt_trade_service_name, item.getServiceName());
        holder.setLeftRightText(R.id.lrt_trade_sum, item.getSum());
        holder.setLeftRightText(R.id.lrt_trade_device, item.getDevice());
        holder.setLeftRightText(R.id.lrt_trade_state, item.getState());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_query_list;
    }
}
