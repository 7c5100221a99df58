/*
 * Shows transaction totals grouped by agent or by product for the filters passed in the intent.
 * The two tabs share one list and one pair of sum labels. Each tab keeps its own page number,
 * total count, loaded items and sums, so switching back to a tab redisplays its cached data, and
 * only the first visit starts a refresh. A pull-to-refresh resets the current tab to page 1 and
 * starts both the paged gRPC list query in loadData and the sum query in queryCollectSummary.
 * Load-more moves to the next page while the server's total exceeds ten rows per loaded page. A
 * result is cached for its tab even when the other tab is showing, but reaches the adapter only if
 * its tab is selected.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.adapter.ThreeTextAdapter;
import com.albeza.albeza_v2.model.TradeQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.TradeQueryRequest;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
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
 * 交易流水-代理商/产品
 */

public class TradeCollectActivity extends ABBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView backView;
    private RadioGroup typeRadioGroup;
    private List<BalanceRecord.BalanceItem> productList, agentList;
    private ListView listView;
    private ThreeTextAdapter adapter;
    private RefreshLayout refreshLayout;
    private TextView countSumText;
    private TextView moneySumText;
    private TextView collectNameText;
    private TradeQueryCri queryCri;
    /**
     * Summary type codes, also sent as collectType. selectedType holds the same codes as strings:
     * "1" for agent, "2" for product.
     */
    private final int agentType = 1, productType = 2;
    private String productCountSum, productMoneySum, agentCountSum, agentMoneySum,selectedType="1";
    /**
     * Pages count from 1. Each total is the server's totalCount for that type and decides whether
     * another page exists.
     */
    private int agentPage = 1, productPage = 1, agentTotal, productTotal;
    private TextView titleText;

    @Override
    protected void initView() {
        // The filters shared by every list and sum query, read from the intent under this key.
        queryCri = (TradeQueryCri) intentExtras.getSerializable("trade_query_cri");
        backView = (TextView) findView(R.id.tv_back);
        typeRadioGroup = (RadioGroup) findView(R.id.radio_group);
        listView = (ListView) findView(R.id.lv_content);
        countSumText = (TextView) findView(R.id.tv_count_sum);
        moneySumText = (TextView) findView(R.id.tv_money_sum);
        collectNameText = (TextView) findView(R.id.tv_collect_name);
        adapter = new ThreeTextAdapter(activity);
        listView.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        typeRadioGroup.setOnCheckedChangeListener(this);
        // Selects the first radio child, which runs onCheckedChanged to set selectedType and the
        // name label.
        typeRadioGroup.check(typeRadioGroup.getChildAt(0).getId());
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if ("1".equals(selectedType)) {
                    // Assumes ten rows per page. For example, with total 25, page 2 gives 25 > 20,
                    // so page 3 is requested; on page 3, 25 > 30 is false, so the last-page toast
                    // is shown.
                    if (agentTotal > agentPage * 10) {
                        agentPage ++;
                        loadData(agentType);
                    }else {
                        showToast("已经是最后一页了");
                        // No request is made on this branch, so the spinner is stopped here
                        // instead of in onResult.
                        refreshLayout.finishLoadMore(1000);
                    }
                }else{
                    if (productTotal > productPage * 10) {
                        productPage ++;
                        loadData(productType);
                    }else {
                        showToast("已经是最后一页了");
                        refreshLayout.finishLoadMore(1000);
                    }
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if ("1".equals(selectedType)) {
                    // The page is reset before loading so that onResult replaces the cached list
                    // rather than appending to it.
                    agentPage = 1;
                    loadData(agentType);
                    queryCollectSummary(agentType);
                }else{
                    productPage = 1;
                    loadData(productType);
                    queryCollectSummary(productType);
                }
            }
        });
        // Starts the first load for the tab that is selected.
        refreshLayout.autoRefresh();
    }

    /**
     * The argument is the summary type (agentType or productType). It comes back as type in both
     * callbacks and picks the branch in onResult. The page sent is agentPage or productPage.
     */
    @Override
    protected void loadData(int type) {
        super.loadData(type);
        // type travels through to both callbacks, so a late reply is still filed under the tab
        // that asked for it.
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int type) {
                BalanceRecord.TradeCollectRequest request = buildRequest(type);
                // The page is chosen from selectedType at the moment doRequest runs, not from
                // type.
                if (TextUtils.equals("1",selectedType)){
                    request.pageNo = agentPage;
                }else{
                    request.pageNo = productPage;
                }
                // The blocking stub waits for the reply inside doRequest and returns it as the
                // result passed to onResult.
                return ProfitServiceGrpc.newBlockingStub(channel).queryTradeCollect(request);
            }

            @Override
            public void onResult(Object result, int type) {
                // Both are finished because the same request can come from a refresh or from a
                // load-more.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadMore(1000);
                if (result == null) {
                    showToast("查询失败");
                    // Steps the page back so the next load-more asks for the same page again.
                    restorePage(type);
                    return;
                }
                BalanceRecord.TradeCollectResponse response = (BalanceRecord.TradeCollectResponse) result;
                if (!response.status.success) {
                    showToast(response.status.message);
                    restorePage(type);
                    return;
                }
                switch (type) {
                    case agentType:
                        agentTotal = response.totalCount;
                        // Arrays.asList wraps the array in a fixed-size list. Copying it into an
                        // ArrayList lets later pages be appended.
                        List<BalanceRecord.BalanceItem> agentItems = Arrays.asList(response.items);
                        if (agentPage == 1 || agentList == null) {
                            agentList = new ArrayList<>(agentItems);
                        } else {
                            agentList.addAll(agentItems);
                        }
                        // The tab is not showing, so the data stays cached for when the user
                        // switches to it.
                        if (!"1".equals(selectedType)) {
                            break;
                        }
                        // Page 1 replaces the adapter's rows. Later pages pass only the newly
                        // received items.
                        if (agentPage == 1) {
                            adapter.replaceAll(agentList);
                        } else {
                            if(agentItems.size() >0) {
                                adapter.addAll(agentItems);
                            }
                        }
                        break;
                    case productType:
                        productTotal = response.totalCount;
                        List<BalanceRecord.BalanceItem> productItems = Arrays.asList(response.items);
                        if (productPage == 1 || productList == null) {
                            productList = new ArrayList<>(productItems);
                        } else {
                            productList.addAll(productItems);
                        }
                        if (!"2".equals(selectedType)) {
                            break;
                        }
                        if (productPage == 1) {
                            adapter.replaceAll(productList);
                        } else {
                            if (productItems.size() > 0) {
                                adapter.addAll(productItems);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Never goes below 1. For example, a failed page 3 moves agentPage back to 2.
     */
    private void restorePage(int type) {
        if (type == agentType && agentPage > 1) {
            agentPage--;
        } else if (type == productType && productPage > 1) {
            productPage--;
        }
    }

    /**
     * Copies the filters from the criteria passed in the intent. type is the summary type and is
     * sent as collectType, e.g. productType is sent as "2".
     */
    private BalanceRecord.TradeCollectRequest buildRequest(int type) {
        BalanceRecord.TradeCollectRequest request = new BalanceRecord.TradeCollectRequest();
        request.agentNode = queryCri.getAgentNode();
        request.agentName = queryCri.getAgentName();                             // 代理商名称
        request.tradeStartTime = queryCri.getTradeStartTime();                   //交易开始时间
        request.tradeEndTime = queryCri.getTradeEndTime();                         //交易结束时间
        request.tradeMinMoney = queryCri.getTradeMinMoney();
        request.tradeMaxMoney = queryCri.getTradeMaxMoney();
        request.cardType = queryCri.getCardType();
        request.cardNum = queryCri.getCardNum();
        request.phone = queryCri.getPhone();
        request.merchantName = queryCri.getMerchantName();
        request.deviceName = queryCri.getDeviceName();
        request.tradeStatus = queryCri.getTradeStatus();
        // queryFlag is always sent as "1".
        request.queryFlag = "1";
        // When a time value is set, only it is sent. Otherwise the into-account start and end
        // times are sent instead.
        if (TextUtils.isEmpty(queryCri.getTime())) {
            request.intoStartTime = queryCri.getIntoStartTime();                         // 入账开始时间
            request.intoEndTime = queryCri.getIntoEndTime();                           // 入账结束时间
        }else{
            request.time = queryCri.getTime();
        }
        request.collectType = type + "";                                              // 汇总类型
        // The user number and phone come from the stored user info on every request.
        request.userNo = UserInfo.getUserInfo2SP().getUserNo();
        request.userPhone = UserInfo.getUserInfo2SP().getPhone();
        return request;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btn_1: {
                selectedType = "1";
                collectNameText.setText("代理商名称");
                // selectedType is set before autoRefresh, so onRefresh loads this tab.
                if (agentList == null) { //首次进入需要先查询数据
                    refreshLayout.autoRefresh();
                } else {
                    // The cached sums stay null until this tab's summary query has succeeded.
                    countSumText.setText(agentCountSum);
                    moneySumText.setText(agentMoneySum);
                    adapter.replaceAll(agentList);
                }

                break;
            }
            case R.id.btn_2: {
                selectedType = "2";
                collectNameText.setText("产品名称");
                if (productList == null) {  //first load product data.
                    refreshLayout.autoRefresh();
                } else {
                    countSumText.setText(productCountSum);
                    moneySumText.setText(productMoneySum);
                    adapter.replaceAll(productList);
                }
                break;
            }
        }
    }

    /**
     * type is passed to the builder through setPageNo. In onSuccess it picks which pair of sums is
     * stored and written to the shared labels, even if the other tab is now selected.
     */
    private void queryCollectSummary(final int type) {
        TradeQueryRequest.builder()
                .setPageNo(type)
                .setCriteria(queryCri)
                .build()
                .execute(new TradeQueryRequest.QueryCallback() {
                    @Override
                    public void onSuccess(String sumCount, String sumAmount) {
                        if (type == agentType) {
                            agentCountSum = sumCount;
                            agentMoneySum = sumAmount;
                            countSumText.setText(agentCountSum);
                            moneySumText.setText(agentMoneySum);
                        } else if (type == productType) {
                            productCountSum = sumCount;
                            productMoneySum = sumAmount;
                            countSumText.setText(productCountSum);
                            moneySumText.setText(productMoneySum);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // On error only a toast is shown, and the stored sums stay as they were.
                        showToast(error);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaves the screen through the navigator helper.
                ActivityNavigator.back(activity);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trade_collect;
    }
}
