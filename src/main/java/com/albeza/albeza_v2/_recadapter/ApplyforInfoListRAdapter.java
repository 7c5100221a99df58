/*
 * Binds device application records into list rows: apply time, agent name, agent number and device
 * name, a status label picked from the status code, and a handle button shown only when
 * needOperation is "Y". Tapping the button opens HandleApplyForActivity with the record's
 * identifiers and status packed in a Bundle. Every position reports view type 0, so all rows share
 * one layout.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2.activity.HandleApplyForActivity;
import com.albeza.albeza_v2_ytb.R;

public class ApplyforInfoListRAdapter extends CommRecyclerBaseAdater<AgentServiceProto.DeviceItem>{
    public ApplyforInfoListRAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindItem(CommonViewHolder holder, final AgentServiceProto.DeviceItem item, int position,int viewType) {
        if (item == null) return;
        //    申请时间
        holder.setLeftRightRightText(R.id.lrv_applyTime,item.applyTime);
        //           商户名
        holder.setLeftRightRightText(R.id.lrv_agentName,item.agentName);
        //           商户编号
        holder.setLeftRightRightText(R.id.lrv_agentNo,item.agentNo);
        //           机具名称
        holder.setLeftRightRightText(R.id.lrv_deviceName,item.deviceName);

//        设置申请状态和显示隐藏按钮
        Button btn = (Button) holder.getView(R.id.btn_handle);
        final String handleState = item.status;
        final String needOperation = item.needOperation;
        // Only the codes "0", "2" and "1" write a label; any other code writes nothing, so a
        // recycled row keeps the label left by the item it showed before.
        if (handleState.equals("0")) {
            holder.setText(R.id.tv_handleState, "待直属处理");
        } else if (handleState.equals("2")) {
            holder.setText(R.id.tv_handleState, "待一级处理");
        } else if (handleState.equals("1")) {
            holder.setText(R.id.tv_handleState, "已处理");
        }

        // Exactly "Y" shows the button; every other value, "N" included, hides it with GONE so it
        // takes no space in the row.
        if(needOperation.equals("Y")){
            btn.setVisibility(View.VISIBLE);
        }else{
            btn.setVisibility(View.GONE);
        }

        final String recordId = item.recordId;
        // A new listener replaces the one set on the row's previous bind, so a tap carries this
        // item's values, captured here as finals.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is the protected field from the base adapter; the agent number goes out
                // under the key "merchantNo", not under an agent key.
                Intent intent = new Intent(context, HandleApplyForActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("record_id", recordId);//id
                bundle.putString("needOperation", needOperation);//是否显示按钮 Y 显示  N 隐藏
                bundle.putString("agent_no_parent", item.agentNoParent);//agent_no_parent
                bundle.putString("agentNoOne", item.agentNoOne);//agentNoOne
                bundle.putString("merchantNo", item.agentNo);//agent_no
                bundle.putString("status", handleState);//0待直属处理
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_applyforinfo;
    }
}
