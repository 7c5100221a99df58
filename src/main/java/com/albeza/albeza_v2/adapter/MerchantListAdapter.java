/*
 * Fills a merchant search result row: the merchant type code picks the row icon, and the merchant
 * name and full name go into two text views.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.MerchantSearchData;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;

public class MerchantListAdapter extends BaseListAdapter<MerchantSearchData.MerchantSearchType> {

	public MerchantListAdapter(Context context) {
		super(context);
	}

    @Override
    public int getLayoutId() {
        return R.layout.item_listview_merchant;
    }

	@Override
	public void convert(com.albeza.v2_library.adapter.ViewHolder holder,
			MerchantSearchData.MerchantSearchType data) {

		// Codes "1" to "5" each have their own drawable, and every other code gets the generic
		// icon. Each comparison calls equals on data.type, so the type must not be null.
		if (data.type.equals("1")) {
			holder.setImageResource(R.id.iv_icon, R.drawable.market);
		} else if (data.type.equals("2")) {
			holder.setImageResource(R.id.iv_icon, R.drawable.first);
		} else if (data.type.equals("3")) {
			holder.setImageResource(R.id.iv_icon, R.drawable.active);
		} else if (data.type.equals("4")) {
			holder.setImageResource(R.id.iv_icon, R.drawable.ac);
		} else if (data.type.equals("5")) {
			holder.setImageResource(R.id.iv_icon, R.drawable.sleep);
		} else {
			holder.setImageResource(R.id.iv_icon, R.drawable.other);
		}
		holder.setText(R.id.tv_merchant_name, data.merchantName);
		holder.setText(R.id.tv_all_name, data.fullName);

	}

}
