/*
 * Changes the logged-in user's password, or sets a new one for a phone number, depending on the
 * "intent_flag" extra ("modify_pwd" or "find_pwd"). initView hides the old-password row in the
 * find case. The confirm button runs checkInputs and then loadData with the matching mode. In the
 * GrpcClient callback, doRequest builds an encrypted request and onResult handles the response.
 * The password fields on the class carry the checked input from checkInputs to doRequest, so
 * validation must run first. After a successful find, saved login data is cleared and the login
 * page opens with the phone number. Each password field also has a tap target that flips it
 * between masked and plain text.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.app.rpc.service.proto.PasswordProto;
import cn.app.rpc.service.proto.PasswordServiceGrpc;

import com.albeza.albeza_v2.crypto.PwdEncryptor;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.PasswordValidator;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

/**
 * <p>
 * 修改或找回密码页面，根据 intent_flag的值，区分访问场景
 */
public class PwdActivity extends ABBaseActivity implements View.OnClickListener {
    /**
     * These values do two jobs. They are the type passed to loadData, and GrpcClient hands the
     * same type back to doRequest and onResult.
     */
    private final int MODE_MODIFY = 0;
    private final int MODE_FIND = 1;
    private TitleBar titleBar;
    private LinearLayout oldPwdLayout;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private TextView showOldPwdView;
    private TextView showNewPwdView;
    private TextView showConfirmPwdView;
    private Button confirmButton;

    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    /**
     * Set only in find mode; it is sent in the findPassword request and handed on to
     * LoginActivity.
     */
    private String phone;
    /**
     * Any other value, or no extras at all, leaves the default title and makes the confirm button
     * do nothing.
     */
    private String intentFlag;

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        oldPwdLayout = (LinearLayout) findView(R.id.layout_old_pwd);
        oldPwdEdit = (EditText) findView(R.id.et_old_pwd);
        // All three fields start masked, which matches the unselected state togglePasswordVisible
        // treats as masked.
        oldPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEdit = (EditText) findView(R.id.et_new_pwd);
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEdit = (EditText) findView(R.id.et_pwd_confirm);
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showOldPwdView = (TextView) findView(R.id.tv_show_old_pwd);
        showNewPwdView = (TextView) findView(R.id.tv_show_new_pwd);
        showConfirmPwdView = (TextView) findView(R.id.tv_show_pwd_confirm);
        confirmButton = (Button) findView(R.id.btn_confirm);

