/*
 * Lists merchant onboarding records page by page, with a filter screen and a button that opens a
 * new entry. queryMerchantList sends a RecordListRequest with the current filter fields and
 * pageNo; its callback stores the total and replaces the list on page 1 or appends on later pages.
 * initListener wires refresh/load-more, item clicks, the filter button and the submit button, then
 * its autoRefresh(50) triggers the first load. A result from the filter screen (request 101)
 * replaces the filter fields, clears the list and refreshes again.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.adapter.ReceivingEntryAdapter;
import com.albeza.albeza_v2.request.RecordListRequest;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

/**
 * 收款商家进件
 */
public class ReceivingmerchantEntryActivity extends ABBaseActivity {
    private TitleBar titleBar;
    private ListView listView;
    private Button submitButton;
    private ReceivingEntryAdapter adapter;
    private final int requestCode = 1001;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page index; failures step it back so the next load-more retries the same page.
     */
    private int pageNo = 1;
    /**
     * Total record count from the last successful response; load-more compares it against pageNo *
     * 10.
     */
    private int totalCount = 0;
    /**
     * The filter fields start empty and are replaced only by an OK result from the filter screen.
     */
    private String queryStatus = "";
    private String startDate = "";
    private String endDate = "";
    private String merchantName = "";

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        // 下拉刷新
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

        listView = (ListView) findView(R.id.lv_receivingmerchantentry);
        submitButton = (Button) findView(R.id.btn_entry);
        adapter = new ReceivingEntryAdapter(activity);
        listView.setAdapter(adapter);
    }

    /**
     * The parameters shadow the fields of the same names; every caller passes those fields. The
     * page index is read from the pageNo field.
     */
    private void queryMerchantList(String queryStatus, String startDate, String endDate, String merchantName) {
        RecordListRequest.builder().setTag("AcqMerInfoListBuilder")
                .setStatus(queryStatus)
                .setStartDate(startDate)
                .setEndDate(endDate)
                .setKeyword(merchantName)
                .setPageIndex(pageNo)
                .setCallback(new RecordListRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object object, List<SubmitProto.MerchantInfo3> recordList, int count) {
                        refreshLayout.finishRefresh(1000);
                        refreshLayout.finishLoadMore(1000);

                        // Page 1 replaces the list, so a refresh or a new filter never mixes old
                        // rows with new ones.
                        totalCount = count;
                        if (pageNo == 1) {
                            adapter.replaceAll(recordList);
                        } else {
                            adapter.addAll(recordList);
                        }
                    }

                    @Override
                    public void onFailure(Object obj, String errorMsg) {
                        // The spinners are stopped on failure as well, and the toast is skipped
                        // for an empty message.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        refreshLayout.finishRefresh(1000);
                        refreshLayout.finishLoadMore(1000);
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                })
                .build().send();
    }

        @Override
    protected void initListener() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Ten rows per page are assumed: with count 35, page 3 gives 35 > 30, so page 4
                // loads; at page 4, 35 > 40 fails and the "last page" toast shows.
                if (totalCount > pageNo * 10) {
                    pageNo++;
                    queryMerchantList(queryStatus, startDate, endDate, merchantName);
                } else {
                    showToast("已经是最后一页了");
                    refreshLayout.finishLoadMore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo = 1;
                queryMerchantList(queryStatus, startDate, endDate, merchantName);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the record's acqIntoNo.
                SubmitProto.MerchantInfo3 item = (SubmitProto.MerchantInfo3) parent.getAdapter().getItem(position);
                String acqIntoNo = item.acqIntoNo;
                Bundle bundle = new Bundle();
                bundle.putString("acqIntoNo", acqIntoNo);
                startActivity(MerchantEntryInfoActivity.class, bundle);
            }
        });

        titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightClick(View v) {
                // Request code 101 is the one onActivityResult checks for the filter values.
                startActivityForResult(MerchantEntryFilterActivity.class, 101);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("merchantEntryFlag", "0");//进件
                startActivity(EditReceivingmerchantEntryActivity.class, bundle);
            }
        });

        // The 50 ms delay before the first automatic refresh is the same delay used after
        // filtering.
        refreshLayout.autoRefresh(50);// 第一次加载
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receivingmerchant_entry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled filter screen leaves the previous filters and list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 101) {
            // getStringExtra returns null for any key the filter screen did not put, and that null
            // then goes into the next request.
            queryStatus = data.getStringExtra("verify_statusValue");
            merchantName = data.getStringExtra("merchantName");
            startDate = data.getStringExtra("start_date");
            endDate = data.getStringExtra("end_date");

            // The old rows are cleared at once, so they are not shown while the filtered reload is
            // running.
            adapter.clear();

            refreshLayout.autoRefresh(50);
        }
    }
}
