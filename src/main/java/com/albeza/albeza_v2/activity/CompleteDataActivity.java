/*
 * Drives the last screen of a merchant application. It shows six sub-step rows, reads the cached
 * draft and lists from SharedPrefsHelper, and enables submit only when the phone and sno fields
 * are non-empty, the agreement is checked and every row reads the completed label. On submit, one
 * app package first runs an identity-verify gRPC call, whose callback then starts the submit call;
 * other packages submit directly. The submit request is assembled from the draft, paper files,
 * rates, limits and the selected service infos. On successful submit, on the title-bar back button
 * and on the back key, the cached lists, step statuses and draft are cleared before finish().
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;
import cn.albeza.account.proto.VerifyGrpc;
import cn.albeza.account.proto.VerifyMessages;

import com.albeza.albeza_v2.LockPattern.util.AppPackageHelper;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.IntoPiecesInfo;
import com.albeza.albeza_v2.model.LimitInfo;
import com.albeza.albeza_v2.model.PaperFile;
import com.albeza.albeza_v2.model.RateInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.AssetUtil;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SelectionStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 完成资料界面
 */
public class CompleteDataActivity extends ABBaseActivity implements View.OnClickListener,  CompoundButton.OnCheckedChangeListener , TitleBar.OnLeftClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info;
    }

    /**
     * The six HorizontalItemView rows below each open one sub-screen; their right-hand text holds
     * that step's status, which allItemsCompleted compares against the completed label.
     */
    private TitleBar titleBar;//头
    private HorizontalItemView dataItem,//资料审核
            basicItem,//商户基本信息
            bisInfoItem, //业务信息
            settlementItem;//结算信息
    private HorizontalItemView serviceRateItem, serviceLimitItem;//服务费率，服务限额
    private LabelEditText phoneEdit, snoEdit, remarksEdit;
    private Button submitButton;//提交
    private TextView agreementText;//协议
    private CheckBox agreementCheck;//同意协议
    private IntoPiecesInfo intoPiecesInfo;
    private UserInfo  userInfo;

    private List<RateInfo> rateList;
    private List<LimitInfo> limitList;
    private List<PaperFile> paperFiles;
    /**
     * Captured from the edit fields when submit is clicked, then read by buildSubmitRequest, so
     * they must be set before loadData(GRPC_TASK_SUBMIT) runs.
     */
    private String merchantPhone,  remarks, sno;
    private ContentWatcher contentWatcher;

    /**
     * Filled from SelectionStore inside buildSubmitRequest and passed unchanged into the submit
     * request.
     */
    private SubmitProto.ServiceInfo[] serviceInfos;
    /**
     * Set by ContentWatcher: true once both phone and sno are non-empty. onCheckedChanged reads it
     * so a checkbox change alone cannot enable submit while a required field is blank.
     */
    private boolean hasFilled = false;
    /**
     * Mirrors the agreement checkbox so ContentWatcher can consider it without reading the view.
     */
    private boolean agreed = false;

    //请求类型
    private final int GRPC_TASK_VERIFY = 0;
    private final int GRPC_TASK_RESERVED = 1;
    private final int GRPC_TASK_SUBMIT = 2;
    private final int GRPC_TASK_RESERVED_2 = 3;


    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.tb_complete_info);
        dataItem = (HorizontalItemView) findView(R.id.hiv_data);
        basicItem = (HorizontalItemView) findView(R.id.hiv_basic);
        bisInfoItem = (HorizontalItemView) findView(R.id.hiv_bis_info);
        settlementItem = (HorizontalItemView) findView(R.id.hiv_settlemen);
        serviceRateItem = (HorizontalItemView) findView(R.id.hiv_service_rate);
        serviceLimitItem = (HorizontalItemView) findView(R.id.hiv_service_limit);
        phoneEdit = (LabelEditText)findView(R.id.let_merchant_phone);
        snoEdit = (LabelEditText)findView(R.id.let_sno);
        // Caps the sno field at 24 via the LabelEditText filter.
        snoEdit.setFilter(24);
        // Phone and sno come from the draft and cannot be typed here; snoEdit is refreshed from
        // the draft in onResume.
        phoneEdit.getEditText().setEnabled(false);//商户手机号
        snoEdit.getEditText().setEnabled(false);//sno
        remarksEdit = (LabelEditText)findView(R.id.let_remarks);//备注
        submitButton = (Button)findView(R.id.btn_data_submit);
        agreementText = (TextView)findView(R.id.tv_agreement);
        agreementCheck = (CheckBox)findView(R.id.cb_agreement);
    }


    @Override
    protected void initListener() {
        // The draft may be null here; the fields are filled only when it exists.
        intoPiecesInfo = SharedPrefsHelper.getIntoPiecesInfo();
        userInfo = UserInfo.getInstance();
        if (intoPiecesInfo != null){

            phoneEdit.setEditContent(intoPiecesInfo.getMerPhone());
            snoEdit.setEditContent(intoPiecesInfo.getSno());

            Log.d("proInfo", "CompleteData : Industry->" + intoPiecesInfo.getIndustry() + "   BisType" + intoPiecesInfo.getBisType());
            Log.d("proInfo"," id " + intoPiecesInfo.getProId());
        }
        // Registered before setChecked(true) so that, if the checkbox was unchecked, that call
        // runs onCheckedChanged and records agreed = true.
        titleBar.setLeftOnClickListener(this);
        dataItem.setOnClickListener(this);

        basicItem.setOnClickListener(this);
        bisInfoItem.setOnClickListener(this);
        settlementItem.setOnClickListener(this);
        serviceRateItem.setOnClickListener(this);
        serviceLimitItem.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementCheck.setOnCheckedChangeListener(this);
        agreementCheck.setChecked(true);
        // A single watcher serves all three fields, so any edit re-evaluates the submit button;
        // remarks may stay empty.
        contentWatcher = new ContentWatcher();
        phoneEdit.getEditText().addTextChangedListener(contentWatcher);
        snoEdit.getEditText().addTextChangedListener(contentWatcher);
        remarksEdit.getEditText().addTextChangedListener(contentWatcher);
        // Only used to decide whether the paper-files row needs its own screen; buildSubmitRequest
        // reloads this list from storage.
        paperFiles = SharedPrefsHelper.getList("PaperFile");

    }



    @Override
    public void onClick(View v) {
        // Only the agreement case fills a bundle; the navigation cases pass null.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.hiv_data:
                // With no paper files cached, there is nothing to collect, so the row is marked
                // completed in place instead of opening PapersActivity.
                if (paperFiles != null && paperFiles.size() != 0){
                    ActivityNavigator.navigate(this, PapersActivity.class, null, 8);
                } else {
                    dataItem.setRightText("已完成");
                }

                break;
            case R.id.hiv_basic:
                // Copies the current sno into the in-memory draft before the basic-data screen
                // opens.
                intoPiecesInfo.setSno(snoEdit.getEditContent());
                // Request codes 8, 9, 10, 11, 13 and 14 here are matched one by one in
                // onActivityResult to route the returned status to the right row.
                ActivityNavigator.navigate(this, BasicDataActivity.class, null, 9);
                break;
            case R.id.hiv_bis_info:
                ActivityNavigator.navigate(this, BisInfoActivity.class, null, 10);
                break;
            case R.id.hiv_settlemen:
                ActivityNavigator.navigate(this, SettlementActivity.class, null, 11);
                break;
            case R.id.hiv_service_rate:
                ActivityNavigator.navigate(this, ServiceRateActivity.class, null, 13);
                break;
            case R.id.hiv_service_limit:
                ActivityNavigator.navigate(this, ServiceLimitActivity.class, null, 14);
                break;
            case R.id.tv_agreement:
                bundle = new Bundle();
                bundle.putString("intent_flag", "agreement");
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.btn_data_submit://提交按钮
                // Read into fields first because buildSubmitRequest runs later inside the gRPC
                // callback and takes them from there.
                merchantPhone = phoneEdit.getEditContent();
                remarks = remarksEdit.getEditContent();
                sno = snoEdit.getEditContent();

                // Only when the running app package equals this literal does identity verification
                // run first; its onResult then calls loadData(GRPC_TASK_SUBMIT) itself.
                if (TextUtils.equals("com.albeza.albeza_v2_kqb",AppPackageHelper.getAppPackageName(this))) { //先去身份校验
                    startVerify();
                }else{//直接提交进件
                    loadData(GRPC_TASK_SUBMIT);
                }
        }
    }


    @Override
    protected void loadData(int requestCode) {
        // The loading indicator is dismissed in onResult, which every call reaches, including the
        // null-result case.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT, requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                // Only GRPC_TASK_SUBMIT builds a request; any other code returns null, which
                // onResult treats like a failed call.
                switch (requestCode){
                    case  GRPC_TASK_SUBMIT://进件
                        // The 45-second deadline covers the whole blocking addMerchant call,
                        // including the Base64-sized paper files built in buildSubmitRequest.
                        MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel).withDeadlineAfter(45, TimeUnit.SECONDS);
                        return buildSubmitRequest(stub);
                }

                return null;
            }
            @Override
            public void onResult(Object result, int requestCode) {
                dismissLoading();
                // The cast is safe on null, so the null check below still works; response is
                // dereferenced only on the non-null branch.
                SubmitProto.SubmitResponse response = (SubmitProto.SubmitResponse) result;
                switch (requestCode){
                    case  GRPC_TASK_SUBMIT://进件
                        if (result == null) {
                            showToast("进件提交失败");
                        } else {

                            showToast(response.result.message);

                            Log.d("response", " response1: " + response.result.message.toString());

                            // On success the cached rates, limits and paper files are removed,
                            // using each list's current size as the count, and the step statuses
                            // and draft are removed too. This way a new application starts empty.
                            // On failure all caches are kept so the user can retry.
                            if (response.result.success) {

                                showToast(response.result.message);

                                Log.d("response", " response2: " + response.result.message.toString());
                                //清除资料，费率，限额缓存
                                SharedPrefsHelper.removeList(SharedPrefsHelper.getList("Rate").size(), "Rate");//费率
                                SharedPrefsHelper.removeList(SharedPrefsHelper.getList("Limit").size(), "Limit");//限额
                                SharedPrefsHelper.removeList(SharedPrefsHelper.getList("PaperFile").size(), "PaperFile");//图片
                                //清除所有已填各步骤的状态
                                StepStatusHolder.reset();
                                //清除进件数据
                                SharedPrefsHelper.remove("IntoPiecesInfo");

                                finish();//提交成功 ok
                            }
                        }
                        break;

                }
            }

        });
    }
    /**
     * Any result other than RESULT_OK, such as the user backing out of a sub-screen, leaves the
     * row unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK){
            return;
        }
        // The sub-screen returns its step status under "status", and it is written as-is into the
        // row's right-hand text, where allItemsCompleted reads it.
        String status = data.getStringExtra("status");
        switch (requestCode){
            case 8:
                dataItem.setRightText(status);
                break;
            case 9:
                basicItem.setRightText(status);
                break;
            case 10:
                bisInfoItem.setRightText(status);
                break;
            case 11:
                settlementItem.setRightText(status);
                break;
            case 13:
                serviceRateItem.setRightText(status);
                break;
            case 14:
                serviceLimitItem.setRightText(status);
                break;
        }
    }

    /**
     * Submit is enabled only when all three conditions hold: box checked, hasFilled, and every row
     * completed. Unchecking always disables it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        agreed = isChecked;
        if (isChecked && hasFilled && allItemsCompleted()){
            updateSubmitButton(1);
        } else{
            updateSubmitButton(2);
        }
    }

    /**
     * Returns true only if all six rows read exactly the completed label. Once one row fails,
     * isCompleted stays false for the rest of the loop. Example: if only basicItem shows anything
     * else, status[1] sets it false and the result is false.
     */
    public boolean allItemsCompleted(){
        String[] status = new String[6];
        status[0] = dataItem.getRightText();
        status[1] = basicItem.getRightText();
        status[2] = bisInfoItem.getRightText();
        status[3] = settlementItem.getRightText();
        status[4] = serviceRateItem.getRightText();
        status[5] = serviceLimitItem.getRightText();
        boolean isCompleted = true;
        for (int i = 0; i < status.length; i++){
            if (isCompleted){
                if ("已完成".equals(status[i])){
                    isCompleted = true;
                } else {
                    isCompleted = false;
                }
            }
        }
        return isCompleted;
    }

    //1：可提交，2：不可提交
    public void updateSubmitButton(int status){
        switch (status){
            case 1:
                ButtonStateUtil.enableButton(activity,submitButton);
                break;
            case 2:
                ButtonStateUtil.disableButton(activity,submitButton);
                break;
        }
    }


    /**
     * Leaving this screen discards the whole application in progress: cached rates, limits, paper
     * files, step statuses and the stored draft. This is the same cleanup as after a successful
     * submit.
     */
    @Override
    public void onLeftClick(View v) {
        //清除进件缓存
        SharedPrefsHelper.removeList(SharedPrefsHelper.getList("Rate").size(), "Rate");//费率
        SharedPrefsHelper.removeList(SharedPrefsHelper.getList("Limit").size(), "Limit");//限额
        SharedPrefsHelper.removeList(SharedPrefsHelper.getList("PaperFile").size(), "PaperFile");//图片
        StepStatusHolder.reset();
        SharedPrefsHelper.remove("IntoPiecesInfo");

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is intercepted, so it goes through the same cleanup as the
        // title-bar back button; repeat events and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
            onLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs when this screen returns from each sub-screen, so every row is reloaded from
     * StepStatusHolder. The submit button itself is only re-evaluated by the checkbox and text
     * listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When no paper files are cached, the row keeps the completed text set in onClick instead
        // of being overwritten by the stored status.
        if (paperFiles != null && paperFiles.size() != 0){
            dataItem.setRightText(StepStatusHolder.getInstance().getStatusOne());
        }
        basicItem.setRightText(StepStatusHolder.getInstance().getStatusTwo());
        bisInfoItem.setRightText(StepStatusHolder.getInstance().getStatusThree());
        settlementItem.setRightText(StepStatusHolder.getInstance().getStatusFour());
        serviceRateItem.setRightText(StepStatusHolder.getInstance().getStatusFive());
        serviceLimitItem.setRightText(StepStatusHolder.getInstance().getStatusSix());


        // The draft may have gained an sno in a sub-screen; an empty one leaves the current field
        // text in place.
        if (!TextUtils.isEmpty(intoPiecesInfo.getSno())){//如果sno 不为空 设置
            snoEdit.setEditContent(intoPiecesInfo.getSno());
        }

    }


    /**
     * Runs inside doRequest and blocks until addMerchant returns. The draft is reloaded from
     * storage first, so values saved by the sub-screens are included, not the copy loaded in
     * initListener.
     */
    public SubmitProto.SubmitResponse buildSubmitRequest(MerAddServiceGrpc.BlockingStub stub) {
        intoPiecesInfo = SharedPrefsHelper.getIntoPiecesInfo();

        if (intoPiecesInfo == null){
            Log.d("requireItem","intoPieces为空");
        }

        SubmitProto.MerchantInfo2 merchantInfo = new SubmitProto.MerchantInfo2();
        SubmitProto.SubmitRequest submitRequest = new SubmitProto.SubmitRequest();

        // This draft value is replaced two lines below by the on-screen sno, and that last
        // assignment is what gets sent.
        submitRequest.sns = intoPiecesInfo.getSno();

        submitRequest.userId = userInfo.getUserNo();
        submitRequest.sns = snoEdit.getEditContent();
        submitRequest.agentNo = userInfo.getAgentNo();
        submitRequest.oneAgentNo = userInfo.getOneAgentNo();
        submitRequest.appVersion = AppInfoUtils.getInstance().getVersionName();

        merchantInfo.agentNo = userInfo.getAgentNo();
        // agentCode is filled with the same agent number as agentNo.
        merchantInfo.agentCode = userInfo.getAgentNo();
        merchantInfo.agentNode = userInfo.getAgentNode();
        merchantInfo.phone = merchantPhone;
        merchantInfo.remarks = remarks;

        Log.d("requireItem", " 手机号： " + merchantInfo.phone + " 备注: " + merchantInfo.remarks + "userId >>> " + submitRequest.userId
        +" agentNo >>> " + submitRequest.agentNo + " sns >>> " + submitRequest.sns);

        /**
         * 资质文件列表
         */
        paperFiles = SharedPrefsHelper.getList("PaperFile");
        // Each cached file is encoded from its path by AssetUtil.encodeFile and placed at the same
        // index as in the list; with no files, paperEntries is not set.
        if (paperFiles != null && paperFiles.size() > 0){
            SubmitProto.PaperEntry[] merFile = new SubmitProto.PaperEntry[paperFiles.size()];
            for (int i = 0; i < paperFiles.size(); i++){
                SubmitProto.PaperEntry mFile = new SubmitProto.PaperEntry();
                PaperFile file = paperFiles.get(i);
                mFile.fileName = file.getFileName();
                mFile.fileData = AssetUtil.encodeFile(file.getFilePath());
                merFile[i] = mFile;
            }
            submitRequest.paperEntries = merFile;//资料
        }
        /**
         * 商户信息
         */

        merchantInfo.legalPerson = intoPiecesInfo.getLegalPerson();
        merchantInfo.idCardNo = intoPiecesInfo.getIdCardNo();


        merchantInfo.merchantName = intoPiecesInfo.getMerchantName();
        merchantInfo.bisTypeNo = intoPiecesInfo.getBisTypeNo();
        merchantInfo.mcc = intoPiecesInfo.getMcc();



        // Joins area and address with a hyphen. Example: area "X" and address "Y" give "X-Y"; the
        // same string goes into account item code "7" below.
        merchantInfo.areaAddress = intoPiecesInfo.getArea() + "-" + intoPiecesInfo.getAddress();
        merchantInfo.merchantType = intoPiecesInfo.getMerchantType();

        // Attached to the request below with no fields set.
        SubmitProto.ExtraInfo extraInfo = new SubmitProto.ExtraInfo();

        // Each AccountItem pairs a fixed string code with one draft value; the codes are passed
        // through unchanged.
        SubmitProto.AccountItem accountType = new SubmitProto.AccountItem();
        accountType.code = "1";
        accountType.value = intoPiecesInfo.getAccountType();

        SubmitProto.AccountItem accountName = new SubmitProto.AccountItem();
        accountName.code = "2";
        accountName.value = intoPiecesInfo.getAccountName();



        SubmitProto.AccountItem accountNo = new SubmitProto.AccountItem();
        accountNo.code = "3";
        accountNo.value = intoPiecesInfo.getAccountNo();

        SubmitProto.AccountItem zhNo = new SubmitProto.AccountItem();
        zhNo.code = "4";
        zhNo.value = intoPiecesInfo.getZh();

        SubmitProto.AccountItem cnapsNo = new SubmitProto.AccountItem();
        cnapsNo.code = "5";
        cnapsNo.value = intoPiecesInfo.getCnapsNo();

        SubmitProto.AccountItem idCard = new SubmitProto.AccountItem();
        idCard.code = "6";
        idCard.value = intoPiecesInfo.getIdCardNo();


        SubmitProto.AccountItem address = new SubmitProto.AccountItem();
        address.code = "7";
        address.value = intoPiecesInfo.getArea() + "-" + intoPiecesInfo.getAddress();
        Log.d("requireItem", " 地址: " + address.value);

        SubmitProto.AccountItem zhUdAreas = new SubmitProto.AccountItem();
        zhUdAreas.code = "15";
        zhUdAreas.value = intoPiecesInfo.getZhAddress();
        Log.d("requireItem", " 开户地区: " + zhUdAreas.value);


        // This order of the eight items is the order sent in submitRequest.accountItems.
        SubmitProto.AccountItem[] accountItems = {accountType, accountName, accountNo, zhNo, cnapsNo, idCard, address, zhUdAreas};
        for (int i = 0; i < accountItems.length; i ++){
            Log.d("requireItem"," 进件项： " + accountItems[i].name);
        }

        /**
         * 费率
         */
        rateList = SharedPrefsHelper.getList("Rate");
        // The array has the full list length; entries whose fixed-rate flag is "1" are skipped,
        // and their slot stays null at that index.
        SubmitProto.RateItem[] merServiceRate = new SubmitProto.RateItem[rateList.size()];
        if (rateList != null && rateList.size() > 0){
            for (int i =0; i < rateList.size(); i ++){
                SubmitProto.RateItem merSerRate = new SubmitProto.RateItem();
                RateInfo rateInfo = rateList.get(i);
                if (!"1".equals(rateInfo.getFixedRate())){
                    merSerRate.id = rateInfo.getId();

                    Log.d("merSerRate.id"," merSerRate.id:" + merSerRate.id);

                    // The rate type string must parse as an integer, otherwise parseInt throws.
                    // Type 1 copies only the per-transaction amount, 2 only the rate, 3 adds the
                    // safe line and cap, 4 combines rate and amount, and 5 copies the ldr1/ldr2
                    // pair. Any other type sends only the id.
                    switch (Integer.parseInt(rateInfo.getRateType())) {
                        case 1:
                            merSerRate.singleNumAmount = rateInfo.getSingle_num_amount();
                            break;
                        case 2:
                            merSerRate.rate = rateInfo.getRate();
                            break;
                        case 3:
                            merSerRate.safeLine = rateInfo.getSafe_line();
                            merSerRate.rate = rateInfo.getRate();
                            merSerRate.capping = rateInfo.getCapping();
                            break;
                        case 4:
                            merSerRate.rate = rateInfo.getRate();
                            merSerRate.singleNumAmount = rateInfo.getSingle_num_amount();
                            break;
                        case 5:
                            merSerRate.ldr1Rate = rateInfo.getLdr1Rate();
                            merSerRate.ldr1Max = rateInfo.getLdr1Max();
                            merSerRate.ldr2Rate = rateInfo.getLdr2Rate();
                            break;
                    }
                    merServiceRate[i] = merSerRate;
                }
            }
        }

        /**
         * 限额项
         */
        limitList = SharedPrefsHelper.getList("Limit");
        // Same layout as the rate array: full list length, with skipped fixed-quota entries left
        // null at their index.
        SubmitProto.LimitItem[] merQuotas = new SubmitProto.LimitItem[limitList.size()];
        if (limitList != null && limitList.size() > 0){
            for (int i = 0; i < limitList.size(); i++){
                SubmitProto.LimitItem merliQuota = new SubmitProto.LimitItem();
                LimitInfo quota = limitList.get(i);
                if (!"1".equals(quota.getFixedQuota())){//返回值不是1：固定模式 就把限额项加入限额数组
                    merliQuota.minAmount = quota.getMinAmount();
                    merliQuota.countAmount = quota.getCountAmount();
                    merliQuota.dayAmount = quota.getDayAmount();
                    merliQuota.dayCardAmount = quota.getDayCardAmount();
                    merliQuota.dayCardCount = quota.getDayCardConut();
                    merliQuota.id = quota.getId();
                    merQuotas[i] = merliQuota;//存入限额数组
                }
            }
        }

        /**
         * 进件项
         */
        SubmitProto.ProjectInfo projectInfo = new SubmitProto.ProjectInfo();
        projectInfo.proId = intoPiecesInfo.getProId();
        projectInfo.agentName = userInfo.getAgentName();

        submitRequest.merchantInfo = merchantInfo;
        submitRequest.extraInfo = extraInfo;


        /**
         * 判断费率/限额数组是否为空
         */
        if (merServiceRate.length != 0){
            submitRequest.rateItems = merServiceRate;
        }
        if (merQuotas.length != 0){
            Log.d("continue"," merQuotas.length != 0");
            submitRequest.limitItems = merQuotas;
        }
        submitRequest.projectInfo = projectInfo;


        /**
         * 进件项
         *
         */
        submitRequest.accountItems = accountItems;



        /**
         * serviceInfos
         */
        serviceInfos = SelectionStore.getInstance().getServiceInfos();
        for (int i = 0; i < serviceInfos.length; i ++ ){

            SubmitProto.ServiceInfo serviceInfo = serviceInfos[i];
            Log.d("serviceInfos"," serviceId " + serviceInfo.serviceId + " >>>> bankCard " + serviceInfo.bankCard + " >>>> business " + serviceInfo.business + " >>>> serviceStatus " + serviceInfo.serviceStatus);
        }

        submitRequest.serviceInfos = serviceInfos;


        Log.d("saki","merFile >>> " + submitRequest.paperEntries.length + "merServiceRate >>> " + submitRequest.rateItems.length + "merServiceRate >>> " + submitRequest.rateItems.length);




        // The BlockingStub carries the 45-second deadline set in doRequest; its response becomes
        // the result that onResult casts.
        return stub.addMerchant(submitRequest);
    }


    /**
     * On every change to phone, sno or remarks, it recomputes hasFilled from phone and sno and
     * sets the submit button from that, agreed and allItemsCompleted.
     */
    class ContentWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {

            String phone = phoneEdit.getEditContent();
            String sno = snoEdit.getEditContent();

            // Either required field being empty disables submit regardless of the agreement and
            // row status.
            if ((TextUtils.isEmpty(phone)) || (TextUtils.isEmpty(sno))) {
                updateSubmitButton(2);
                hasFilled = false;
            } else {
                if (agreed && allItemsCompleted()){
                    updateSubmitButton(1);
                } else {
                    updateSubmitButton(2);
                }
                hasFilled = true;
            }
        }

    }

    /**
     * Computes MD5 over the bytes of text followed by the bytes of key, in charsetName (UTF-8 when
     * empty), and returns 32 lowercase hex digits. Any exception, including an unknown charset,
     * returns "".
     */
    public static String md5(String text, String key, String charsetName) {
        try {

            if(TextUtils.isEmpty(charsetName)) {
                charsetName = "UTF-8";
            }

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes(charsetName));

            StringBuilder sb = new StringBuilder(32);
            byte[] digest = messageDigest.digest(key.getBytes(charsetName));
            for (byte b : digest) {
                // OR-ing with 0xFFFFFF00 forces an eight-digit hex string, and substring(6) keeps
                // its last two digits. Example: byte 0x0A becomes "ffffff0a", giving "0a" with the
                // leading zero kept.
                sb.append(Integer.toHexString(b & 0xFF | 0xFFFFFF00).substring(6));
            }

            return sb.toString();

        } catch ( NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void startVerify(){
        verifyIdCard(GRPC_TASK_VERIFY);
    }
    /**
     * Sends the draft's ID-card number and its keyed digest to the verify service, with a 5-second
     * deadline. Submission starts from onResult, so it happens only after verification answers.
     */
    protected void verifyIdCard(int requestCode) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT,requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel,int requestCode) {
                VerifyGrpc.VerifyBlockingStub stub = VerifyGrpc.newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);
                VerifyMessages.VerifyRequest request = new VerifyMessages.VerifyRequest();
                // The team id comes from a string resource and is sent with every verify request.
                String teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                request.teamId = teamId;
                // The draft is reloaded from storage so the ID number saved by the basic-data
                // screen is used.
                intoPiecesInfo = SharedPrefsHelper.getIntoPiecesInfo();
                if (intoPiecesInfo == null || TextUtils.isEmpty(intoPiecesInfo.getIdCardNo())){
                    Log.d("requireItem","intoPieces为空");
                }
                request.idCardNo = intoPiecesInfo.getIdCardNo();
                request.idCardNoMd5 = CompleteDataActivity.md5(request.idCardNo, "YOUR_MD5_KEY","UTF-8");
                VerifyMessages.VerifyResponse response = stub.verify(request);
                return response;
            }

            @Override
            public void onResult(Object result, int requestCode) {
                dismissLoading();
                Log.d("proto", "====result::"+result);

                VerifyMessages.VerifyResponse response = (VerifyMessages.VerifyResponse)result;
                if (result == null) {
                    showToast("校验失败");
                } else {
                    // A successful call with code "1" shows the server message and stops. Any
                    // other code on a successful call goes on to submit. An unsuccessful call
                    // shows the message, and a null result shows the failure toast.
                    if (response.success){
                        if ("1".equals(response.code)){
                            showToast(response.message);
                        }else{
                            loadData(GRPC_TASK_SUBMIT);
                        }
                    }else{
                        showToast(response.message);
                    }
                }
            }
        });
    }

}
