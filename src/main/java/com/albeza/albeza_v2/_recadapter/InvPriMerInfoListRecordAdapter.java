/*
 * Binds profit-share invite records into list rows: commodity code, masked phone, invite time,
 * bonus prefixed with a yen sign, and a state badge plus bonus caption picked from the state code.
 * The badge text comes from the record's stateText, while its colours depend on a copy saved from
 * the layout.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2_ytb.R;

public class InvPriMerInfoListRecordAdapter extends CommRecyclerBaseAdater<AgentServiceProto.ProfitShareItem>{
    public InvPriMerInfoListRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindItem(CommonViewHolder holder, AgentServiceProto.ProfitShareItem item, int position,int viewType) {
        if (item == null) return;

//        商品编号
        holder.setText(R.id.tv_commoditycodeValue,item.commodityCode);
        //        手机号
        String invitePhone = item.phone;
        if (!TextUtils.isEmpty(invitePhone)&&invitePhone.length()>=11){
            // Same masking as the income list, e.g. "13912348888" becomes "139****8888"; strings
            // under 11 characters are left as they are.
            invitePhone = invitePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        }
        holder.setText(R.id.tv_invitePhone,invitePhone);
//        邀请日期
        String str = item.inviteTime;
        holder.setText(R.id.tv_inviteTime,str);
//        奖励金额
        holder.setText(R.id.tv_bonusValue,"￥"+item.bonusAmount);
//        交易失败 待确认状态
        TextView transactionstate = (TextView)holder.getItemView().findViewById(R.id.tv_transactionstate);
        // Saves the badge's text colours from the inflated layout on the first bind, keyed by the
        // view's own id; the null check stops a later bind from saving the white set for state
        // "2".
        if (transactionstate.getTag(R.id.tv_transactionstate) == null) {
            transactionstate.setTag(R.id.tv_transactionstate, transactionstate.getTextColors());
        }
        String fgstate = item.state;
        // State "2" shows the badge with white text; "0" shows it and restores the saved colours,
        // so a recycled row that last showed "2" does not stay white; any other state hides it and
        // changes the caption.
        if (fgstate.equals("2")){
            holder.setText(R.id.tv_bonus,"奖励金额:");
            holder.setText(R.id.tv_transactionstate,item.stateText);
            transactionstate.setVisibility(View.VISIBLE);
            transactionstate.setBackgroundResource(R.drawable.ygb);
            transactionstate.setTextColor(context.getResources().getColor(R.color.unify_grounding_white));
        }else if (fgstate.equals("0")){
            holder.setText(R.id.tv_bonus,"奖励金额:");
            transactionstate.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_transactionstate,item.stateText);
            transactionstate.setBackgroundResource(R.drawable.drz);
            transactionstate.setTextColor((ColorStateList) transactionstate.getTag(R.id.tv_transactionstate));
        } else {
            // 奖励已入账
            holder.setText(R.id.tv_bonus,"奖励已入账:");
            transactionstate.setVisibility(View.GONE);
        }
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_yqgl_list;
    }
}
