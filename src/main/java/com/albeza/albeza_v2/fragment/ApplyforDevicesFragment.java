/*
 * Shows one status's device apply records in a pull-to-refresh list. The status comes from the
 * fragment arguments. Refresh asks DeviceQuery for page 1, load-more asks for the page after
 * currentPage, and loadCallback writes the server's page and total back so the next load-more can
 * tell whether more records exist. onViewCreated has to build the adapter and loader before any
 * load starts, which is why it calls autoRefresh last.
 */
package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2._recadapter.ApplyforInfoListRAdapter;
import com.albeza.albeza_v2._recadapter.CommonLinerRecyclerView;
import com.albeza.albeza_v2.request.DeviceQuery;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * One page of ApplyforDevicesActivity: the device apply records of one status ("DCL" pending,
 * "YCL" handled, "QB" all), each with its handle button, paged by DeviceQuery. Page 1 replaces
 * the list and later pages are appended to it.
 */
public class ApplyforDevicesFragment extends ABBaseFragment {
    /**
     * Bundle key that newInstance writes the status under and onViewCreated reads it back from.
     */
    private static final String ARG_STATUS = "status";

    private ApplyforInfoListRAdapter recordAdapter;
    private RefreshLayout refreshLayout;
    private DeviceQuery recordLoader;
    private String status;
    /**
     * Last page loaded; together with totalCount it is updated only by a successful load, so a
     * failed request leaves both as they were.
     */
    private int currentPage = 1;
    private int totalCount = 0;

    private final DeviceQuery.DeviceQueryCallback loadCallback = new DeviceQuery.DeviceQueryCallback() {
        @Override
        public void onSuccess(int page, int total, List<AgentServiceProto.DeviceItem> data) {
            totalCount = total;
            currentPage = page;
            // Page 1 replaces the rows, so a refresh never stacks a second copy on top of the old
            // list.
            if (page == 1) {
                recordAdapter.setItems(data);
            } else {
                recordAdapter.addAll(data);
            }
        }

        @Override
        public void onError(String msg) {
            showToast(msg);
        }
    };

    /**
     * Create pages through this method: onViewCreated reads the status from the arguments, which
     * are null on a fragment built with the bare constructor.
     */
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
        status = getArguments().getString(ARG_STATUS);
        recordAdapter = new ApplyforInfoListRAdapter(getContext());
        CommonLinerRecyclerView recordListView = (CommonLinerRecyclerView) view.findViewById(R.id.recyclerview);
        recordListView.setAdapter(recordAdapter);
        recordLoader = new DeviceQuery();
        recordLoader.setCallback(loadCallback);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // More pages exist while the total exceeds the rows loaded so far; for example, if
                // pageSize were 20 and total 45, after page 2 we get 45 > 40 and page 3 loads,
                // while after page 3 we get 45 > 60, which is false, so the last-page toast shows.
                if (totalCount > currentPage * DeviceQuery.pageSize) {
                    recordLoader.loadPage(currentPage + 1, status);
                } else {
                    showToast("已经是最后一页了");
                }
                // The spinner closes after 100 ms without waiting for loadCallback; the rows
                // appear whenever onSuccess runs.
                layout.finishLoadMore(100);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Reset before loading, so a later load-more counts from page 1 even if this
                // refresh fails.
                currentPage = 1;
                recordLoader.loadPage(currentPage, status);
                layout.finishRefresh(100);
            }
        });
        // Fires onRefresh once, so page 1 loads as soon as the view is shown.
        refreshLayout.autoRefresh();
    }
}
