/*
 * Withdraws share earnings to the agent's account over gRPC. initView requests the balance and fee
 * parameters with REQUEST_QUERY and keeps them in cashInfo. For the com.albeza.albeza_v2_kqb
 * package it also looks up the agent record to decide whether an ID card number must be entered.
 * While the user types an amount, FeeCalculator works out the fee from cashInfo and the hint shows
 * the fee and the net amount. The submit button checks the amount against the fee, the balance and
 * the ID card field, then runs loadData again with REQUEST_WITHDRAW. On success the screen closes
 * with RESULT_OK.
 */
package com.albeza.albeza_v2.activity;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.TransactionRecord;
import cn.albeza.account.proto.WithdrawalServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.model.WithdrawCashInfo;
import com.albeza.albeza_v2.request.QueryOrderDetail;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.FeeCalculator;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.MoneyUtil;
import com.albeza.albeza_v2.view.TipMsgDialog;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.text.TextSpanBuilder;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.math.BigDecimal;

/**
 * 分享收益提现页面
 */
public class ShareBenefitTXActivity extends ABBaseActivity implements View.OnClickListener {

    private static final String TAG = ShareBenefitTXActivity.class.getSimpleName();

    private TitleBar titleBar;
    private TextView balanceText, withdrawAllText, hintText, idCardHint;
    private EditText moneyEdit, idCardEdit;
    private Button submitButton;
    private TipMsgDialog dialog;
    /**
     * Reset value for the fee hint, showing both the fee and the amount as zero.
     */
    private String zeroAmount = "0.00";
    /**
     * Null until a balance query succeeds. While it is null, typing does not recalculate the fee,
     * and both the withdraw-all link and submit return without acting.
     */
    private WithdrawCashInfo cashInfo = null;

    /**
     * Request codes passed to GrpcClient and handed back to doRequest and onResult, where they
     * select which RPC to send and how to read its reply.
     */
    private final int REQUEST_QUERY = 1002, REQUEST_WITHDRAW = 1003;

    @Override
    protected void initView() {
        titleBar = findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightTextView("账号记录");
        titleBar.setRightTextColor(R.color.unify_grounding_white);
        balanceText = findView(R.id.tv_txmoney);
        withdrawAllText = findView(R.id.tv_tixian_all);
        moneyEdit = findView(R.id.et_money);
        hintText = findView(R.id.tv_hint);
        submitButton = findView(R.id.btn_tx);
        idCardHint = findView(R.id.tv_idcardhint);
        idCardEdit = findView(R.id.et_idcard);
        dialog = new TipMsgDialog(activity);
        // The balance query runs on every start; the ID card lookup applies only to one package
        // name.
        loadData(REQUEST_QUERY);
        if (getPackageName().equals("com.albeza.albeza_v2_kqb")) {
            queryAgentInfo();
        }
    }

    /**
     * Shows the available balance formatted with MoneyUtil, then resets the fee hint to zero so it
     * matches the empty amount field.
     */
    private void showBalance(@NonNull WithdrawCashInfo cashInfo) {
        SpannableStringBuilder spanBalance = TextSpanBuilder.create(activity, "可提现金额:")
                .append(MoneyUtil.format(cashInfo.getAvaliBalance().toString()))
                .setForegroundColor(getResources().getColor(R.color.unify_txt_normal)).append("元").build();
        balanceText.setText(spanBalance);
        showFeeHint(zeroAmount, zeroAmount);//初始化
    }

