/*
 * Lets an administrator edit one existing person. initView fills the form from a serialized
 * PersonInfo in the extras. The role and state rows open ChooseActivity with request codes 6 and
 * 7, and onActivityResult writes the chosen text back into those rows. Confirm runs
 * checkAndSubmit, which validates the fields and calls loadData; loadData shows a loading
 * indicator and starts UpdatePersonTask against the configured gRPC host and port. The task builds
 * a PersonRequest from whatever the views hold at that moment, and showResult either reports the
 * server's message or closes the screen on success.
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

import com.albeza.albeza_v2.model.PersonInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.GrpcAsyncTask;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 管理员-修改概况界面
 */

public class PersonEditActivity extends ABBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LabelEditText nameEdit;
    private LabelEditText phoneEdit;
    private LabelEditText emailEdit;
    private HorizontalItemView roleView;
    private HorizontalItemView stateView;
    private Button confirmButton;

    /**
     * Set only when the extras carry a PersonInfo; otherwise it stays null and the update request
     * goes out with a null id.
     */
    private String personId;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);

        nameEdit = (LabelEditText) findView(R.id.et_name);
        phoneEdit = (LabelEditText) findView(R.id.et_phone);
        emailEdit = (LabelEditText) findView(R.id.et_email);
        // The phone pattern needs at least 11 characters (a leading 1, one or more digits, then
        // nine digits), so with this 11-character cap only a full 11-digit number can pass.
        phoneEdit.getEditText().setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        phoneEdit.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEdit.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only warns when focus leaves a non-empty field that fails the pattern; an empty
                // field is let through here and caught later by checkAndSubmit.
                if (!hasFocus && !TextUtils.isEmpty(phoneEdit.getEditContent()) && !RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
                    showToast("请填写正确的手机号");
                }
            }
        });

        roleView = (HorizontalItemView) findView(R.id.hv_role);
        stateView = (HorizontalItemView) findView(R.id.hv_state);

        // When no PersonInfo is passed, the fields keep their layout defaults and personId stays
        // null.
        PersonInfo personInfo = (PersonInfo) intentExtras.getSerializable("personInfo");
        if (personInfo != null) {

            personId = personInfo.getId();

            nameEdit.getEditText().setText(personInfo.getName());
            phoneEdit.getEditText().setText(personInfo.getPhone());
            roleView.setRightText(personInfo.getRole());
            stateView.setRightText(personInfo.getState());
            emailEdit.getEditText().setText(personInfo.getEmail());
        }

        confirmButton = (Button) findView(R.id.btn_confirm);
    }

    /**
     * The page argument is ignored; the loading indicator shown here is dismissed in showResult
     * when the task reports back.
     */
    @Override
    protected void loadData(int pageIndex) {

        showLoading();

        new UpdatePersonTask().execute(ApiConstants.ApiCodes.GRPC_HOST, ApiConstants.ApiCodes.GRPC_PORT);
    }

    @Override
    protected void initListener() {
        roleView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.hv_role:  // 选择人员角色
                // intent_flag tells ChooseActivity which list to offer; request code 6 is matched
                // in onActivityResult to fill the role row.
                Bundle bundle1 = new Bundle();
                bundle1.putString("intent_flag", "person_role");

                startActivityForResult(ChooseActivity.class, bundle1, 6);
                break;
            case R.id.hv_state: // 选择人员状态
                // Request code 7 routes the picked value to the state row in onActivityResult.
                Bundle bundle2 = new Bundle();
                bundle2.putString("intent_flag", "person_status");

                startActivityForResult(ChooseActivity.class, bundle2, 7);
                break;
            case R.id.btn_confirm:  // 修改人员信息
                checkAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     *  验证、访问接口，修改人员信息
     */
    private void checkAndSubmit() {

        // Checks run in order and the first failure shows a toast and returns, so the user sees
        // one message at a time and nothing is sent until all pass.
        if (TextUtils.isEmpty(nameEdit.getEditContent())) {
            Toast.makeText(activity, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike the focus check, an empty phone fails here, because the pattern needs at least 11
        // characters.
        if (!RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
            Toast.makeText(activity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Email is required; an empty value does not match the pattern.
        if (!RegexUtil.matches(emailEdit.getEditContent(), "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            Toast.makeText(activity, "请输入正确邮箱", Toast.LENGTH_SHORT).show();
            return;
        }
        // "请选择" is the row's placeholder text, so it counts as no role chosen, the same as empty
        // text.
        if (TextUtils.isEmpty(roleView.getRightText()) || "请选择".equals(roleView.getRightText())) {
            Toast.makeText(activity, "请选择人员角色", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(stateView.getRightText()) || "请选择".equals(stateView.getRightText())) {
            Toast.makeText(activity, "请选择人员状态", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!RegexUtil.matches(phoneEdit.getEditContent(), "^[1][0-9]+\\d{9}")) {
            Toast.makeText(activity, "不是正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        loadData(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed pick leaves both rows unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 6:
                if (data != null) {
                    roleView.setRightText(data.getStringExtra("person_role"));
                }
                break;
            case 7:
                if (data != null) {
                    stateView.setRightText(data.getStringExtra("person_status"));
                }
                break;
        }
    }

    /**
     * Hands GrpcAsyncTask the request to make through callService and receives its response in
     * onResult, which is cast to PersonResponse.
     */
    private class UpdatePersonTask extends GrpcAsyncTask {
        @Override
        protected void onResult(Object grpcResponse) {
            showResult((PersonProto.PersonResponse) grpcResponse);
        }

        @Override
        protected Object callService(ManagedChannel channel) {
            return callUpdate(channel);
        }

        protected PersonProto.PersonResponse callUpdate(ManagedChannel channel) {

            PersonServiceGrpc.PersonServiceBlockingStub stub;

            // The call fails if the server takes longer than 5 seconds.
            stub = PersonServiceGrpc.newBlockingStub(channel).withDeadlineAfter(5L, TimeUnit.SECONDS);

            PersonProto.PersonRequest user = new PersonProto.PersonRequest();

            user.id = personId;
            LogUtils.log("TAG", "id = " + personId);

            user.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
            user.appInfo = AppInfoUtils.getInstance().getAppInfo();
            user.name = nameEdit.getEditText().getText().toString().trim();
            // Only the exact text "管理员" maps to role "1"; any other text, including a value
            // returned by ChooseActivity or from the PersonInfo, is sent as "0".
            if ("管理员".equals(roleView.getRightText())) {
                user.role = "1";
            } else {
                user.role = "0";
            }
            // Likewise only "正常" maps to state "1"; everything else becomes "0".
            if ("正常".equals(stateView.getRightText())) {
                user.state = "1";
            } else {
                user.state = "0";
            }
            user.phone = phoneEdit.getEditText().getText().toString().trim();
            // Name and phone are trimmed from the raw text, while email is taken from
            // getEditContent.
            user.email = emailEdit.getEditContent();

            return stub.updatePerson(user);
        }

        /**
         * A null response shows a generic failure. A code of "false" shows the server's codeInfo
         * and keeps the form open for correction. Any other code counts as success and finishes,
         * which lets the calling list screen reload in its onActivityResult.
         */
        protected void showResult(PersonProto.PersonResponse result) {

            dismissLoading();

            if (result == null) {
                Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
            } else {

                LogUtils.log("TAG", "codeInfo = " + result.codeInfo);
                if ("false".equals(result.code)) {
                    Toast.makeText(activity, result.codeInfo, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_edit;
    }
}
