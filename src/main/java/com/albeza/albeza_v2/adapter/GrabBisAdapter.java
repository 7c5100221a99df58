/*
 * Binds each GrabBisInfo to a grab-list row by copying its device, order number and title into
 * three text views; it keeps no state of its own.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.GrabBisInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 抢件列表adapter
 */
public class GrabBisAdapter extends BaseListAdapter<GrabBisInfo> {
    public GrabBisAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_grab_bis_list;
    }

    @Override
    public void convert(ViewHolder holder, GrabBisInfo item) {
        holder.setText(R.id.tv_grab_device, item.getDevice());
        holder.setText(R.id.tv_grab_orderNo, item.getOrderNo());
        holder.setText(R.id.tv_grab_title, item.getTitle());
    }
}
