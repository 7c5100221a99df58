/*
 * Binds each IntoQueryInfo to a row showing its number, name, phone, product, creation time and
 * opinion, plus a state label chosen from its numeric state. States 1 to 3 give a red label and
 * opinion, state 4 gives a black label and opinion, and any other number leaves the label empty
 * with black opinion text.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.Spanned;

import cn.app.account.proto.model.IntoQueryMessages;

import com.albeza.albeza_v2.util.SpannableTextUtil;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class IntoQueryAdapter extends BaseListAdapter<IntoQueryMessages.IntoQueryInfo> {

    public IntoQueryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_into_query_list;
    }

    @Override
    public void convert(ViewHolder holder, IntoQueryMessages.IntoQueryInfo item) {
        holder.setText(R.id.tv_number, item.number); // 编号
        holder.setText(R.id.tv_name, item.name); // 商户名称
        holder.setText(R.id.tv_phone, item.phone); // 手机号

        String state = item.state;// 件状态
        int stateStringId = 0;
        int color = R.color.btn_red;
        // The state must be a decimal integer string; anything else, null included, makes
        // Integer.parseInt throw NumberFormatException out of convert.
        switch (Integer.parseInt(state)) {
            case 1:
                stateStringId = R.string.status_1;
                break;
            case 2:
                stateStringId = R.string.status_2;
                break;
            case 3:
                stateStringId = R.string.status_3;
                break;
            case 4:
                stateStringId = R.string.status_4;
                color = R.color.unify_txt_color_black;
                break;
            default:
                color = R.color.unify_txt_color_black;
                break;
        }
        // stateStringId stays 0 only for states outside 1 to 4. For those, tv_state is
        // cleared.
        if (stateStringId != 0 && color != 0) {
            String rawString = context.getResources().getString(stateStringId);
            Spanned contentSpanned = SpannableTextUtil.colorText(rawString, color);
            holder.setSpannedText(R.id.tv_state, contentSpanned);
        } else {
            holder.setText(R.id.tv_state, "");
        }

        holder.setText(R.id.tv_product, item.product); // 产品标题
        holder.setText(R.id.tv_create_time, item.createTime); // 进件时间
        // The opinion reuses the state's color, so it is red exactly when the state is 1, 2 or 3.
        holder.setTextAndColor(R.id.tv_opinion, item.opinion, color);
    }
}
