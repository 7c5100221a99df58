/*
 * Shows one device application record, with every field arriving as an intent extra. The phone
 * number is masked, and the address and remarks appear in edit fields. When needOperation is "Y"
 * the handle button is shown; tapping it forwards the record id, status, and the agent and
 * merchant numbers to HandleApplyForActivity. No network call is made here, so everything
 * displayed comes from the launching screen.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.LeftRightText;

public class ApplyforDetailedInfoActivity extends ABBaseActivity implements View.OnClickListener {
	private LeftRightText applyTimeText, agentNameText, agentNoText, deviceNameText, agentText
			, agentNumberText, agentOneText, consigneePhoneText, agentOneNoText;
	private LeftRightText stateText, handleTimeText;
	private LeftRightText snText, forceText;
	private EditText addressEdit, remarksEdit;
	private Button confirmButton;
	private String recordId, needOperation;
	private String orderStatus;

	/**
	 * Kept as fields, unlike the display-only extras, because onClick forwards them to the
	 * handling screen.
	 */
	private String oneAgentNo, parentAgentNo, merchantNo;

	@Override
	protected void initView() {
		confirmButton = findView(R.id.btn_immediate);
		applyTimeText = findView(R.id.lrv_applyTime);
		agentNameText = findView(R.id.lrv_agentName);
		agentNoText = findView(R.id.lrv_agentNo);
		deviceNameText = findView(R.id.lrv_deviceName);
		agentText = findView(R.id.lrv_agent);
		agentNumberText = findView(R.id.lrv_agentNumber);
		agentOneText = findView(R.id.lrv_agentOne);
		agentOneNoText = findView(R.id.lrv_agentOneNO);
		snText = findView(R.id.lrv_handleSNNo);
		forceText = findView(R.id.lrv_handleForce);
		consigneePhoneText = findView(R.id.lrv_consigneePhone);
		addressEdit = findView(R.id.lrv_consigneeAddress);
		stateText = findView(R.id.lrv_handleState);
		handleTimeText = findView(R.id.lrv_handleTime);
		remarksEdit = findView(R.id.lrv_handleRemarks);

		// intentExtras is read without a null check, so this screen must be started with extras.
		// Each missing key falls back to an empty string.
		recordId = intentExtras.getString("record_id", "");
		needOperation = intentExtras.getString("needOperation", "");

		String createTime = intentExtras.getString("createTime", "");
		String merchantName = intentExtras.getString("merchantName", "");
		String bpName = intentExtras.getString("bpName", "");
		String agentNameParent = intentExtras.getString("agentNameParent", "");
		String agentNameOne = intentExtras.getString("agentNameOne", "");
		String mobilephone = intentExtras.getString("mobilephone", "");
		String address = intentExtras.getString("address", "");
		orderStatus = intentExtras.getString("status", "");
		String updateTime = intentExtras.getString("updateTime", "");
		String remark = intentExtras.getString("remark", "");

		parentAgentNo = intentExtras.getString("agentNoParent", "");
		oneAgentNo = intentExtras.getString("agentNoOne", "");
		merchantNo = intentExtras.getString("merchantNo", "");

		String isForce = intentExtras.getString("isForce", "");
		// When the launcher supplies no SN, it falls back to "无" instead of an empty string.
		String sn = intentExtras.getString("sn", "无");

		agentOneNoText.setRightText(oneAgentNo);
		agentNumberText.setRightText(parentAgentNo);
		snText.setRightText(sn);
		forceText.setRightText(isForce);
		applyTimeText.setRightText(createTime);
		agentNameText.setRightText(merchantName);
		agentNoText.setRightText(merchantNo);
		deviceNameText.setRightText(bpName);
		agentText.setRightText(agentNameParent);
		agentOneText.setRightText(agentNameOne);
		// The phone number is shown through AppUtils.maskMiddle rather than as received.
		consigneePhoneText.setRightText(AppUtils.maskMiddle(mobilephone));
		addressEdit.setText(address);
		stateText.setRightText(orderStatus);
		handleTimeText.setRightText(updateTime);
		remarksEdit.setText(remark);
	}

	@Override
	protected void initListener() {
		// Any value other than exactly "Y", including the empty default, hides the button and
		// leaves the record read-only.
		if (needOperation.equals("Y")) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);

		}
		confirmButton.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_applyfor_detailed_info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_immediate:
				Bundle bundle = new Bundle();
				bundle.putString("record_id", recordId);
				// The incoming key agentNoParent is sent on as agent_no_parent. agentNoOne and
				// merchantNo keep their incoming names.
				bundle.putString("agent_no_parent", parentAgentNo);
				bundle.putString("agentNoOne", oneAgentNo);
				bundle.putString("merchantNo", merchantNo);
				bundle.putString("status", orderStatus);
				startActivity(HandleApplyForActivity.class, bundle);
				break;
		}
	}
}
