/*
 * Builds the sales home screen: a grid of menu entries, a summary of merchant counts and trade
 * amount, an ad banner, and a message icon in the title bar. The grid is filled by two chained
 * async requests: BillCollectApi, then ShopMenuApi. The summary comes from a gRPC request whose
 * success starts the ad request. shopList is shared by all menu callbacks, and each load replaces
 * it so that results from older loads can be dropped. The message icon follows
 * MyApplication.hasNewMessage: the summary result sets the flag, tapping the icon clears it, and
 * onResume reapplies it.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.app.server.rpc.proto.AdProto;
import cn.app.server.rpc.proto.AdServiceGrpc;
import cn.app.server.rpc.proto.NewsProto;
import cn.albeza.account.proto.NewsServiceGrpc;
import cn.app.server.rpc.proto.QrCodeMessages;
import cn.app.server.rpc.proto.QrCodeProto;
import cn.app.rpc.service.proto.QrCodeServiceGrpc;

import com.albeza.albeza_v2.request.BillCollectApi;
import com.albeza.albeza_v2.request.ShopMenuApi;
import com.albeza.albeza_v2.activity.DallotActivity;
import com.albeza.albeza_v2.activity.IntoPiecesActivity;
import com.albeza.albeza_v2.activity.IntoQueryActivity;
import com.albeza.albeza_v2.activity.MerchantQuiryActivity;
import com.albeza.albeza_v2.activity.MyMerchantActivity;
import com.albeza.albeza_v2.activity.NewsCenterActivity;
import com.albeza.albeza_v2.activity.QRCodeActivity2;
import com.albeza.albeza_v2.activity.ReceivingmerchantEntryActivity;
import com.albeza.albeza_v2.activity.ShareActionActivity;
import com.albeza.albeza_v2.activity.TradeQueryActivity;
import com.albeza.albeza_v2.activity.WeekTradeActivity;
import com.albeza.albeza_v2.adapter.SaleAdvAdapter;
import com.albeza.albeza_v2.adapter.ShopGridAdapter;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.ShopInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.FormatUtils;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.ServerConfig;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.view.CustomDisplayView;
import com.albeza.albeza_v2.view.ScrollGridView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.pulltorefresh.PullToRefreshBase;
import com.albeza.v2_library.pulltorefresh.PullToRefreshScrollView;
import com.albeza.v2_library.view.TitleBar;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FragmentSaleCenter extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected KProgressHUD progressHud;

    private View rootView;
    private Context context;
    private PullToRefreshScrollView refreshScrollView;
    private RelativeLayout adsContainer;
    private ScrollGridView shopGrid;

    private TitleBar titleBar;
    private CustomDisplayView adsView;

    private SaleAdvAdapter advAdapter;
    private ShopGridAdapter shopAdapter;

    private LinearLayout todayTradeLayout;
    private LinearLayout myMerchantLayout;
    private LinearLayout todayMerchantLayout;

    private TextView myMerchantCountView;
    private TextView newMerchantCountView;
    private TextView todayTradeCountView;

    private ShopMenuApi shopLoader;

    private final int adsTaskType = 1;
    private final int summaryTaskType = 2;
    private final int messageTaskType = 3;
    private List<ShopInfo> shopList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sale_center, container, false);
        // Must be assigned before initViews, because initViews starts a summary request whose
        // showProgress builds the HUD from this field.
        context = getContext();

        // initViews must come before bindListeners, because the listeners attach to the views it
        // looks up; shopAdapter must exist before loadShopItems' callbacks reach replaceAll.
        initViews();
        initShopGrid();
        bindListeners();
        loadShopItems();
        return rootView;
    }

    /**
     * Second step of a menu load, called from either BillCollectApi callback. It captures the
     * current shopList so both callbacks can tell whether a newer load has replaced it. Each call
     * creates a new ShopMenuApi and overwrites shopLoader.
     */
    private void loadShopEntries() {
        final List<ShopInfo> items = shopList;
        shopLoader = new ShopMenuApi();
        shopLoader.setCallback(new ShopMenuApi.Callback() {
            @Override
            public void onPromotionResult(boolean showLottery) {
                // Stale result: a refresh has started a new list since this request was sent, so
                // nothing is added to the current one.
                if (items != shopList) return;
                // showLottery only picks which entry goes first; the three entries after it are
                // appended in both cases.
                if (showLottery) {
                    shopList.add(new ShopInfo("推广码", R.drawable.tuiguangma));
                } else {
                    shopList.add(new ShopInfo("抢占商机", R.drawable.home_btn_opportunities));
                }
                shopList.add(new ShopInfo("商户查询", R.drawable.home_btn_business_super_quiry3));
                shopList.add(new ShopInfo("交易查询", R.drawable.home_btn_super_transaction_inquiry3));
                shopList.add(new ShopInfo("下载app", R.drawable.download));
            }

            @Override
            public void onDallotResult(boolean showTask) {
                if (items != shopList) return;
                if (showTask) {
                    shopList.add(new ShopInfo("调单管理", R.drawable.dallotpoint));
                } else {
                    shopList.add(new ShopInfo("调单管理", R.drawable.dallot));
                }
                // The grid adapter is refreshed only here, so entries added in onPromotionResult
                // show up only once this callback has run.
                shopAdapter.replaceAll(shopList);
            }
        });
        shopLoader.request();
    }

    /**
     * Rebuilds the shop menu from scratch, both on view creation and on every pull-to-refresh. The
     * order is 我要进件, 进件查询, then 收单商户 if present, then the entries from loadShopEntries.
     */
    private void loadShopItems() {
        // A fresh list is started so a refresh does not append a second copy of every item, and
        // callbacks from an older load are ignored.
        shopList = new ArrayList<>();
        final List<ShopInfo> items = shopList;
        shopList.add(new ShopInfo("我要进件", R.drawable.home_btn_into_pieces));
        shopList.add(new ShopInfo("进件查询", R.drawable.home_btn_inquiry_into_pieces3));
        // A failed BillCollectApi request still goes on to loadShopEntries, so the menu is built
        // without 收单商户 rather than left half-built.
        BillCollectApi hasBillCollect = new BillCollectApi();
        hasBillCollect.setCallback(new BillCollectApi.Callback() {
            @Override
            public void onFailure(String err) {//请求失败
                if (items != shopList) return;
                loadShopEntries();
            }

            @Override
            public void onResult(boolean isHasBillCollect) {
                if (items != shopList) return;
                if (isHasBillCollect) {
                    shopList.add(new ShopInfo("收单商户", R.drawable.acquiring));
                }
                loadShopEntries();
            }
        });
        hasBillCollect.request();
    }

    private void initViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.tb_sale_center);
        // The left button is hidden and the right button shows the plain message icon until a
        // summary result or onResume changes it.
        titleBar.setShowLeft(View.GONE);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setTiteTextViewColor(R.color.gray_text_color_33333);
        titleBar.setTitleBg(R.color.white);
        titleBar.setRightResource(R.drawable.icon_message);

        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scroll_view);
        adsContainer = (RelativeLayout) rootView.findViewById(R.id.rl_adv);
        shopGrid = (ScrollGridView) rootView.findViewById(R.id.gv_shop);

        myMerchantLayout = (LinearLayout) rootView.findViewById(R.id.rLayout_my_merchant);
        todayTradeLayout = (LinearLayout) rootView.findViewById(R.id.rLayout_todayTrade_count);
        todayMerchantLayout = (LinearLayout) rootView.findViewById(R.id.rLayout_today_merchant);

        myMerchantCountView = (TextView) rootView.findViewById(R.id.tv_myBis_count);
        newMerchantCountView = (TextView) rootView.findViewById(R.id.tv_newBis_count);
        todayTradeCountView = (TextView) rootView.findViewById(R.id.tv_todayTrade_count);

        initAdvertising();

        // The first summary request starts during view setup; if it succeeds, it also triggers the
        // ad request.
        requestCenterData(summaryTaskType);
    }

    private void bindListeners() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // Opening the news center counts as reading the messages, so the icon is reset and
                // the shared flag is cleared right after.
                ActivityNavigator.startActivity(getContext(), NewsCenterActivity.class, null,0);
                titleBar.setRightResource(R.drawable.icon_message);
                MyApplication.getInstance().hasNewMessage = false;
            }
        });

        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh rebuilds the menu from a new list and asks for the summary again; the
                // refresh indicator is closed by the first request result that arrives.
                loadShopItems();
                requestCenterData(summaryTaskType);
            }
        });

        shopGrid.setOnItemClickListener(this);
        myMerchantLayout.setOnClickListener(this);
        todayTradeLayout.setOnClickListener(this);
        todayMerchantLayout.setOnClickListener(this);
    }

    /**
     * type goes to GrpcClient, which passes it back to doRequest to choose the call and to
     * onResult as requestCode to choose how the reply is handled. Each call shows the progress
     * HUD, and onResult dismisses it.
     */
    private void requestCenterData(final int type) {
        showProgress();
        GrpcClient.getInstance().call(ServerConfig.Grpc.HOST, ServerConfig.Grpc.PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int type) {
                switch (type) {
                    case adsTaskType:
                        AdServiceGrpc.AdServiceBlockingStub adStub = AdServiceGrpc.newBlockingStub(channel);
                        AdProto.AdRequest addRequest = new AdProto.AdRequest();
                        addRequest.channelNo = AppInfoUtils.getInstance().getChannelNo();
                        addRequest.appVersion = AppInfoUtils.getInstance().getAppVersion();
                        addRequest.position = "4";
                        return adStub.getAdList(addRequest);
                    case summaryTaskType:
                        // Only the summary stub has a 30-second deadline; the ad stub is used
                        // without one.
                        NewsServiceGrpc.NewsServiceBlockingStub newsServiceStub = (NewsServiceGrpc.NewsServiceBlockingStub) NewsServiceGrpc.newBlockingStub(channel).withDeadlineAfter(30L, TimeUnit.SECONDS);
                        NewsProto.SummaryRequest requestMessage = new NewsProto.SummaryRequest();
                        // The user fields are read again from UserInfo.getUserInfo2SP for each
                        // field of every summary request.
                        requestMessage.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        requestMessage.oneAgentNo = UserInfo.getUserInfo2SP().getOneAgentNo();
                        requestMessage.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
                        requestMessage.userNo = UserInfo.getUserInfo2SP().getUserNo();
                        requestMessage.channelNo = AppInfoUtils.getInstance().getChannelNo();
                        requestMessage.agentLevel = UserInfo.getUserInfo2SP().getAgentLevel();
                        return newsServiceStub.querySummary(requestMessage);
                    case messageTaskType:
                        QrCodeServiceGrpc.newBlockingStub(channel);
                        QrCodeProto.QrCodeRequest request = new QrCodeProto.QrCodeRequest();
                        request.appVersion = AppInfoUtils.getInstance().getAppVersion();
                        request.channelNo = AppInfoUtils.getInstance().getChannelNo();
                        break;
                }
                return null;
            }

            @Override
            public void onResult(Object result, int requestCode) {
                // The HUD and the refresh indicator are closed before the null check, so a failed
                // request does not leave either spinning.
                dismissProgress();
                if (refreshScrollView.isRefreshing()) {
                    refreshScrollView.onRefreshComplete();
                }
                if (result == null) {
                    // A null result stops here, so a failed summary request never starts the ad
                    // request.
                    Toast.makeText(getContext(), "查询失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (requestCode) {
                    case summaryTaskType:
                        NewsProto.SummaryResponse message = (NewsProto.SummaryResponse) result;
                        // The call went through but the server reported a failure: its message is
                        // shown and the counts keep their old text.
                        if (!message.result.success) {
                            Toast.makeText(getContext(), message.result.message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Appending "" turns whatever FormatUtils returns into a String for
                        // setText.
                        myMerchantCountView.setText(FormatUtils.formatCount(message.merchantCount) + "");
                        newMerchantCountView.setText(FormatUtils.formatCount(message.newMerchantCount) + "");
                        todayTradeCountView.setText(FormatUtils.formatAmount(message.tradeAmount) + "");
                        // The shared flag takes priority. Otherwise unreadCount decides: for
                        // example "3" gives the new-message icon and sets the flag, while "0" or
                        // an empty value gives the plain icon.
                        if (MyApplication.getInstance().hasNewMessage) {
                            titleBar.setRightResource(R.drawable.icon_new_message);
                        } else if (!TextUtils.isEmpty(message.unreadCount) && Integer.parseInt(message.unreadCount) > 0) {
                            titleBar.setRightResource(R.drawable.icon_new_message);
                            MyApplication.getInstance().hasNewMessage = true;
                        } else {
                            titleBar.setRightResource(R.drawable.icon_message);
                        }
                        // The ad request is chained here, so ads load only after a successful
                        // summary and are refetched on each refresh.
                        requestCenterData(adsTaskType);
                        break;
                    case adsTaskType:
                        AdProto.AdResponse adsList = (AdProto.AdResponse) result;
                        if(!adsList.result.success){
                            Toast.makeText(getContext(), adsList.result.message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The ads array is wrapped as a list for the banner view.
                        adsView.setDatas(Arrays.asList(adsList.ads));
                        break;
                    case messageTaskType:
                        QrCodeMessages.QrCodeInfo qrCodeInfo = (QrCodeMessages.QrCodeInfo) result;
                        LogUtils.log(qrCodeInfo.toString());
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Resyncs the icon with the shared flag each time the fragment returns, for example after
        // the news center has been opened from the title bar.
        if(MyApplication.getInstance().hasNewMessage){
            titleBar.setRightResource(R.drawable.icon_new_message);
        } else {
            titleBar.setRightResource(R.drawable.icon_message);
        }
        super.onResume();
    }

    private void initAdvertising() {
        // The ad banner view is created in code and added to the adsContainer layout, not inflated
        // from XML.
        advAdapter = new SaleAdvAdapter(getContext());
        adsView = new CustomDisplayView(getContext());
        adsView.setAdapter(advAdapter);
        adsContainer.addView(adsView);
    }

    private void initShopGrid() {
        shopAdapter = new ShopGridAdapter(getContext());
        shopGrid.setAdapter(shopAdapter);
        // Empty placeholder list; loadShopItems replaces it with the first real load.
        shopList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        // Two of the three summary panels open MyMerchantActivity and differ only in the
        // intent_flag value they pass.
        switch (v.getId()) {
            case R.id.rLayout_my_merchant:
                startActivityWithFlag(MyMerchantActivity.class, "my_merchant");
                break;
            case R.id.rLayout_todayTrade_count:
                startActivityWithFlag(WeekTradeActivity.class, "week_trade");
                break;
            case R.id.rLayout_today_merchant:
                startActivityWithFlag(MyMerchantActivity.class, "today_merchant");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startActivityWithFlag(Class<?> activity, String flag) {
        Bundle bundle = new Bundle();
        // The target activity reads this value under the key intent_flag.
        bundle.putString("intent_flag", flag);
        ActivityNavigator.startActivity(getContext(), activity, bundle,0);
    }

    /**
     * Creates the HUD once and reuses it after that, so its label is fixed when it is first built.
     * It is not shown when the host activity is finishing.
     */
    public void showProgress() {
        if (progressHud == null) {
            progressHud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(context.getString(R.string.loading))
                    .setCancellable(true);
        }
        if (!getActivity().isFinishing()) {
            progressHud.show();
        }
    }

    /**
     * 显示自定义的加载圈
     */
    public void showProgressWithMessage(String message) {
        // The message is used only when the HUD does not exist yet; if showProgress or an earlier
        // call already built it, that earlier label is kept.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(message)
                    .setCancellable(true);
        }
        if (!getActivity().isFinishing()) {
            progressHud.show();
        }
    }

    public void dismissProgress() {
        // Does nothing if the HUD was never created or is not showing, so every request result can
        // call it.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopInfo info = (ShopInfo) parent.getAdapter().getItem(position);
        if (info == null) return;
        // Dispatches on the displayed name, so these labels must match the strings added in
        // loadShopItems and loadShopEntries exactly. Both 调单管理 icons share one name and go to one
        // case; 抢占商机 only shows a toast.
        switch (info.getName())
        {
            case "我要进件":
                ActivityNavigator.startActivity(getContext(), IntoPiecesActivity.class, null,0);
                break;
            case "进件查询":
                ActivityNavigator.startActivity(getContext(), IntoQueryActivity.class, null,0);
                break;
            case "收单商户":
                ActivityNavigator.startActivity(getContext(), ReceivingmerchantEntryActivity.class, null,0);
                break;
            case "推广码":
                ActivityNavigator.startActivity(getContext(), ShareActionActivity.class, null,0);
                break;
            case "抢占商机":
                Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_SHORT).show();
                break;
            case "商户查询":
                ActivityNavigator.startActivity(getContext(), MerchantQuiryActivity.class, null,0);
                break;
            case "交易查询":
                ActivityNavigator.startActivity(getContext(), TradeQueryActivity.class, null,0);
                break;
            case "下载app":
                ActivityNavigator.startActivity(getContext(), QRCodeActivity2.class, null,0);
                break;
            case "调单管理":
                ActivityNavigator.startActivity(getContext(), DallotActivity.class, null,0);
                break;
        }
    }
}
