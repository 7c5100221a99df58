/*
 * Shows each map as a two-column row, with the "date" entry on the left and the "money" entry on
 * the right. A missing key yields null from get, and that null is passed to setText as is.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.Map;

public class HorizontalItemAdapter extends BaseListAdapter<Map<String,String>> {
    public HorizontalItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(){
        return R.layout.view_horizontal_itemview;
    }

    @Override
    public void convert(ViewHolder holder, Map<String,String> item) {
        holder.setText(R.id.tv_hiv_leftText,item.get("date"));
        holder.setText(R.id.tv_hiv_rightText,item.get("money"));
    }

}
