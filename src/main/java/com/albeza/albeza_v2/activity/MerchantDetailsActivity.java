/*
 * Shows one merchant's details fetched over gRPC. initView reads the merchant number and type from
 * the launch extras and binds the views, and initListener starts the load and wires the copy
 * button. loadData sends a MerchantDetailsRequest through GrpcClient. onResult fills the fixed
 * rows, appends one row per business product and per terminal, and picks which trade figures to
 * show. The merchant type read at start decides both whether the phone is masked and which trade
 * rows appear.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.albeza.account.proto.MerchantSearchData;
import cn.app.account.grpc.proto.MerchantSearchGrpc;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class MerchantDetailsActivity extends ABBaseActivity {

    //业务产品
    private LinearLayout bpLayout;
    //终端信息
    private LinearLayout terminalInfoLayout;

    /**
     * Both values come from the launch extras and are sent unchanged in the details request; when
     * extras exist but lack the type, merchantType becomes an empty string.
     */
    private String merchantNo;
    private String merchantType;
    private LeftRightText merchantNoText;
    private ImageView copyImage;

    @Override
    protected void initView() {
        if (intentExtras != null) {
            merchantNo = intentExtras.getString("merchant_no");
            merchantType=intentExtras.getString("merchant_type","");
        }

        bpLayout = (LinearLayout) this.findView(R.id.ll_bp);
        merchantNoText = (LeftRightText) this.findView(R.id.lrt_merchant_details_no);
        copyImage = (ImageView) this.findView(R.id.iv_copy);
        terminalInfoLayout = (LinearLayout) this.findView(R.id.ll_terminal_info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_merchant_details;
    }

    @Override
    protected void initListener() {
        // The fetch starts here, after initView has bound every view that onResult writes to; 0 is
        // the loadDataType handed to GrpcClient.call.
        loadData(0);

        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the merchant-number row shows, which is the server's merchantNo
                // once onResult has filled it.
                AppUtils.copyToClipboard(MerchantDetailsActivity.this , merchantNoText.getRighText());
            }
        });
    }

    @Override
    protected void loadData(int loadDataType) {
        // dismissLoading is the first step of onResult, so every result path, failure included,
        // hides this indicator.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, loadDataType, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel managedChannel, int i) {
                // Uses a blocking stub with a 20-second deadline; the response object is returned
                // for GrpcClient to pass on to onResult.
                MerchantSearchGrpc.MerchantSearchBlockingStub stub = MerchantSearchGrpc.newBlockingStub(managedChannel).withDeadlineAfter(20, TimeUnit.SECONDS);
                MerchantSearchData.MerchantDetailsRequest load = new MerchantSearchData.MerchantDetailsRequest();
                load.merchantNo=merchantNo;
                load.merchantType=merchantType;
                return stub.getMerchantDetails(load);
            }

            @Override
            public void onResult(Object o, int i) {
                dismissLoading();
                // A null result counts as a failed query and shows a generic failure toast; a
                // non-null response with success false shows the server's own message instead.
                if (o == null) {
                    showToast("查询失败");
                    return;
                }
                MerchantSearchData.MerchantDetailsResponse response = (MerchantSearchData.MerchantDetailsResponse) o;
                if (!response.success) {
                    showToast(response.message);
                    return;
                }
                MerchantSearchData.MerchantInfo merchantInfo = response.merchantInfo;
                setRightText(R.id.lrt_merchant_details_no, merchantInfo.merchantNo);
                setRightText(R.id.lrt_merchant_details_name, merchantInfo.merchantName);
                // The full phone number is shown only for merchant types "4" and "5"; every other
                // type, the empty type included, gets the masked form from AppUtils.maskMiddle.
                if (!TextUtils.isEmpty(merchantType)&&(TextUtils.equals(merchantType,"4")||TextUtils.equals(merchantType,"5"))){
                    setRightText(R.id.lrt_merchant_details_phone, merchantInfo.phone);
                }else {
                    setRightText(R.id.lrt_merchant_details_phone, AppUtils.maskMiddle(merchantInfo.phone));
                }

                // Status "0" and "2" render as red closed and frozen labels, and "1" renders as a
                // green normal label; any other value leaves the state row as the layout set it.
                if ("0".equals(merchantInfo.status)) {
                    setRightTextWithFlag(R.id.lrt_merchant_details_state, "商户关闭", R.color.red);
                } else if ("1".equals(merchantInfo.status)) {
                    setRightTextWithFlag(R.id.lrt_merchant_details_state, "正常", R.color.green);
                } else if ("2".equals(merchantInfo.status)) {
                    setRightTextWithFlag(R.id.lrt_merchant_details_state, "冻结", R.color.red);
                }

                //添加业务产品
                MerchantSearchData.BusinessProduct[] businessProductModels = response.businessProducts;
                // One LeftRightText per business product is appended to bpLayout. Status "1" to
                // "3" give red pending-review or review-failed labels, "4" gives a normal label,
                // and any other status leaves the right text unset.
                for (int i1 = 0; i1 < businessProductModels.length; i1++) {
                    LeftRightText leftRightText = new LeftRightText(activity);
                    leftRightText.setLeftText(businessProductModels[i1].name);
                    String status = businessProductModels[i1].status;
                    if ("1".equals(status)) {
                        leftRightText.setRightTextAndColor("待一审", R.color.red);
                    } else if ("2".equals(status)) {
                        leftRightText.setRightTextAndColor("待平台审核", R.color.red);
                    } else if ("3".equals(status)) {
                        leftRightText.setRightTextAndColor("审核失败", R.color.red);
                    } else if ("4".equals(status)) {
                        leftRightText.setRightTextAndColor("正常", R.color.unify_grounding_white);
                    }
                    bpLayout.addView(leftRightText);
                }
                //添加终端信息
                MerchantSearchData.TerminalInfo[] terminalInfo = response.terminalInfos;
                // Each terminal row shows the name and serial number; only status "1" reads as
                // assigned, and every other value, null included, reads as used.
                for (MerchantSearchData.TerminalInfo terminalInfo1 : terminalInfo) {
                    LeftRightText leftRightText = new LeftRightText(activity);
                    leftRightText.setLeftText(terminalInfo1.name);
                    leftRightText.setRightLeftText(terminalInfo1.serialNo);
                    String status = terminalInfo1.status;
                    leftRightText.setRightText("1".equals(status) ? "已分配" : "已使用");
                    terminalInfoLayout.addView(leftRightText);
                }

                LeftRightText tradeSum = (LeftRightText) findView(R.id.lrt_merchant_details_tradeSum);
                LeftRightText tradeCount = (LeftRightText) findView(R.id.lrt_merchant_details_tradeCount);
                // merchantType picks which figures fill the two trade rows. "1" or empty shows
                // totals, "2" this month, "3" the last 30 days, "4" the registration date with the
                // amount row hidden, and "5" the last trade date with the historical amount. Other
                // types leave both rows untouched. Counts get a 笔 suffix and amounts a 元 suffix,
                // so a tradeCount of 12 shows as 12笔.
                if (merchantType.equals("1") || merchantType.equals("")) {
                    tradeCount.setLeftText("总交易笔数：");
                    tradeSum.setLeftText("总交易金额：");
                    tradeCount.setRightText(response.tradeCount + "笔");
                    tradeSum.setRightText(response.tradeAmount + "元");
                } else if (merchantType.equals("2")) {
                    tradeCount.setLeftText("本月交易笔数：");
                    tradeSum.setLeftText("本月交易金额：");
                    tradeCount.setRightText(response.monthTradeCount + "笔");
                    tradeSum.setRightText(response.monthTradeAmount + "元");
                } else if (merchantType.equals("3")) {
                    tradeCount.setLeftText("近30天交易笔数：");
                    tradeSum.setLeftText("近30天交易金额：");
                    tradeCount.setRightText(response.recentTradeCount + "笔");
                    tradeSum.setRightText(response.recentTradeAmount + "元");
                } else if (merchantType.equals("4")) {
                    tradeCount.setLeftText("注册日期：");
                    tradeSum.setVisibility(View.GONE);
                    tradeCount.setRightText(response.registerDate);
                } else if (merchantType.equals("5")) {
                    tradeCount.setLeftText("最近交易日期：");
                    tradeSum.setLeftText("历史交易金额：");
                    tradeCount.setRightText(response.lastTradeDate);
                    tradeSum.setRightText(response.historyTradeAmount  + "元");
                }
            }
        });
    }
}
