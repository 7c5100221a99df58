/*
 * Lists withdrawal records page by page: pull-to-refresh reloads page one and pull-up fetches the
 * next page. Both gestures set pageNo and then call loadData, whose doRequest reads pageNo and
 * pageSize to build the request. onResult replaces the list on page one and appends on later
 * pages. When a later page fails, it moves pageNo back by one so the counter matches the last page
 * actually shown. totalCount is updated from each successful response and decides whether pull-up
 * may fetch more.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.widget.ListView;

import cn.albeza.account.proto.TransactionRecord;
import cn.albeza.account.proto.WithdrawalServiceGrpc;

import com.albeza.albeza_v2.adapter.TransactionRecordAdapter;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提现记录
 * 此页面仅用来展示提现记录
 */
public class WithdrawalRecordActivity extends ABBaseActivity {

    /**
     * Request code passed through GrpcClient; both callbacks act only when the code equals this
     * value.
     */
    private static final int LOAD_CODE = 1000;

    private ListView recordList;
    private TransactionRecordAdapter adapter;
    private List<TransactionRecord.TransactionItem> records;

    private RefreshLayout refreshLayout;
    /**
     * One-based page number, read inside doRequest, so it must be set before loadData is called.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Stays 0 until a response carries a numeric total; pull-up loads more only while it exceeds
     * pageNo * pageSize.
     */
    private int totalCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdrawal_record;
    }

    @Override
    protected void initView() {
        recordList = (ListView) findView(R.id.lv_record);
        adapter = new TransactionRecordAdapter(activity);
        records = new ArrayList<>();
        // The adapter starts from an empty list, so the ListView has data before the first
        // response arrives.
        adapter.replaceAll(records);
        recordList.setAdapter(adapter);
        loadData(LOAD_CODE);
    }

    @Override
    protected void initListener() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 设置下拉刷新的样式
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        classicsHeader.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader(classicsHeader);
        // 设置上拉加载的样式
        ClassicsFooter classicsFooter = new ClassicsFooter(activity);
        classicsFooter.setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(classicsFooter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With 25 records and pageSize 10, page 2 may load page 3 (25 > 20), but page 3
                // stops there (25 > 30 is false).
                if (totalCount > pageNo * pageSize) {   // 可以加载数据
                    pageNo ++ ;
                    loadData(LOAD_CODE);
                    // The footer closes after a fixed 1000 ms delay, whenever the response
                    // actually arrives.
                    refreshLayout.finishLoadMore(1000);
                } else {    // 已经没有数据可以加载
                    showToast("已经是最后一页了");
                    refreshLayout.finishLoadMore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts at page one, so onResult replaces the list instead of
                // appending.
                pageNo = 1;
                loadData(LOAD_CODE);
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    @Override
    protected void loadData(final int type) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel ch, int code) {
                WithdrawalServiceGrpc.WithdrawalServiceBlockingStub service = WithdrawalServiceGrpc.newBlockingStub(ch);
                if (LOAD_CODE == code) {
                    // 查询提现记录时传入的参数：代理商编号、页码数、每页记录条数
                    TransactionRecord.WithdrawalRequest request = new TransactionRecord.WithdrawalRequest();
                    request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                    request.pageSize = pageSize;
                    request.pageNo = pageNo;
                    return service.queryWithdrawalRecords(request);
                }
                return null;
            }

            @Override
            public void onResult(Object result, int code) {
                dismissLoading();
                if (LOAD_CODE == code) {
                    TransactionRecord.WithdrawalResponse res = (TransactionRecord.WithdrawalResponse) result;
                    if (res == null) {
                        // Reverses the increment from onLoadMore, so the next pull-up asks for the
                        // same page again.
                        if (pageNo > 1) pageNo--;
                        return;
                    }
                    if (res.result.success) {
                        // total arrives as a string and is parsed only when it is non-empty and
                        // all digits; otherwise the previous totalCount is kept.
                        if (!TextUtils.isEmpty(res.total) && TextUtils.isDigitsOnly(res.total)) {
                            // 获取总条数
                            totalCount = Integer.parseInt(res.total);
                        }
                        // An empty history stops here with a toast and leaves the current list
                        // contents in place.
                        if (totalCount == 0) {
                            showToast("暂时没有提现记录");
                            return;
                        }
                        TransactionRecord.TransactionItem[] items = res.data;
                        // Page one replaces the shown records; later pages are appended to them.
                        if (pageNo == 1) {
                            adapter.replaceAll(Arrays.asList(items));
                        } else {
                            adapter.addAll(Arrays.asList(items));
                        }
                    } else {
                        if (pageNo > 1) pageNo--;
                        showToast(res.result.message);
                        return;
                    }
                }
            }
        });
    }
}
