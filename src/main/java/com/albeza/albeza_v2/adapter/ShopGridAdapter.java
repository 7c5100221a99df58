/*
 * Binds each ShopInfo to a grid cell: its image resource id goes to the icon and its name to the
 * text. Items flagged by isShowNew get the new badge made visible.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_v2.model.ShopInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class ShopGridAdapter extends BaseListAdapter<ShopInfo> {

	public ShopGridAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_shop_girdview;
	}

	@Override
	public void convert(ViewHolder holder, ShopInfo shopInfo) {
		holder.setImageResource(R.id.iv_icon, shopInfo.getImg());
		holder.setText(R.id.tv_name, shopInfo.getName());
		if (shopInfo.isShowNew()) {
			holder.getView(R.id.iv_new).setVisibility(View.VISIBLE);
		}
	}

}
