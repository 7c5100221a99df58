/*
 * Shows one agent's profile, read-only. initView binds fourteen LeftRightText rows, takes the
 * agent id from the "agent_id" extra and calls loadData. loadData queries the detail by that id
 * and writes each field into its row. Status and account type codes are turned into labels, the
 * phone goes through AppUtils.maskMiddle, and openNumber is shown with only its last four
 * characters. On error only the loading indicator is dismissed, and the rows keep their layout
 * values.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;

import cn.albeza.account.proto.MerchantMessages;

import com.albeza.albeza_v2.request.QueryOrderDetail;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.LeftRightText;

/**
 * 代理商详情信息
 */
public class AgentBaseInfoActivity extends ABBaseActivity {
    private LeftRightText agentNameText;
    private LeftRightText peopleNameText;
    private LeftRightText addressText;
    private LeftRightText superAgentText;
    private LeftRightText phoneText;
    private LeftRightText emailText;
    private LeftRightText bankNameText;
    private LeftRightText openNameText;
    private LeftRightText bankNumberText;
    private LeftRightText levelText;
    private LeftRightText openNumberText;
    private LeftRightText stateText;
    private LeftRightText idCardNumberText;
    private LeftRightText accountTypeText;
    private String agentId;
    /**
     * Labels kept between loads. A code not handled by the switches below leaves the previous
     * label, which is empty on the first load.
     */
    String stateDisplay= "";
    String accountTypeDisplay= "";

    @Override
    protected void initView() {
        agentNameText = (LeftRightText) findView(R.id.lrv_agent_name);
        peopleNameText = (LeftRightText) findView(R.id.lrv_people_name);
        addressText = (LeftRightText) findView(R.id.lrv_address);
        phoneText = (LeftRightText) findView(R.id.lrv_phone);
        emailText = (LeftRightText) findView(R.id.lrv_email);
        superAgentText = (LeftRightText) findView(R.id.lrv_super_agent);
        levelText = (LeftRightText) findView(R.id.lrv_level);
        stateText = (LeftRightText) findView(R.id.lrv_state);
        accountTypeText = (LeftRightText) findView(R.id.lrv_account_type);
        openNameText = (LeftRightText)findView(R.id.lrv_open_name);
        openNumberText = (LeftRightText)findView(R.id.lrv_open_number);
        bankNameText = (LeftRightText)findView(R.id.lrv_bank_name);
        bankNumberText = (LeftRightText)findView(R.id.lrv_bank_number);
        idCardNumberText =  (LeftRightText)findView(R.id.lrv_idcard_number);
        // Without extras agentId stays null, and the query is still sent with it.
        if (intentExtras != null) {
            agentId = intentExtras.getString("agent_id");
            LogUtils.log("TAG","agent_id = "+agentId);
        }
        loadData(0);
    }

    @Override
    protected void loadData(int action) {
        super.loadData(action);
        showLoading();
        // The agent id is passed as the order number of the detail query.
        QueryOrderDetail detail = QueryOrderDetail.newBuilder().setTag("QueryAgentInfoByNoBuilder").setOrderNo(agentId).setCallback(new QueryOrderDetail.Callback() {
            @Override
            public void onResult(Object tag, MerchantMessages.OrderDetail data) {
                dismissLoading();
                LogUtils.log("TAG",data.toString());
                agentNameText.setRightText(data.agentName);
                peopleNameText.setRightText(data.peopleName);
                addressText.setRightText(data.address);
                phoneText.setRightText(AppUtils.maskMiddle(data.phone));
                emailText.setRightText(data.email);
                superAgentText.setRightText(data.superAgent);
                // Example: level 2 is shown as "2级".
                levelText.setRightText(data.level+"级");
                // State codes "0", "1" and "2" map to onboarding closed, normal and frozen.
                switch (data.state) {
                    case "0":
                        stateDisplay = "关闭进件";
                        break;
                    case "1":
                        stateDisplay = "正常";
                        break;
                    case "2":
                        stateDisplay = "冻结";
                        break;
                }
                stateText.setRightText(stateDisplay);

                // Account type "1" is corporate and "2" is personal.
                switch (data.accountType){
                    case "1":
                        accountTypeDisplay ="对公";
                        break;
                    case "2":
                        accountTypeDisplay = "对私";
                        break;
                }
                accountTypeText.setRightText(accountTypeDisplay);
                openNameText.setRightText(data.openName);
                String openNumber = data.openNumber;

                // Example: "1234567890123456" becomes "************3456", twelve asterisks
                // followed by the last four characters; an empty number leaves the row untouched.
                if (!TextUtils.isEmpty(data.openNumber)){
                    openNumber = "************"+openNumber.substring(openNumber.length()-4);
                    openNumberText.setRightText(openNumber);
                }
                bankNameText.setRightText(data.bankName);
                // Bank number and ID card number are shown unchanged.
                bankNumberText.setRightText(data.bankNumber);
                String idCardNumber = data.idCardNumber;
                idCardNumberText.setRightText(idCardNumber);
            }

            @Override
            public void onError(Object tag, String message) {
                // No message is shown on error.
                dismissLoading();
            }
        }).build();
        detail.execute();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_base_info;
    }
}
