/*
 * Displays one merchant entry record read-only, with an edit button that is shown, and acts, only
 * when the audit status passed in equals "3". newInstance packs the record, the status and the
 * file list into the arguments Bundle. onViewCreated reads them back, binds every row view, sets
 * the button's visibility and calls showInfo, which turns coded fields into string-array labels
 * and joins multi-part fields with String.format. The file list is never displayed here; onClick
 * only forwards it to the edit activity together with the record. A touch listener on the
 * suggestion field lets that field scroll its own text while it sits inside the ScrollView.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.albeza.albeza_v2.activity.EditReceivingmerchantEntryActivity;
import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;
import com.albeza.v2_library.view.MyLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MerchantEntryBaseInfoFragment extends ABBaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Read back from the arguments in onViewCreated, then shown by showInfo and forwarded as-is by
     * onClick.
     */
    private AcqMerInfoModel merchantInfo;

    private ScrollView scrollView;

    private MyLinearLayout container;
    /**
     * Kept only so onClick can pass it to the edit activity.
     */
    private List<AcqMerFileInfoModel> fileModels;

    private LeftRightText verifyStatus; //审核状态
    private LabelEditText verifySuggestion; //审核意见
    private LeftRightText entryDate; //进件时间
    private LeftRightText editDate; //修改时间

    private LeftRightText inputType; //进件类型
    private LeftRightText merchantName; //商户名称

    private LeftRightText scopeBusiness;  //经营范围
    private LeftRightText businessAddress;//经营地址
    private LeftRightText legalPersonName; //法人姓名
    private LeftRightText legalPersonIdNumber; //法人身份证号
    private LeftRightText legalPersonValidityDate; //法人身份证有效期

    private LeftRightText accountType; //账户类型
    private LeftRightText bankNumber; //银行卡号
    private LeftRightText openName; //开户名
    private LeftRightText openBank; //开户行
    private LeftRightText openAddress; //开户地址
    private LeftRightText branchBank;//开户支行
    private LeftRightText interbankNumber; //联行号

    private LeftRightText businessLicenceName; //营业执照名称
    private LeftRightText businessLicenceNo; //营业执照编号
    private LeftRightText businessLicenceValidityDate; //营业执照有效期

    private Button editButton;

    /**
     * Comes from newInstance, not from the record, and is the only status that controls the edit
     * button; the record's own audit status only picks the label in showInfo.
     */
    private String auditStatus;

    /**
     * The arguments Bundle lets the fragment be rebuilt with the same data if the system recreates
     * it. Because of the cast, the caller must pass a List that is Serializable, or the cast fails
     * at once; onViewCreated later casts the value back to ArrayList.
     */
    public static MerchantEntryBaseInfoFragment newInstance(AcqMerInfoModel merchantInfo,
                                                            String auditStatus,
                                                            List<AcqMerFileInfoModel> fileModels) {
        MerchantEntryBaseInfoFragment fragment = new MerchantEntryBaseInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("audit_status", auditStatus);
        bundle.putSerializable("AcqMerInfoModel", merchantInfo);
        bundle.putSerializable("AcqMerFileInfoModelList", (Serializable) fileModels);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化跟控件
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means layout params on the XML root are not resolved against the
        // container.
        View mRoot = inflater.inflate(R.layout.fragment_merchantentrybaseinfo, null);
        return mRoot;
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // Relies on newInstance having set the arguments; the keys here must match the ones used
        // there.
        Bundle bundle = getArguments();
        merchantInfo = (AcqMerInfoModel) bundle.getSerializable("AcqMerInfoModel");
        // Defaults to "" when the key is missing, so the "3" check below then hides the button.
        auditStatus = bundle.getString("audit_status", "");
        fileModels = (ArrayList<AcqMerFileInfoModel>) bundle.getSerializable("AcqMerFileInfoModelList");

        verifyStatus = (LeftRightText) root.findViewById(R.id.lrt_verify_status);
        scrollView = (ScrollView) root.findViewById(R.id.sv);
        verifySuggestion = (LabelEditText) root.findViewById(R.id.lrt_verify_suggestion);
        // Caps the suggestion text at 100 characters, and routes its touches to onTouch so the
        // field can scroll inside the ScrollView.
        verifySuggestion.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        verifySuggestion.getEditText().setOnTouchListener(this);
        entryDate = (LeftRightText) root.findViewById(R.id.lrt_entry_date);
        editDate = (LeftRightText) root.findViewById(R.id.lrt_edit_date);
        inputType = (LeftRightText) root.findViewById(R.id.lrt_input_type);
        merchantName = (LeftRightText) root.findViewById(R.id.lrt_merchant_name);
        scopeBusiness = (LeftRightText) root.findViewById(R.id.lrt_scope_business);
        businessAddress = (LeftRightText) root.findViewById(R.id.lrt_business_address);
        legalPersonName = (LeftRightText) root.findViewById(R.id.lrt_legalperson_name);
        legalPersonIdNumber = (LeftRightText) root.findViewById(R.id.lrt_legalperson_idnumber);
        legalPersonValidityDate = (LeftRightText) root.findViewById(R.id.lrt_legalperson_validitydate);


        accountType = (LeftRightText) root.findViewById(R.id.lrt_account_type);
        bankNumber = (LeftRightText) root.findViewById(R.id.lrt_bank_number);
        openName = (LeftRightText) root.findViewById(R.id.lrt_open_name);
        openBank = (LeftRightText) root.findViewById(R.id.lrt_open_bank);
        openAddress = (LeftRightText) root.findViewById(R.id.lrt_open_address);
        branchBank = (LeftRightText) root.findViewById(R.id.lrt_branch_bank);
        interbankNumber = (LeftRightText) root.findViewById(R.id.lrt_interbank_number);


        businessLicenceName = (LeftRightText) root.findViewById(R.id.lrt_businesslicence_name);
        businessLicenceNo = (LeftRightText) root.findViewById(R.id.lrt_businesslicence_no);
        businessLicenceValidityDate = (LeftRightText) root.findViewById(R.id.lrt_businesslicence_validitydate);
        editButton = (Button) root.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
        if (TextUtils.equals(auditStatus, "3")) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        // Must run after every row view is bound, since showInfo writes to each of them.
        showInfo(merchantInfo);
    }

    /**
     * Returns at once on a null record, leaving every row as the layout defines it.
     */
    private void showInfo(AcqMerInfoModel merchantInfo) {
        if (merchantInfo == null) return;

        // Status "1" picks entry 0, "2" picks entry 1, and any other value, including null, picks
        // entry 2, so the array needs at least three entries; TextUtils.equals accepts null
        // without throwing.
        String[] arrayStauts = activity.getResources().getStringArray(R.array.verify_status);
        String aduitStatus = merchantInfo.getAudit_status();
        if (TextUtils.equals(aduitStatus, "1")) {
            verifyStatus.setRightText(arrayStauts[0]);
        } else if (TextUtils.equals(aduitStatus, "2")) {
            verifyStatus.setRightText(arrayStauts[1]);
        } else
            verifyStatus.setRightText(arrayStauts[2]);

        // An empty or null opinion hides the field; otherwise the text is shown in a disabled
        // field.
        if (TextUtils.isEmpty(merchantInfo.getExamination_opinions())) {
            verifySuggestion.setVisibility(View.GONE);
        } else {
            verifySuggestion.setVisibility(View.VISIBLE);
            verifySuggestion.setEnabled(false);
            verifySuggestion.setEditContent(merchantInfo.getExamination_opinions());
        }

        entryDate.setRightText(merchantInfo.getCreate_time());
        // The update-time row is hidden when there is no update time.
        if (TextUtils.isEmpty(merchantInfo.getUpdate_time())) {
            editDate.setVisibility(View.GONE);

        } else {
            editDate.setVisibility(View.VISIBLE);
            editDate.setRightText(merchantInfo.getUpdate_time());
        }

        // Only type "1" selects entry 0; every other value, null included, selects entry 1.
        String[] arrayType = activity.getResources().getStringArray(R.array.receivingmerchant_type);
        if (TextUtils.equals(merchantInfo.getMerchant_type(), "1")) {
            inputType.setRightText(arrayType[0]);
        } else
            inputType.setRightText(arrayType[1]);

        merchantName.setRightText(merchantInfo.getMerchant_name());
        // %s prints a null value as the text "null", so a missing second scope yields, for
        // example, "Retail-null".
        String scope = String.format("%s-%s", merchantInfo.getOne_scope_name(), merchantInfo.getTwo_scope_name());
        scopeBusiness.setRightText(scope);

        // The parts are joined with no separator, e.g. "A", "B", "C", "D" gives "ABCD".
        String address = String.format("%s%s%s%s", merchantInfo.getProvince(),
                merchantInfo.getCity(),
                merchantInfo.getDistrict(),
                merchantInfo.getAddress());

        businessAddress.setRightText(address);
        legalPersonName.setRightText(merchantInfo.getLegal_person());
        legalPersonIdNumber.setRightText(merchantInfo.getLegal_person_id());
        String idValid = String.format("%s-%s", merchantInfo.getId_valid_start(), merchantInfo.getId_valid_end());
        legalPersonValidityDate.setRightText(idValid);

        // Same two-way choice as the entry type: "1" gives entry 0, anything else entry 1.
        String[] arrayAccount = activity.getResources().getStringArray(R.array.account_type);
        if (TextUtils.equals(merchantInfo.getAccount_type(), "1")) {
            accountType.setRightText(arrayAccount[0]);
        } else
            accountType.setRightText(arrayAccount[1]);
        bankNumber.setRightText(merchantInfo.getBank_no());
        openName.setRightText(merchantInfo.getAccount_name());
        openBank.setRightText(merchantInfo.getAccount_bank());

        // Only province, city and district are joined here; there is no street part.
        String openBankAddress = String.format("%s%s%s", merchantInfo.getAccount_province(),
                merchantInfo.getAccount_city(),
                merchantInfo.getAccount_district());
        openAddress.setRightText(openBankAddress);
        branchBank.setRightText(merchantInfo.getBank_branch());
        interbankNumber.setRightText(merchantInfo.getLine_number());

        businessLicenceName.setRightText(merchantInfo.getCharter_name());
        businessLicenceNo.setRightText(merchantInfo.getCharter_no());
        String charterValid = String.format("%s-%s", merchantInfo.getCharter_valid_start(), merchantInfo.getCharter_valid_end());
        businessLicenceValidityDate.setRightText(charterValid);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                // Checks the status again before launching. The edit activity gets flag "1" plus
                // the record and the file list under the same keys as the arguments.
                if (TextUtils.equals(auditStatus, "3")) {
                    Intent intent = new Intent(activity, EditReceivingmerchantEntryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantEntryFlag", "1");
                    bundle.putSerializable("AcqMerInfoModel", merchantInfo);
                    bundle.putSerializable("AcqMerFileInfoModelList", (Serializable) fileModels);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
                break;
        }

    }

    /**
     * Works out how far the text overflows the field: layout height minus the view height without
     * the compound top and bottom padding. For example, a layout of 300, a view of 200 and
     * paddings of 10 and 10 give 300 - 180 = 120; with scrollY 0 the test 0 < 119 holds, so it
     * returns true. A range of 0 returns false. Short text gives a negative range, say -5, and
     * with scrollY 0 both tests fail, so the result is false.
     */
    private boolean canScroll(EditText editText) {
        boolean flag = false;
        int paddingBottom;
        int paddingTop;
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight();
        paddingTop = editText.getCompoundPaddingTop();
        paddingBottom = editText.getCompoundPaddingBottom();
        scrollRange -= (editText.getHeight() - paddingTop - paddingBottom);
        if (scrollRange != 0) {          // 行数超过控件高度
            if (scrollY > 0 || scrollY < scrollRange - 1) { //未滑动到顶 / 底部
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.et_input:
                if (canScroll(this.verifySuggestion.getEditText())) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }

        return false;
    }
}
