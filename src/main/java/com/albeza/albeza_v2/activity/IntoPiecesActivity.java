/*
 * Runs the first onboarding screen. The user picks a personal or merchant entry type, and for
 * merchants an individual or enterprise sub-type, then types a phone number and a device SN. When
 * the SN is 16 or 24 characters long, loadData sends a gRPC query for the products that match
 * merchantType, and onResult fills the matching list adapter. updateNextButton enables the next
 * button only when the phone and SN boxes are filled, the SN length is valid and the visible
 * adapter has a selected product. Pressing next requests the product's entry items.
 * saveServiceData then writes the MCC groups, paper files, rates, limits and form values to shared
 * preferences and opens CompleteDataActivity.
 */
package com.albeza.albeza_v2.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.adapter.ProductListAdapter;
import com.albeza.albeza_v2.model.IntoPiecesInfo;
import com.albeza.albeza_v2.model.LimitInfo;
import com.albeza.albeza_v2.model.MccType;
import com.albeza.albeza_v2.model.PaperFile;
import com.albeza.albeza_v2.model.ProductInfo;
import com.albeza.albeza_v2.model.RateInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.SelectionStore;
import com.albeza.albeza_v2.util.InputValidator;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @Description 进件首页页面
 */
public class IntoPiecesActivity extends ABBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, TitleBar.TitleLeftClickListener{

    private TitleBar titleBar;
    //进件类型
    private RadioGroup intoTypeGroup;
    //商户类型
    private RadioGroup merchantTypeGroup;
    /**
     * merchantLayout is shown and personList hidden for the merchant entry type, and the reverse
     * for the personal type. onCheckedChanged does the switching.
     */
    private LinearLayout merchantLayout;
    //输入信息
    private LabelEditText phoneEdit;
    private LabelEditText snEdit;
    /**
     * personList shows the personal products through personAdapter. merBisList serves both
     * merchant sub-types through the one merchantAdapter, so it shows whichever sub-type list was
     * set last.
     */
    private ListView personList, merBisList;
    private Button nextButton;
    /**
     * Each merchant type has its own list. A successful response clears the list and rebuilds it
     * before it is handed to an adapter.
     */
    private List<ProductInfo> personProducts, personMerchantProducts ,bisMerchantProducts;
    /**
     * rates, limits and paperFiles are rebuilt by saveServiceData from the entry-item response and
     * written to shared preferences under "Rate", "Limit" and "PaperFile".
     */
    private List<RateInfo> rates;
    private List<LimitInfo> limits;
    private List<PaperFile> paperFiles;
    /**
     * Each adapter keeps its own selection. onClick and updateNextButton read that selection
     * through getSelectedProduct.
     */
    private ProductListAdapter personAdapter, merchantAdapter;
    //选中的产品
    private ProductInfo selectedProduct;

    /**
     * snWatcher is kept in a field but only attached in initListener. It refreshes sn and starts
     * product loading on each SN edit.
     */
    private SnTextWatcher snWatcher;
    /**
     * merchantType is "1" for personal, "2" for individual merchant and "3" for enterprise
     * merchant. It picks the request code in SnTextWatcher and the adapter in onClick, and it is
     * stored into intoInfo before navigation.
     */
    private String merchantType = "1";
    /**
     * 0 shows the personal list and 1 the merchant layout. updateNextButton reads the selected
     * product from the matching adapter.
     */
    private int intoType = 0;
    /**
     * sn is a snapshot of the SN box. updateNextButton's length check reads this field, not
     * the box.
     */
    private String sn;
    /**
     * intoInfo is created fresh in each saveServiceData call and saved twice: once with the MCC
     * defaults, then again with the form fields.
     */
    private IntoPiecesInfo intoInfo;

