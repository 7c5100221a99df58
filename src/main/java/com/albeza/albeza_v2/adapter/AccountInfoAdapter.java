/*
 * Binds each AccountInfo to one account-list row: time, income, amount, available amount and
 * digest go into left-right text views by id. getLayoutId names item_account_list as the row
 * layout holding those ids.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;

import com.albeza.albeza_v2.model.AccountInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

/**
 * 账户信息的适配器
 */
public class AccountInfoAdapter extends BaseListAdapter<AccountInfo> {

    public AccountInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ViewHolder viewHolder, AccountInfo iaccountInfo) {
        // AccountInfo:此类里面封装了要展示在item布局上的数据
        viewHolder.setLeftRightText(R.id.lrt_account_time, iaccountInfo.getTime());  // 记账时间
        viewHolder.setLeftRightText(R.id.lrt_account_income, iaccountInfo.getIncome());  // 收入
        viewHolder.setLeftRightText(R.id.lrt_account_sum, iaccountInfo.getSum()); // 本次金额
        viewHolder.setLeftRightText(R.id.lrt_account_use_sum, iaccountInfo.getUseSum());  // 可用金额
        viewHolder.setLeftRightText(R.id.lrt_account_digest, iaccountInfo.getDigest());  // 摘要
        // The colour is applied on every bind, so each row's digest text shows green whatever its
        // content.
        viewHolder.setRightTextColor(R.id.lrt_account_digest, R.color.green);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_account_list;
    }
}
