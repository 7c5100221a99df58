/*
 * Binds profit-rule rows and turns coded fields into labels. Card type "0" reads 不限, "1" reads 信用卡
 * and anything else reads 储蓄卡. Trade time "0", "1" and "2" map to 不限, 工作日 and 节假日, and any other
 * value to blank. The income appears in red with a unit chosen by service type, and the income
 * item's left label is the info's flag text.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_v2.model.ProfitInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;
import com.albeza.v2_library.view.HorizontalItemView;

public class ProfitInfoAdapter extends BaseListAdapter<ProfitInfo> {

    public ProfitInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder holder, ProfitInfo info) {
        holder.setLeftRightText(R.id.lrt_service_name, info.getServiceName());
        // Any card type other than "0" or "1", including null, falls through to 储蓄卡.
        holder.setLeftRightText(R.id.lrt_card_tyoe, "0".equals(info.getCardType()) ? "不限" : "1".equals(info.getCardType()) ? "信用卡" : "储蓄卡");
        holder.setLeftRightText(R.id.lrt_trade_time, "0".equals(info.getTradeTime()) ? "不限" : "1".equals(info.getTradeTime()) ? "工作日" : "2".equals(info.getTradeTime()) ? "节假日" : "");

        if (!TextUtils.isEmpty(info.getInCome())) {
            String type = info.getServiceType();
            if (type != null) {
                // Service types "10000" and "10001" show income in yuan, so "5" becomes "5元";
                // every other type shows a percentage, so "5" becomes "5%".
                holder.setHorizontalRightText(R.id.hv_income, !(type.equals("10000") || type.equals("10001")) ? String.format("%s", info.getInCome() + "%") : String.format("%s元", info.getInCome()))
                        .setHorizontalRightTextColor(R.id.hv_income, context.getResources().getColor(R.color.red));
            } else {
                // With no service type, the raw income is shown without a unit.
                holder.setHorizontalRightText(R.id.hv_income, info.getInCome())
                        .setHorizontalRightTextColor(R.id.hv_income, context.getResources().getColor(R.color.red));
            }
        } else {
            // An empty income clears the text but leaves the colour set by an earlier bind
            // unchanged.
            holder.setHorizontalRightText(R.id.hv_income, "");
        }
        HorizontalItemView item = (HorizontalItemView) holder.getView(R.id.hv_income);
        item.setLeftText(info.getFlag());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_profit_info_list;
    }

}
