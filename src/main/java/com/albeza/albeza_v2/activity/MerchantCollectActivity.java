/*
 * Shows merchant search results as two lists, query types "1" and "2", switched by a radio group
 * and filtered by the criteria passed in "merchant_query_cri". Each type has its own page number,
 * total and adapter. Pull-to-refresh resets both types to page 1 and loads both, while load-more
 * advances only the type currently shown. loadData sends a blocking gRPC query through GrpcClient
 * and passes the type as the request code, so each reply updates the state that belongs to its own
 * type.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albeza.account.proto.MerchantSearchData;
import cn.pay.account.grpc.proto.MerchantSearchGrpc;

import com.albeza.albeza_v2.adapter.LeftRightTextAdapter;
import com.albeza.albeza_v2.model.MerchantQueryCri;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.LeftRightText;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.grpc.ManagedChannel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class MerchantCollectActivity extends ABBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * These values are passed as gRPC request codes and select the query type "1" or "2";
     * currentType holds the same choice as a string for load-more.
     */
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    private TextView backText;
    private RadioGroup radioGroup;
    private ListView listView;
    private LeftRightText sumText;
    private LeftRightTextAdapter merchantAdapter, otherAdapter;
    private TextView titleText;
    private MerchantQueryCri queryCriteria;
    private String currentType;
    /**
     * totalCount is overwritten by whichever reply arrives last, whatever its type, and shown in
     * sumText.
     */
    private int totalCount;
    /**
     * These totals are compared with pageNo * 10 in onLoadMore, so with a page size of 10 they
     * work as item counts for each type.
     */
    private int firstTotalPages, secondTotalPages;
    private int firstPageNo = 1, secondPageNo = 1;
    private RefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_collect;
    }

    @Override
    protected void initView() {
        backText = (TextView) findView(R.id.tv_back);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        listView = (ListView) findView(R.id.lv_content);
        sumText = (LeftRightText) findView(R.id.lrt_sum);
        merchantAdapter = new LeftRightTextAdapter(activity);
        otherAdapter = new LeftRightTextAdapter(activity);
        listView.setAdapter(merchantAdapter);
        currentType = "1";
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
        // The criteria must be present, because every request in loadData reads its fields.
        queryCriteria = (MerchantQueryCri) intentExtras.getSerializable("merchant_query_cri");
    }

    @Override
    protected void initListener() {
        backText.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // Checking the first radio button fires onCheckedChanged, which picks the list and the
        // current type.
        radioGroup.check(radioGroup.getChildAt(0).getId());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if ("1".equals(currentType)) {
                    // Example: with a total of 25 on page 2, 25 > 20 so page 3 is loaded; on page
                    // 3, 25 > 30 is false, so the last-page toast is shown.
                    if (firstTotalPages > firstPageNo * 10) {
                        firstPageNo++;
                        loadData(TYPE_FIRST);
                    } else {
                        showToast("已经是最后一页了");
                        refreshlayout.finishLoadMore(1000);
                    }
                } else {
                    if (secondTotalPages > secondPageNo * 10) {
                        secondPageNo++;
                        loadData(TYPE_SECOND);
                    } else {
                        showToast("已经是最后一页了");
                        refreshlayout.finishLoadMore(1000);
                    }
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                firstPageNo =1;
                secondPageNo =1;
                // Both types are loaded on refresh, so switching tabs shows data without another
                // request.
                loadData(TYPE_FIRST);
                loadData(TYPE_SECOND);
            }
        });
        // Triggers onRefresh, which performs the first load of both lists.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadData(final int type) {
        // The type is passed as the request code and comes back in doRequest and onResult. That
        // lets each reply update its own page counter and adapter.
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                MerchantSearchData.Request request = new MerchantSearchData.Request();
                // Any other request code leaves queryType and pageNo unset.
                switch (requestCode) {
                    case TYPE_FIRST:
                        request.queryType = "1";
                        request.pageNo = firstPageNo;
                        break;
                    case TYPE_SECOND:
                        request.queryType = "2";
                        request.pageNo = secondPageNo;
                        break;
                    default:
                        break;
                }
                request.agentNode = queryCriteria.getAgentNode();
                request.phone = queryCriteria.getPhone();
                request.queryFlag = "1";
                request.deviceName = queryCriteria.getDeviceName();
                request.phone = queryCriteria.getPhone();
                request.queryFlag = "1";
                request.tradeStartTime = queryCriteria.getTradeStartTime();
                request.tradeEndTime = queryCriteria.getTradeEndTime();
                request.tradeMinMoney = queryCriteria.getTradeMinMoney();
                request.tradeMaxMoney = queryCriteria.getTradeMaxMoney();
                // The count bounds are set only when not empty; otherwise the request keeps its
                // default values for these fields.
                if (!TextUtils.isEmpty(queryCriteria.getTradeMinCount())) {
                    request.tradeMinCount = queryCriteria.getTradeMinCount();
                }
                if (!TextUtils.isEmpty(queryCriteria.getTradeMaxCount())) {
                    request.tradeMaxCount = queryCriteria.getTradeMaxCount();
                }
                request.province = queryCriteria.getProvince();
                request.city = queryCriteria.getCity();
                request.district = queryCriteria.getDistrict();
                request.intoStartTime = queryCriteria.getIntoStartTime();
                request.intoEndTime = queryCriteria.getIntoEndTime();
                request.merchantStatus = queryCriteria.getMerchantStatus();
                request.noOpenDevice = queryCriteria.getNoOpenDevice();
                request.merchantSearchType = queryCriteria.getMerchantsearchtype();
                // The page size of 10 must match the multiplier used in onLoadMore.
                request.pageSize = 10;
                // The blocking call gives up after 20 seconds.
                MerchantSearchGrpc.MerchantSearchBlockingStub blockingStub = MerchantSearchGrpc.newBlockingStub(channel).
                        withDeadlineAfter(20L, TimeUnit.SECONDS);
                return blockingStub.queryMerchants(request);
            }

            @Override
            public void onResult(Object response, int requestCode) {
                // Both indicators are stopped on every reply, because one callback serves refresh
                // and load-more alike.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadMore(1000);
                if (response == null) {
                    // When a request fails, the page increment from onLoadMore is undone, so the
                    // next load-more asks for the same page again.
                    if (requestCode == TYPE_FIRST && firstPageNo > 1) {
                        firstPageNo--;
                    } else if (requestCode == TYPE_SECOND && secondPageNo > 1) {
                        secondPageNo--;
                    }
                    showToast("查询数据出错");
                    return;
                }
                MerchantSearchData.Response grpcResponse = (MerchantSearchData.Response) response;
                totalCount = grpcResponse.merchantCount;
                sumText.setRightText(totalCount + "个商户");
                switch (requestCode) {
                    case TYPE_FIRST:
                        firstTotalPages = grpcResponse.typeTotal;
                        // Page 1 replaces the list, as after a refresh, and later pages are
                        // appended.
                        if (firstPageNo == 1) {
                            merchantAdapter.replaceAll(Arrays.asList(grpcResponse.merchants));
                        } else {
                            merchantAdapter.addAll(Arrays.asList(grpcResponse.merchants));
                        }
                        break;
                    case TYPE_SECOND:
                        secondTotalPages = grpcResponse.typeTotal;
                        if (secondPageNo == 1) {
                            otherAdapter.replaceAll(Arrays.asList(grpcResponse.merchants));
                        } else {
                            otherAdapter.addAll(Arrays.asList(grpcResponse.merchants));
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_1:
                // Switching the adapter only changes what is shown; currentType decides which page
                // counter load-more advances.
                listView.setAdapter(merchantAdapter);
                currentType = "1";
                break;
            case R.id.btn_2:
                currentType = "2";
                listView.setAdapter(otherAdapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The back text leaves through ActivityNavigator rather than calling finish
                // directly.
                ActivityNavigator.back(activity);
                break;
            default:
                break;
        }
    }
}
