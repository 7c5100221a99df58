/*
 * Lets the user withdraw an activity subsidy. initView reads the balance and retained-amount
 * extras and requests fee parameters (REQ_QUERY) over gRPC; the reply fills cashInfo and shows the
 * available amount. Each edit of the amount field recalculates the fee hint from cashInfo. The
 * withdraw button first re-queries the account through AccountInfoQuery. Its onSuccess recomputes
 * the available amount as balance minus retained amount, runs checkInput and the ID-card check,
 * and only then sends REQ_WITHDRAW. A successful withdrawal returns RESULT_OK and closes the page
 * one second later.
 */
package com.albeza.albeza_v2.activity;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.albeza.account.proto.AccountProto;
import cn.albeza.account.proto.MerchantMessages;
import cn.server.account.grpc.proto.SubsidyProto;
import cn.server.account.grpc.proto.SubsidyWithdrawGrpc;
import cn.albeza.account.proto.TransactionRecord;
import cn.albeza.account.proto.WithdrawalServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.model.WithdrawCashInfo;
import com.albeza.albeza_v2.request.AccountInfoQuery;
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
import java.util.concurrent.TimeUnit;

/**
 * 补贴提现页面
 */
public class SubsidyTXActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView tvAvailable;
    private TextView tvRetain;
    private TextView tvIdHint;
    private TextView tvAll;
    private TextView tvFeeHint;
    private EditText etMoney;
    private EditText etIdCard;

    private Button btnTx;
    /**
     * Starts as the "subsidiesBalance" extra. The account query's onSuccess replaces it with
     * balance minus retained amount, floored at "0.00". checkInput uses it as the upper limit and
     * must be able to parse it as a double.
     */
    private String subsidyBalance;
    private TipMsgDialog tipDialog;
    private AccountInfoQuery presenter;
    private static final String TAG=SubsidyTXActivity.class.getSimpleName();

    /**
     * Passing this as both fee and amount to showFee displays a zero fee and a zero amount
     * received.
     */
    private String defaultAmount = "0.00";
    /**
     * Stays null until a REQ_QUERY reply succeeds. Until then, typing an amount does not update
     * the fee hint.
     */
    private WithdrawCashInfo cashInfo = null;
    /**
     * Request codes are handed to GrpcClient and come back in doRequest and onResult to choose the
     * call and how its reply is parsed.
     */
    private final int REQ_QUERY = 1002;
    private final int REQ_WITHDRAW = 1003;
    /**
     * Only the value "1" makes the retained-amount label visible, both here and after the account
     * query.
     */
    private String defaultStatus = "0";
    private String retainAmount = "0";

    @Override
    protected void initView() {
        presenter = new AccountInfoQuery();
        presenter.setCallback(callback);

        titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setTiteTextView("活动补贴提现");
        titleBar.setRightTextView("账户记录");
        titleBar.setRightTextColor(R.color.unify_grounding_white);

        tvAvailable= (TextView) findView(R.id.tv_txmoney);
        tvAll= (TextView) findView(R.id.tv_tixian_all);
        etMoney= (EditText) findView(R.id.et_money);
        tvRetain= (TextView) findView(R.id.tv_txretentionmoney);
        tvIdHint= (TextView) findView(R.id.tv_idcardhint);
        etIdCard= (EditText) findView(R.id.et_idcard);
        tvFeeHint= (TextView) findView(R.id.tv_hint);
        btnTx= (Button) findView(R.id.btn_tx);
        tipDialog = new TipMsgDialog(activity);
        // The starting intent must carry extras, since getExtras() is dereferenced without a null
        // check. A missing balance key falls back to "0".
        subsidyBalance = getIntent().getExtras().getString("subsidiesBalance","0");
        showRetainAmount();
        loadData(REQ_QUERY);
        // The agent lookup that decides whether to show ID-card entry runs only under this package
        // name. Otherwise the ID-card views keep whatever visibility the layout gives them.
        if (getPackageName().equals("com.example.partner_app")) {
            queryAgentInfo();
        }
    }

    private void showRetainAmount() {
        defaultStatus = getIntent().getExtras().getString("defaultStatus","0");
        // The extra is read under the key spelled "retianAmount", so callers must use that exact
        // key.
        retainAmount = getIntent().getExtras().getString("retianAmount","0");
        if (!TextUtils.isEmpty(defaultStatus) && TextUtils.equals(defaultStatus,"1")){
            tvRetain.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(retainAmount)){
                SpannableStringBuilder resultBuilder = TextSpanBuilder.getBuilder(activity, "留存金额:").append(MoneyUtil.format(retainAmount))
                        .setForegroundColor(getResources().getColor(R.color.unify_txt_normal)).append("元").create();
                tvRetain.setText(resultBuilder);
            }
        }else{
            // INVISIBLE hides the label but keeps its space in the layout.
            tvRetain.setVisibility(View.INVISIBLE);
        }
    }

    private void showAvailable(String balance) {
        SpannableStringBuilder resultBuilder = TextSpanBuilder.getBuilder(activity, "可提现金额:").append(MoneyUtil.format(balance))
                .setForegroundColor(getResources().getColor(R.color.unify_txt_normal)).append("元").create();
        tvAvailable.setText(resultBuilder);

        // Resets the fee hint to zero whenever the available amount is redrawn.
        showFee(defaultAmount, defaultAmount);
    }

    /**
     * 设置身份证可用字段
     */
    private void setIdCardVisible(boolean isShow) {
        if (isShow) {
            tvIdHint.setVisibility(View.VISIBLE);
            etIdCard.setVisibility(View.VISIBLE);
        } else {
            tvIdHint.setVisibility(View.GONE);
            etIdCard.setVisibility(View.GONE);

        }

    }

    /**
     * Looks up the agent's details by agent number. ID-card entry is shown when the stored ID-card
     * number is empty or the lookup fails, hidden when a number exists, and left unchanged on a
     * null response.
     */
    private void queryAgentInfo() {
        UserInfo userInfo2SP = UserInfo.getUserInfo2SP();
        String agentNo = userInfo2SP.getAgentNo();
        QueryOrderDetail.newBuilder().setTag("QueryAgentInfoByNoBuilder").setOrderNo(agentNo).setCallback(new QueryOrderDetail.Callback() {

            @Override
            public void onResult(Object reqParam, MerchantMessages.OrderDetail response) {
                if (response == null) {
                    return;
                }
                if (TextUtils.isEmpty(response.idCardNo)) {
                    setIdCardVisible(true);
                } else {
                    setIdCardVisible(false);
                }
            }

            @Override
            public void onError(Object reqParam, String errorMsg) {
                setIdCardVisible(true);
            }
        }).build().execute();
    }

    /**
     * 计算手续费
     */
    private void showFee(String fee, String money) {
        // The amount received is money minus fee, as doubles. Example: money "100" and fee "0.5"
        // give 99.5, which is formatted into the second placeholder. Both strings must parse, or
        // parseDouble throws.
        double v = Double.parseDouble(money) - Double.parseDouble(fee);
        String msg="提现手续费为%s元,到账金额为%s元";
        String resultMsg = String.format(msg, MoneyUtil.format(fee), MoneyUtil.format(v));
        SpannableStringBuilder resultBuilder = TextSpanBuilder.getBuilder(activity, resultMsg)
                .setForegroundColor(getResources().getColor(R.color.unify_red_normal)).create();
        tvFeeHint.setText(resultBuilder);
    }

    @Override
    protected void initListener() {
        titleBar.setRightOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onRightClick(View v) {
                // The right title button opens the paged subsidy record list.
                startActivity(SubsidyRecordActivity.class);
            }
        });

        btnTx.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input or input that is not a number resets the hint to zero. A valid
                // number updates the hint only once cashInfo has been loaded.
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (cashInfo != null) {
                        BigDecimal amount;
                        try {
                            amount = new BigDecimal(content);
                        } catch (NumberFormatException e) {
                            showFee(defaultAmount, defaultAmount);
                            return;
                        }
                        // The fee comes from the loaded fee parameters. Typing "100" calls showFee
                        // with that fee and "100", so the hint shows 100 minus the fee as the
                        // amount received.
                        BigDecimal fee = FeeCalculator.calculateFee(cashInfo, amount);
                        showFee(fee.toString(), amount.toString());
                    }
                } else {
                    showFee(defaultAmount, defaultAmount);
                }
            }
        });
    }


    @Override
    protected void loadData(final int request_code) {
        // The loading indicator shown here is dismissed at the start of onResult.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.WITHDRAW_HOST, ApiConstants.ApiCodes.WITHDRAW_PORT, request_code, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel managedChannel, int requestCode) {
                // A new blocking stub is built on the channel GrpcClient supplies for each call.
                // Unlike the withdrawal stub, this one has no deadline.
                WithdrawalServiceGrpc.WithdrawalServiceBlockingStub stub = WithdrawalServiceGrpc.newBlockingStub(managedChannel);
                switch (requestCode) {
                    case REQ_QUERY:
                        TransactionRecord.CashInfoRequest request = new TransactionRecord.CashInfoRequest();
                        UserInfo userInfo2SP = UserInfo.getUserInfo2SP();
                        request.agentNo = userInfo2SP.getAgentNo();
                        return stub.queryCashInfo(request);
                    case REQ_WITHDRAW:
                        // The withdrawal goes through a different gRPC service on the same channel
                        // and fails if no reply arrives within 20 seconds.
                        SubsidyWithdrawGrpc.SubsidyWithdrawBlockingStub blockingStub = SubsidyWithdrawGrpc.newBlockingStub(managedChannel).withDeadlineAfter(20, TimeUnit.SECONDS);
                        SubsidyProto.WithdrawRequest walletReq = new SubsidyProto.WithdrawRequest();
                        walletReq.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                        // The amount is sent as the trimmed text the user typed, not as a
                        // formatted value.
                        walletReq.amount = etMoney.getText().toString().trim();
                        // This is the same account type that onClick queries and onSuccess checks
                        // before withdrawing.
                        walletReq.accountType = "224106";
                        String cardNo = "";
                        // The ID-card number is read only when the field is visible; otherwise an
                        // empty string is sent.
                        if (etIdCard.getVisibility() == View.VISIBLE) {
                            cardNo = etIdCard.getText().toString().trim();
                        }

                        walletReq.idCardNo = cardNo;
                        return blockingStub.withdraw(walletReq);
                    default:
                        return null;
                }

            }

            @Override
            public void onResult(Object responseObj, int requestCode) {
                dismissLoading();
                // A null reply, including the one from the default branch, gives one generic
                // failure toast for both request types.
                if (responseObj == null) {
                    showToast("获取失败，请稍后重试");
                    return;
                }
                switch (requestCode) {
                    case REQ_QUERY:
                        TransactionRecord.CashInfoResponse response = (TransactionRecord.CashInfoResponse) responseObj;
                        if (response == null) {
                            return;
                        }
                        if (!response.result.success) {
                            showToast(response.result.message);
                        } else {
                            // A fresh cashInfo replaces any earlier one. Empty string fields are
                            // left unset, and non-empty ones are parsed with BigDecimal, which
                            // throws on text that is not a number.
                            cashInfo = new WithdrawCashInfo();
                            if (!TextUtils.isEmpty(response.availableBalance)) {
                                cashInfo.setAvaliBalance(new BigDecimal(response.availableBalance));
                            }
                            // rateType is copied even when it is empty, unlike the numeric fields.
                            cashInfo.setRateType(response.rateType);
                            if (!TextUtils.isEmpty(response.singleNumAmount)) {
                                cashInfo.setSingleNumAmount(new BigDecimal(response.singleNumAmount));
                            }
                            if (!TextUtils.isEmpty(response.rate)) {
                                cashInfo.setRate(new BigDecimal(response.rate));
                            }
                            if (!TextUtils.isEmpty(response.capping)) {
                                cashInfo.setCapping(new BigDecimal(response.capping));
                            }
                            if (!TextUtils.isEmpty(response.safeLine)) {
                                cashInfo.setSafeLine(new BigDecimal(response.safeLine));
                            }
                            if (!TextUtils.isEmpty(response.ladder1Rate)) {
                                cashInfo.setLadder1Rate(new BigDecimal(response.ladder1Rate));
                            }
                            if (!TextUtils.isEmpty(response.ladder1Max)) {
                                cashInfo.setLadder1Max(new BigDecimal(response.ladder1Max));
                            }
                            if (!TextUtils.isEmpty(response.ladder2Rate)) {
                                cashInfo.setLadder2Rate(new BigDecimal(response.ladder2Rate));
                            }
                            if (!TextUtils.isEmpty(response.ladder2Max)) {
                                cashInfo.setLadder2Max(new BigDecimal(response.ladder2Max));
                            }
                            if (!TextUtils.isEmpty(response.ladder3Rate)) {
                                cashInfo.setLadder3Rate(new BigDecimal(response.ladder3Rate));
                            }
                            if (!TextUtils.isEmpty(response.ladder3Max)) {
                                cashInfo.setLadder3Max(new BigDecimal(response.ladder3Max));
                            }
                            if (!TextUtils.isEmpty(response.ladder4Rate)) {
                                cashInfo.setLadder4Rate(new BigDecimal(response.ladder4Rate));
                            }
                            if (!TextUtils.isEmpty(response.ladder4Max)) {
                                cashInfo.setLadder4Max(new BigDecimal(response.ladder4Max));
                            }
                            LogUtils.print(TAG, cashInfo.toString());
                            // Shows subsidyBalance as it stands now, which is the intent value
                            // unless an account query has already replaced it. This also resets
                            // the fee hint.
                            showAvailable(subsidyBalance);

                        }

                        break;
                    case REQ_WITHDRAW:
                        SubsidyProto.WithdrawResponse withdrawal = (SubsidyProto.WithdrawResponse) responseObj;
                        if (withdrawal == null) {
                            return;
                        }
                        // A failure message goes into a dialog that the user must dismiss. A
                        // success message is only a toast.
                        if (!withdrawal.result.success) {
                            tipDialog.setMessage(withdrawal.result.message);
                            tipDialog.show();
                        } else {
                            showToast(withdrawal.result.message);
                            // One second after the success toast, the page returns RESULT_OK to
                            // its caller and closes.
                            final Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();

                                }
                            }, 1000);
                        }
                        break;
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_benefit_tx;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tixian_all:
                // Filling the field sets text, so afterTextChanged recalculates the fee for the
                // full balance. The cursor is then moved to the end and the keyboard is hidden.
                if (subsidyBalance == null) {
                    return;
                }
                etMoney.setText(MoneyUtil.format(subsidyBalance));
                etMoney.setSelection(etMoney.getText().length());
                etMoney.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etMoney.getWindowToken(), 0);
                etMoney.setFocusable(true);
                etMoney.setFocusableInTouchMode(true);
                break;
            case R.id.btn_tx:
                // The button does not withdraw directly. It refreshes the "224106" account first,
                // and the callback's onSuccess validates the input against the fresh balance and
                // then sends the withdrawal.
                presenter.query("224106");
                break;
        }
    }

    /**
     * Checks run in order: empty amount, amount that is not a number, amount not above the fee,
     * then amount above subsidyBalance. Each failure shows its own toast and returns false.
     * Example: with a fee of 2, an amount of 2 is rejected; with a balance of "300.00", an amount
     * of 500 is rejected.
     */
    private boolean checkInput() {
        String amount = etMoney.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast("提现金额不能为空");
            return false;
        }
        BigDecimal amounts;
        try {
            amounts = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            showToast("请输入正确的提现金额");
            return false;
        }
        BigDecimal fee = FeeCalculator.calculateFee(cashInfo, amounts);
        // An amount equal to the fee is rejected too, since the amount received would be zero.
        if (!TextUtils.isEmpty(fee.toString()) && Double.parseDouble(amount) <= Double.parseDouble(fee.toString())) {
            showToast("提现金额小于手续费");
            return false;
        }

        if (Double.parseDouble(amount) > Double.parseDouble(subsidyBalance)) {
            showToast("输入金额超过可提现金额，请重新输入");
            return false;
        }

        return true;
    }
    final AccountInfoQuery.QueryCallback callback=new AccountInfoQuery.QueryCallback() {
        @Override
        public void onStart() {
            showLoading();
        }

        @Override
        public void onError(String message) {
            showToast(message);
        }

        @Override
        public void onSuccess(AccountProto.AccountResponse response, String accountType) {
                // Only the first account in the response supplies the balance.
                String availableMoney = MoneyUtil.format(response.accounts[0].balance);
                if (TextUtils.equals(accountType, "224106")) {
                    String status = response.defaultStatus;
                    String retain = MoneyUtil.format(response.retainAmount);
                    if (TextUtils.isEmpty(availableMoney)) {
                        availableMoney = "0";
                    }
                    if (TextUtils.isEmpty(retain)) {
                        retain = "0";
                    }
                    // Example: balance 500.00 and retained 200.00 give 300.0, which is formatted
                    // as the new limit. Balance 100 and retained 150 give a negative value, so the
                    // limit becomes "0.00".
                    double available = Double.parseDouble(availableMoney) - Double.parseDouble(retain);
                    if (available <= 0) {
                        subsidyBalance = "0.00";
                    } else {
                        subsidyBalance = MoneyUtil.format(String.valueOf(available));
                    }
                    SpannableStringBuilder resultBuilder = TextSpanBuilder.getBuilder(activity, "可提现金额:").append(subsidyBalance)
                            .setForegroundColor(getResources().getColor(R.color.unify_txt_normal)).append("元").create();
                    tvAvailable.setText(resultBuilder);

                    // The server's retained amount and status now override the intent extras that
                    // showRetainAmount displayed.
                    retainAmount = retain;
                    SpannableStringBuilder resultBuilder1 = TextSpanBuilder.getBuilder(activity, "留存金额:").append(retainAmount)
                            .setForegroundColor(getResources().getColor(R.color.unify_txt_normal)).append("元").create();
                    tvRetain.setText(resultBuilder1);
                    if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "1")) {
                        tvRetain.setVisibility(View.VISIBLE);
                    } else {
                        tvRetain.setVisibility(View.INVISIBLE);
                    }
                    // Validation runs only after the balance refresh, so the amount is compared
                    // with the recomputed limit. A failure stops before any withdrawal request.
                    if (!checkInput()) {
                        return;
                    }
                    // The ID-card number is required only while its field is visible.
                    if (etIdCard.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etIdCard.getText().toString().trim())) {
                        showToast("身份证不能为空！");
                        return;
                    }
                    // Sends the withdrawal with the amount and ID card currently entered.
                    loadData(REQ_WITHDRAW);
                }
        }

        @Override
        public void onComplete() {
            // Closes the loading indicator opened for the account query. loadData opens its own
            // indicator.
            dismissLoading();
        }
    };

}
