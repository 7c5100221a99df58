/*
 * Shows a paged list of profit-share records inside CjtInComeActivity. PageLoader fetches a page
 * by its number and reports back through loadCallback: page 1 replaces the adapter's contents, and
 * later pages are appended. Pull-to-refresh resets to page 1, and load-more moves to the next page
 * only while totalCount says more records remain, at 10 per page. currentPage is shared by the
 * listeners and the callback, and it is moved back when a load fails.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2._recadapter.CommonLinerRecyclerView;
import com.albeza.albeza_v2._recadapter.InvPriMerInfoListRecordAdapter;
import com.albeza.albeza_v2.request.PageLoader;
import com.albeza.albeza_v2.activity.CjtInComeActivity;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class GetInvPriMerInfoRecordFragment extends ABBaseFragment {

    private static final int REQUEST_CODE = 0xa2;
    private CjtInComeActivity parentActivity;
    private CommonLinerRecyclerView recordListView;

    private InvPriMerInfoListRecordAdapter recordAdapter;

    private RefreshLayout refreshLayout;

    private int currentPage = 1;

    private int totalCount = 0;

    private PageLoader recordLoader;

    private final PageLoader.PageLoaderCallback loadCallback = new PageLoader.PageLoaderCallback() {
        @Override
        public void onSuccess(int page, int totalCount, List<AgentServiceProto.ProfitShareItem> data) {
            // Stored for onLoadMore, which compares it with the number of records already paged
            // in.
            GetInvPriMerInfoRecordFragment.this.totalCount = totalCount;
            if (page == 1) {
                recordAdapter.setItems(data);
            } else {
                recordAdapter.addAll(data);
            }
        }

        @Override
        public void onError(String err) {
            // Moves back the page that load-more had already advanced, so the next load-more asks
            // for the same page again.
            if (currentPage > 1) currentPage--;
            // Errors are toasted only when parentActivity.getSelectedTabPosition() returns 1;
            // otherwise they are dropped silently.
            if (parentActivity.getSelectedTabPosition() == 1) {
                showToast(err);
            }
        }
    };

    public static GetInvPriMerInfoRecordFragment newInstance() {

        return new GetInvPriMerInfoRecordFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CjtInComeActivity; any other host throws ClassCastException here.
        parentActivity = (CjtInComeActivity) getActivity();
        // The loader and adapter are created in onAttach, before any view exists, so the callback
        // and onViewCreated find them ready.
        recordLoader = new PageLoader();
        recordLoader.setCallback(loadCallback);
        recordAdapter = new InvPriMerInfoListRecordAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_getinvprimerinfolist, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recordListView = (CommonLinerRecyclerView) view.findViewById(R.id.recyclerview);

        recordListView.setAdapter(recordAdapter);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout layout) {
                // Assumes 10 records per page. For example, with totalCount 25: at currentPage 2,
                // 25 > 20, so page 3 loads; at currentPage 3, 25 > 30 is false, so the last-page
                // toast is shown.
                if (totalCount > currentPage * 10) {
                    currentPage++;
                    loadRecords();
                    // The indicator closes after 100 ms without waiting for the page to arrive.
                    refreshLayout.finishLoadMore(100);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("已经是最后一页了");
                            layout.finishLoadMore(500);
                        }
                    });
                }

            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Restarting at page 1 makes onSuccess replace the list instead of appending to
                // it.
                currentPage = 1;
                loadRecords();
                refreshLayout.finishRefresh(100);
            }


        });
        // Runs onRefresh once as soon as the view is set up, which loads the first page.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取记录列表
     */
    private void loadRecords() {
        recordLoader.loadPage(currentPage);
    }

}
