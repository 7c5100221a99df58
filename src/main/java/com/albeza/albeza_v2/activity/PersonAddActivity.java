/*
 * Adds a staff member from a form of name, phone, email, role and status. Role and status are
 * picked in ChooseActivity and written back in onActivityResult. The confirm button runs
 * checkAndSubmit, which validates the fields and then calls loadData to show a loading dialog and
 * start AddPersonTask. The task builds the request from the form plus the stored agent number and
 * device id, calls addPerson on the person service, and showResult closes the dialog and either
 * reports the failure or confirms and closes the screen.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.albeza.account.proto.PersonProto;
import cn.albeza.account.proto.PersonServiceGrpc;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 新增人员
 */
public class PersonAddActivity extends ABBaseActivity implements View.OnClickListener {
    private LabelEditText nameEdit;  // 姓名
    private LabelEditText phoneEdit;  // 手机号
    private LabelEditText emailEdit;
    private HorizontalItemView roleItem; // 人员角色
    private HorizontalItemView statusItem; // 状态
    private Button confirmButton;  // 确定

    @Override
    protected void initView() {
        nameEdit = (LabelEditText) findView(R.id.et_name);
        phoneEdit = (LabelEditText) findView(R.id.et_phone);
        emailEdit = (LabelEditText) findView(R.id.et_email);
        // Phone input is capped at 11 numeric characters; with that cap the pattern, a leading 1
        // then at least ten more digits, only passes an 11-digit number starting with 1, e.g.
        // 13912345678, while 1391234567 fails.
        phoneEdit.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The warning fires only when focus leaves a non-empty field; the same pattern is
                // checked again in checkAndSubmit.
                if (!hasFocus && !TextUtils.isEmpty(phoneEdit.getEditContent())
                        && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                }
            }
        });
        roleItem = (HorizontalItemView) findView(R.id.hv_role);
        statusItem = (HorizontalItemView) findView(R.id.hv_state);
        confirmButton = (Button) findView(R.id.btn_confirm);

        // The role is preset, so the role check in checkAndSubmit passes unless the user
        // picks something empty.
        roleItem.setRightText("销售员");
    }

    @Override
    protected void loadData(int type) {
        showLoading("请稍候");
        // Host and port go to the task as its arguments; the loading dialog is closed in
        // showResult.
        new AddPersonTask().execute(ApiConstants.ApiCodes.HOST,ApiConstants.ApiCodes.PORT);
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        roleItem.setOnClickListener(this);
        statusItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                checkAndSubmit();
                break;
            case R.id.hv_role:
                Bundle bundle1 = new Bundle();
                bundle1.putString("intent_flag", "person_role");
                // Request codes 6 and 7 tell onActivityResult which field to fill, and each result
                // extra key matches the intent_flag sent.
                startActivityForResult(ChooseActivity.class, bundle1, 6);
                break;
            case R.id.hv_state:
                Bundle bundle2 = new Bundle();
                bundle2.putString("intent_flag", "person_status");
                startActivityForResult(ChooseActivity.class, bundle2, 7);
                break;
        }
    }

    private void checkAndSubmit() {
        if (TextUtils.isEmpty(nameEdit.getEditContent())) {
            Toast.makeText(activity, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run in order and stop at the first failure, so one tap shows at most one toast.
        if (!RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
            Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.matches(emailEdit.getEditContent(), "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            Toast.makeText(activity, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(roleItem.getRightText()) || "请选择".equals(roleItem.getRightText())) {
            Toast.makeText(activity, "请选择人员角色", Toast.LENGTH_SHORT).show();
            return;
        }
        // Submitting goes through loadData(0); loadData ignores the type value.
        loadData(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the current text, so the preset role stays.
        if( resultCode!=RESULT_OK ){
            return;
        }
        switch (requestCode) {
            case 6:  // 人员角色
                if (data != null) {
                    roleItem.setRightText(data.getStringExtra("person_role"));
                }
                break;
            case 7:  //选择状态
                if (data != null) {
                    statusItem.setRightText(data.getStringExtra("person_status"));
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_add;
    }

    private class AddPersonTask extends GrpcAsyncTask{

        @Override
        protected void onResult(Object result) {
            PersonProto.PersonResponse response = (PersonProto.PersonResponse)result;
            showResult(response);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return requestAddPerson(channel);
        }

        protected PersonProto.PersonResponse requestAddPerson(ManagedChannel channel){
            // The blocking call is given a five-second deadline.
            PersonServiceGrpc.PersonServiceBlockingStub stub = PersonServiceGrpc.newBlockingStub(channel).withDeadlineAfter(5, TimeUnit.SECONDS);
            PersonProto.PersonRequest request = new PersonProto.PersonRequest();
            request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
            request.deviceId = AppInfoUtils.getInstance().getDeviceId();
            request.name = nameEdit.getEditText().getText().toString().trim();
            // Only the role text "管理员" maps to "1"; "销售员" and any other text send "0".
            request.role = "管理员".equals(roleItem.getRightText())?"1":"0";
            // Status is sent as "1" whatever statusItem shows.
            request.status = "1";
            request.mobile = phoneEdit.getEditText().getText().toString().trim();
            request.email = emailEdit.getEditContent();

            return stub.addPerson(request);
        }

        protected void showResult(PersonProto.PersonResponse response){
            dismissLoading();
            if( response==null ){
                Toast.makeText(activity,"添加失败",Toast.LENGTH_SHORT).show();
                return;
            }

            String state = response.status;
            LogUtils.log("TAG", "codeInfo = " + response.message);
            // Only the exact string "false" counts as failure; any other status, including null,
            // shows success and closes the screen.
            if ("false".equals(state)) {
                Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(activity,"添加成功",Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
