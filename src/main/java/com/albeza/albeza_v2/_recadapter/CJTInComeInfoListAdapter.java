/*
 * Binds income records into list rows: amount, a masked phone number, transaction time, income
 * prefixed with a yen sign, and a state badge with a matching caption. The state code picks the
 * badge's background, text, colour and visibility and the caption wording.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2_ytb.R;

public class CJTInComeInfoListAdapter extends CommRecyclerBaseAdater<AgentServiceProto.RecordItem>{
    public CJTInComeInfoListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bindItem(CommonViewHolder holder, AgentServiceProto.RecordItem item, int position,int viewType) {
        if (item == null) return;

//        交易金额
        holder.setText(R.id.tv_amountValue,item.amount);
        //        交易手机号
        String transactionPhone = item.phone;
        // Masks the middle four digits, e.g. "13812345678" becomes "138****5678". Strings under 11
        // characters, or without that run of digits, pass through unchanged.
        if (!TextUtils.isEmpty(transactionPhone)&&transactionPhone.length()>=11){
            transactionPhone = transactionPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
        }
        holder.setText(R.id.tv_transactionPhone,transactionPhone);
//        交易时间
        holder.setText(R.id.tv_transactionTime,item.transactionTime);
//        收益金额
        holder.setText(R.id.tv_InCome,"￥"+ item.income);
//        交易状态
        TextView transactionstate = (TextView) holder.getItemView().findViewById(R.id.tv_transactionstate);
        // This caption view is tv_tv_transactionInCome, separate from tv_InCome, which holds the
        // income amount set above.
        TextView tv_InCome = (TextView) holder.getItemView().findViewById(R.id.tv_tv_transactionInCome);
        String transctionstateStr = item.state;
        // Codes "0" and "2" set background, text and white text colour and show the badge; "1"
        // hides it; any other code only shows it, keeping whatever background and text an earlier
        // bind left on the recycled view.
        if (transctionstateStr.equals("0")){
            transactionstate.setBackgroundResource(R.drawable.drz);
            transactionstate.setText("待入账");
            transactionstate.setTextColor(context.getResources().getColor(R.color.unify_grounding_white));
            transactionstate.setVisibility(View.VISIBLE);
            tv_InCome.setText("贡献收益:");
        }else if (transctionstateStr.equals("2")){
            transactionstate.setBackgroundResource(R.drawable.ygb);
            transactionstate.setText("入账失败");
            transactionstate.setTextColor(context.getResources().getColor(R.color.unify_grounding_white));
            transactionstate.setVisibility(View.VISIBLE);
            tv_InCome.setText("贡献收益:");
        }else if (transctionstateStr.equals("1")){
            //已入账
            tv_InCome.setText("已入账:");
            transactionstate.setVisibility(View.GONE);
        } else {
            tv_InCome.setText("贡献收益:");
            transactionstate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_cjtinfo_list;
    }
}
