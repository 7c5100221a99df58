/*
 * Lists the income records in a pull-to-refresh view. Refresh loads page 1 through
 * RecordPageLoader and load-more loads the page after currentPage. loadCallback records the
 * server's page and total, which decide whether another page exists, and wraps each request in the
 * host activity's loading spinner. onViewCreated must set up the adapter and loader before the
 * automatic refresh it ends with.
 */
package com.albeza.albeza_v2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.app.api.grpc.proto.AgentServiceProto;

import com.albeza.albeza_v2._recadapter.CJTInComeInfoListAdapter;
import com.albeza.albeza_v2._recadapter.CommonLinerRecyclerView;
import com.albeza.albeza_v2.request.RecordPageLoader;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * The first page of CjtInComeActivity: the income records, one row per transaction, paged by
 * RecordPageLoader. Page 1 replaces the list and later pages are appended to it.
 */
public class CjtInComeRecordFragment extends ABBaseFragment {

    private CJTInComeInfoListAdapter recordAdapter;
    private RefreshLayout refreshLayout;
    private RecordPageLoader recordLoader;
    /**
     * Last page loaded and the server's record count; only onSuccess updates them, so after a
     * failure load-more still counts from the last good page.
     */
    private int currentPage = 1;
    private int totalCount = 0;

    private final RecordPageLoader.RecordPageLoaderCallback loadCallback = new RecordPageLoader.RecordPageLoaderCallback() {
        // onStart and onFinish bracket every request with the host's spinner; through
        // ABBaseFragment this does nothing when the host is not an ABBaseActivity.
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onSuccess(int page, int total, List<AgentServiceProto.RecordItem> data) {
            totalCount = total;
            currentPage = page;
            // Page 1 replaces the rows so a pull-to-refresh does not duplicate them; any later
            // page is appended.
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

        @Override
        public void onFinish() {
            hideLoading();
        }
    };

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
        recordLoader = new RecordPageLoader();
        recordLoader.setCallback(loadCallback);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Rows loaded so far are currentPage times pageSize; for example, with a pageSize
                // of 10 and a total of 25, page 3 is fetched after page 2 because 25 > 20, and
                // after page 3 the toast shows because 25 > 30 is false.
                if (totalCount > currentPage * RecordPageLoader.pageSize) {
                    recordLoader.loadPage(currentPage + 1);
                } else {
                    showToast("已经是最后一页了");
                }
                // Closes the load-more spinner after 100 ms rather than waiting for the request's
                // callback.
                layout.finishLoadMore(100);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                // Reset first, so a failed refresh still leaves load-more counting from page 1.
                currentPage = 1;
                recordLoader.loadPage(currentPage);
                layout.finishRefresh(100);
            }
        });
        // Triggers onRefresh once, so the first page loads as the view appears.
        refreshLayout.autoRefresh();
    }
}