        if (intentExtras != null) {
            intentFlag = intentExtras.getString("intent_flag");
            if ("modify_pwd".equals(intentFlag)) {
                titleBar.setTiteTextView("修改密码");
            } else if ("find_pwd".equals(intentFlag)) {
                oldPwdLayout.setVisibility(View.GONE);
                phone = intentExtras.getString("phone");
                titleBar.setTiteTextView("找回密码");
            }
        }
    }

    @Override
    protected void initListener() {
        showOldPwdView.setOnClickListener(this);
        showNewPwdView.setOnClickListener(this);
        showConfirmPwdView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void loadData(int type) {
        // The loading indicator is dismissed at the top of onResult, so it clears on every
        // outcome.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
                    @Override
                    public Object doRequest(ManagedChannel channel, int type) {
                        PasswordServiceGrpc.PasswordServiceBlockingStub mPwdStub = PasswordServiceGrpc.newBlockingStub(channel);
                        PasswordProto.PasswordRequest request = new PasswordProto.PasswordRequest();
                        PasswordProto.PasswordResponse response = null;

                        // The MODE fields are final with constant initializers, which is what lets
                        // them serve as case labels.
                        switch (type) {
                            case MODE_MODIFY:
                                // Every step of the modify request, including the call itself, is
                                // guarded; if any step throws, response stays null and the method
                                // returns null.
                                try {
                                    // The user number comes from stored user info, not from
                                    // anything on this screen.
                                    request.userNo = UserInfo.getUserInfo2SP().getUserNo();
                                    // Both passwords are encrypted with PwdEncryptor before they
                                    // go into the request.
                                    request.oldPassword = PwdEncryptor.encrypt(oldPwd);
                                    request.newPassword = PwdEncryptor.encrypt(newPwd);
                                    request.deviceId = AppInfoUtils.getInstance().getDeviceId();
                                    response = mPwdStub.modifyPassword(request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case MODE_FIND:
                                // Only the request setup is guarded in this branch. The
                                // findPassword call sits outside the try, so its exceptions leave
                                // doRequest.
                                try {
                                    request.phone = phone;
                                    request.newPassword = PwdEncryptor.encrypt(newPwd);
                                    request.deviceId = AppInfoUtils.getInstance().getDeviceId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                response = mPwdStub.findPassword(request);
                                break;
                        }

                        return response;
                    }

                    @Override
                    public void onResult(Object o, int type) {
                        dismissLoading();

                        if (o == null) {
                            showToast("操作失败");
                            return;
                        }

                        PasswordProto.PasswordResponse response = (PasswordProto.PasswordResponse) o;
                        // The server message is shown for both success and failure; only a null
                        // response gets the local 操作失败 text.
                        showToast(response.result.message);
                        if (!response.result.success) {
                            return;
                        }

                        //如果是找回密码，重新登录
                        if ("find_pwd".equals(intentFlag)) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            //清除登录页面中已保存的密码和电话
                            SharedPrefsHelper.remove("login_password");
                            SharedPrefsHelper.remove("login_phone");

                            Bundle mBundle = new Bundle();
                            // The phone is passed on so the login page receives the number that
                            // was just used.
                            mBundle.putString("phone", phone);
                            intent.putExtras(mBundle);

                            startActivity(intent);
                        }

                        // Runs for either mode after success, so a modify returns to the previous
                        // page while a find hands over to the login page started above.
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_show_old_pwd:
                //明暗文明码切换
                togglePasswordVisible(showOldPwdView, oldPwdEdit);
                break;
            case R.id.tv_show_new_pwd:
                //明暗文明码切换
                togglePasswordVisible(showNewPwdView, newPwdEdit);
                break;
            case R.id.tv_show_pwd_confirm:
                //明暗文明码切换
                togglePasswordVisible(showConfirmPwdView, confirmPwdEdit);
                break;
            case R.id.btn_confirm:
                // checkInputs also stores the trimmed inputs in the fields doRequest reads, so it
                // must run before loadData.
                if (checkInputs()) {
                    if ("modify_pwd".equals(intentFlag)) {
                        loadData(MODE_MODIFY);
                    } else if ("find_pwd".equals(intentFlag)) {
                        loadData(MODE_FIND);
                    }
                }
                break;
        }
    }

    /**
     * 校验输入的密码
     */
    private boolean checkInputs() {
        // Both values are trimmed, so " Abc!2345" and "Abc!2345 " count as equal.
        newPwd = newPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();

        if (TextUtils.isEmpty(newPwd)) {
            showToast("新密码不能为空");
            return false;
        }

        // The old password is read and required only in modify mode; in find mode oldPwd is not
        // set here.
        if ("modify_pwd".equals(intentFlag)) {
            oldPwd = oldPwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(oldPwd)) {
                showToast("旧密码不能为空");
                return false;
            }
        }

        // Runs after the empty check, so a filled new password with an empty confirm fails here;
        // e.g. "Abc!2345" against "" gives the mismatch toast.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的密码不一致");
            return false;
        }

        // The toast tells the user the rule; the check itself is PasswordValidator's.
        if (!PasswordValidator.isValid(newPwd)) {
            showToast("密码必须包含大小写字母、数字、特殊字符且大于8位");
            return false;
        }

        return true;
    }

    /**
     * 密码明暗文明文切换
     */
    private void togglePasswordVisible(TextView textView, EditText passwordEdit) {
        // The label's selected state is the toggle flag: selected means the password is shown as
        // plain text.
        if (textView.isSelected()) {
            textView.setSelected(false);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            textView.setSelected(true);
            // HideReturnsTransformationMethod shows the characters and hides only carriage
            // returns.
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd;
    }
}
