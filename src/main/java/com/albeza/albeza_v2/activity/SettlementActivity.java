/*
 * Collects the settlement account details, which are the account name, card number, account type,
 * bank, area and branch, as one step of a multi-step form. Stored IntoPiecesInfo pre-fills the
 * fields, and the form writes them back there. loadData sends three gRPC requests, and the step
 * constants tell them apart in both doRequest and onResult. A bank-name lookup runs from the card
 * number, a branch list is fetched from the card number plus the city, and a final check runs on
 * submit. Click and focus handlers set fields such as accountNumber and cityCode before calling
 * loadData, which reads them when it builds each request. A branch query therefore needs a card
 * number and a picked area first. checkInfoComplete records the step-four status and the activity
 * result, and it runs both on submit and on leaving.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2.model.IntoPiecesInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.KeyboardUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 结算信息填写
 */
public class SettlementActivity extends ABBaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        RadioGroup.OnCheckedChangeListener, TitleBar.TitleLeftClickListener {
    private TitleBar titleBar;
    private LabelEditText accountNameEdit;
    private LabelEditText accountNumberEdit;
    private LeftRightText bankNameItem;
    private LeftRightText areaItem;
    private LeftRightText branchItem;
    private RadioButton privateRadio;
    private RadioGroup accountTypeGroup;
    private Button nextButton;
    private TextView unionBankQueryView;
    private AddressPickerPopup cityPopup;
    private Bundle bankBundle;
    private List<BankInfo> bankList;
    private BankInfo selectedBank;
    /**
     * Set only when an area is picked in the popup, and required before the branch list can be
     * requested.
     */
    private String cityCode; 
    private String accountType;
    private String accountName;
    private String accountNumber;
    private String bankName;
    private String cityName;
    private String branchName;
    /**
     * Comes from stored IntoPiecesInfo or from the branch chosen in SelectBankActivity.
     * checkInfoComplete treats an empty value as incomplete.
     */
    private String cnapsNo;
    private IntoPiecesInfo intoPiecesInfo;
    /**
     * These three values are the grpcType handed to GrpcClient. The switch statements in doRequest
     * and onResult use them to pick the request and the response cast.
     */
    private final int stepBankQuery = 0;
    private final int stepSubmit = 1;
    private final int stepBranchList = 2;
    /**
     * Updated by checkInfoComplete to "已完成" or "未完成" and passed to StepStatusHolder and to the
     * activity result.
     */
    private String status = "未完成";


