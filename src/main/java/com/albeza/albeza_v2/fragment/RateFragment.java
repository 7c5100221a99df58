/*
 * Shows the rate items held by the hosting DataDetailsActivity as a list. onCreateView inflates
 * the layout, then looks up the ListView, then asks the activity for its rate array and binds that
 * array through a QueryRateAdapter. The order matters because initAdapter needs the list view
 * found by initViews and an attached activity.
 */
package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.activity.DataDetailsActivity;
import com.albeza.albeza_v2.adapter.QueryRateAdapter;
import com.albeza.albeza_v2_ytb.R;

public class RateFragment extends ABBaseFragment {

    private static RateFragment instance;
    private View rootView;
    private ListView listView;
    private QueryRateAdapter adapter;
    private SubmitProto.RateItem[] rates;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_rate, container, false);
        initViews();
        initData();
        initAdapter();
        return rootView;
    }

    /**
     * Searches rootView, so it only works after the inflate step in onCreateView.
     */
    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_intoQuery_rate);
    }

    private void initData() {

    }

    private void initAdapter() {
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than DataDetailsActivity.
        rates = ((DataDetailsActivity)getActivity()).getRates();
        adapter = new QueryRateAdapter(getActivity());
        // When getRates() returns null, no adapter is attached and the list stays empty.
        if (rates != null) {
            adapter.setRates(rates);
            listView.setAdapter(adapter);
        }
    }
}
