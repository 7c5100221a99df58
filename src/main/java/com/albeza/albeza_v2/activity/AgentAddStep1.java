/*
 * Collects the first step of adding an agent: merchant name, phone, email, contact, the picked
 * province/city/area, a detail address and a sales name. It validates them in a fixed order,
 * stores them in an AgentAddInfo through SharedPrefsHelper and then opens AgentAddStep2. initView
 * finds the inputs, attaches the phone focus check and the address picker, and removes any saved
 * agentAddInfo entry. The picker callback fills the province, city and area fields, which the next
 * button later copies into the record.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_v2.model.AgentAddInfo;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.view.AddressPickerPopup;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.KeyboardUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;

public class AgentAddStep1 extends ABBaseActivity implements View.OnClickListener {

    private LabelEditText[] inputFields;
    /**
     * Order matters because the rest of the class reaches fields by index: 0 merchant name, 1
     * phone, 2 email, 3 contact, 4 detail address, 5 sales name.
     */
    private int[] fieldIds = {R.id.et_merchant_name, R.id.et_phone, R.id.et_email, R.id.et_people_name, R.id.et_area, R.id.et_sale_name};
    private LeftRightText addressView;
    private AddressPickerPopup addressPicker;
    private String city;
    private String province;
    private String area;

    private Button nextButton;
    private AgentAddInfo addInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_add_step_1;
    }

    @Override
    protected void initView() {
        nextButton = (Button) findView(R.id.btn_next);
        inputFields = new LabelEditText[fieldIds.length];
        for (int i = 0; i < inputFields.length; i++) {
            inputFields[i] = (LabelEditText) findView(fieldIds[i]);
        }
        // Only indexes 0, 1, 3 and 5 get a filter call; the email and address fields get none.
        inputFields[0].setFilter(10);
        inputFields[1].setFilter(11);
        inputFields[3].setFilter(10);
        inputFields[5].setFilter(10);
        addressView = (LeftRightText) findView(R.id.lrt_address);

        inputFields[1].getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when the phone field loses focus and is non-empty, so an empty field
                // is left to the next-button check. The pattern wants a leading 1, at least one
                // more digit and then nine digits, so eleven characters at the least.
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(inputFields[1].getEditContent()) &&
                            !RegexUtil.matches(inputFields[1].getEditContent(), "^[1][0-9]+\\d{9}")) {
                        showToast("请填写正确的手机号");
                    }
                }
            }
        });

        addressPicker = new AddressPickerPopup(activity);
        addressPicker.setAreaPickerListener(new AddressPickerPopup.AreaPickerListener() {
            @Override
            public void onAreaPicked(String address) {
                // Keeps the picked parts for the next button to copy into the record; substring(0,
                // length) keeps the whole city string.
                addressView.setRightText(address);
                addressView.setRightTextColor(R.color.titlebar_title_txt_color);
                province = addressPicker.getProvince();
                area = addressPicker.getSelectedArea();
                city = addressPicker.getCity().substring(0, addressPicker.getCity().length());
                addressPicker.dismiss();
            }
        });

        // Runs each time this screen is built.
        SharedPrefsHelper.remove("agentAddInfo");
    }

    @Override
    protected void initListener() {
        nextButton.setOnClickListener(this);
        addressView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Stops at the first empty input and names it by its label with colons removed.
                for (LabelEditText labelEditText : inputFields) {
                    if (TextUtils.isEmpty(labelEditText.getEditContent())) {
                        showToast(" " + labelEditText.getLabel().replace(":", "") + " 未填写，请填写完整");
                        return;
                    }
                }
                // There are two tests per name. The first allows only letters, digits and CJK
                // ideographs. The second is an alternation, so a value caught by either branch,
                // such as abc or 123, is turned away.
                if (!RegexUtil.matches(inputFields[0].getEditContent(), "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$") ||
                        RegexUtil.matches(inputFields[0].getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
                    showToast("请填写有效的名称");
                    return;
                }
                if (!RegexUtil.matches(inputFields[1].getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请输入正确手机号");
                    return;
                }
                if (!RegexUtil.matches(inputFields[2].getEditContent(), "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                    showToast("请输入正确邮箱");
                    return;
                }
                if (!RegexUtil.matches(inputFields[3].getEditContent(), "[\u4E00-\u9FA5_a-zA-Z]{1,10}") ||
                        RegexUtil.matches(inputFields[3].getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
                    showToast("请填写有效的联系人");
                    return;
                }
                // The address row shows the placeholder 省/市/区 until the picker callback sets the
                // chosen text, so either the placeholder or empty text means nothing was picked.
                if ("省/市/区".equals(addressView.getRighText()) || TextUtils.isEmpty(addressView.getRighText())) {
                    showToast("请选择代理商地址");
                    return;
                }

                if (!RegexUtil.matches(inputFields[5].getEditContent(), "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$") ||
                        RegexUtil.matches(inputFields[5].getEditContent(), "^([A-Za-z]+)|([0-9]+)$")) {
                    showToast("请填写有效的销售名称");
                    return;
                }
                // Reuses a stored record if the helper returns one, otherwise starts a new
                // AgentAddInfo. Province, city and area come from the picker fields, not from any
                // input.
                addInfo = SharedPrefsHelper.getAgentAddInfo();
                if (addInfo == null) {
                    addInfo = new AgentAddInfo();
                }
                addInfo.setAgentName(inputFields[0].getEditContent());
                addInfo.setPhone(inputFields[1].getEditContent());
                addInfo.setEmail(inputFields[2].getEditContent());
                addInfo.setUserName(inputFields[3].getEditContent());
                addInfo.setProvince(province);
                addInfo.setCity(city);
                addInfo.setArea(area);
                addInfo.setAddress(inputFields[4].getEditContent());
                addInfo.setSaleName(inputFields[5].getEditContent());

                // Saving before starting step 2 hands these values on, since step 2 reads the
                // record back through SharedPrefsHelper.getAgentAddInfo.
                SharedPrefsHelper.saveAgentAddInfo(addInfo);
                AppUtils.pushActivity(this);
                startActivity(AgentAddStep2.class);
                break;
            case R.id.lrt_address:
                //布局里面的输入法
                KeyboardUtils.hideSoftInput(this);
                if (addressPicker == null) {
                    addressPicker = new AddressPickerPopup(activity);
                }
                addressPicker.showAtLocation(addressView, Gravity.BOTTOM, 0, 0);
                break;
        }
    }
}
