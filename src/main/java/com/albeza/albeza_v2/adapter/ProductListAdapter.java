/*
 * BaseAdapter for a single-choice product list with a radio button per row. Checked state lives in
 * checkedMap, keyed by position as a string; the first time row 0 is bound it is checked, and a
 * tap on any row sets every known key to false and its own key to true, then redraws.
 * selectedProduct is filled in as a side effect of binding a checked row, so getSelectedProduct
 * returns a product only after that row has been drawn.
 */
package com.albeza.albeza_v2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albeza.albeza_v2.model.ProductInfo;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 进件产品列表
 */
public class ProductListAdapter extends BaseAdapter {
    /**
     * Stays true until row 0 is bound once; setProducts and clearProducts do not reset it.
     */
    private boolean initialSelect = true;// 默认选择，
    /**
     * Keys are positions as strings, e.g. "0"; clearing or replacing the products does not clear
     * this map, so a checked position stays checked for the new list.
     */
    HashMap<String, Boolean> checkedMap = new HashMap<>();// 记录每个条目选择状态
    private Context context;
    private List<ProductInfo> products = new ArrayList<>();
    ProductInfo selectedProduct = null;

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    public void addProducts(List<ProductInfo> data) {
        products.addAll(data);
        notifyDataSetChanged();
    }

    public void clearProducts() {
        products.clear();
        selectedProduct = null;
        notifyDataSetChanged();
    }

    /**
     * Drops the selection reference but keeps checkedMap, so the product at the previously checked
     * position becomes selected on its next bind.
     */
    public void setProducts(List<ProductInfo> data) {
        products.clear();
        selectedProduct = null;
        products.addAll(data);
        notifyDataSetChanged();
    }

    public List<ProductInfo> getProducts() {
        return products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView proNameView;
        public TextView explainView;
        public RadioButton radioButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_into_product_list, parent, false);
            holder = new ViewHolder();
            holder.proNameView = (TextView) convertView.findViewById(R.id.tv_into_proName);
            holder.explainView = (TextView) convertView.findViewById(R.id.tv_into_explain);
            convertView.setTag(holder);
        }

        holder.proNameView.setText(products.get(position).getProName());
        holder.explainView.setText(products.get(position).getExplain());

        boolean checked = false;
        // The radio button is looked up on every bind, unlike the two text views cached in the
        // holder.
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.rbtn_into_product);
        holder.radioButton = radioButton;
        if (initialSelect) {
            if (position == 0) {
                initialSelect = false;
                holder.radioButton.setChecked(true);
                checked = holder.radioButton.isChecked();
                checkedMap.put(String.valueOf(position), checked);
            }
        }

        // Sets false on every key present, which covers each row bound so far, since binding
        // stores a key for the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String key : checkedMap.keySet()) {
                    checkedMap.put(key, false);
                }
                checkedMap.put(String.valueOf(position), true);
                ProductListAdapter.this.notifyDataSetChanged();
            }
        });

        // A missing or false entry is stored as false so the key exists for the reset loop in the
        // click listener; a true entry makes this row's product the selected one.
        if (checkedMap.get(String.valueOf(position)) == null || checkedMap.get(String.valueOf(position)) == false) {
            checked = false;
            checkedMap.put(String.valueOf(position), false);
        } else {
            checked = true;
            selectedProduct = products.get(position);
        }
        holder.radioButton.setChecked(checked);

        return convertView;
    }

    public final ProductInfo getSelectedProduct() {
        return selectedProduct;
    }
}