    @Override
    protected void initView() {
        titleBar = findView(R.id.tb_settlement);
        accountNameEdit = findView(R.id.let_settle_account_name);
        accountNumberEdit = findView(R.id.let_settle_account_number);
        bankNameItem = findView(R.id.lrt_settle_account_bank);
        areaItem = findView(R.id.lrt_settle_account_area);
        branchItem = findView(R.id.lrt_settle_account_zh);
        nextButton = findView(R.id.btn_settle_next);
        unionBankQueryView = findView(R.id.tv_settle_united_bank_query);
        accountTypeGroup = findView(R.id.rgp_into_account_type);
        privateRadio = findView(R.id.rbtn_person_private);
        
        //应用编号为33、34时隐藏该单选项
		String s = activity.getResources().getString(R.string.lib_app_no);
        if (TextUtils.equals(s,"33") || TextUtils.equals(s,"34")) {
            // INVISIBLE hides the radio button but keeps its space in the layout.
            privateRadio.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        accountTypeGroup.setOnCheckedChangeListener(this);
        // The listener is registered first so that this click fires onCheckedChanged and gives
        // accountType a value even when nothing is stored.
        accountTypeGroup.getChildAt(0).performClick();
        nextButton.setOnClickListener(this);
        unionBankQueryView.setOnClickListener(this);
        areaItem.setOnClickListener(this);
        branchItem.setOnClickListener(this);
        bankNameItem.setOnClickListener(this);
        areaItem.setRightText(cityName);
        accountNumberEdit.getEditText().setOnFocusChangeListener(this);

        cityPopup = new AddressPickerPopup(activity);
        cityPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
			
		@Override
		public void onAreaPicked(String text) {
			// cityCode is the popup's selected area with its last character removed. For example,
			// a seven-character area string gives a six-character cityCode. The area string must
			// be non-empty for the substring call.
			cityName = text;
            areaItem.setRightTextAndColor(text, R.color.titlebar_title_txt_color);
            cityPopup.dismiss();
            String area = cityPopup.getSelectedArea();
            cityCode = area.substring(0, area.length() -1);
            Log.d("bank", " 城市: " + cityCode);
			}
		
        });
        // Pre-fills the form from the stored info. A stored account type selects the matching
        // radio button, and a missing one defaults accountType to "对私".
        intoPiecesInfo = SharedPrefsHelper.getIntoPiecesInfo();
        if(intoPiecesInfo != null) {
            accountType = intoPiecesInfo.getAccountType();
            if(accountType != null){
                if("对私".equals(accountType)){
                    accountTypeGroup.getChildAt(0).performClick();
                }else if("对公".equals(accountType)){
                    accountTypeGroup.getChildAt(1).performClick();
                }
            } else {
                accountType = "对私";
            }
            accountNameEdit.setEditContent(intoPiecesInfo.getAccountName());
            accountNumberEdit.setEditContent(intoPiecesInfo.getAccountNo());
            bankNameItem.setRightText(intoPiecesInfo.getBankName());
            // Restoring cnapsNo lets checkInfoComplete pass without choosing the branch again.
            cnapsNo = intoPiecesInfo.getCnapsNo();
            areaItem.setRightText(intoPiecesInfo.getZhAddress());
            branchItem.setRightText(intoPiecesInfo.getZh());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settlement;
    }

