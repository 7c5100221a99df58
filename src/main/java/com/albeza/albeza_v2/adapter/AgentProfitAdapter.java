/*
 * Renders selectable product rows, each with a name, a remark and a type label, plus a tick icon
 * driven by checkedMap. checkedMap is keyed by bpId, and callers reach it through getCheckedMap.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.AgentProfitInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.HashMap;

public class AgentProfitAdapter extends BaseListAdapter<AgentProfitInfo>{
    private HashMap<String,Boolean> checkedMap;
    /**
     * Reassigned on every convert call, so it holds only the label of the last row bound.
     */
    private String typeName;
    public HashMap<String, Boolean> getCheckedMap() {
        return checkedMap;
    }

    public AgentProfitAdapter(Context context) {
        super(context);
        initCheckedMap();
    }

    /**
     * Rebuilds the map from the adapter's current items, setting every bpId to false; call it
     * after the items change so the keys match them.
     */
    public void initCheckedMap() {
        checkedMap = new HashMap<>();
        for(int i = 0;i<items.size();i++){
            checkedMap.put(items.get(i).getBpId(),false);
        }
    }

    @Override
    public int getLayoutId(){
        return R.layout.item_agent_add_listview;
    }

    @Override
    public void convert(ViewHolder holder, AgentProfitInfo item) {
        item.getGroupNo();
        holder.setText(R.id.tv_title,item.getBpName());
        holder.setText(R.id.tv_intro,"简介："+item.getRemark());
        // "1", "2" and "3" map to the three type labels. Any other code gives an empty label, so
        // the row reads "类型：" alone.
        switch (item.getBpType()){
            case "1":
                typeName = "个人";
                break;
            case "2":
                typeName = "个体商户";
                break;
            case "3":
                typeName = "企业商户";
                break;
            default:
                typeName = "";
                break;
        }
        holder.setText(R.id.tv_type,"类型："+typeName);

        String bpId = item.getBpId();
        if (checkedMap.containsKey(bpId)) {
            holder.setImageResource(R.id.iv_tick, R.drawable.icon_check);
        } else {
            holder.setImageResource(R.id.iv_tick, R.drawable.icon_uncheck);
        }
    }
}
