/*
 * Shows paged results for either a merchant search or a trade query, chosen by the "intent_flag"
 * extra read in initView; nearly every later step branches on that queryType string. initListener
 * binds the matching adapter and a refresh/load-more listener, then calls autoRefresh, which
 * triggers the first loadData. loadData builds a gRPC request from the criteria object in the
 * intent extras plus the current pageNo, pageSize and, for trades, sortType. Its onResult maps the
 * response into list items, replacing the list on page 1 and appending on later pages. pageNo,
 * totalCount and sortType are shared by the refresh listener, the sort popup and the result
 * callback.
 */
package com.albeza.albeza_v2.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.albeza.account.proto.MerchantSearchData;
import cn.app.grpc.proto.nano.MerchantSearchGrpc;
import cn.albeza.account.proto.ProfitServiceGrpc;
import cn.app.grpc.proto.nano.TradeQueryData;

import com.albeza.albeza_v2.adapter.MerchantQueryAdapter;
import com.albeza.albeza_v2.adapter.TradeQueryAdapter;
import com.albeza.albeza_v2.model.MerchantInfo;
import com.albeza.albeza_v2.model.MerchantQueryCri;
import com.albeza.albeza_v2.model.QueryResult;
import com.albeza.albeza_v2.model.TradeQueryCri;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.TitleBar;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 查询结果界面：交易查询、商户查询结果
 */
