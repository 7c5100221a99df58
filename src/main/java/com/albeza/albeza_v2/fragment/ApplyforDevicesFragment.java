package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_v2._recadapter.ApplyforInfoListRAdapter;
import com.albeza.albeza_v2._recadapter.CommonLinerRecyclerView;
import com.albeza.albeza_v2_ytb.R;

/**
 * One page of ApplyforDevicesActivity: the device apply records of one status ("DCL" pending,
 * "YCL" handled, "QB" all), each with its handle button.
 */
public class ApplyforDevicesFragment extends ABBaseFragment {
    private static final String ARG_STATUS = "status";

    private ApplyforInfoListRAdapter recordAdapter;

    public static ApplyforDevicesFragment newInstance(String status) {
        ApplyforDevicesFragment fragment = new ApplyforDevicesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STATUS, status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_getinvprimerinfolist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordAdapter = new ApplyforInfoListRAdapter(getContext());
        CommonLinerRecyclerView recordListView = (CommonLinerRecyclerView) view.findViewById(R.id.recyclerview);
        recordListView.setAdapter(recordAdapter);
    }
}
