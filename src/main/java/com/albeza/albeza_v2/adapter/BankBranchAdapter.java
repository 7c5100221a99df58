/*
 * Shows bank branch names and filters them by substring. addBanks appends to bankList, a master
 * list kept separate from the displayed items. The filter searches bankList and publishes its
 * matches through replaceAll, which replaces what the list shows.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankBranchAdapter extends BaseListAdapter<BankInfo> implements Filterable {
    public BankBranchAdapter(Context context) {
        super(context);
    }

    /**
     * Kept apart from the displayed items so that a narrowed search can be widened again by a
     * later query.
     */
    List<BankInfo> bankList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }


    @Override
    public void convert(ViewHolder holder, BankInfo item) {
        holder.setText(R.id.tv_select_branch,item.getBank_name());

    }

    public void addBanks(List<BankInfo> bankList) {
        this.bankList.addAll(bankList);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                List<BankInfo> list = new ArrayList<>();
                // An empty or null query returns the whole master list. Otherwise a bank name is
                // kept only if it contains the query as a case-sensitive run of characters.
                if (TextUtils.isEmpty(constraint)) {
                    list.addAll(bankList);
                } else {
                    for (BankInfo info : bankList) {
                        if (info.getBank_name().contains(constraint.toString())) {
                            list.add(info);
                        }
                    }
                }

                filterResults.values = list;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values is always the List built in performFiltering, so the cast holds.
                replaceAll((List<BankInfo>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
