package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_v2._recadapter.CJTInComeInfoListAdapter;
import com.albeza.albeza_v2._recadapter.CommonLinerRecyclerView;
import com.albeza.albeza_v2_ytb.R;

/**
 * The first page of CjtInComeActivity: the income records, one row per transaction.
 */
public class CjtInComeRecordFragment extends ABBaseFragment {

    private CJTInComeInfoListAdapter recordAdapter;

    public static CjtInComeRecordFragment newInstance() {
        return new CjtInComeRecordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_getinvprimerinfolist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordAdapter = new CJTInComeInfoListAdapter(getContext());
        CommonLinerRecyclerView recordListView = (CommonLinerRecyclerView) view.findViewById(R.id.recyclerview);
        recordListView.setAdapter(recordAdapter);
    }
}
