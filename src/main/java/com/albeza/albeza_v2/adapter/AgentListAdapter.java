/*
 * Binds each agent list item to a title, a name, a phone number masked by AppUtils.maskMiddle, and
 * a coloured status line.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import cn.albeza.account.proto.MerchantMessages;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class AgentListAdapter extends BaseListAdapter<MerchantMessages.AgentListItem> {
    public AgentListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_agent_list;
    }

    @Override
    public void convert(ViewHolder holder, MerchantMessages.AgentListItem item) {

        holder.setText(R.id.tv_title, item.title);
        holder.setLeftRightText(R.id.hv_name, item.name);
        holder.setLeftRightText(R.id.hv_phone, AppUtils.maskMiddle(item.phone));

        // "0" and "2" show in red, and "1" shows in green. Any other value, including null, sets
        // no status, so a recycled row keeps the status of the item it showed before.
        if ("0".equals(item.state)) { //0关闭进件 1正常 2冻结
            holder.setLeftRightText(R.id.hv_state, "关闭进件").setRightTextColor(R.color.red);
        } else if ("1".equals(item.state)) {
            holder.setLeftRightText(R.id.hv_state, "正常").setRightTextColor(R.color.green);
        } else if ("2".equals(item.state)) {
            holder.setLeftRightText(R.id.hv_state, "冻结").setRightTextColor(R.color.red);
        }

    }

}
