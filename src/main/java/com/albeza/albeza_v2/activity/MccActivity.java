/*
 * Lists the MCC types for the merchant type passed in the "MerType" extra, taking them from the
 * SelectionStore map. A tap stores the chosen name and value back in SelectionStore and closes the
 * screen, so the caller reads the choice from the store instead of from an activity result.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_v2.adapter.SimpleListAdapter;
import com.albeza.albeza_v2.model.MccType;
import com.albeza.albeza_v2.util.SelectionStore;
import com.albeza.albeza_v2_ytb.R;

import java.util.List;

public class MccActivity extends ABBaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private SimpleListAdapter mccAdapter;
    private List<MccType>mccTypes;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_list;
    }
    @Override
    protected void initView() {
        listView = (ListView)findView(R.id.lv_simple_list);
    }

    @Override
    protected void initListener() {
        Log.d("typeUt"," datas: " +SelectionStore.getInstance().getMccTypeMap());
        Intent intent = getIntent();
        if(intent != null){
            String merType = intent.getStringExtra("MerType");
            // mccTypes stays null when there is no intent or when the map has no entry for the
            // given merchant type.
            mccTypes = SelectionStore.getInstance().getMccTypeMap().get(merType);
        }
        mccAdapter = new SimpleListAdapter(this, false);
        mccAdapter.addItems(mccTypes);
        listView.setAdapter(mccAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mccTypes directly, because the adapter was filled from this same
        // list.
        SelectionStore.getInstance().setMccType(mccTypes.get(position).getSysName(), mccTypes.get(position).getSysValue());
        finish();
    }
}
