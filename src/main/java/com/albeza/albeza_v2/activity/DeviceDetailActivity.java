/*
 * Displays one device's details passed in the extras and lets the user copy its serial number.
 * initView finds every label row and fills them at once from the DeviceInfo object. initListener
 * wires the copy icon, which initView must have found first.
 */
package com.albeza.albeza_v2.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_v2.model.DeviceInfo;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

public class DeviceDetailActivity extends ABBaseActivity {
    private LeftRightText merchantNameText;//商户名称
    private LeftRightText merchantNoText;//商户编号

    private LeftRightText serialNoText;//设备序列号
    private ImageView copyIcon; //复制的按钮

    private LeftRightText terminalText;//终端号
    private LeftRightText psamText;//psam号
    private LeftRightText stateText;//设备状态
    private LeftRightText modelText;//设备型号
    private LeftRightText startTimeText;//启用时间
    private LeftRightText putTimeText;//下发时间
    private LeftRightText agentNameText;//下发机构名称
    private LeftRightText agentNoText;//下发机构编号

    @Override
    protected void initView() {
        serialNoText = (LeftRightText) findView(R.id.lrv_device_sn);
        copyIcon = (ImageView) findView(R.id.iv_copy);

        terminalText = (LeftRightText) findView(R.id.lrv_terminal);
        psamText = (LeftRightText) findView(R.id.lrv_psam);
        stateText = (LeftRightText) findView(R.id.lrv_device_state);
        modelText = (LeftRightText) findView(R.id.lrv_device_model);
        startTimeText = (LeftRightText) findView(R.id.lrv_start_time);
        putTimeText = (LeftRightText) findView(R.id.lrv_put_time);
        agentNameText = (LeftRightText) findView(R.id.lrv_agent_name);
        agentNoText = (LeftRightText) findView(R.id.lrv_agent_no);

        merchantNoText = (LeftRightText) findView(R.id.lrv_merchant_number);
        merchantNameText = (LeftRightText) findView(R.id.lrv_merchant_name);

        showDeviceInfo();
    }

    /**
     * 显示上一个页面传过来的设备信息
     */
    private void showDeviceInfo() {
        // With no extras, every row keeps its layout default. The object under the device_detail
        // key is cast to DeviceInfo.
        if (null != intentExtras) {
            DeviceInfo item = (DeviceInfo) intentExtras.getSerializable("device_detail");
            serialNoText.setRightText(item.getSN());
            psamText.setRightText(item.getPasm());
            terminalText.setRightText(item.getTerminal());
            // TextUtils.equals accepts null, so any state other than "1", including null, shows
            // the assignable label; "1" shows the assigned label.
            stateText.setRightText(TextUtils.equals(item.getState(), "1") ? "已分配" : "可分配");
            modelText.setRightText(item.getModel());
            startTimeText.setRightText(item.getStartTime());
            putTimeText.setRightText(item.getCreateTime());
            agentNameText.setRightText(item.getAgentName());
            agentNoText.setRightText(item.getAgentNo());
            merchantNoText.setRightText(item.getMerchantNo());
            merchantNameText.setRightText(item.getMerchantName());
        }
    }

    @Override
    protected void initListener() {
        // Only the copy icon gets a listener. It copies the text currently shown in the serial
        // row, which is the SN value set in showDeviceInfo.
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击复制设备序列号
                AppUtils.copyToClipboard(DeviceDetailActivity.this, serialNoText.getRighText());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_detail;
    }
}