    //请求标识
    private final int codePerson = 1, codeMerchant = 2, codeBisMerchant = 3, codeProduct = 4, codeService = 5;
    //sn标准长度
    private final int snLengthShort = 16,snLengthLong = 24;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_into_pieces;
    }

    /**
     * initView binds the views and caps the phone box at 11 characters. The SN box is given
     * snLengthLong, the longer of the two accepted SN lengths. The next button starts disabled
     * until updateNextButton or a product response enables it.
     */
    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.tb_into_prieces);
        //进件类型
        intoTypeGroup = (RadioGroup) findView(R.id.rg_into_type);
        //商户类型
        merchantTypeGroup = (RadioGroup) findView(R.id.rgp_into_merchant_type);
        //商户进件布局
        merchantLayout = (LinearLayout) findView(R.id.ll_into_merchant);
        phoneEdit = (LabelEditText) findView(R.id.let_merchant_phone);
        phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //sn
        snEdit = (LabelEditText) findView(R.id.let_sno);
        snEdit.setFilter(snLengthLong);
        personList = (ListView) findView(R.id.lv_into_person);
        merBisList = (ListView) findView(R.id.lv_into_merBis);
        //下一步
        nextButton = (Button) findView(R.id.btn_into_next);
        //初始化下一步按钮状态
        ButtonStateUtil.disableButton(activity,nextButton);
    }

    @Override
    protected void initListener() {

        // The lists and adapters are created before the performClick calls below. Those clicks
        // fire onCheckedChanged, which clears these lists and calls updateNextButton, which reads
        // the adapters.
        personProducts = new ArrayList<>();
        bisMerchantProducts = new ArrayList<>();
        personMerchantProducts = new ArrayList<>();
        personAdapter = new ProductListAdapter(this);
        merchantAdapter = new ProductListAdapter(this);

        // Both radio groups share this activity as their listener. onCheckedChanged tells them
        // apart by the checked button id.
        titleBar.setLeftOnClickListener(this);
        //商户类型监听
        merchantTypeGroup.setOnCheckedChangeListener(this);
        //默认选中第一项
        merchantTypeGroup.getChildAt(0).performClick();
        //进件类型默认选择
        intoTypeGroup.setOnCheckedChangeListener(this);
        // This click makes onCheckedChanged run for the entry-type group when it changes the check
        // state. That call assigns sn before updateNextButton reads its length.
        intoTypeGroup.getChildAt(0).performClick();
        //sn输入框监听
        snWatcher = new SnTextWatcher();
        snEdit.getEditText().addTextChangedListener(snWatcher);
        //点击下一步按钮
        nextButton.setOnClickListener(this);
        // Only personList gets an item listener. The selection in merBisList is read from
        // merchantAdapter.getSelectedProduct instead.
        personList.setAdapter(personAdapter);
        merBisList.setAdapter(merchantAdapter);
        personList.setOnItemClickListener(this);

        // updateNextButton calls sn.length(), so this watcher expects sn to have been assigned
        // already by onCheckedChanged or SnTextWatcher.
        phoneEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });

        phoneEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check runs only when the box loses focus with text in it. A bad number shows
                // a toast but stays in the box.
                if (!hasFocus && !TextUtils.isEmpty(phoneEdit.getEditContent())) {
                    // The pattern needs a leading 1, one or more digits, then nine more digits, so
                    // at least 11 characters. With the 11-character cap, "10000000000" passes and
                    // the 10-digit "1000000000" does not.
                    if (!RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                        showToast("请填写正确的手机号");
                        return;
                    }
                }
            }
        });

        // On losing focus, the SN goes through three checks in order. Each failure shows a toast,
        // clears the box and drops focus. Clearing the text fires SnTextWatcher, which sets sn to
        // the empty text and clears both adapters.
        snEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {

                    // The character class covers the CJK Unified Ideographs range, so any Chinese
                    // character in the SN rejects it.
                    if (RegexUtil.matches(snEdit.getEditContent(), "([\u4e00-\u9fa5]+)")) {
                        showToast("机具SN号不包括中文字符,请重新输入");
                        snEdit.getEditText().setText("");
                        snEdit.getEditText().clearFocus();
                        return;
                    }

                    // The illegal-character check reuses the same toast text as the
                    // Chinese-character check above.
                    if (InputValidator.containsIllegalChars(snEdit.getEditContent())) {
                        showToast("机具SN号不包括中文字符,请重新输入");
                        snEdit.getEditText().setText("");
                        snEdit.getEditText().clearFocus();
                        return;
                    }

                    // This reads the sn field, which SnTextWatcher keeps in step with the box. An
                    // empty SN is let through, and any other length except 16 or 24 is cleared;
                    // for example, a 20-character SN is wiped.
                    if (!TextUtils.isEmpty(sn)) {
                        if (sn.length() != snLengthShort && sn.length() != snLengthLong) {
                            showToast("请填写正确的SN号");
                            snEdit.getEditText().setText("");
                            snEdit.getEditText().clearFocus();
                            return;
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // onClick and updateNextButton read the adapter's own selection and overwrite this
        // value.
        selectedProduct = (ProductInfo) parent.getAdapter().getItem(position);
    }

    /*进件类型监听*/
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // sn is refreshed first because the cases below test its length and updateNextButton at
        // the end reads it.
        sn = snEdit.getEditContent();
        //切换类型时候将之前选择记录清空
        selectedProduct = null;
        // RadioGroup.clearCheck notifies the listener with id -1. That id matches no case here, so
        // it only reaches updateNextButton.
        switch (checkedId) {

            // For an enterprise merchant, a valid SN starts a query. Otherwise the list is
            // emptied, and handing the empty list to merchantAdapter blanks the shown products.
            case R.id.rbtn_bis_merchant:
                merchantType = "3";
                if (!TextUtils.isEmpty(sn) && (sn.length() == snLengthShort || sn.length() == snLengthLong)) {
                    loadData(codeBisMerchant);
                } else {

                    bisMerchantProducts.clear();
                }
                if (bisMerchantProducts != null) {

                    merchantAdapter.setProducts(bisMerchantProducts);
                }
                break;
            // clearCheck followed by performClick makes the first sub-type's case run even when it
            // was already checked. Setting intoType to 1 makes updateNextButton read
            // merchantAdapter.
            case R.id.rbtn_merchant:
                merchantLayout.setVisibility(View.VISIBLE);
                personList.setVisibility(View.GONE);
                intoType = 1;
                //商户类型默认选择
                merchantTypeGroup.clearCheck();
                merchantTypeGroup.getChildAt(0).performClick();
                break;
            // The personal type loads products only for a 16- or 24-character SN. It leaves
            // personAdapter as it is otherwise.
            case R.id.rbtn_person:
                personList.setVisibility(View.VISIBLE);
                merchantLayout.setVisibility(View.GONE);
                merchantType = "1";
                intoType = 0;
                if (!TextUtils.isEmpty(sn)) {
                    if (sn.length() == snLengthShort || sn.length() == snLengthLong)
                        loadData(codePerson);
                }
                break;
            // Unlike the enterprise case, an empty individual-merchant list is not handed to the
            // adapter, so merchantAdapter keeps whatever it showed before.
            case R.id.rbtn_person_merchant:
                merchantType = "2";
                if (!TextUtils.isEmpty(sn) && (sn.length() == snLengthShort || sn.length() == snLengthLong)) {
                    loadData(codeMerchant);
                } else {
                    personMerchantProducts.clear();
                }
                if (personMerchantProducts != null) {

                    if (personMerchantProducts.size() > 0)
                        merchantAdapter.setProducts(personMerchantProducts);
                }
                break;
        }

        updateNextButton();
    }

    /*点击下一步按钮*/
    @Override
    public void onClick(View v) {

        String phone;
        switch (v.getId()) {
            //下一步
            case R.id.btn_into_next:
                // merchantType always holds "1", "2" or "3", so parseInt succeeds. Types 2 and 3
                // both read merchantAdapter because they share merBisList.
                switch (Integer.parseInt(merchantType)) {

                    case 1:
                        selectedProduct = personAdapter.getSelectedProduct();
                        break;
                    case 2:
                        selectedProduct = merchantAdapter.getSelectedProduct();
                        break;
                    case 3:
                        selectedProduct = merchantAdapter.getSelectedProduct();
                        break;

                }
                // Products come only from the SN lookup, so a missing selection or product id is
                // reported as an SN problem.
                if (selectedProduct == null || selectedProduct.getProId() == null) {

                    showToast("请输入正确的机具SN号以获取业务产品");
                    return;
                }
                // The phone is trimmed before the format check. A match goes straight to the
                // entry-item request, codeService.
                phone = phoneEdit.getEditContent().trim();
                if (RegexUtil.matches(phone, "^[1][0-9]+\\d{9}")) {

                    loadData(codeService);
                } else {

                    showToast("手机号不正确");
                }

                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*获取业务产品数据*/
    @Override
    protected void loadData(final int code) {

        // The loading dialog opened here is dismissed at the start of onResult, whatever the code
        // or response.
        showLoading("请稍等。。。");
        // GrpcClient passes the same code to doRequest and onResult. The code picks both which
        // request is sent and how its result is handled.
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, code, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int code) {

                // Every request in this call uses a blocking stub with a 5-second deadline.
                MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);
                SubmitProto.GetMerProductListRequest request = new SubmitProto.GetMerProductListRequest();
                UserInfo userInfo = UserInfo.getInstance();
                request.agentNo = userInfo.getAgentNo();
                // merType starts as the SN text, but each branch that sends this product request
                // overwrites it with "1", "2" or "3" first.
                request.merType = snEdit.getEditContent();
                switch (code) {

                    //根据商户sn获取个人商户可选的产品
                    case codePerson:
                        // codePerson breaks out of the switch and reaches the personal product
                        // query at the bottom.
                        break;
                    //根据商户sn获取个体商户可选的产品列表
                    case codeMerchant:
                        request.merType = "2";
                        request.sn = snEdit.getEditContent().trim();
                        return stub.getMerProductList(request);
                    //根据商户sn获取企业商户可选的产品列表
                    case codeBisMerchant:
                        request.merType = "3";
                        request.sn = snEdit.getEditContent().trim();
                        return stub.getMerProductList(request);
                    //校验业务产品规则
                    case codeProduct:

                        // The rules check sends the trimmed mobile number and the app version. Its
                        // SubmitResponse is handled under codeProduct in onResult.
                        SubmitProto.CheckRegistRulesRequest rulesRequest = new SubmitProto.CheckRegistRulesRequest();
                        rulesRequest.mobile = phoneEdit.getEditContent().trim();
                        rulesRequest.appVersion = AppInfoUtils.getInstance().getAppVersion();
                        return stub.checkRegistRules(rulesRequest);
                    //获取业务产品的进件项
                    case codeService:

                        Log.d("intoSer","请求SERVICE");
                        /*请求进件所需数据*/
                        SubmitProto.GetServiceInfoByParamsRequest serviceInfoRequest = new SubmitProto.GetServiceInfoByParamsRequest();
                        // The entry-item request carries the selected product id, both agent
                        // numbers from UserInfo and the trimmed mobile number.
                        if (selectedProduct != null) {

                            serviceInfoRequest.productId = selectedProduct.getProId();
                            serviceInfoRequest.agentNo = userInfo.getAgentNo();
                            serviceInfoRequest.oneAgentNo = userInfo.getOneAgentNo();
                            serviceInfoRequest.mobile = phoneEdit.getEditContent().trim();
                            return stub.getServiceInfoByParams(serviceInfoRequest);
                        }
                        break;
                    default:
                        // An unknown code returns null, and onResult has no case for it, so only
                        // the loading dialog is dismissed.
                        return null;
                }
                //按个人商户类型获取产品
                request.merType = "1";
                request.sn = snEdit.getEditContent().trim();
                // This sends the personal product query with merType "1" and the trimmed SN.
                return stub.getMerProductList(request);
            }

            @Override
            public void onResult(Object response, int code) {

                dismissLoading();
                switch (code) {
                    case codePerson:
                        // Casting a null response is legal in Java, so the cast comes before the
                        // null check without risk.
                        SubmitProto.GetMerProductListResponse productListResponse = (SubmitProto.GetMerProductListResponse) response;
                        if (response != null) {

                            // 成功
                            if (productListResponse.result.success) {
                                // 获取成功
                                SubmitProto.ProductItem[] products = productListResponse.products;
                                if (personProducts != null) {

                                    // The personal list is cleared before the loop, so each
                                    // successful response replaces the earlier products instead of
                                    // adding to them.
                                    personProducts.clear();
                                }
                                for (int i = 0;i < products.length;i++) {

                                    SubmitProto.ProductItem item = products[i];
                                    personProducts.add(new ProductInfo(item.productId, item.productName, item.productType, null));
                                }
                                // A successful but empty product array leaves personAdapter and
                                // the button state as they were.
                                if (personProducts.size() > 0) {

                                    personAdapter.setProducts(personProducts);
                                    // The first product becomes the default selection. The enable
                                    // check below tests only that the phone and SN boxes are
                                    // non-empty.
                                    selectedProduct = personProducts.get(0);
                                    if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !TextUtils.isEmpty(snEdit.getEditContent()) && selectedProduct != null) {
                                        ButtonStateUtil.enableButton(activity,nextButton);
                                    } else {
                                        ButtonStateUtil.disableButton(activity,nextButton);
                                    }
                                }
                            } else if (!productListResponse.result.success) {

                                // When the server reports failure, the personal list is cleared
                                // and the server's message is shown.
                                personAdapter.clearProducts();
                                showToast(productListResponse.result.message);
                            }
                        } else {

                            // A null response means the call produced no result object, so only a
                            // generic toast is shown.
                            showToast("获取个人业务产品失败");
                        }
                        break;
                    case codeMerchant:
                        // The individual-merchant branch has the same shape as codePerson, but it
                        // fills personMerchantProducts into merchantAdapter.
                        productListResponse = (SubmitProto.GetMerProductListResponse) response;
                        if (response != null) {
                            //成功
                            if (productListResponse.result.success) {

                                SubmitProto.ProductItem[] products = productListResponse.products;
                                if (personMerchantProducts != null) {

                                    personMerchantProducts.clear();
                                }
                                for (int i = 0;i < products.length;i++) {
                                    SubmitProto.ProductItem item = products[i];
                                    personMerchantProducts.add(new ProductInfo(item.productId, item.productName, item.productType, null));
                                }
                                if (personMerchantProducts.size() > 0) {

                                    merchantAdapter.setProducts(personMerchantProducts);
                                    selectedProduct = personMerchantProducts.get(0);
                                    if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !TextUtils.isEmpty(snEdit.getEditContent()) && selectedProduct != null) {
                                        ButtonStateUtil.enableButton(activity,nextButton);
                                    } else {
                                        ButtonStateUtil.disableButton(activity,nextButton);
                                    }
                                }
                            } else if (!productListResponse.result.success) {

                                merchantAdapter.clearProducts();
                                showToast(productListResponse.result.message);
                            }
                        } else {
                            //失败
                            showToast("获取个体商户业务产品失败");
                        }
                        break;
                    case codeBisMerchant:
                        // The enterprise branch fills bisMerchantProducts into merchantAdapter and
                        // keeps the same failure handling as the other product branches.
                        productListResponse = (SubmitProto.GetMerProductListResponse) response;
                        if (response != null) {
                            if (productListResponse.result.success) {
                                // 获取成功
                                SubmitProto.ProductItem[] products = productListResponse.products;
                                if (bisMerchantProducts != null)
                                    bisMerchantProducts.clear();
                                for (int i = 0;i < products.length;i++) {
                                    SubmitProto.ProductItem item = products[i];
                                    bisMerchantProducts.add(new ProductInfo(item.productId, item.productName, item.productType, null));
                                }
                                if (bisMerchantProducts.size() > 0) {

                                    merchantAdapter.setProducts(bisMerchantProducts);
                                    if (personMerchantProducts != null && personMerchantProducts.size() > 0) {

                                        selectedProduct = personMerchantProducts.get(0);
                                    }
                                    if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !TextUtils.isEmpty(snEdit.getEditContent()) && selectedProduct != null) {
                                        ButtonStateUtil.enableButton(activity,nextButton);
                                    } else {
                                        ButtonStateUtil.disableButton(activity,nextButton);
                                    }
                                }
                            } else if (!productListResponse.result.success) {
                                merchantAdapter.clearProducts();
                                showToast(productListResponse.result.message);
                            }
                        } else {
                            showToast("获取个体商户业务产品失败");
                        }
                        break;
                    // A successful rules check chains straight into loadData(codeService), so the
                    // entry-item request is sent only after the check passes.
                    case codeProduct:

                        SubmitProto.SubmitResponse checkResponse = (SubmitProto.SubmitResponse) response;
                        if (response != null) {

                            if (!checkResponse.result.success) {

                                showToast(checkResponse.result.message.toString());
                            } else if (checkResponse.result.success) {
                                //业务产品校验成功再获取服务进件
                                loadData(codeService);
                            }
                        } else {

                            showToast("机具校验失败，请重试");
                        }
                        break;
                    // A successful entry-item response is handed whole to saveServiceData, which
                    // stores it and navigates on.
                    case codeService:
                        Log.d("intoSer","处理获取服务返回的结果");
                        SubmitProto.SubmitResponse serviceResponse = (SubmitProto.SubmitResponse) response;
                        if (response != null) {

                            if (serviceResponse.result.success) {

                                saveServiceData(serviceResponse);
                            } else if (!serviceResponse.result.success) {

                                showToast(serviceResponse.result.message);
                            }
                        } else {

                            showToast("获取进件项失败，请重试");
                        }
                        break;
                }
            }

        });

    }

    /*处理进件信息数据*/
    public void saveServiceData(SubmitProto.SubmitResponse submitResponse) {

        // Each response array is read directly here. The loops and the length checks below
        // dereference each one.
        SubmitProto.PaperFileItem[] paperFileItems = submitResponse.paperFiles;
        SubmitProto.RateItem2[] rateItems = submitResponse.rates;
        SubmitProto.LimitItem[] limitItems = submitResponse.limits;
        SubmitProto.MccGroup[] mccGroups = submitResponse.mccGroups;
        intoInfo = new IntoPiecesInfo();

        // The server's selections are kept in the SelectionStore singleton for the screens that
        // follow.
        SelectionStore.getInstance().setSelections(submitResponse.selections);
        List<MccType> mccTypes =  new ArrayList<>();
        Map<String,List<MccType>> mccTypeMap = new HashMap<>();
        // The outer list gets one MccType per group. The map, keyed by group sysName, holds that
        // group's items. A repeated sysName in the HashMap keeps only the last group's items.
        for (int i = 0; i < mccGroups.length; i++) {
            SubmitProto.MccGroup group = mccGroups[i];
            mccTypes.add(new MccType(group.sysName, group.sysValue));
            List<MccType> groupItems =  new ArrayList<>();
            for (int j = 0; j < group.items.length;j++) {

                SubmitProto.MccItem item = group.items[j];
                groupItems.add(new MccType(item.sysName, item.sysValue));
            }
            mccTypeMap.put(group.sysName,groupItems);
        }

        // The first group and its first item become the default business type and industry.
        // Indexing items[0] needs that first group to hold at least one item.
        if (intoInfo!=null && mccTypes.size()>0) {
            intoInfo.setBisType(mccTypes.get(0).getSysName());
            intoInfo.setBisTypeNo(mccTypes.get(0).getSysValue());
            intoInfo.setIndustry(mccGroups[0].items[0].sysName);
            intoInfo.setMcc(mccGroups[0].items[0].sysValue);
            SharedPrefsHelper.saveIntoPiecesInfo(intoInfo);
            }
        // The top-level MCC list is written under "MerType" even when it is empty.
        SharedPrefsHelper.putList(mccTypes,"MerType");
        SelectionStore.getInstance().setMccTypeMap(mccTypeMap);
        /**
         * 如果取得的进件项里面有资料文件，则存入sp用于获取界面显示
         */
        if (paperFileItems.length != 0){
            // Paper files, rates and limits are rebuilt only when the response holds some. An
            // empty array leaves the list stored earlier under that key untouched.
            paperFiles = new ArrayList<>();
            for (int i = 0;i < paperFileItems.length;i++) {
                PaperFile paperFile = new PaperFile();
                SubmitProto.PaperFileItem paperFileItem = paperFileItems[i];
                // The file name is the item id with ".png" appended; for example, item id 7 gives
                // "7.png".
                paperFile.setFileName(paperFileItem.itemId + ".png");
                paperFile.setTipName(paperFileItem.tipName);
                paperFile.setItemId(paperFileItem.itemId);
                paperFile.setPhoto(paperFileItem.photo);
                paperFile.setRemark(paperFileItem.remark);
                paperFiles.add(paperFile);
            }
            // The old "PaperFile" entries are removed, using the stored list's size as the count,
            // before the new list is written.
            SharedPrefsHelper.removeList(SharedPrefsHelper.getList("PaperFile").size(),"PaperFile");
            SharedPrefsHelper.putList(paperFiles, "PaperFile");
        }

        if (rateItems.length != 0) {
            rates = new ArrayList<>();
            for (int i = 0;i < rateItems.length;i++) {
                RateInfo rateInfo = new RateInfo();
                SubmitProto.RateItem2 rateItem = rateItems[i];
                rateInfo.setServiceName(rateItem.serviceName);
                rateInfo.setCardType(rateItem.cardType);
                rateInfo.setServiceTime(rateItem.serviceTime);
                rateInfo.setRateType(rateItem.rateType);
                rateInfo.setFixedRate(rateItem.fixedRate);
                rateInfo.setId(rateItem.id);
                Log.d("IntoRate"," rateType " + rateItem.fixedRate);

                // rateType must parse as an integer, or parseInt throws NumberFormatException and
                // the save stops at this point.
                switch (Integer.parseInt(rateItem.rateType)) {

                    // Each rate type copies only its own fields. Type 1 copies the single amount,
                    // 2 the rate, 3 the safe line, rate and capping, 4 the rate and single amount,
                    // and 5 the two ladder rates and the first ladder maximum. Any other type
                    // keeps just the common fields.
                    case 1://设置单笔金额
                        rateInfo.setSingle_num_amount(rateItem.singleNumAmount);
                        break;
                    case 2://设置费率
                        rateInfo.setRate(rateItem.rate);
                        break;
                    case 3://设置安全线、费率、封顶值
                        rateInfo.setSafe_line(rateItem.safeLine);
                        rateInfo.setRate(rateItem.rate);
                        rateInfo.setCapping(rateItem.capping);
                        break;
                    case 4:
                        rateInfo.setRate(rateItem.rate);
                        rateInfo.setSingle_num_amount(rateItem.singleNumAmount);
                        break;
                    case 5://阶梯分层
                        rateInfo.setLdr1Rate(rateItem.ldr1Rate);
                        rateInfo.setLdr1Max(rateItem.ldr1Max);
                        rateInfo.setLdr2Rate(rateItem.ldr2Rate);
                        break;
                    default:
                        break;
                }
                // serviceId is set after the switch, so every rate type gets it.
                rateInfo.setServiceId(rateItem.serviceId);
                rates.add(rateInfo);
            }
            SharedPrefsHelper.putList(rates,"Rate");
        }

        if (limitItems.length != 0) {
            limits = new ArrayList<>();
            for (int i = 0; i < limitItems.length; i++) {
                // Each limit item is copied field for field into a LimitInfo and stored under
                // "Limit".
                LimitInfo limitInfo = new LimitInfo();
                SubmitProto.LimitItem limitItem = limitItems[i];
                limitInfo.setServiceId(limitItem.serviceId);
                limitInfo.setServiceName(limitItem.serviceName);
                limitInfo.setCardType(limitItem.cardType);
                limitInfo.setServiceTime(limitItem.serviceTime);
                limitInfo.setMinAmount(limitItem.minAmount);
                limitInfo.setDayAmount(limitItem.dayAmount);
                limitInfo.setCountAmount(limitItem.countAmount);
                limitInfo.setDayCardAmount(limitItem.dayCardAmount);
                limitInfo.setDayCardConut(limitItem.dayCardCount);
                limitInfo.setFixedQuota(limitItem.fixedQuota);

                limitInfo.setId(limitItem.id);
                limits.add(limitInfo);
            }
            SharedPrefsHelper.putList(limits, "Limit");
        }
        // The form values are added after the MCC defaults, and intoInfo is saved again so the
        // next screen sees both.
        if (intoInfo != null) {
            intoInfo.setMerchantType(merchantType);
            intoInfo.setMerPhone(phoneEdit.getEditContent().trim());
            intoInfo.setSno(snEdit.getEditContent().trim());
            // Without a selected product, intoInfo is saved with no product id or name.
            if (selectedProduct != null) {

                intoInfo.setProId(selectedProduct.getProId());
                intoInfo.setProName(selectedProduct.getProName());
            }
            SharedPrefsHelper.saveIntoPiecesInfo(intoInfo);
            // This screen is not finished before CompleteDataActivity is started.
            ActivityNavigator.startActivity(this,CompleteDataActivity.class,null,0);
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }


    /**
     * SnTextWatcher runs on every edit of the SN box.
     */
    class SnTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // sn must be updated before updateNextButton, which tests its length.
            sn = snEdit.getEditContent();
            updateNextButton();
            // A non-empty phone that fails the pattern stops product loading. The button state has
            // already been refreshed by this point.
            if(!TextUtils.isEmpty(phoneEdit.getEditContent())){
                if(!RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) return;
            }

                // Typing a 24-character SN passes through 16 on the way, which triggers a query.
                // Lengths 17 to 23 then clear both adapters, and reaching 24 queries again.
                if (sn.length() == snLengthShort || sn.length() == snLengthLong) {
                    // merchantType picks which product query runs, so the response lands in the
                    // list that matches the current sub-type.
                    switch (merchantType) {
                        case "1":

                            loadData(codePerson);
                            break;
                        case "2":

                            loadData(codeMerchant);
                            break;
                        case "3":

                            loadData(codeBisMerchant);
                            break;

                    }

                } else {

                    // Both adapters are cleared because either list may be on screen.
                    personAdapter.clearProducts();
                    merchantAdapter.clearProducts();
                }

        }
    }

    /*设置下一步按钮逻辑*/
    public void updateNextButton() {

        // The adapter is chosen by intoType, not merchantType, because both merchant sub-types
        // share merchantAdapter.
        switch (intoType) {
            case 0://个人

                selectedProduct = personAdapter.getSelectedProduct();
                break;
            case 1://商户
                selectedProduct = merchantAdapter.getSelectedProduct();
                break;
        }
        // sn must be non-null here, so callers assign it first.
        if (!TextUtils.isEmpty(phoneEdit.getEditContent()) && !TextUtils.isEmpty(snEdit.getEditContent()) && selectedProduct != null
                && (sn.length() == snLengthShort || sn.length() == snLengthLong)) {
            // The button is enabled only when the phone and SN boxes are filled, a product is
            // selected and sn is 16 or 24 characters long.
            ButtonStateUtil.enableButton(activity,nextButton);
        } else {
            ButtonStateUtil.disableButton(activity,nextButton);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event, with repeat count 0, is handled and consumed; it closes
        // the screen like the title bar's left button. Repeats and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
