/*
 * Lists merchant types loaded from the stored MerType list and passes the chosen one on to
 * MccActivity. Setup clears any earlier MCC type in SelectionStore. A tap records the type's name
 * and value there, opens MccActivity with the name as the MerType extra, and closes this list.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_v2.adapter.SimpleListAdapter;
import com.albeza.albeza_v2.model.MccType;
import com.albeza.albeza_v2.util.SelectionStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

import java.util.List;
import java.util.Map;

public class SimpleListActivity extends ABBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private String[] items;
    private SimpleListAdapter adapter;

    Map<String,List<MccType>> mccTypeMap;
    private List<MccType> mccTypes;

    private Intent intent;


    @Override
    protected void initView() {
        listView = findView(R.id.lv_simple_list);
    }

    @Override
    protected void initListener() {
        // When the stored list is missing or empty, nothing is shown and taps are not handled.
        mccTypes =  SharedPrefsHelper.getList("MerType");
        if (mccTypes != null && mccTypes.size() > 0) {
            adapter = new SimpleListAdapter(this, true);
            adapter.addItems(mccTypes);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }
        SelectionStore.getInstance().setMccType("", "");

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was filled from mccTypes in the same order, so the row position indexes that
        // list directly.
        SelectionStore.getInstance().setMerType(mccTypes.get(position).getSysName(),mccTypes.get(position).getSysValue());
         intent = new Intent();
        intent.putExtra("MerType", mccTypes.get(position).getSysName());
        intent.setClass(SimpleListActivity.this,MccActivity.class);
        startActivity(intent);
        // Closing here removes the list from the back stack, so backing out of MccActivity skips
        // it.
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }
}
