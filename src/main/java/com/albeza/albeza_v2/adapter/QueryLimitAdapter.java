/*
 * Shows read-only limit items as label and value rows. The five amount and count fields get a unit
 * suffix, and the card type and time are displayed exactly as received.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class QueryLimitAdapter extends BaseListAdapter<SubmitProto.LimitItem>{

	public QueryLimitAdapter(Context context) {
		super(context);
	}

	@Override
	public void convert(ViewHolder holder, SubmitProto.LimitItem item) {
		holder.setLeftRightText(R.id.lrt_query_limit_name, item.name);
		// Card type and time are shown as text as received. Unlike LimitListAdapter, no numeric
		// code is mapped to a label here.
		holder.setLeftRightText(R.id.lrt_query_limit_card_type, item.cardType);
		holder.setLeftRightText(R.id.lrt_limit_single_minimum, item.minimumAmount + "元");
		holder.setLeftRightText(R.id.lrt_query_limit_time, item.time);
		holder.setLeftRightText(R.id.lrt_limit_single_largest, item.singleLargest + "元");
		holder.setLeftRightText(R.id.lrt_limit_single_day_largest, item.singleDayLargest + "元");
		holder.setLeftRightText(R.id.lrt_limit_day_card_largest, item.dayCardLargest + "元");
		holder.setLeftRightText(R.id.lrt_limit_day_card_largest_count, item.dayCardLargestCount + "笔");
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_into_query_limit;
	}

}