    private void setIdCardVisible(boolean b) {
        if (b) {
            idCardHint.setVisibility(View.VISIBLE);
            idCardEdit.setVisibility(View.VISIBLE);
        } else {
            idCardHint.setVisibility(View.GONE);
            idCardEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the agent number as the order number of a detail query. A stored ID card number hides
     * the ID card input; an empty one or an error shows it. A null response leaves the field's
     * visibility as it was.
     */
    private void queryAgentInfo() {
        String agentNo = UserInfo.getUserInfo2SP().getAgentNo();
        QueryOrderDetail.newBuilder()
                .setTag("QueryAgentInfoByNoBuilder")
                .setOrderNo(agentNo)
                .setCallback(new QueryOrderDetail.Callback() {
                    @Override
                    public void onResult(Object tag, MerchantMessages.OrderDetail response) {
                        if (response == null) return;
                        if (!TextUtils.isEmpty(response.idCardNo)) {
                            setIdCardVisible(false);//已添加 false
                        } else {
                            setIdCardVisible(true);//未添加 true
                        }
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                        setIdCardVisible(true);
                    }
                })
                .build().execute();
    }

    /**
     * Both arguments are decimal strings, and the net amount is money minus fee computed as a
     * double. Example: money 100 and fee 0.60 give a net of 99.4, and both figures pass through
     * MoneyUtil.format. Callers pass only BigDecimal strings or zeroAmount, because a non-numeric
     * argument would throw.
     */
    private void showFeeHint(String fee, String money) {
        double arriveMoney = Double.parseDouble(money) - Double.parseDouble(fee);
        String feeString = String.format("提现手续费为%s元,到账金额为%s元", MoneyUtil.format(fee), MoneyUtil.format(arriveMoney));
        SpannableStringBuilder spnFeeHint = TextSpanBuilder.create(activity, feeString).setForegroundColor(getResources().getColor(R.color.unify_red_normal)).build();
        hintText.setText(spnFeeHint);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                startActivity(WithdrawalRecordActivity.class);
            }
        });
        submitButton.setOnClickListener(this);
        withdrawAllText.setOnClickListener(this);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the hint on every edit. An empty field resets it to zero, and a
                // parsable amount shows FeeCalculator's fee for that amount. Text that BigDecimal
                // rejects, such as 1.2.3, falls back to zero. Before cashInfo is loaded, a
                // non-empty field leaves the hint unchanged.
                String money = s.toString().trim();
                if (!TextUtils.isEmpty(money)) {
                    if (cashInfo != null) {
                        try {
                            BigDecimal bdFee = new BigDecimal(money);
                            bdFee = FeeCalculator.calculateFee(cashInfo, bdFee);
                            // The amount is parsed again for the net figure, because the first
                            // BigDecimal has been replaced by the fee.
                            showFeeHint(bdFee.toString(), new BigDecimal(money).toString());
                        } catch (NumberFormatException e) {
                            showFeeHint(zeroAmount, zeroAmount);
                        }
                    }
                } else {
                    showFeeHint(zeroAmount, zeroAmount);
                }
            }
        });
    }

    @Override
    protected void loadData(final int REQUEST_CODE) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, REQUEST_CODE, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                // Builds a blocking stub on the channel supplied by GrpcClient. Each branch
                // returns the server's response object; an unknown code returns null.
                WithdrawalServiceGrpc.WithdrawalServiceBlockingStub stub = WithdrawalServiceGrpc.newBlockingStub(channel);
                switch (requestCode) {
                    case REQUEST_QUERY:
                        TransactionRecord.QueryBalanceRequest queryRequest = new TransactionRecord.QueryBalanceRequest();
                        queryRequest.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        return stub.queryBalance(queryRequest);
                    case REQUEST_WITHDRAW:
                        TransactionRecord.WithdrawRequest withdrawReq = new TransactionRecord.WithdrawRequest();
                        withdrawReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        // Sends the amount as typed, which onClick has already validated. The ID
                        // card number is sent only while its field is visible; otherwise an empty
                        // string is sent.
                        withdrawReq.amount = moneyEdit.getText().toString().trim();
                        withdrawReq.userNo = UserInfo.getUserInfo2SP().getUserNo();
                        withdrawReq.idCardNo = idCardEdit.getVisibility() == View.VISIBLE ? idCardEdit.getText().toString().trim() : "";
                        return stub.withdraw(withdrawReq);
                }
                return null;
            }

            @Override
            public void onResult(Object result, int requestCode) {
                dismissLoading();
                // A null result, including the one doRequest returns for an unknown code, is
                // reported as a generic failure toast.
                if (result == null) {
                    showToast("获取失败，请稍后重试");
                    return;
                }
                switch (requestCode) {
                    case REQUEST_QUERY://查询余额
                        TransactionRecord.QueryBalanceResponse queryResultResp = (TransactionRecord.QueryBalanceResponse) result;
                        if (queryResultResp == null) return;
                        // A failed status shows the server message and keeps any earlier cashInfo.
                        if (!queryResultResp.result.status) {
                            showToast(queryResultResp.result.msg);
                            return;
                        }
                        // A fresh WithdrawCashInfo replaces the previous one. Each numeric field,
                        // including the ladder1 to ladder4 rate and max pairs read by
                        // FeeCalculator, is copied only when the server sent a non-empty string.
                        // Fields left out keep the model's defaults.
                        cashInfo = new WithdrawCashInfo();
                        if (!TextUtils.isEmpty(queryResultResp.balance)) {
                            cashInfo.setAvaliBalance(new BigDecimal(queryResultResp.balance));
                        }
                        String rateType = queryResultResp.rateType;
                        cashInfo.setRateType(rateType);  //费率类型
                        if (!TextUtils.isEmpty(queryResultResp.singleNumAmount)) {
                            cashInfo.setSingleNumAmount(new BigDecimal(queryResultResp.singleNumAmount));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.rate)) {
                            cashInfo.setRate(new BigDecimal(queryResultResp.rate));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.capping)) {
                            cashInfo.setCapping(new BigDecimal(queryResultResp.capping));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.safeLine)) {
                            cashInfo.setSafeLine(new BigDecimal(queryResultResp.safeLine));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder1Rate)) {
                            cashInfo.setLadder1Rate(new BigDecimal(queryResultResp.ladder1Rate));//阶梯费率-第一档费率
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder1Max)) {
                            cashInfo.setLadder1Max(new BigDecimal(queryResultResp.ladder1Max));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder2Rate)) {
                            cashInfo.setLadder2Rate(new BigDecimal(queryResultResp.ladder2Rate));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder2Max)) {
                            cashInfo.setLadder2Max(new BigDecimal(queryResultResp.ladder2Max));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder3Rate)) {
                            cashInfo.setLadder3Rate(new BigDecimal(queryResultResp.ladder3Rate));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder3Max)) {
                            cashInfo.setLadder3Max(new BigDecimal(queryResultResp.ladder3Max));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder4Rate)) {
                            cashInfo.setLadder4Rate(new BigDecimal(queryResultResp.ladder4Rate));
                        }
                        if (!TextUtils.isEmpty(queryResultResp.ladder4Max)) {
                            cashInfo.setLadder4Max(new BigDecimal(queryResultResp.ladder4Max));
                        }
                        LogUtils.log(TAG, cashInfo.toString());
                        showBalance(cashInfo);
                        break;
                    case REQUEST_WITHDRAW://提现
                        TransactionRecord.WithdrawResponse withdrawResultResp = (TransactionRecord.WithdrawResponse) result;
                        if (withdrawResultResp == null) return;
                        // A refused withdrawal shows the server message in a dialog and leaves the
                        // screen open.
                        if (!withdrawResultResp.result.status) {
                            dialog.setMessage(withdrawResultResp.result.msg);
                            dialog.show();
                            return;
                        }
                        showToast(withdrawResultResp.result.msg);
                        // After the success toast, waits 1000 ms, then returns RESULT_OK to the
                        // calling screen and closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 1000);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tixian_all:
                // Fills the field with the formatted available balance, which also fires the text
                // watcher and updates the fee hint. It then moves the cursor to the end and hides
                // the keyboard.
                if (cashInfo == null) return;
                moneyEdit.setText(MoneyUtil.format(cashInfo.getAvaliBalance().toString()));
                moneyEdit.setSelection(moneyEdit.getText().length());
                moneyEdit.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);
                // Keeps the field editable by touch after its focus was cleared.
                moneyEdit.setFocusable(true);
                moneyEdit.setFocusableInTouchMode(true);
                break;
            case R.id.btn_tx:
                // Checks run in order, and each failure stops with a toast: empty amount,
                // unparsable amount, amount not above the fee, amount above the balance, then a
                // visible but empty ID card field. Without cashInfo the tap is silently ignored.
                String tixianMoney = moneyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(tixianMoney)) {
                    showToast("提现金额不能为空");
                    return;
                }
                if (cashInfo == null) return;
                BigDecimal bdFee;
                try {
                    bdFee = new BigDecimal(tixianMoney);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的提现金额");
                    return;
                }
                // Until this line bdFee held the amount; from here it holds the fee. Example: an
                // amount of 2.00 with a fee of 2.00 is rejected, because the amount must be
                // greater than the fee.
                bdFee = FeeCalculator.calculateFee(cashInfo, bdFee);
                if (!TextUtils.isEmpty(bdFee.toString()) && Double.parseDouble(tixianMoney) <= Double.parseDouble(bdFee.toString())) {
                    showToast("提现金额小于手续费");
                    return;
                }
                // Compared as doubles, so an amount equal to the balance passes.
                if (Double.parseDouble(tixianMoney) > Double.parseDouble(cashInfo.getAvaliBalance().toString())) {
                    showToast("提现金额超过可提现金额");
                    return;
                }
                if (idCardEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(idCardEdit.getText().toString().trim())) {
                    showToast("请输入身份证号！");
                    return;
                }
                loadData(REQUEST_WITHDRAW);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_benefit_tx;
    }
}
