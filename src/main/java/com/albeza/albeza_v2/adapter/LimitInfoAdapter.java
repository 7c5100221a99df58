/*
 * Binds each LimitInfo to one row of a service limit list. The card type and service time codes
 * become Chinese labels, and the five amount and count values pass through FormatUtils.format into
 * edit text fields.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.LimitInfo;
import com.albeza.albeza_v2.util.FormatUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class LimitInfoAdapter  extends BaseListAdapter<LimitInfo> {
	
	public LimitInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_service_limit_list;
	}
	
	@Override
	public void convert(ViewHolder holder, LimitInfo info) {
		holder.setLeftRightText(R.id.lrt_limit_name, info.getServiceName());
		// Card type code "0" shows 不限 and "1" shows 信用卡; any other value, null included, falls
		// through to 储蓄卡.
		holder.setLeftRightText(R.id.lrt_limit_card_type, "0".equals(info.getCardType()) ? "不限" : ("1".equals(info.getCardType()) ? "信用卡" : "储蓄卡"));
		// Service time maps "0", "1" and "2" to three labels; unlike card type, an unknown code
		// shows an empty string.
		holder.setLeftRightText(R.id.lrt_limit_time, "0".equals(info.getServiceTime()) ? "不限" : ("1".equals(info.getServiceTime()) ? "工作日" : "2".equals(info.getServiceTime()) ? "节假日" : ""));
		holder.setEditText(R.id.et_limit_minimum_amount, FormatUtils.format(info.getMinAmount()), false);
		holder.setEditText(R.id.et_limit_single_largest, FormatUtils.format(info.getCountAmount()), false);
		holder.setEditText(R.id.et_limit_single_day_largest, FormatUtils.format(info.getDayAmount()), false);
		holder.setEditText(R.id.et_limit_day_card_largest, FormatUtils.format(info.getDayCardAmount()), false);
		holder.setEditText(R.id.et_limit_day_card_largest_count, FormatUtils.format(info.getDayCardConut()), false);

	}

}
