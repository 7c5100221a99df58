/*
 * Shows query-history entries and filters them by substring. On the first filter run the current
 * items are copied into allItems, which is then the source for every later query; publishResults
 * swaps items for the filtered list, or for allItems itself when the query is empty. Items set
 * through the base class after that first run are not seen by the filter.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import cn.albeza.account.proto.DeviceMessages;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.adapter.BaseListAdapter;
import com.albeza.v2_library.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查件历史记录
 */
public class QueryHistoryAdapter extends BaseListAdapter<DeviceMessages.QueryHistoryItem> implements Filterable {

    /**
     * Snapshot taken on the first performFiltering call; null until then.
     */
    private List<DeviceMessages.QueryHistoryItem> allItems;

    public QueryHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.agent_query_history_item;
    }

    @Override
    public void convert(ViewHolder holder, DeviceMessages.QueryHistoryItem item) {
        holder.setText(R.id.tv_query_history_item, item.text);
    }

    @Override
    public Filter getFilter() {
        // As android.widget.Filter defines, performFiltering runs on the filter's worker thread
        // and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults(); // 搜索内容
                List<DeviceMessages.QueryHistoryItem> newItems = new ArrayList<>();

                if (allItems == null) {
                    allItems = new ArrayList<>(items);
                }

                // TextUtils.isEmpty treats null and "" alike, so both restore the full snapshot.
                if (TextUtils.isEmpty(constraint)) {// 如果搜索框内容为空时，就恢复原始数据
                    results.count = allItems.size();
                    results.values = allItems;
                } else {
                    // Both the query and item text are lowercased before comparing. The query "a"
                    // matches "ABC".
                    String filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        //判断整个数据列表内容中是否存在输入的字符, contains:包含
                        if (allItems.get(i).text.toLowerCase().contains(filterString)) {
                            newItems.add(allItems.get(i));
                        }
                    }
                    results.count = newItems.size();
                    results.values = newItems;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list held in results.values becomes items itself, so after an empty query
                // items and allItems are the same list.
                items = (List<DeviceMessages.QueryHistoryItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
