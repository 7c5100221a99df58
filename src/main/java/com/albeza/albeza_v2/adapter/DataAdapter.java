/*
 * Binds picker entries: each name is coloured by its checked flag, and an optional sub-name
 * appears on a second line.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_v2.model.DataInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 数据选择器
 */
public class DataAdapter extends BaseListAdapter<DataInfo> {
    public DataAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.popu_item_data;
    }

    @Override
    public void convert(ViewHolder holder, DataInfo item) {
        // Both branches set a colour, so a recycled row never keeps the colour of the row it
        // showed before.
        boolean check = item.isChecked();
        holder.setText(R.id.tv_dataName, item.getDataName());
        if (check) {
            holder.setTextColor(R.id.tv_dataName, context.getResources().getColor(R.color.unify_text_color15));
        } else {
            holder.setTextColor(R.id.tv_dataName, context.getResources().getColor(R.color.unify_text_color4));
        }
        TextView tv = (TextView) holder.getView(R.id.tv_subDataName);
        // An empty sub-name sets the view to GONE so it takes no space. The other branch sets
        // VISIBLE again, because the view may come back hidden from an earlier row.
        if (TextUtils.isEmpty(item.getSubDataName())) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_subDataName, item.getSubDataName());
        }
    }
}
