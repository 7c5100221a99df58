/*
 * Collects the merchant name, business area, detailed address, merchant type and industry for the
 * third step of an application. When the screen opens it asks the server for the user's address
 * scope, which decides whether the area picker may be used, and fills the form from the saved
 * application info. The merchant type and industry are chosen in other screens and read back from
 * SelectionStore in onResume, after which the next button is enabled only when all five values are
 * present. Next validates the name, saves and opens SettlementActivity, while leaving saves the
 * form and returns a completed or incomplete status. onDestroy resets the saved address-scope
 * flag.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albeza.albeza_v2.model.IntoPiecesInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.QueryInfoRequest;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.InputBinder;
import com.albeza.albeza_v2.util.SelectionStore;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

/**
 * 申请页面，商户信息填写
 */

public class BisInfoActivity extends ABBaseActivity implements View.OnClickListener, TitleBar.LeftClickListener {
    private TitleBar titleBar;
    private Button nextButton;
    private Intent intent;
    private LabelEditText addressInput;
    private LabelEditText merchantNameInput;
    private HorizontalItemView areaItem;
    private HorizontalItemView merchantTypeItem;
    private HorizontalItemView industryItem;
    private LinearLayout merchantNameLayout;
    private LinearLayout bisScopeLayout;
    private AddressPickerPopup areaPopup;
    private String merchantName;
    private String area;
    private String address;
    private String bisTypeNo;
    private String bisType;
    private String mcc;
    private String industry;
    private IntoPiecesInfo pieceInfo;
    /**
     * Hides the merchant name and business scope sections when false; it is checked once in
     * initView.
     */
    private boolean showMerchantFields = true;
    /**
     * Lets the first onResume after restoring saved info skip SelectionStore so the restored type
     * and industry are not overwritten.
     */
    private Boolean firstResume = true;
    /**
     * True when the server reports an unrestricted scope, in which case tapping the area shows a
     * toast instead of opening the picker.
     */
    private Boolean isAllArea = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_information;
    }

    @Override
    protected void initView() {
        // Sent before the views are looked up; the callback only touches areaItem when an area is
        // picked, which happens after the layout is ready.
        loadAddressScope();
        //初始化ui资源
        titleBar = (TitleBar) findView(R.id.tb_bis_info);
        nextButton = (Button) findView(R.id.btn_bisInfo_next);
        ButtonStateUtil.disableButton(activity, nextButton);
        addressInput = (LabelEditText) findView(R.id.let_bisInfo_add_detail);
        merchantNameInput = (LabelEditText) findView(R.id.let_bisInfo_merchant_name);
        areaItem = (HorizontalItemView) findView(R.id.hiv_bisInfo_area);
        merchantTypeItem = (HorizontalItemView) findView(R.id.hiv_bisInfo_merchant_type);
        industryItem = (HorizontalItemView) findView(R.id.hiv_bisInfo_merchant_industry);
        addressInput.getEditText().setTextColor(getResources().getColor(R.color.titlebar_title_txt_color));
        merchantNameLayout = (LinearLayout) findView(R.id.ll_bisInfo_merchant_name);
        bisScopeLayout = (LinearLayout) findView(R.id.ll_bisInfo_bis_scope);

        if (!showMerchantFields) {
            merchantNameLayout.setVisibility(View.GONE);
            bisScopeLayout.setVisibility(View.GONE);
        }

    }

    private void loadAddressScope() {
        //获取该用户的完整地址
        QueryInfoRequest.builder().setTag("Address")
                .setCallback(new QueryInfoRequest.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj, String allname, String province, String city) {

                        // "all" marks the scope as unrestricted; otherwise the province and city
                        // are stored for the picker and a picker is built at once.
                        if (TextUtils.equals(allname, "all")) {//区域选择不了
                            isAllArea = true;
                            SharedPrefsHelper.putValue("add_all", "all");
                        } else {//区域限制
                            isAllArea = false;
                            SharedPrefsHelper.putValue("add_province", province);
                            SharedPrefsHelper.putValue("add_ci_ty", city);
                            SharedPrefsHelper.putValue("add_all", "");
                            areaPopup = new AddressPickerPopup(activity);
                            areaPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
                                @Override
                                public void onAreaPicked(String address) {
                                    areaItem.setRightText(address);
                                    areaPopup.dismiss();
                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Object obj, String message) {
                        // A failed query stores the unrestricted flag but leaves isAllArea false,
                        // so tapping the area still opens a picker created in showAreaPopup.
                        SharedPrefsHelper.putValue("add_all", "all");
                    }
                }).build().send();
    }

    @Override
    protected void initListener() {
        this.pieceInfo = SharedPrefsHelper.getIntoPiecesInfo();
        //初始化用户信息

        if (pieceInfo != null) {
            merchantNameInput.setEditContent(pieceInfo.getMerchantName());
            addressInput.setEditContent(pieceInfo.getAddress());
            // A type is shown only when an industry was saved, so a type without an industry is
            // restored as blank.
            String merchantType = TextUtils.isEmpty(pieceInfo.getIndustry()) ? "" : pieceInfo.getBisType();
            merchantTypeItem.setRightText(merchantType);
            industryItem.setRightText(pieceInfo.getIndustry());
            areaItem.setRightText(pieceInfo.getArea());
            bisType = pieceInfo.getBisType();
            bisTypeNo = pieceInfo.getBisTypeNo();
            mcc = pieceInfo.getMcc();
            industry = pieceInfo.getIndustry();
        }
        // Enables next at once only if all five values were restored; the same rule is applied
        // later by updateNextButton.
        if (!TextUtils.isEmpty(merchantNameInput.getEditContent()) && !TextUtils.isEmpty(addressInput.getEditContent())
                && !TextUtils.isEmpty(areaItem.getRightText().trim())
                && !TextUtils.isEmpty(merchantTypeItem.getRightText().trim())
                && !TextUtils.isEmpty(industryItem.getRightText().trim()))
            ButtonStateUtil.enableButton(activity, nextButton);
        nextButton.setOnClickListener(this);
        titleBar.setLeftOnClickListener(this);
        merchantTypeItem.setOnClickListener(this);
        industryItem.setOnClickListener(this);
        InputBinder.bindButton(nextButton, R.drawable.btn_select_style, R.drawable.btn_select_style, merchantNameInput, addressInput);
        InputBinder.bindHorizontalItem(areaItem);
        areaItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiv_bisInfo_area://点击选择地区
                if (isAllArea) {
                    showToast("暂无经营地址可选");
                } else {
                    showAreaPopup();
                }
                break;
            case R.id.btn_bisInfo_next:
                merchantName = merchantNameInput.getEditContent();
                if (TextUtils.isEmpty(merchantName)) {
                    showToast("请填写有效的商户名称");
                    return;
                }
                if (!AppUtils.isEveryCharMatched(merchantName)) {
                    showToast("商户名称，必须为中文汉字");
                    return;
                }
                //计算商户名称长度
                int nameLength = AppUtils.countWeightedLength(merchantName);
                Log.d("String_length", nameLength + "");
                if (nameLength < 8) {
                    showToast("商户名称，不能少于4个中文汉字");
                    return;
                }
                // Rejects a merchant name that exactly matches the registered user name; a null
                // stored name skips this check.
                String registerName = UserInfo.getUserInfo2SP().getUserName();
                if (registerName != null && registerName.equals(merchantName)) {
                    showToast("商户名称不能与用户姓名一致");
                    return;
                }
                if (TextUtils.isEmpty(areaItem.getRightText().trim())) {
                    showToast("经营地址不能空");
                    return;
                }
                // Saving before finish stores this page's values and step status before
                // SettlementActivity starts.
                saveInputs();
                finish();
                ActivityNavigator.navigateForResult(this, SettlementActivity.class, null, 0);
                break;
            case R.id.hiv_bisInfo_merchant_type://点击选择商户类别
                ActivityNavigator.navigateForResult(this, SimpleListActivity.class, null, 12);
                break;
            case R.id.hiv_bisInfo_merchant_industry://点击选择商户行业
                // An industry can only be chosen after a type, because the type text is passed to
                // MccActivity as "MerType".
                if (TextUtils.isEmpty(merchantTypeItem.getRightText())) {
                    showToast("请选择商户类别");
                } else {
                    intent = new Intent();
                    intent.putExtra("MerType", merchantTypeItem.getRightText());
                    intent.setClass(this, MccActivity.class);
                    // Started without a result request, so the chosen industry reaches this screen
                    // only through SelectionStore when onResume runs again.
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void showAreaPopup() {
        // Reuses the picker built by loadAddressScope when one exists, and otherwise creates one
        // here.
        if (areaPopup == null) {
            areaPopup = new AddressPickerPopup(activity);
            areaPopup.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
                @Override
                public void onAreaPicked(String address) {
                    areaItem.setRightText(address);
                    areaPopup.dismiss();
                }
            });
        }
        areaPopup.showAtLocation(areaItem, Gravity.BOTTOM, 0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 is handled, reading the area from the "area" extra; other codes such
        // as 12 are ignored, and the type selection is read in onResume instead.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 3:
                String deliveryAddress = data.getStringExtra("area");
                areaItem.setRightText(deliveryAddress);
                break;
            default:
                break;
        }
    }

    /**
     * pieceInfo must be non-null here, as the setters are called on it directly; values are
     * trimmed before they are stored.
     */
    public void saveInputs() {
        //保存界面信息
        merchantName = merchantNameInput.getEditContent().trim();
        area = areaItem.getRightText().trim();
        address = addressInput.getEditContent().trim();

        pieceInfo.setMerchantName(merchantName);
        pieceInfo.setAddress(address);
        pieceInfo.setBisType(bisType);
        pieceInfo.setBisTypeNo(bisTypeNo);
        pieceInfo.setMcc(mcc);
        pieceInfo.setArea(area);
        pieceInfo.setIndustry(industry);
        SharedPrefsHelper.saveIntoPiecesInfo(pieceInfo);//保存
        Log.d("requireItem", " bisType " + pieceInfo.getBisType()
                + " bisTypeNo " + pieceInfo.getBisTypeNo()
                + " Industry " + pieceInfo.getIndustry()
                + " mcc " + pieceInfo.getMcc());
        //修改商户入件状态缓存
        String status;
        // Completion is judged on the name and address only, even though next also requires the
        // area, type and industry.
        if (!TextUtils.isEmpty(merchantName) && !TextUtils.isEmpty(address)) {
            status = "已完成";
        } else {
            status = "未完成";
        }
        StepStatusHolder.getInstance().setStatusThree(status);
        Intent i = new Intent();
        i.putExtra("status", status);
        setResult(RESULT_OK, i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstResume is cleared only when saved info exists, so with no saved info every resume
        // reads SelectionStore.
        if (pieceInfo != null && firstResume) {
            firstResume = false;
        } else {
            //读取已选择的商户类别和行业信息
            bisType = SelectionStore.getInstance().getBisType();
            industry = SelectionStore.getInstance().getIndustry();
            //商户行业为空的情况下,商户类别也为空
            if (TextUtils.isEmpty(industry)) {
                merchantTypeItem.setRightText("");
                bisTypeNo = null;
                industryItem.setRightText("");
                mcc = null;
                //提交按钮不可点
                updateNextButton();
                return;
            }

            if (!TextUtils.isEmpty(bisType)) {
                merchantTypeItem.setRightText(bisType);
                bisTypeNo = SelectionStore.getInstance().getBisTypeNo();
            }
            if (!TextUtils.isEmpty(industry)) {
                industryItem.setRightText(industry);
                mcc = SelectionStore.getInstance().getMcc();
            }
            updateNextButton();
        }
    }

    private void updateNextButton() {
        // All five values must be non-empty after trimming the three picked texts; the button is
        // disabled otherwise.
        if (!TextUtils.isEmpty(merchantNameInput.getEditContent())
                && !TextUtils.isEmpty(addressInput.getEditContent())
                && !TextUtils.isEmpty(areaItem.getRightText().trim())
                && !TextUtils.isEmpty(merchantTypeItem.getRightText().trim())
                && !TextUtils.isEmpty(industryItem.getRightText().trim())) {
            ButtonStateUtil.enableButton(activity, nextButton);
        } else {
            ButtonStateUtil.disableButton(activity, nextButton);
        }
    }

    @Override
    public void onLeftClick(View v) {
        saveInputs();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key event goes through onLeftClick so the form is saved before finishing;
        // repeated events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //销毁时重置地址范围
        SharedPrefsHelper.putValue("add_all", "all");
        super.onDestroy();
    }
}
