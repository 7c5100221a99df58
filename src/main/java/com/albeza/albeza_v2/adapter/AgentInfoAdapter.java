/*
 * Shows one line per agent item: the name, or the agent number when the name is empty. A null item
 * returns before any view is set, so the recycled row keeps its previous text.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.albeza.account.proto.AgentInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

public class AgentInfoAdapter extends BaseListAdapter<AgentInfo.AgentInfoItem> {
    public AgentInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_agentinfo;
    }

    @Override
    public void convert(ViewHolder holder, AgentInfo.AgentInfoItem item) {
        if (item == null) {
            return;
        }
        String agentNo = item.agentNo;
        String name = item.name;
        holder.setText(R.id.tv_agentName, TextUtils.isEmpty(name) ? agentNo : name);
    }
}
