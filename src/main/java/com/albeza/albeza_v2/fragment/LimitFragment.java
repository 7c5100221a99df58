/*
 * Lists the limit items supplied by the host DataDetailsActivity. The items are read once, through
 * getQuotas, when the view is created, and shown through QueryLimitAdapter. The adapter is
 * attached to the list only when the array is non-null, so a null array leaves the list without an
 * adapter.
 */
package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.activity.DataDetailsActivity;
import com.albeza.albeza_v2.adapter.QueryLimitAdapter;
import com.albeza.albeza_v2_ytb.R;

import java.util.Arrays;

public class LimitFragment extends ABBaseFragment {
    private View rootView;
    private ListView rateListView;

    private static LimitFragment instance;

    private SubmitProto.LimitItem[] rates;
    private QueryLimitAdapter rateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rate, container, false);

        initRateList();
        initEmptyState();
        loadRates();
        return rootView;
    }



    private void initRateList() {
        rateListView = (ListView) rootView.findViewById(R.id.lv_intoQuery_rate);
    }

    private void loadRates() {
        Log.d("devtag","LimitFragment");
        // The host must be a DataDetailsActivity; this cast throws ClassCastException for any
        // other activity.
        rates = ((DataDetailsActivity) getActivity()).getQuotas();
        rateAdapter = new QueryLimitAdapter(getActivity());
        if(rates!=null){
            // The array is wrapped as a list to replace the adapter's contents before the adapter
            // is attached to the list.
            rateAdapter.replaceAll(Arrays.asList(rates));
            rateListView.setAdapter(rateAdapter);
        }


    }

    private void initEmptyState() {

    }

}
