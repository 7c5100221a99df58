/*
 * Collects an acquiring merchant's entry details on one form and hands them on to
 * EditNaturalPhotosActivity. initView finds the widgets, then initListener wires the listeners and
 * popups; when the extras carry merchantEntryFlag "1" it loads an existing AcqMerInfoModel and its
 * file list and pre-fills the form. Pickers return through onActivityResult by request code, and
 * bank lookups go through BankQueryLoader callbacks. Chosen values live either as a view's tag
 * (codes) and text (names), or in the province, city and district fields. On submit, checkInput
 * must pass before a new model is built from the form and passed on.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.model.AcqMerFileInfoModel;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.BankQueryLoader;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.BankCardValidator;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.KeyboardUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 收单商户进件编辑页面
 */
public class EditReceivingmerchantEntryActivity extends ABBaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Row views whose right-hand text shows a chosen value; for entry type and account type, the
     * code behind that text is kept as the tag of getRightTv().
     */
    private HorizontalItemView entryTypeView, businessAreaView, accountTypeView, openAreaView, branchNameView;
    private LabelEditText interbankNumberView, merchantNameView, businessAddressView, legalPersonNameView,
            legalPersonIdView, bankCardNumberView, openAccountView, openBankView, businessLicenseNameView, businessLicenseNoView;

    /**
     * Each layout holds a pair of inputs (input_1 and input_2): category levels, ID card validity
     * dates, and business licence validity dates.
     */
    private LinearLayout businessScopeLayout, idScopeLayout, licenseScopeLayout;
    private EditText scopeOneInput, scopeTwoInput;
    private EditText idStartInput, idEndInput;
    private EditText licenseStartInput, licenseEndInput;
    private Button submitButton;

    //进件标识，"1" 表示修改已有的进件信息
    private String entryFlag;

    /**
     * Both popups are built in initListener with their own listeners, so onClick normally reuses
     * them and only creates one if it is still null.
     */
    private AddressPickerPopup businessAreaPopup, openAreaPopup;
    /**
     * Business area parts, set by fillForm or by the business area popup and copied into the model
     * on submit.
     */
    private String province, city, district;//得到选中的省、市、区县
    /**
     * Bank account area parts; accountCity must be non-empty before branches can be queried.
     */
    private String accountProvince, accountCity, accountDistrict;//银行开户地址
    /**
     * Existing entry from the intent, present only in edit mode; on submit its acq_into_no is
     * copied into the new model.
     */
    private AcqMerInfoModel acqMerInfo;
    /**
     * Photo records of the existing entry, passed through unchanged to the next screen in edit
     * mode.
     */
    private List<AcqMerFileInfoModel> acqMerFileInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_receivingmerchant_entry;
    }


    @Override
    protected void initView() {
        entryTypeView = (HorizontalItemView) findView(R.id.hiv_entry_type);
        businessAreaView = (HorizontalItemView) findView(R.id.hiv_business_area);
        accountTypeView = (HorizontalItemView) findView(R.id.hiv_account_type);
        openAreaView = (HorizontalItemView) findView(R.id.hiv_open_area);
        branchNameView = (HorizontalItemView) findView(R.id.hiv_branch_name);

        interbankNumberView = (LabelEditText) findView(R.id.hiv_interbank_number);
        merchantNameView = (LabelEditText) findView(R.id.let_merchant_name);
        businessAddressView = (LabelEditText) findView(R.id.let_business_address);
        legalPersonNameView = (LabelEditText) findView(R.id.let_legalperson_name);
        legalPersonIdView = (LabelEditText) findView(R.id.let_legalperson_idnumber);
        bankCardNumberView = (LabelEditText) findView(R.id.let_bankcard_number);
        // Focus changes on the card number's inner EditText trigger onFocusChange, which looks up
        // the bank name when focus leaves.
        bankCardNumberView.getEditText().setOnFocusChangeListener(this);

        openAccountView = (LabelEditText) findView(R.id.let_open_account);
        openBankView = (LabelEditText) findView(R.id.let_open_bank);
        businessLicenseNameView = (LabelEditText) findView(R.id.let_businesslicense_name);
        businessLicenseNoView = (LabelEditText) findView(R.id.let_businesslicense_no);

        businessScopeLayout = (LinearLayout) findView(R.id.il_business_scope);
        scopeOneInput = (EditText) businessScopeLayout.findViewById(R.id.input_1);
        scopeTwoInput = (EditText) businessScopeLayout.findViewById(R.id.input_2);
        // These inputs are picker targets rather than typed fields, so setScopeHints also stops
        // them taking focus on touch.
        setScopeHints(scopeOneInput, scopeTwoInput, "一级类目", "二级类目");

        idScopeLayout = (LinearLayout) findView(R.id.il_idnumber_scope);
        idStartInput = (EditText) idScopeLayout.findViewById(R.id.input_1);
        idEndInput = (EditText) idScopeLayout.findViewById(R.id.input_2);
        setScopeHints(idStartInput, idEndInput, "开始日期", "结束日期");

        licenseScopeLayout = (LinearLayout) findView(R.id.il_businesslicense_scope);
        licenseStartInput = (EditText) licenseScopeLayout.findViewById(R.id.input_1);
        licenseEndInput = (EditText) licenseScopeLayout.findViewById(R.id.input_2);

        setScopeHints(licenseStartInput, licenseEndInput, "开始日期", "结束日期");


        submitButton = (Button) findView(R.id.btn_into_entry);
    }

    /**
     * Wires the listeners, builds both area popups, and then, in edit mode, fills the form.
     * Filling happens after the popups exist and after the views from initView are bound, so the
     * order initView then initListener is required.
     */
    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
        entryTypeView.setOnClickListener(this);
        accountTypeView.setOnClickListener(this);
        businessAreaView.setOnClickListener(this);
        openAreaView.setOnClickListener(this);
        interbankNumberView.setOnClickListener(this);
        branchNameView.setOnClickListener(this);

        // Opens the level-one category list with request code 101; the result sets this input's
        // text to the name and its tag to the code.
        scopeOneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("select_key", "1");
                startActivityForResult(CommonSelectViewActivity2.class, bundle, 101);
            }
        });
        // Level two needs the level-one code stored in scopeOneInput's tag. That code goes out as
        // select_key_value so the list can show only the children of that category. The result
        // comes back under request code 102.
        scopeTwoInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the tag and the text must be non-empty; a category typed nowhere but
                // tagged, or the reverse, is treated as not chosen.
                String value = (String) scopeOneInput.getTag();
                String name = scopeOneInput.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                    showToast("请选择一级类目！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("select_key", "2");
                bundle.putString("select_key_value", value);
                startActivityForResult(CommonSelectViewActivity2.class, bundle, 102);
            }
        });
        // 绑定日期选择器
        DateTimeUtils.bindTimePicker(activity, idStartInput, 0);
        DateTimeUtils.bindTimePicker(activity, idEndInput, 0);
        DateTimeUtils.bindTimePicker(activity, licenseStartInput, 0);
        DateTimeUtils.bindTimePicker(activity, licenseEndInput, 0);

        // The popups are created here, not in initView, so their listeners can write into the area
        // fields and views already bound.
        initBusinessAreaPopup();
        initOpenAreaPopup();
        // Without extras, entryFlag stays null, and TextUtils.equals(null, "1") is false, so the
        // screen runs as a new entry and a null flag is forwarded on submit.
        if (null != intentExtras) {
            // A missing key gives "0", also treated as a new entry; only the exact string "1"
            // means editing.
            entryFlag = intentExtras.getString("merchantEntryFlag", "0");
            if (TextUtils.equals(entryFlag, "1")) {//是修改进件商户信息
                // The entry type row is disabled in edit mode, so its click never opens the type
                // picker and the type from the loaded model is kept.
                entryTypeView.setEnabled(false);//不支持进件方式的修改
                //商户进件信息
                acqMerInfo = (AcqMerInfoModel) intentExtras.getSerializable("AcqMerInfoModel");
                // 商户的照片信息列表
                acqMerFileInfos = (ArrayList<AcqMerFileInfoModel>) intentExtras.getSerializable("AcqMerFileInfoModelList");
                // Runs after the model is read; a null model returns at once and leaves the form
                // empty.
                fillForm(acqMerInfo);
            }
        }
    }

    /**
     * 用已有的进件信息填充表单
     */
    private void fillForm(AcqMerInfoModel merInfo) {
        // Writes every field of the model back into the form, including tags, so that submitting
        // without changes rebuilds an equivalent model.
        if (null == merInfo)
            return;
        //进件类型
        String[] types = getResources().getStringArray(R.array.receivingmerchant_type);
        // Only "1" maps to the first entry of receivingmerchant_type. Any other value, null
        // included, shows the second entry, and the raw model value is kept as the tag.
        if (TextUtils.equals(merInfo.getMerchant_type(), "1")) {
            entryTypeView.setRightText(types[0]);
            entryTypeView.getRightTv().setTag(merInfo.getMerchant_type());
        } else {
            entryTypeView.setRightText(types[1]);
            entryTypeView.getRightTv().setTag(merInfo.getMerchant_type());
        }

        //商户名称
        merchantNameView.setEditContent(merInfo.getMerchant_name());
        //经营类别
        scopeOneInput.setText(merInfo.getOne_scope_name());
        // The category codes go back into the tags because the level-two picker and the submit
        // step read the codes from there, not from the text.
        scopeOneInput.setTag(merInfo.getOne_scope());
        scopeTwoInput.setText(merInfo.getTwo_scope_name());
        scopeTwoInput.setTag(merInfo.getTwo_scope());
        //经营区域-省市区
        province = merInfo.getProvince();
        city = merInfo.getCity();
        district = merInfo.getDistrict();
        // Always three parts here, unlike the business area popup, which drops the district when
        // it is empty. String.format renders a null part as the text null.
        businessAreaView.setRightText(String.format("%s-%s-%s", province, city, district));
        //详细地址
        businessAddressView.setEditContent(merInfo.getAddress());
        //法定代表人
        legalPersonNameView.setEditContent(merInfo.getLegal_person());
        //身份证号
        legalPersonIdView.setEditContent(merInfo.getLegal_person_id());
        //身份证有效期-开始日
        idStartInput.setText(merInfo.getId_valid_start());
        //身份证：结束日
        idEndInput.setText(merInfo.getId_valid_end());
        //账户类型
        String type = merInfo.getAccount_type();
        String[] typeNames = getResources().getStringArray(R.array.account_type);
        // Same mapping as the entry type: "1" selects account_type[0], anything else
        // account_type[1], and the original code stays as the tag.
        if (TextUtils.equals(type, "1")) {
            accountTypeView.setRightText(typeNames[0]);
            accountTypeView.getRightTv().setTag(type);
        } else {
            accountTypeView.setRightText(typeNames[1]);
            accountTypeView.getRightTv().setTag(type);
        }

        //卡号
        bankCardNumberView.setEditContent(merInfo.getBank_no());
        //账户名称
        openAccountView.setEditContent(merInfo.getAccount_name());
        //开户银行
        openBankView.setEditContent(merInfo.getAccount_bank());
        //账户省市区
        accountProvince = merInfo.getAccount_province();
        accountCity = merInfo.getAccount_city();
        accountDistrict = merInfo.getAccount_district();
        // The account area fields are restored so a branch query can run without picking the area
        // again.
        openAreaView.setRightText(String.format("%s-%s-%s", accountProvince, accountCity, accountDistrict));

        //所属支行
        branchNameView.setRightText(merInfo.getBank_branch());
        //联行号
        interbankNumberView.setEditContent(merInfo.getLine_number());
        //营业执照信息
        //营业执照姓名
        businessLicenseNameView.setEditContent(merInfo.getCharter_name());
        //营业执照编号
        businessLicenseNoView.setEditContent(merInfo.getCharter_no());
        //营业执照有效期-开始日
        licenseStartInput.setText(merInfo.getCharter_valid_start());
        licenseEndInput.setText(merInfo.getCharter_valid_end());
    }

    /**
     * Builds the bank account area picker with district shown; picking an area resets the branch
     * and the interbank number.
     */
    private void initOpenAreaPopup() {
        openAreaPopup = new AddressPickerPopup(activity);
        openAreaPopup.setShowDistrict(true);
        openAreaPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
            @Override
            public void onAreaPicked(String selectedItem) {
                // A branch depends on the account city, so any new area voids the old branch. The
                // text set here equals the placeholder that checkInput rejects, forcing a new
                // branch pick before submit.
                branchNameView.setRightText("请选择所属支行");
                interbankNumberView.setEditContent("");
                accountProvince = openAreaPopup.getProvince();
                accountCity = openAreaPopup.getCity();
                accountDistrict = openAreaPopup.getDistrict();
                openAreaView.setRightText(String.format("%s-%s-%s", accountProvince, accountCity, accountDistrict));
                openAreaPopup.dismiss();
            }
        });
    }

    /**
     * Builds the business area picker; each pick overwrites province, city and district from the
     * popup's getters.
     */
    private void initBusinessAreaPopup() {
        businessAreaPopup = new AddressPickerPopup(activity);
        businessAreaPopup.setShowDistrict(true);
        businessAreaPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
            @Override
            public void onAreaPicked(String selectedItem) {
                province = businessAreaPopup.getProvince();
                city = businessAreaPopup.getCity();
                district = businessAreaPopup.getDistrict();
                // With no district the text has two parts, for example "P-C" rather than "P-C-D",
                // while district keeps the empty value for the model.
                if (TextUtils.isEmpty(district)) {
                    businessAreaView.setRightText(String.format("%s-%s", province, city));
                } else {
                    businessAreaView.setRightText(String.format("%s-%s-%s", province, city, district));
                }
                businessAreaPopup.dismiss();
            }
        });
    }

    /**
     * Gives two paired inputs a white background and the first two hints; any hints beyond two are
     * ignored, and fewer than two would throw.
     */
    private void setScopeHints(EditText editText1, EditText editText2, String... hints) {
        editText1.setBackgroundColor(getResources().getColor(R.color.white));
        editText1.setHint(hints[0]);
        // With touch focus off, a tap delivers a click to the picker listener instead of opening
        // the soft keyboard.
        editText1.setFocusableInTouchMode(false);
        editText2.setBackgroundColor(getResources().getColor(R.color.white));
        editText2.setHint(hints[1]);
        editText2.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        // One handler for the submit button and the tappable rows; each row starts its own picker,
        // popup, web page or branch query.
        switch (v.getId()) {
            case R.id.btn_into_entry:
                // Validation comes first, and the first failing field shows its toast; nothing is
                // built or started until every check passes.
                if (!checkInput())
                    return;
                //根据表单内容组装进件信息
                AcqMerInfoModel acqMerInfoModel = new AcqMerInfoModel();
                // The type and account type codes come from the tags set by fillForm or
                // onActivityResult, not from the displayed names.
                acqMerInfoModel.setMerchant_type((String) entryTypeView.getRightTv().getTag());//进件类型
                acqMerInfoModel.setMerchant_name(merchantNameView.getEditContent());//商户名称
                acqMerInfoModel.setLegal_person(legalPersonNameView.getEditContent());//法人姓名
                acqMerInfoModel.setLegal_person_id(legalPersonIdView.getEditContent());//身份证号
                acqMerInfoModel.setId_valid_start(idStartInput.getText().toString().trim());//开始日期
                acqMerInfoModel.setId_valid_end(idEndInput.getText().toString().trim());//结束日期
                acqMerInfoModel.setProvince(province);//省
                acqMerInfoModel.setCity(city);//市
                acqMerInfoModel.setDistrict(district);//区域
                acqMerInfoModel.setAddress(businessAddressView.getEditContent());//详细地址
                acqMerInfoModel.setOne_scope((String) scopeOneInput.getTag());//一级经营范围ID
                acqMerInfoModel.setOne_scope_name(scopeOneInput.getText().toString().trim());//一级经营范围名称
                acqMerInfoModel.setTwo_scope((String) scopeTwoInput.getTag());//二级经营范围ID
                acqMerInfoModel.setTwo_scope_name(scopeTwoInput.getText().toString().trim());//二级经营范围名称
                acqMerInfoModel.setCharter_name(businessLicenseNameView.getEditContent());//营业执照名称
                acqMerInfoModel.setCharter_no(businessLicenseNoView.getEditContent());//营业执照编号
                //营业执照有效期
                acqMerInfoModel.setCharter_valid_start(licenseStartInput.getText().toString().trim());//开始日期
                acqMerInfoModel.setCharter_valid_end(licenseEndInput.getText().toString().trim());//结束日期
                //银行账户类型
                acqMerInfoModel.setAccount_type((String) accountTypeView.getRightTv().getTag());
                acqMerInfoModel.setBank_no(bankCardNumberView.getEditContent());//银行卡号

                acqMerInfoModel.setAccount_name(openAccountView.getEditContent());//开户名称
                acqMerInfoModel.setAccount_bank(openBankView.getEditContent());//开户银行
                acqMerInfoModel.setAccount_province(accountProvince);//银行账号的省
                acqMerInfoModel.setAccount_city(accountCity);//银行账号的市
                acqMerInfoModel.setAccount_district(accountDistrict);//银行账号的县
                acqMerInfoModel.setBank_branch(branchNameView.getRightText());//开户支行
                acqMerInfoModel.setLine_number(interbankNumberView.getEditContent());//联行号

                // In edit mode the existing entry number is copied so the next screen updates that
                // entry; this relies on acqMerInfo having been read in initListener.
                if (TextUtils.equals(entryFlag, "1")) {
                    acqMerInfoModel.setAcq_into_no(acqMerInfo.getAcq_into_no());//商户的进件编号
                }
                //代理商编号
                acqMerInfoModel.setAgent_no(UserInfo.getUserInfo2SP().getAgentNo());
                // The agent numbers are read from the stored user info when the form is submitted,
                // not at load time.
                acqMerInfoModel.setOne_agent_no(UserInfo.getUserInfo2SP().getOneAgentNo());

                // The built model goes to the photo screen together with the same flag, so that
                // screen knows whether it is a new entry or an edit.
                Intent intent = new Intent(activity, EditNaturalPhotosActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("merchantEntryFlag", entryFlag);
                bundle.putSerializable("AcqMerInfoModel", acqMerInfoModel);//-序列化
                // The photo list is passed only when editing; a new entry starts the next screen
                // without it.
                if (TextUtils.equals(entryFlag, "1")) {//是修改进件商户信息
                    bundle.putSerializable("AcqMerFileInfoModelList", (Serializable) acqMerFileInfos);
                }
                intent.putExtras(bundle);
                activity.startActivity(intent);

                break;
            case R.id.hiv_entry_type://进件类型
                // Names and codes are passed as parallel arrays; the chooser returns one matching
                // pair as sys_Name and sys_Value for request code 105.
                Bundle entryBundle = new Bundle();
                String[] receivingmerchant_type = getResources().getStringArray(R.array.receivingmerchant_type);
                String[] receivingmerchant_type_value = getResources().getStringArray(R.array.receivingmerchant_type_value);
                entryBundle.putStringArray("select_key", receivingmerchant_type);
                entryBundle.putStringArray("select_key_value", receivingmerchant_type_value);
                startActivityForResult(CommonSelectViewActivity.class, entryBundle, 105);
                break;
            case R.id.hiv_account_type://账户类型
                Bundle typeBundle = new Bundle();
                String[] account_type = getResources().getStringArray(R.array.account_type);
                String[] account_type_value = getResources().getStringArray(R.array.account_type_value);
                typeBundle.putStringArray("select_key", account_type);
                typeBundle.putStringArray("select_key_value", account_type_value);
                startActivityForResult(CommonSelectViewActivity.class, typeBundle, 106);
                break;

            case R.id.hiv_business_area://经营区域-省市区
                // The soft keyboard is hidden before the bottom popup opens.
                KeyboardUtils.hideSoftInput(this);
                if (null == businessAreaPopup)
                    businessAreaPopup = new AddressPickerPopup(activity);
                businessAreaPopup.showAtLocation(businessAreaView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.hiv_open_area://开户行地区-省市区
                KeyboardUtils.hideSoftInput(this);
                if (null == openAreaPopup)
                    openAreaPopup = new AddressPickerPopup(activity);
                openAreaPopup.showAtLocation(openAreaView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.hiv_interbank_number://联行号
                // Only opens a web page for looking up interbank numbers; nothing comes back into
                // the form from it.
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "联行行号查询");
                bundle1.putString("intent_flag", "canps_query");
                bundle1.putString("canps_query", ApiConstants.ApiCodes.CANPS_QUERY_URL);
                startActivity(WebViewActivity.class, bundle1);
                break;
            case R.id.hiv_branch_name://所属支行
                // A branch query needs both a valid card number and an account city; each missing
                // part stops with its own toast.
                String cardNumber = bankCardNumberView.getEditContent();
                if (!BankCardValidator.getInstance().isValidBankCard(cardNumber)) {
                    showToast("请输入有效的银行卡号");
                    return;
                }
                if (TextUtils.isEmpty(accountCity)) {
                    showToast("请选择开户行地区");
                    return;
                }
                // accountCity is non-empty here, which queryBankBranches needs because it trims
                // the last character.
                queryBankBranches(cardNumber, accountCity);
                break;
        }
    }


    /**
     * 根据银行卡号和开户城市查询支行信息
     *
     * @param cardNumber 银行卡号
     * @param city       城市，查询时去掉最后一个字
     */
    private void queryBankBranches(String cardNumber, String city) {
        // Looks up branches by card number and account city. When results arrive it opens
        // SelectBankActivity with request code 100, and the chosen branch comes back through
        // onActivityResult. Every callback dismisses the loading indicator.
        showLoading();
        // The last character is dropped, so a city name of three characters is sent as its first
        // two; an empty string here would make substring throw.
        city = city.substring(0, (city.length() - 1));
        BankQueryLoader.newBuilder(2)
                .setKeyword(cardNumber).setBankCode(city).setCallback(new BankQueryLoader.ResultCallback() {

            @Override
            public void onSuccess(String bankType, String bankName) {
                dismissLoading();
            }

            @Override
            public void onFailure(String bankType, String errorMsg) {
                dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }

            // The loaded list goes to the selection screen whole; the single BankInfo picked there
            // returns under the extra "TAG".
            @Override
            public void onBanksLoaded(String bankName, List<BankInfo> banks) {
                dismissLoading();
                Bundle toBundle = new Bundle();
                toBundle.putSerializable("list", (Serializable) banks);
                startActivityForResult(SelectBankActivity.class, toBundle, 100);
            }

        }).build().fetch();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a missing Intent stops a result from being applied; resultCode is not read, so any
        // returned data is used.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100://选择所属支行
                // The branch name fills the branch row and the CNAPS number fills the interbank
                // field. If the extra is missing, both keep their current values.
                BankInfo bankInfo = (BankInfo) data.getSerializableExtra("TAG");
                if (bankInfo != null) {
                    // 银行名
                    String bankName = bankInfo.getBank_name();
                    String cnapsNo = bankInfo.getCnaps_no();
                    branchNameView.setRightText(bankName);
                    interbankNumberView.setEditContent(cnapsNo);
                }
                break;
            // Pickers 101, 102, 105 and 106 all return the display name as sys_Name and the code
            // as sys_Value.
            case 105://收单商户进件类型
                //获取返回的数据
                String type_name = data.getStringExtra("sys_Name");
                String type_value = data.getStringExtra("sys_Value");
                entryTypeView.setRightText(type_name);
                entryTypeView.getRightTv().setTag(type_value);
                break;
            case 101://一级类目
                String scope1_name = data.getStringExtra("sys_Name");
                String scope1_value = data.getStringExtra("sys_Value");
                scopeOneInput.setText(scope1_name);
                scopeOneInput.setTag(scope1_value);
                // A new level-one category clears the level-two text and tag, so a level-two
                // choice from another category cannot survive; checkInput then asks for it again.
                scopeTwoInput.setText("");
                scopeTwoInput.setTag("");
                break;
            case 102://二级类目
                String scope2_name = data.getStringExtra("sys_Name");
                String scope2_value = data.getStringExtra("sys_Value");
                scopeTwoInput.setText(scope2_name);
                scopeTwoInput.setTag(scope2_value);
                break;
            case 106://账户类型
                //获取返回的数据
                String account_type_name = data.getStringExtra("sys_Name");
                String account_type_value = data.getStringExtra("sys_Value");
                accountTypeView.setRightText(account_type_name);
                accountTypeView.getRightTv().setTag(account_type_value);
                break;
        }
    }

    /**
     * 银行卡号输入框失去焦点时校验卡号并查询银行名
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs only on focus loss. An invalid number shows a toast and stops there, so the bank
        // name is looked up only for a card that passes the validator.
        if (!hasFocus) {
            String cardNumber = bankCardNumberView.getEditContent();
            // 校验银行卡号
            if (!BankCardValidator.getInstance().isValidBankCard(cardNumber)) {
                showToast("请输入有效的银行卡号");
                return;
            }
            queryBankName(cardNumber);
        }
    }

    /**
     * 根据卡号查询银行名
     *
     * @param cardNumber 银行卡号
     */
    private void queryBankName(String cardNumber) {
        // Looks up the bank that issued the card and writes its name into the account bank field.
        // An empty number returns before the loading indicator is shown, so no dismiss is needed.
        if (TextUtils.isEmpty(cardNumber))
            return;
        showLoading();
        // The builder argument differs from the one used in queryBankBranches; this query uses
        // only onSuccess, and the branch-list callback just dismisses the loading indicator.
        BankQueryLoader.newBuilder(0)
                .setKeyword(cardNumber).setCallback(new BankQueryLoader.ResultCallback() {

            @Override
            public void onSuccess(String bankType, String bankName) {
                dismissLoading();
                // 银行名
                openBankView.setEditContent(bankName);
            }

            @Override
            public void onFailure(String bankType, String errorMsg) {
                dismissLoading();
                if (!TextUtils.isEmpty(errorMsg))
                    showToast(errorMsg);
            }

            @Override
            public void onBanksLoaded(String bankType, List<BankInfo> banks) {
                dismissLoading();
            }

        }).build().fetch();
    }


    /**
     * Checks the fields from top to bottom and returns false at the first failure after showing
     * its toast, so the user sees one message at a time.
     */
    private boolean checkInput() {
        String entryType = entryTypeView.getRightText();
        // The placeholder text counts as empty, so a row showing its prompt fails just as a blank
        // one does.
        if (TextUtils.isEmpty(entryType) || TextUtils.equals("请选择收单商户进件类型", entryType)) {
            showToast("请选择进件类型");
            return false;
        }
        if (TextUtils.isEmpty(merchantNameView.getEditContent())) {
            showToast("请输入商户名称");
            return false;
        } else if (!AppUtils.isEveryCharMatched(merchantNameView.getEditContent())) {
            showToast("商户名称，必须为中文汉字");
            return false;
        } else {
            // The length is measured with AppUtils.countWeightedLength, not String.length().
            // Anything below 8 by that measure is rejected.
            int count = AppUtils.countWeightedLength((merchantNameView.getEditContent()));
            Log.d("String_length", count + "");
            if (count < 8) {
                showToast("商户名称，不能少于4个中文汉字");
                return false;
            }
        }

        // Only the text is checked here; the codes in the tags are not checked again before
        // submit.
        if (TextUtils.isEmpty(scopeOneInput.getText().toString().trim())) {
            showToast("请选择一级类目");
            return false;
        }
        if (TextUtils.isEmpty(scopeTwoInput.getText().toString().trim())) {
            showToast("请选择二级级类目");
            return false;
        }
        // The business area row is compared with its prompt text, not with the province and city
        // fields.
        if (TextUtils.isEmpty(businessAreaView.getRightText()) || TextUtils.equals("请选择省市区", businessAreaView.getRightText())) {
            showToast("请选择经营地区");
            return false;
        }
        if (TextUtils.isEmpty(businessAddressView.getEditContent())) {
            showToast("请输入详细地址");
            return false;
        }

        // The name must match the pattern of 1 to 10 characters from the CJK range, underscore or
        // ASCII letters.
        if (TextUtils.isEmpty(legalPersonNameView.getEditContent()) || !RegexUtil.matches(legalPersonNameView.getEditContent(), "[\u4e00-\u9fa5_a-zA-Z]{1,10}")) {
            showToast("请填写有效的法人姓名");
            return false;
        }
        // isIdCardInvalid returning true rejects the number.
        if (BankCardValidator.getInstance().isIdCardInvalid(legalPersonIdView.getEditContent())) {
            showToast("请填写有效的身份证号");
            return false;
        }
        if (TextUtils.isEmpty(idStartInput.getText().toString().trim()) || TextUtils.isEmpty(idEndInput.getText().toString().trim())) {
            showToast("身份证有效期不能为空");
            return false;
        } else {
            // Any result from compareDates other than -1 rejects the pair of dates.
            if (DateTimeUtils.compareDates(idStartInput.getText().toString().trim(), idEndInput.getText().toString().trim()) != -1) {
                showToast("请填写有效的身份证有效期");
                return false;
            }
        }
        String accountType = accountTypeView.getRightText();
        if (TextUtils.isEmpty(accountType) || TextUtils.equals("请选择账户类型", accountType)) {
            showToast("请选择账户类型");
            return false;
        }
        // The card is validated again here, since it may have changed after the focus-loss lookup
        // ran.
        if (!BankCardValidator.getInstance().isValidBankCard(bankCardNumberView.getEditContent())) {
            showToast("请输入有效的银行卡号");
            return false;
        }
        // The account name must be non-empty and then pass two pattern checks, in that order.
        if (TextUtils.isEmpty(openAccountView.getEditContent())) {
            showToast("请输入开户名称");
            return false;
        } else if (!RegexUtil.matches(openAccountView.getEditContent(), "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$") || RegexUtil.matches(openAccountView.getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
            // 开户名称只能由中文、字母、数字组成，且不能是纯字母或纯数字
            showToast(activity.getResources().getString(R.string.mer_name_rex));
            return false;
        }
        // The open area row, the account bank and the branch rows are each compared with their
        // prompt texts. The branch prompt is the same text the area listener sets when it resets
        // the branch.
        if (TextUtils.isEmpty(openAreaView.getRightText()) || TextUtils.equals("请选择开户地区", openAreaView.getRightText())) {
            showToast("请选择开户地区");
            return false;
        }
        if (TextUtils.isEmpty(openBankView.getEditContent())) {
            showToast("请输入开户名");
            return false;
        }
        if (TextUtils.isEmpty(branchNameView.getRightText()) || TextUtils.equals(branchNameView.getRightText(), "请选择所属支行")) {
            showToast("请选择所属支行");
            return false;
        }
        if (TextUtils.isEmpty(businessLicenseNameView.getEditContent())) {
            showToast("请输入营业执照名称");
            return false;
        }
        if (TextUtils.isEmpty(businessLicenseNoView.getEditContent())) {
            showToast("请输入营业执照编号");
            return false;
        }
        if (TextUtils.isEmpty(licenseStartInput.getText().toString().trim()) || TextUtils.isEmpty(licenseEndInput.getText().toString().trim())) {
            showToast("请选择营业执照有效期");
            return false;
        } else {
            // Same rule as the ID card dates: a result from compareDates other than -1 rejects the
            // business licence period.
            if (DateTimeUtils.compareDates(licenseStartInput.getText().toString().trim(), licenseEndInput.getText().toString().trim()) != -1) {
                showToast("请填写有效的营业执照有效期");
                return false;
            }
        }

        // Reached only when every check above has passed, which lets onClick build the model.
        return true;
    }

}