public class QueryResultActivity extends ABBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
   private TitleBar titleBar;
   private ListView listView;
   private TradeQueryAdapter tradeAdapter;
   private RefreshLayout refreshLayout;
   /**
    * 1-based page index. Load-more increments it before the request, and every failure path in
    * onResult decrements it again, so the next load-more asks for the same page.
    */
   private int pageNo = 1;
   private int pageSize = 10;
   /**
    * Total row count reported by the server. Load-more proceeds only while it exceeds pageNo *
    * pageSize: with 25 rows, page 2 gives 25 > 20, so page 3 loads; at page 3, 25 > 30 is false,
    * so the "last page" toast appears instead.
    */
   private int totalCount = 0;
   /**
    * Either "merchant_query" or "trade_query". Any other value, or null when there are no extras,
    * binds no adapter and makes doRequest return null.
    */
   private String queryType;
   private HorizontalItemView collectItem;
   /**
    * Position of the chosen sort-popup row, as a string from "0" to "3". It is sent only with
    * trade requests.
    */
   private String sortType = "0";
   /**
    * Created on the first showSortPopup call and reused for every later toggle.
    */
   private PopupWindow popupWindow;
   private TradeQueryCri tradeQueryCri;
   private MerchantQueryAdapter merchantAdapter;
   private MerchantQueryCri merchantQueryCri;

   @Override
   protected void initView() {
      titleBar = (TitleBar) findView(R.id.title_bar);
      listView = (ListView) findView(R.id.lv_result);
      collectItem = (HorizontalItemView) findView(R.id.hv_collect);
      collectItem.setRootBackColor(R.color.unify_grounding_gray);

      // Without extras, queryType stays null and neither branch below runs.
      if (null != intentExtras) {
         queryType = intentExtras.getString("intent_flag");
      }

      if ("merchant_query".equals(queryType)) {
         merchantQueryCri = (MerchantQueryCri) intentExtras.getSerializable("merchant_query_cri");
         titleBar.setTiteTextView("查询结果");
         // The merchant flow requires a MerchantQueryCri under "merchant_query_cri", because its
         // search type is read here. Type "4" hides the right button; any other type shows "筛选",
         // whose click in initListener closes this screen.
         if(!TextUtils.equals(merchantQueryCri.getMerchantsearchtype(),"4")) {
            titleBar.setShowRight(View.VISIBLE);
            titleBar.setRightTextView("筛选");
            titleBar.setRightTextColor(R.color.unify_grounding_white);
         }else{
            titleBar.setShowRight(View.GONE);
         }
      } else if ("trade_query".equals(queryType)) {
         titleBar.setTiteTextView("交易查询结果");
         titleBar.setShowRight(View.VISIBLE);
         titleBar.setRightTextView("排序");
         titleBar.setRightTextColor(R.color.unify_grounding_white);
         // In trade mode the right button opens the sort popup; the criteria drive every trade
         // request in loadData.
         tradeQueryCri = (TradeQueryCri) intentExtras.getSerializable("trade_query_cri");
      }

      // Only the header and footer styles are set here; the refresh and load-more callbacks are
      // attached in initListener.
      refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
      refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Translate));
      refreshLayout.setRefreshFooter(new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.Translate));
   }

   @Override
   protected void initListener() {
      // The same right button behaves differently per mode: merchant mode finishes the activity,
      // and trade mode toggles the sort popup.
      titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
         @Override
         public void onRightClick(View v) {
            if ("merchant_query".equals(queryType)) {
               finish();
            } else if ("trade_query".equals(queryType)) {
               showSortPopup(v);
            }
         }
      });
      collectItem.setOnClickListener(this);

      // The adapter created here must match queryType, because onResult writes into the adapter of
      // the same mode.
      if ("trade_query".equals(queryType)) {
         tradeAdapter = new TradeQueryAdapter(this);
         listView.setAdapter(tradeAdapter);
      } else if ("merchant_query".equals(queryType)) {
         merchantAdapter = new MerchantQueryAdapter(this);
         listView.setAdapter(merchantAdapter);
      }
      listView.setOnItemClickListener(this);

      refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
         @Override
         public void onLoadMore(RefreshLayout refreshLayout) {
            if (totalCount > pageNo * pageSize) {
               pageNo++;
               loadData(0);
            } else {
               showToast("已经是最后一页了");
               // No request is sent in this branch, so the footer spinner has to be stopped here.
               refreshLayout.finishLoadMore(1000);
            }
         }

         @Override
         public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting to page 1 makes onResult replace the list instead of appending to it.
            pageNo = 1;
            loadData(0);
         }
      });
      // autoRefresh fires onRefresh, which performs the first load with page 1.
      refreshLayout.autoRefresh();
   }

   @Override
   protected void loadData(int requestCode) {
      // GrpcClient hands doRequest a channel and passes whatever it returns, including null, to
      // onResult together with the code.
      GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, requestCode, new GrpcClient.GrpcCallback() {
         @Override
         public Object doRequest(ManagedChannel channel, int requestCode) {
            if ("merchant_query".equals(queryType)) {
               MerchantSearchData.MerchantRequest request = new MerchantSearchData.MerchantRequest();
               request.agentNode = merchantQueryCri.getAgentNode();
               request.phone = merchantQueryCri.getPhone();
               // searchFlag is always "1" for both request types.
               request.searchFlag = "1";

               request.deviceName = merchantQueryCri.getDeviceName();
               request.phone = merchantQueryCri.getPhone();
               request.tradeStartTime = merchantQueryCri.getTradeStartTime();
               request.tradeEndTime = merchantQueryCri.getTradeEndTime();

               request.tradeMinMoney = merchantQueryCri.getTradeMinMoney();
               request.tradeMaxMoney = merchantQueryCri.getTradeMaxMoney();
               // The count bounds are copied only when non-empty; otherwise the request keeps its
               // own default for those fields.
               if (!TextUtils.isEmpty(merchantQueryCri.getTradeMinCount())) {
                  request.tradeMinCount = merchantQueryCri.getTradeMinCount();
               }
               if (!TextUtils.isEmpty(merchantQueryCri.getTradeMaxCount())) {
                  request.tradeMaxCount = merchantQueryCri.getTradeMaxCount();
               }

               request.province = merchantQueryCri.getProvince();
               request.city = merchantQueryCri.getCity();
               request.district = merchantQueryCri.getDistrict();

               request.intoStartTime = merchantQueryCri.getIntoStartTime();
               request.intoEndTime = merchantQueryCri.getIntoEndTime();

               request.merchantStatus = merchantQueryCri.getMerchantStatus();
               request.noOpenDevice = merchantQueryCri.getNoOpenDevice();

               request.merchantSearchType = merchantQueryCri.getMerchantsearchtype();

               request.pageNo = pageNo;
               request.pageSize = pageSize;

               // The user number and phone are read from the stored UserInfo on every request.
               request.userNo = UserInfo.getUserInfo2SP().getUserNo();
               request.userPhone = UserInfo.getUserInfo2SP().getPhone();

               // The blocking call fails if the server does not answer within 20 seconds.
               MerchantSearchGrpc.MerchantSearchBlockingStub stub = MerchantSearchGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
               MerchantSearchData.MerchantResponse response = stub.search(request);
               return response;

            } else if ("trade_query".equals(queryType)) {
               TradeQueryData.TradeRequest request = new TradeQueryData.TradeRequest();

               request.agentNode = tradeQueryCri.getAgentNode();
               request.agentName = tradeQueryCri.getAgentName();
               request.startTime = tradeQueryCri.getTradeStartTime();
               request.endTime = tradeQueryCri.getTradeEndTime();
               request.minMoney = tradeQueryCri.getTradeMinMoney();
               request.maxMoney = tradeQueryCri.getTradeMaxMoney();

               request.cardType = tradeQueryCri.getCardType();
               request.cardNum = tradeQueryCri.getCardNum();
               request.phone = tradeQueryCri.getPhone();

               request.merchantName = tradeQueryCri.getMerchantName();
               request.deviceName = tradeQueryCri.getDeviceName();
               request.tradeStatus = tradeQueryCri.getTradeStatus();

               request.searchFlag = "1";
               // Trade requests carry either the preset time value or the into start/end range,
               // never both; a non-empty time wins.
               if (TextUtils.isEmpty(tradeQueryCri.getTime())) {
                  request.intoStartTime = tradeQueryCri.getIntoStartTime();
                  request.intoEndTime = tradeQueryCri.getIntoEndTime();
               } else {
                  request.time = tradeQueryCri.getTime();
               }

               request.pageNo = pageNo;
               request.pageSize = pageSize;
               // The sort order comes from the popup selection, "0" until the user picks another
               // row.
               request.sortType = sortType;

               request.userNo = UserInfo.getUserInfo2SP().getUserNo();
               request.userPhone = UserInfo.getUserInfo2SP().getPhone();

               ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
               TradeQueryData.TradeResponse response = stub.query(request);
               return response;
            }
            return null;
         }

         @Override
         public void onResult(Object object, int code) {
            // Both spinners are stopped and the sort popup is closed on every outcome, before any
            // result checks.
            refreshLayout.finishRefresh(1000);
            refreshLayout.finishLoadMore(1000);
            dismissSortPopup();
            // A null result means no response object. Stepping pageNo back (for example from 3 to
            // 2) lets a retry request the failed page again.
            if (null == object) {
               if (pageNo > 1) pageNo--;
               return;
            }
            if ("merchant_query".equals(queryType)) {
               MerchantSearchData.MerchantResponse pInfo = (MerchantSearchData.MerchantResponse) object;
               // An unsuccessful response shows the server message and rolls back the page like a
               // null result.
               if (!pInfo.success) {
                  showToast(pInfo.message);
                  if (pageNo > 1) pageNo--;
                  return;
               }
               MerchantSearchData.MerchantItem[] merchants = pInfo.merchants;
               List<MerchantInfo> merchantList = new ArrayList<>();
               for (int i = 0, len = merchants.length; i < len; i++) {
                  MerchantInfo merchantInfo = new MerchantInfo();
                  merchantInfo.setName(merchants[i].merchantName);
                  merchantInfo.setNo(merchants[i].merchantNo);
                  merchantInfo.setPhone(merchants[i].phone);
                  merchantInfo.setState(merchants[i].status);

                  // Each row carries the search type, so the adapter and the detail screen can
                  // tell which kind of merchant search produced it.
                  if (null != merchantQueryCri) {
                     merchantInfo.setMerchantsearchtype(merchantQueryCri.getMerchantsearchtype());
                  }
                  merchantList.add(merchantInfo);
               }
               // An empty page forces totalCount to 0, which stops further load-more. Otherwise
               // the server total is used.
               if (merchants.length == 0) {
                  totalCount = 0;
               } else {
                  totalCount = pInfo.total;
               }

               // Page 1 replaces the list (a fresh refresh or a new sort); later pages are
               // appended.
               if (pageNo == 1) {
                  merchantAdapter.replaceAll(merchantList);
               } else {
                  merchantAdapter.addAll(merchantList);
               }
            } else if ("trade_query".equals(queryType)) {
               LogUtils.log("TAG", object.toString());
               TradeQueryData.TradeResponse pInfo = (TradeQueryData.TradeResponse) object;
               // Trade responses nest success and message inside status, unlike merchant
               // responses.
               if (!pInfo.status.success) {
                  showToast(pInfo.status.message);
                  if (pageNo > 1) pageNo--;
                  return;
               }
               List<QueryResult> merchantList = new ArrayList<>();
               TradeQueryData.TradeItem[] merchants = pInfo.items;
               for (int i = 0, len = merchants.length; i < len; i++) {
                  QueryResult merchantInfo = new QueryResult();
                  merchantInfo.setOrderNumber(merchants[i].orderNo);// 订单编号
                  merchantInfo.setTradeTime(merchants[i].tradeTime);
                  merchantInfo.setName(merchants[i].merchantName);
                  merchantInfo.setServiceName(merchants[i].serviceName);
                  merchantInfo.setSum(merchants[i].amount);
                  merchantInfo.setDevice(merchants[i].deviceSn);
                  merchantInfo.setState(merchants[i].status);
                  merchantList.add(merchantInfo);
               }

               if (pageNo == 1) {
                  tradeAdapter.replaceAll(merchantList);
               } else {
                  tradeAdapter.addAll(merchantList);
               }
               // totalCount is taken from count even when the page is empty, unlike the merchant
               // branch.
               totalCount = pInfo.count;
            }
         }
      });
   }

   @Override
   public void onClick(View v) {
      // Handles both the collect item and the popup's view_id area, whose listener is attached in
      // showSortPopup.
      switch (v.getId()) {
         case R.id.hv_collect:
            if ("merchant_query".equals(queryType)) {
               // The collect screens receive the same extras, including the criteria object this
               // screen was opened with.
               startActivity(MerchantCollectActivity.class, intentExtras);
            } else if ("trade_query".equals(queryType)) {
               startActivity(TradeCollectActivity.class, intentExtras);
            }
            break;
         case R.id.view_id:
            dismissSortPopup();
            break;
      }
   }

   private void showSortPopup(View v) {
      // The right button's selected state is flipped on every tap, mirroring the popup opening and
      // closing.
      if (v.isSelected()) {
         v.setSelected(false);
      } else {
         v.setSelected(true);
      }

      // The popup view and its sort list are built only once; later calls only show or dismiss it.
      if (null == popupWindow) {
         popupWindow = new PopupWindow(activity);

         View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_sort_view, null);
         popupView.findViewById(R.id.view_id).setOnClickListener(this);

         ListView listView = (ListView) popupView.findViewById(R.id.listView);
         // Row positions map directly to sortType: 0 is trade time descending, 1 trade time
         // ascending, 2 amount descending, 3 amount ascending.
         listView.setAdapter(new ArrayAdapter(activity, R.layout.item_simple_list_1, new String[]{"交易时间降序", "交易时间升序", "交易金额降序", "交易金额升序"}));
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               sortType = position + "";
               // Picking a row reloads from page 1 with the new order; onResult then closes the
               // popup.
               refreshLayout.autoRefresh();
            }
         });

         popupWindow.setContentView(popupView);
         popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
         popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
         popupWindow.setAnimationStyle(R.style.popwin_top_anim_style);//显示和消失的动画
         // ColorDrawable takes an ARGB value; this one is a partly transparent black backdrop.
         ColorDrawable dw = new ColorDrawable(0xb2000000);
         popupWindow.setBackgroundDrawable(dw);
      }

      if (!popupWindow.isShowing()) {
         View view = findView(R.id.view_line);
         // Above API 23 the popup is placed at the on-screen y of view_line with showAtLocation;
         // older versions anchor it below that view with showAsDropDown.
         if (Build.VERSION.SDK_INT > 23) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int y = location[1];
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y);
         } else {
            popupWindow.showAsDropDown(view);
         }
      } else {
         // A second tap while the popup is showing closes it.
         popupWindow.dismiss();
      }
   }

   /**
    * Does nothing if the popup was never created or is already hidden, so onResult can call it
    * unconditionally.
    */
   private void dismissSortPopup() {
      if (null != popupWindow) {
         if (popupWindow.isShowing()) {
            popupWindow.dismiss();
         }
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_query_result;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // The row is taken from the adapter by position, so its type must match the adapter bound
      // for this queryType.
      Bundle bundle = new Bundle();
      if ("merchant_query".equals(queryType)) {
         MerchantInfo item = (MerchantInfo) parent.getAdapter().getItem(position);
         String merchantNo = item.getNo();
         bundle.putString("merchant_no", merchantNo);
         bundle.putString("merchant_type", merchantQueryCri.getMerchantsearchtype());
         startActivity(MerchantDetailsActivity.class, bundle);
      } else if ("trade_query".equals(queryType)) {
         QueryResult item = (QueryResult) parent.getAdapter().getItem(position);
         String orderNo = item.getOrderNumber();
         LogUtils.log("TAG", "orderNo1 = " + orderNo);
         // The trade detail screen receives the order number under the key "trade_query".
         bundle.putString("trade_query", orderNo);
         startActivity(TradeDetailsActivity.class, bundle);
      }
   }
}
