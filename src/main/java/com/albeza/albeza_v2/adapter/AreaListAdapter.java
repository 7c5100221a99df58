/*
 * Lists area strings, and each row has a delete control that removes its own entry.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.view.View;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class AreaListAdapter extends BaseListAdapter<String> {


    public AreaListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_area_list;
    }


    @Override
    public void convert(final ViewHolder holder, String item) {
        holder.setText(R.id.tv_area_msg,item);

        // The position is read from the holder when the click happens rather than when the row is
        // bound; removeItem belongs to the base adapter.
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getPosition();
                removeItem(position);
            }
        });

    }
}
