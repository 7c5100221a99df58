/*
 * Binds each search group to a two-text row: the group label on the left and its merchant count on
 * the right.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.remote.api.service.proto.SearchData;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/***
 * 功能：
 * 1、商户数量的统计
 */
public class LeftRightTextAdapter extends BaseListAdapter<SearchData.SearchGroup>{
    public LeftRightTextAdapter(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.view_left_right_text;
    }

    @Override
    public void convert(ViewHolder holder, SearchData.SearchGroup item) {
        holder.setText(R.id.tv_left,item.label);
        // The count is concatenated with the suffix, so a count of 12 shows as 12 followed by the
        // merchant-unit text.
        holder.setText(R.id.tv_right,item.count+"个商户");
    }


}