    @Override
    protected void loadData(final int curStep) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, curStep,
                new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int grpcType) {
                        // Each request is a blocking call with a 5-second deadline.
                        MerAddServiceGrpc.BlockingStub blockingStub = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(5, TimeUnit.SECONDS);
                        SubmitProto.CheckSettleAccountNoRequest request;
                        SubmitProto.BaseInfoCheckRequest request1;
                        SubmitProto.GetBankAndCnapRequest mboBank;
                        
                        switch (grpcType) {
                            case stepBankQuery:
                                request = new SubmitProto.CheckSettleAccountNoRequest();
                                request.accountNo = accountNumber;
                                return blockingStub.checkSettleAccountNo(request);
                            case stepSubmit:
                                request1 = new SubmitProto.BaseInfoCheckRequest();
                                request1.accountName = accountName;
                                request1.accountNo = accountNumber;
                                // intoPiecesInfo is non-null on this path, because onClick checks
                                // it and its ID card number before requesting stepSubmit.
                                request1.idCardNo = intoPiecesInfo.getIdCardNo();
                                
                                request1.merPhone = intoPiecesInfo.getMerPhone();
                                request1.agentNo = AppInfoUtils.getInstance().getAgentNo();
                                request1.proId = intoPiecesInfo.getProId();
                                return blockingStub.baseInfoCheck(request1);
                            case stepBranchList:
                            	mboBank = new SubmitProto.GetBankAndCnapRequest();
                                mboBank.accountNo = accountNumber;
                                mboBank.city = cityCode;
                                return blockingStub.getBankAndCnap(mboBank);
                        }
                        // An unmatched step returns null, which onResult reports as "查询失败".
                        return null;
                    }

                    @Override
                    public void onResult(Object result, int grpcType) {
                        dismissLoading();
                        // Any null result ends here with a toast, before any response cast.
                        if (result == null) {
                            showToast("查询失败");
                            return;
                        }
                        switch (grpcType) {
                            case stepBankQuery:
                                SubmitProto.CheckSettleAccountNoResponse response = (SubmitProto.CheckSettleAccountNoResponse) result;
                                if (!response.result.success) {
                                    showToast(response.result.message);
                                    return;
                                }

                                bankName = response.bankName;
                                bankNameItem.setRightText(bankName);
                                break;
                            case stepSubmit:
                                SubmitProto.BaseInfoCheckResponse response1 = (SubmitProto.BaseInfoCheckResponse) result;
                                if (!response1.result.success) {
                                    showToast(response1.result.message);
                                    return;
                                }
                                // On a successful check, the form opens the rate screen, saves the
                                // inputs and closes. The status and result were already set by
                                // checkInfoComplete in onClick.
                                startActivity(ServiceRateActivity.class);
                                saveInputs();
                                finish();
                                break;
                                
                            case stepBranchList:
                                SubmitProto.GetBankAndCnapResponse pBankAndCnaps = (SubmitProto.GetBankAndCnapResponse) result;
                                // The previous branch list is cleared before the success check, so
                                // a failed reply still leaves it empty.
                                if(bankList != null && bankList.size()>0) {
                                    bankList.clear();
                                }
                                if(!pBankAndCnaps.result.success) {
                                    showToast(pBankAndCnaps.result.message);
                                    return;
                                }
                                SubmitProto.BankCnap[] cnaps = pBankAndCnaps.bankCnaps;
                                bankList = new ArrayList<>();
                                for(SubmitProto.BankCnap cnap : cnaps) {
                                    BankInfo temp = new BankInfo(cnap.bankName, cnap.cnapsNo);
                                    bankList.add(temp);
                                }
                                // The picker opens only when at least one branch came back. Its
                                // answer arrives in onActivityResult under request code 100.
                                if(bankList != null && bankList.size()>0) {
                                    bankBundle = new Bundle();
                                    bankBundle.putSerializable("list",(Serializable)bankList);
                                    startActivityForResult(SelectBankActivity.class, bankBundle, 100);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbtn_bis_public:
                accountType = "对私";
                break;
            case R.id.rbtn_person_private:
                accountType = "对公";
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settle_next:
                accountName = accountNameEdit.getEditContent().trim();
                // The name must be 1 to 10 characters, each a CJK unified ideograph, an underscore
                // or a Latin letter. For example, "张三" passes, while "Li Ming" fails because of
                // the space.
                if (TextUtils.isEmpty(accountName) || !RegexUtil.matches(accountName, "[\u4e00-\u9fa5_a-zA-Z]{1,10}")) {
                    showToast("请填写有效的用户名");
                    return;
                }
                // The ID card number comes from the earlier basic-info step and is sent in the
                // submit request, so submission stops here without it.
                if(intoPiecesInfo == null || TextUtils.isEmpty(intoPiecesInfo.getIdCardNo())) {
                    showToast("身份证未填写，请先在基本信息界面填写");
                    return;
                }
                
                // Besides returning completeness, this call records the step status and the
                // activity result, including when it fails.
                if(!checkInfoComplete()) {
                    showToast("资料填写不完整");
                    return;
                }
                
                loadData(stepSubmit);
                break;
            case R.id.tv_settle_united_bank_query:
        	        Bundle bundle = new Bundle();
                bundle.putString("title","联行行号查询");
                bundle.putString("intent_flag", "canps_query");
                bundle.putString("canps_query", ApiConstants.ApiCodes.CNAPS_QUERY_URL);
                startActivity(WebViewActivity.class,bundle);
                break;
            case R.id.lrt_settle_account_bank:
            	// An empty card number simply returns without any message or request.
            	accountNumber = accountNumberEdit.getEditContent();
                if (TextUtils.isEmpty(accountNumber)) {
                    return;
                }
                loadData(stepBankQuery);
                break;
            case R.id.lrt_settle_account_area:
            	// When a card number was captured earlier, the bank lookup runs again through
            	// onFocusChange, which re-reads the edit text before the area popup opens.
            	if (!TextUtils.isEmpty(accountNumber)) {
                    onFocusChange(null,false);
                }
            	showAreaPopup();
                break;
            case R.id.lrt_settle_account_zh:
            	Log.d("branch", "支行");
            	accountNumber = accountNumberEdit.getEditContent();
                if (TextUtils.isEmpty(accountNumber) || TextUtils.isEmpty(cityCode)) {
                	 showToast("请填写正确的银行卡号和开户行地区");
                    return;
                }
                // Two requests are sent with the same card number: the branch list for the picked
                // city and the bank-name lookup. The step passed to each lets onResult handle each
                // reply.
                loadData(stepBranchList);
                loadData(stepBankQuery);
            	break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is handled alike. Only a returned "TAG" BankInfo updates the branch
        // name and cnapsNo.
        if(data == null) {
            return;
        }
        selectedBank = (BankInfo) data.getSerializableExtra("TAG");
        if(selectedBank != null) {
            branchName = selectedBank.getBank_name();
            branchItem.setRightTextAndColor(branchName, R.color.gray_text_color);
            cnapsNo = selectedBank.getCnaps_no();
        }
    }

    private void showAreaPopup() {
        KeyboardUtils.hideSoftInput(this);
        if (cityPopup == null) {
            cityPopup = new AddressPickerPopup(activity);
        }
        cityPopup.showAtLocation(areaItem, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Trims the card number and requests the branch list with whatever cityCode is currently held.
     */
    private void queryBranchList(){
        accountNumber = accountNumberEdit.getEditContent().trim();
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }
        loadData(stepBranchList);
    }


    /**
     * Reads the values from the views rather than the cached fields, so edits that were never
     * submitted are still stored. Nothing is saved when no IntoPiecesInfo was loaded.
     */
    public void saveInputs() {
        accountNumber = accountNumberEdit.getEditContent().trim();
        accountName = accountNameEdit.getEditContent().trim();
        bankName = bankNameItem.getRighText();
        cityName = areaItem.getRighText();
        branchName = branchItem.getRighText();
        if(intoPiecesInfo != null) {
            intoPiecesInfo.setAccountName(accountName);
            intoPiecesInfo.setAccountNo(accountNumber);
            intoPiecesInfo.setBankName(bankName);
            intoPiecesInfo.setCnapsNo(cnapsNo);
            intoPiecesInfo.setAccountType(accountType);
            intoPiecesInfo.setZhAddress(cityName);
            intoPiecesInfo.setZh(branchName);
            SharedPrefsHelper.saveIntoPiecesInfo(intoPiecesInfo);
        }
    }

    /**
     * The name, card number, bank name and cnapsNo must all be non-empty. Whatever the outcome, it
     * sets step four's status and sets RESULT_OK with the status extra, then returns whether all
     * four were present.
     */
    private boolean checkInfoComplete() {
        boolean temp = true;
        accountNumber = accountNumberEdit.getEditContent().trim();
        accountName = accountNameEdit.getEditContent().trim();
        bankName = bankNameItem.getRighText();
        if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountNumber)
                || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(cnapsNo)) {
            temp = false;
            status = "未完成";
        } else {
            status ="已完成";
        }
        StepStatusHolder.getInstance().setStatusFour(status);
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(RESULT_OK,intent);
        return temp;
    }

    /**
     * 标题栏左边图标的点击事件
     */
    @Override
    public void onLeftClick(View v) {
        // Saving and recording the status before finishing keeps partly filled entries and tells
        // the caller whether the step is complete.
        saveInputs();
        checkInfoComplete();
        finish();
    }

    /**
     * 物理返回按钮的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes through onLeftClick, so leaving by key also saves. Held-key
        // repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onLeftClick(null);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the card number field loses focus with a non-empty value, the bank name is looked
        // up automatically.
        if (!hasFocus) {
            accountNumber = accountNumberEdit.getEditContent();
            if (TextUtils.isEmpty(accountNumber)) {
                return;
            }
            loadData(stepBankQuery);
        }
    }
}
