/*
 * Collects the settlement account for a new agent and validates it. It uses gRPC calls to fill in
 * the bank name, list branches and, for the 对私 type, check the account before moving on to
 * AgentAddStep3. The AgentAddInfo saved by AgentAddStep1 is the shared state. initListener loads
 * it into the form through syncAddInfo(stateLoad), while the next step, the back key and the
 * title-bar left button all write the form back with syncAddInfo(stateSave). Each request goes
 * through loadData with one of three mode values, which GrpcClient passes to both doRequest and
 * onResult so each knows which call and which response type it handles. The branch choice
 * round-trips through SelectBankActivity and comes back in onActivityResult.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.app.grpc.service.proto.AccountCheckGrpc;
import cn.app.grpc.service.proto.AccountCheckProto;
import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.model.AgentAddInfo;
import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.BankCardValidator;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.utils.KeyboardUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AgentAddStep2 extends ABBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TitleBar.TitleLeftClickListener {
    private LabelEditText accountNameField;
    private LabelEditText accountNoField;
    private LabelEditText idNumberField;
    private LeftRightText bankField;
    private LeftRightText areaField;
    private LeftRightText branchField;
    private RadioGroup accountTypeGroup;
    /**
     * Set only by onCheckedChanged, to 对公 or 对私. doRequest uses it to decide whether the account
     * check runs.
     */
    private String accountType;
    private Button nextButton;
    private TitleBar titleBar;

    private AgentAddInfo addInfo;
    private List<BankInfo> bankList;
    /**
     * Branch code from the chosen BankInfo or from the saved record. The next button refuses to
     * submit while it is empty.
     */
    private String cnapsNo;
    private BankInfo selectedBank;
    private Bundle bankBundle;

    private String province;
    private String city;
    private String zhArea;
    private String accountNo; //获取银行 所用的卡号

    private AddressPickerPopup areaPicker;

    /**
     * Mode values pass through GrpcClient to doRequest and onResult; the two state values choose
     * load or save in syncAddInfo.
     */
    private final int modeBank = 0;
    private final int modeBranch = 1;
    private final int modeSubmit = 2;
    private final int stateSave = 0;
    private final int stateLoad = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_add_step_2;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.titleBar);
        accountNameField = (LabelEditText) findView(R.id.let_open_name);
        accountNoField = (LabelEditText) findView(R.id.let_open_number);
        idNumberField = (LabelEditText) findView(R.id.let_id_number);
        bankField = (LeftRightText) findView(R.id.lrt_open_bank);
        areaField = (LeftRightText) findView(R.id.lrt_open_area);
        branchField = (LeftRightText) findView(R.id.lrt_open_zh);
        accountNameField.setFilter(10);
        accountNoField.setFilter(19);
        idNumberField.setFilter(18);
        accountTypeGroup = (RadioGroup) findView(R.id.radio_group);
        // The listener is attached before the first radio child is clicked, so accountType gets a
        // value at once. syncAddInfo(stateLoad) later clicks a child again based on the saved
        // record.
        accountTypeGroup.setOnCheckedChangeListener(this);
        accountTypeGroup.getChildAt(0).performClick();
        nextButton = (Button) findView(R.id.btn_next);

        areaPicker = new AddressPickerPopup(activity);
        areaPicker.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
            @Override
            public void onAreaPicked(String address) {
                zhArea = address;
                areaField.setRightText(address);
                areaField.setRightTextColor(R.color.titlebar_title_txt_color);
                // Drops the last character of the picked city, so a three-character city becomes
                // two characters, and that shorter city is what the branch lookup sends. zhArea
                // keeps the full picked text.
                city = areaPicker.getCity().substring(0, areaPicker.getCity().length() - 1);
                province = areaPicker.getProvince();
                areaPicker.dismiss();
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        bankField.setOnClickListener(this);
        areaField.setOnClickListener(this);
        branchField.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Loading here needs the views found in initView and the record saved by step 1.
        syncAddInfo(stateLoad);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Checks run in this order and stop at the first failure with a toast: name, name
                // pattern, ID number, card number, area, branch code, bank and branch texts,
                // account type.
                if (TextUtils.isEmpty(accountNameField.getEditContent())) {
                    showToast("请输入开户名称");
                    return;
                }

                // The second pattern is an alternation, so a name caught by either branch, such as
                // abc or 123, is turned away even after passing the first.
                if (!RegexUtil.matches(accountNameField.getEditContent(), "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$") ||
                        RegexUtil.matches(accountNameField.getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
                    showToast(activity.getResources().getString(R.string.mer_name_rex));
                    return;
                }

                if (BankCardValidator.getInstance().isIdCardInvalid(idNumberField.getEditContent())) {
                    showToast("请填写有效的身份证号");
                    return;
                }
                if (!BankCardValidator.getInstance().isValidBankCard(accountNoField.getEditContent())) {
                    showToast("请输入有效的银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(areaField.getRighText()) || TextUtils.isEmpty(zhArea)) {
                    showToast("请选择开户地区");
                    return;
                }
                if (TextUtils.isEmpty(cnapsNo)) {
                    showToast("请选择开户支行");
                    return;
                }
                // The request builders read this field, not the input, so it is refreshed from the
                // input before any request.
                accountNo = accountNoField.getEditContent();
                if (TextUtils.isEmpty(bankField.getRighText()) || TextUtils.isEmpty(branchField.getRighText())) {
                    showToast("请获取开户银行和开户支行");
                    return;
                }

                if (TextUtils.isEmpty(accountType)) {
                    showToast("请选择账号类型");
                    return;
                }
                loadData(modeSubmit);

                break;
            case R.id.lrt_open_bank:
                // A valid card number is required before asking the server which bank it belongs
                // to.
                if (!BankCardValidator.getInstance().isValidBankCard(accountNoField.getEditContent())) {
                    showToast("请输入有效的银行卡号");
                    return;
                }
                accountNo = accountNoField.getEditContent();
                loadData(modeBank);
                break;
            case R.id.lrt_open_zh:
                if (!BankCardValidator.getInstance().isValidBankCard(accountNoField.getEditContent())) {
                    showToast("请输入有效的银行卡号");
                    return;
                }
                // The branch lookup sends city, so the area must have been picked or loaded first.
                if (TextUtils.isEmpty(city)){
                    showToast("请选择城市");
                    return;
                }
                accountNo = accountNoField.getEditContent();
                loadData(modeBranch);
                break;
            case R.id.lrt_open_area:
                //布局里面的输入法
                KeyboardUtils.hideSoftInput(this);
                if (areaPicker == null) {
                    areaPicker = new AddressPickerPopup(activity);
                }
                areaPicker.showAtLocation(areaField, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void loadData(final int mode) {
        // onResult calls dismissLoading before anything else, so a null result also clears it.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, mode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int mode) {
                // A shut-down or terminated channel is swapped for a new plaintext one to the same
                // host and port; only the local parameter is replaced.
                synchronized (this) {
                    if (channel.isShutdown() || channel.isTerminated()) {
                        channel = ManagedChannelBuilder.forAddress(ApiConstants.ApiCodes.GRPC_HOST,
                                Integer.parseInt(ApiConstants.ApiCodes.GRPC_PORT)).usePlaintext(true).build();
                    }
                }
                MerAddServiceGrpc.BlockingStub stub;
                MerAddServiceGrpc.BlockingStub stub_open;
                SubmitProto.CheckSettleAccountNoRequest req;
                SubmitProto.GetBankAndCnapRequest branchRequest;//根据银行卡获取支行
                switch (mode) {
                    case modeSubmit:
                        // For 对公 no server check runs: goToNextStep is called here and the method
                        // falls through to return null, which onResult ignores after hiding the
                        // loading view. Other types send the name, card number, ID number and the
                        // phone saved in step 1 to the account check, with a 20-second deadline.
                        if (accountType.equals("对公")) {
                            goToNextStep();
                        } else {
                            AccountCheckGrpc.AccountCheckBlockingStub submit = AccountCheckGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
                            AccountCheckProto.CheckRequest submitrequest = new AccountCheckProto.CheckRequest();
                            submitrequest.accountName = accountNameField.getEditContent();
                            submitrequest.accountNo = accountNo;
                            submitrequest.idNo = idNumberField.getEditContent();
                            submitrequest.phone = addInfo.getPhone();
                            return submit.checkAccount(submitrequest);
                        }
                        break;
                    case modeBank:
                        // Asks for the bank behind the card number; onResult shows its bankName or
                        // the server message.
                        stub = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(20, TimeUnit.SECONDS);
                        req = new SubmitProto.CheckSettleAccountNoRequest();
                        //获取银行
                        req.accountNo = accountNo;
                        return stub.checkSettleAccountNo(req);
                    case modeBranch:
                        //获取支行
                        stub_open = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(20, TimeUnit.SECONDS);
                        // Sends the card number and city; the response carries an array of bank
                        // name and branch code pairs.
                        branchRequest = new SubmitProto.GetBankAndCnapRequest();
                        branchRequest.accountNo = accountNo;
                        branchRequest.city = city;
                        return stub_open.getBankAndCnap(branchRequest);

                    default:
                        break;
                }
                return null;
            }

            @Override
            public void onResult(Object objResult, int mode) {
                dismissLoading();
                // Null means this mode produced no response object, including the 对公 submit path.
                if (objResult == null) {
                    return;
                }
                switch (mode) {
                    case modeBank:
                        SubmitProto.CheckSettleAccountNoResponse bankResult = (SubmitProto.CheckSettleAccountNoResponse) objResult;
                        if (!bankResult.result.success) {
                            showToast(bankResult.result.message);
                        } else {
                            bankField.setRightText(bankResult.bankName);
                        }
                        break;
                    case modeBranch:
                        SubmitProto.GetBankAndCnapResponse bankInfoResult = (SubmitProto.GetBankAndCnapResponse) objResult;
                        // The old list is cleared before the result is read, so a failed lookup
                        // leaves no stale branches. A successful but empty list opens nothing and
                        // shows no message.
                        if (bankList != null && bankList.size() > 0) {
                            bankList.clear();
                        }
                        if (!bankInfoResult.result.success) {
                            showToast(bankInfoResult.result.message);
                        } else {
                            SubmitProto.BankCnap[] infos = bankInfoResult.bankCnaps;
                            bankList = new ArrayList<>();
                            for (SubmitProto.BankCnap info : infos) {
                                BankInfo bankInfo = new BankInfo(info.bankName, info.cnapsNo);
                                bankList.add(bankInfo);
                            }
                            if (bankList != null && bankList.size() > 0) {
                                bankBundle = new Bundle();
                                bankBundle.putSerializable("list", (Serializable) bankList);
                                // Request code 100. onActivityResult does not check it and reads
                                // the chosen BankInfo from the TAG extra instead.
                                startActivityForResult(SelectBankActivity.class, bankBundle, 100);
                            }
                        }
                        break;
                    case modeSubmit:
                        AccountCheckProto.CheckResponse resultSubmit = (AccountCheckProto.CheckResponse) objResult;
                        // A failed check shows the server message and stays on this screen.
                        if (!resultSubmit.result.success) {
                            showToast(resultSubmit.result.message);
                            return;
                        }
                        goToNextStep();
                        break;
                    default:
                        break;
                }
            }

            // Saves the form into the stored record, then registers this activity with AppUtils
            // and starts AgentAddStep3.
            private void goToNextStep(){
                syncAddInfo(stateSave);
                AppUtils.pushActivity(AgentAddStep2.this);
                startActivity(AgentAddStep3.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-null result intent is read regardless of its codes. A picked branch sets the
        // branch text and cnapsNo, which the next button requires.
        if (data == null) {
            return;
        }
        selectedBank = (BankInfo) data.getSerializableExtra("TAG");
        if (selectedBank != null) {
            branchField.setRightTextAndColor(selectedBank.getBank_name(), R.color.gray_text_color);
            cnapsNo = selectedBank.getCnaps_no();
        }
    }

    public void syncAddInfo(int mode) {
        switch (mode) {
            case stateSave:
                // Reuses the record loaded in stateLoad, or else reads it again. It then
                // overwrites every step-2 field and saves the whole record back.
                if (addInfo == null) {
                    addInfo = SharedPrefsHelper.getAgentAddInfo();
                }
                addInfo.setAccountName(accountNameField.getEditContent());
                addInfo.setAccountType(accountType);
                addInfo.setAccountNo(accountNoField.getEditContent());
                addInfo.setIdNo(idNumberField.getEditContent());
                addInfo.setBankName(bankField.getRighText());
                addInfo.setAccount_province(province);
                addInfo.setAccount_city(city);
                addInfo.setZh(branchField.getRighText());
                addInfo.setCnapsNo(cnapsNo);
                addInfo.setZhArea(zhArea);
                SharedPrefsHelper.saveAgentAddInfo(addInfo);
                break;
            case stateLoad:
                // Needs a stored record, which step 1 saves before opening this screen. A saved
                // type other than 对公, including none, selects the second radio child.
                addInfo = SharedPrefsHelper.getAgentAddInfo();
                LogUtils.debug(" addInfo = " + addInfo.toString());
                accountNameField.setEditContent(addInfo.getAccountName());
                if ("对公".equals(addInfo.getAccountType())) {
                    accountTypeGroup.getChildAt(0).performClick();
                } else {
                    accountTypeGroup.getChildAt(1).performClick();
                }
                accountNoField.setEditContent(addInfo.getAccountNo());
                idNumberField.setEditContent(addInfo.getIdNo());
                // Restoring cnapsNo, city and zhArea lets the next button pass without repeating
                // the picks.
                bankField.setRightText(addInfo.getBankName());
                areaField.setRightText(addInfo.getZhArea());
                areaField.setRightTextColor(R.color.titlebar_title_txt_color);
                branchField.setRightText(addInfo.getZh());
                cnapsNo = addInfo.getCnapsNo();
                province = addInfo.getAccount_province();
                city = addInfo.getAccount_city();
                zhArea = addInfo.getZhArea();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only these two ids set accountType; any other checked id leaves the earlier value.
        switch (checkedId) {
            case R.id.rbtn_bis_public:
                accountType = "对公";
                break;
            case R.id.rbtn_person_private:
                accountType = "对私";
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) saves, finishes and consumes the event;
        // held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            syncAddInfo(stateSave);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View v) {
        syncAddInfo(stateSave);
        finish();
    }
}
