/*
 * Binds order results to rows with name, product and status. Only the pending-submission status is
 * drawn in red through a span; every other status is set as plain text.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.albeza.albeza_v2.model.OrderResult;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class QueryOrderResultAdapter extends BaseListAdapter<OrderResult> {

	public QueryOrderResultAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_query_order_result_list;
	}

	@Override
	public void convert(ViewHolder holder, OrderResult item) {
		holder.setText(R.id.tv_order_item_name, item.getName());
		holder.setText(R.id.tv_order_item_product, item.getProduct());

		// The comparison is exact, so any other wording, or a null status, takes the plain-text
		// branch.
		if("待进件".equals(item.getStatus())) {
			SpannableString ss = new SpannableString(item.getStatus());
			// 0xFFFF0000 is ARGB fully opaque red. The span covers the whole status string, from
			// index 0 to its length.
			ForegroundColorSpan fcs = new ForegroundColorSpan(0xFFFF0000);
			ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.setSpannedText(R.id.tv_order_item_status, ss);
		} else {
			holder.setText(R.id.tv_order_item_status, item.getStatus());
		}
	}

}
