/*
 * Shows one subsidy record per row: the balance prefixed with ¥, then the type, time and detail. A
 * null item returns before any view is set.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.app.rpc.api.proto.SubsidyRecordData;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class SubsidyRecordAdapter extends BaseListAdapter<SubsidyRecordData.SubsidyRecord> {
    public SubsidyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_subsidy_record;
    }

    @Override
    public void convert(ViewHolder holder, SubsidyRecordData.SubsidyRecord item) {
        if (item == null) {
            return;
        }
        // The %s conversion renders a null balance as "¥null".
        holder.setText(R.id.tv_subsidy_balance, String.format("¥%s", item.balance));
        holder.setText(R.id.tv_subsidy_type, item.type);
        holder.setText(R.id.tv_subsidy_time, item.time);
        holder.setText(R.id.tv_subsidy_detailed, item.detail);
    }

}
