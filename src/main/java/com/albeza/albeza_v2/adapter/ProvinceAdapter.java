/*
 * Shows a plain list of province names, one string per row, in the item layout's single text view.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 功能：
 * 1、省份列表的Adapter
 */
public class ProvinceAdapter extends BaseListAdapter<String> {
    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_province_list;
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        holder.setText(R.id.tv_province, s);
    }
}
