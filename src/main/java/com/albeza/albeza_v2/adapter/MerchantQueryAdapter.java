/*
 * Binds merchant records to rows showing number, name and phone. The phone is shown in full or
 * passed through AppUtils.maskMiddle depending on the record's search type, and the state row is
 * hidden.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.albeza.albeza_v2.model.MerchantInfo;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class MerchantQueryAdapter extends BaseListAdapter<MerchantInfo> {

    public MerchantQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_merchant_query_list;
    }

    @Override
    public void convert(ViewHolder holder, MerchantInfo item) {
        holder.setLeftRightText(R.id.lrt_merchant_query_no,item.getNo());
        holder.setLeftRightText(R.id.lrt_merchant_query_name,item.getName());
        String searchType = item.getMerchantsearchtype();
        // 查询类型为4、5时显示完整手机号，否则打码显示
        if(TextUtils.equals(searchType,"4")||TextUtils.equals(searchType,"5")){
            holder.setLeftRightText(R.id.lrt_merchant_query_phone,item.getPhone());
        }else {
            // Every other search type, including null, goes through AppUtils.maskMiddle, because
            // TextUtils.equals reports null as unequal to "4" and "5".
            holder.setLeftRightText(R.id.lrt_merchant_query_phone,AppUtils.maskMiddle(item.getPhone()));
        }

        // Set on every bind, so the state row never shows for merchant query results.
        holder.getView(R.id.lrt_merchant_query_state).setVisibility(View.GONE);
    }
}
