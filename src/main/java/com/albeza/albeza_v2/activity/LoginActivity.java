/*
 * Signs a user in with a phone number or email and a password over gRPC, then stores the returned
 * profile and opens the main screen. initView clears any stored user, pre-fills the inputs from
 * extras and saved preferences, and requests storage permission; the permission outcome ends the
 * loading indicator shown at start. loadData sends a version or login request through GrpcClient:
 * doRequest builds the request and onResult handles the reply, both switching on the same type id.
 * A text watcher keeps trimmed phone and password snapshots, which the login click, the request
 * and the saved preferences read.
 */
package com.albeza.albeza_v2.activity;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.albeza.account.proto.LoginProto;
import cn.albeza.account.proto.LoginServiceGrpc;
import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.crypto.PwdEncryptor;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.VersionCheck;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.AppUpdater;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.view.InputMethodRelativeLayout;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.utils.PermissionUtil;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 登陆界面
 */
public class LoginActivity extends ABBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, InputMethodRelativeLayout.OnSizeChangedListener {

    /**
     * Type id for the version check, passed to loadData and switched on in both doRequest and
     * onResult.
     */
    private static final int TYPE_VERSION = 1;

    /**
     * Type id for the login request, used the same way as TYPE_VERSION.
     */
    private static final int TYPE_LOGIN = 2;

    /**
     * Storage permissions, requested under code 100 before the version check runs.
     */
    private static final String[] PERMISSIONS = new String[]{ // 所需权限
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditText phoneInput;

    private EditText passwordInput;

    private Button loginButton;

    private TextView forgetPasswordText;

    private CheckBox passwordVisibleCheck;

    private ImageView clearPhoneIcon;

    /**
     * Trimmed snapshot of the phone input, refreshed by InputWatcher on every edit and by initView
     * after pre-filling.
     */
    private String phone;

    /**
     * Trimmed snapshot of the password input, kept the same way. It is compared with the test
     * code, encrypted for the request and saved after a successful login.
     */
    private String password;

    private InputWatcher inputWatcher;

    /**
     * Filled from JPushInterface while the login request is built, so the server receives this
     * device's push registration id.
     */
    private String registrationId;

    private InputMethodRelativeLayout inputMethodLayout;

    private TitleBar titleBar;

    /**
     * Comes from the "isback" extra and decides whether the title bar shows its left button.
     */
    private boolean isBack = false;

    private boolean isExit = false;

    ConfirmDialog confirmDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // The loading indicator stays up until the permission or version-check callbacks in
        // checkForUpdate dismiss it.
        showLoading();
        // Drops any previously stored user before a new login.
        UserInfo.removeUserInfo();
        loginButton = (Button) findView(R.id.btn_login_confirm);
        titleBar = (TitleBar) findView(R.id.title_bar);

        inputMethodLayout = (InputMethodRelativeLayout) findView(R.id.loginpage);
        inputMethodLayout.setOnSizeChangedListenner(this);
        forgetPasswordText = (TextView) findView(R.id.tv_login_retrieve);
        passwordVisibleCheck = (CheckBox) findView(R.id.cb_login_psdVisible);
        clearPhoneIcon = (ImageView) findView(R.id.iv_del_all);
        phoneInput = (EditText) findView(R.id.et_login_phone);
        passwordInput = (EditText) findView(R.id.et_login_password);
        if (intentExtras != null) {
            isExit = intentExtras.getBoolean("isExit", false);
            phone = intentExtras.getString("phone");
            isBack = intentExtras.getBoolean("isback", false);
            phoneInput.setText(phone);
        }

        if (isBack) {
            titleBar.setShowLeft(View.VISIBLE);
        } else {
            titleBar.setShowLeft(View.GONE);
        }

        // A phone number saved by an earlier successful login overrides the one from the extras.
        String saveSuccPhone = SharedPrefsHelper.getString("login_phone");
        if(!TextUtils.isEmpty(saveSuccPhone)){
            phoneInput.setText(saveSuccPhone);
        }

        String saveSuccPassword = SharedPrefsHelper.getString("login_password");
        // A saved password pre-fills the field, and the button state is set directly from whether
        // a password was saved.
        if(!TextUtils.isEmpty(saveSuccPassword)){
            passwordInput.setText(saveSuccPassword);
            ButtonStateUtil.enableButton(activity, loginButton);
        } else {
            ButtonStateUtil.disableButton(activity, loginButton);
        }

        // Snapshots the pre-filled values so that a login without further edits still uses them.
        phone = phoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        checkForUpdate();
    }

    @Override
    protected void initListener() {
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        passwordVisibleCheck.setOnCheckedChangeListener(this);
        inputWatcher = new InputWatcher();
        phoneInput.addTextChangedListener(inputWatcher);
        passwordInput.addTextChangedListener(inputWatcher);
        clearPhoneIcon.setOnClickListener(this);
        // The clear icon is shown only while the phone field has focus.
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// 对选中的Edittext操作
                    // 请输入手机号 get focus
                    clearPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIcon.setVisibility(View.GONE);
                    // 请输入手机号 lost focus
                }
            }
        });

        // This watcher is added after InputWatcher, so it runs after it on each edit. When the
        // password equals the test code it re-enables the button, even if InputWatcher just
        // disabled it because the phone field was empty.
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd=s.toString();
                if("#*apptype*#".equals(pwd)){
                    ButtonStateUtil.enableButton(activity, loginButton);
                }
            }
        });
    }

    /**
     * 检测输入内容是否是测试密码
     */
    public boolean checkSecretCode(String pwd) {
        // Matching the test code opens TestUpdateIPAct and closes this screen instead of logging
        // in. The true result tells onClick to stop.
        if("#*apptype*#".equals(pwd)){
            startActivity(new Intent(this, TestUpdateIPAct.class));
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void loadData(int rid) {
        // rid is passed through as the type, so doRequest and onResult take the same branch.
        GrpcClient.getInstance().call(ApiConstants.Grpc.HOST, ApiConstants.Grpc.PORT, rid, new GrpcClient.GrpcCallback(){
            @Override
            public Object doRequest(ManagedChannel managedChannel, int type) {
            try {
                    // Each call builds a blocking stub with a 20-second deadline. A timeout or any
                    // other exception is caught below and yields null.
                    LoginServiceGrpc.LoginServiceBlockingStub loginBlockingStub = LoginServiceGrpc.newBlockingStub(managedChannel)
                        .withDeadlineAfter(20, TimeUnit.SECONDS);
                    switch (type) {
                        case TYPE_VERSION:
                            LoginProto.VersionRequest versionRequest = new LoginProto.VersionRequest();
                            versionRequest.appNo = AppInfoUtils.getInstance().getAppNo();
                            // The platform value, app number and version name identify this build
                            // to the version service.
                            versionRequest.platform = "0";
                            versionRequest.versionName = AppInfoUtils.getInstance().getVersionName();
                            LogUtils.debug("versionName = " + versionRequest.versionName);
                            return loginBlockingStub.checkVersion(versionRequest);
                        case TYPE_LOGIN:
                            LoginProto.LoginRequest loginRequest = new LoginProto.LoginRequest();
                            try {
                                loginRequest.phone = phone;
                                // The password is encrypted before it is sent. If building the
                                // request throws, null is returned and onResult reports a network
                                // error.
                                loginRequest.password = PwdEncryptor.encrypt(password);
                                loginRequest.deviceId = AppInfoUtils.getInstance().getDeviceId();
                                registrationId = JPushInterface.getRegistrationID(activity);
                                loginRequest.registrationId = registrationId;
                                loginRequest.appNo = AppInfoUtils.getInstance().getAppNo();
                                loginRequest.loginType = "1";
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                            return loginBlockingStub.login(loginRequest);
                        default:
                            break;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
            }
            @Override
            public void onResult(Object res, int rspCode) {
            // A null result covers both exceptions caught in doRequest and unknown types. The
            // loading indicator is dismissed here.
            if (null == res)  {
                showToast("网络错误");
                dismissLoading();
                return;
            }
            switch (rspCode) {
                case TYPE_VERSION:
                    LoginProto.VersionResponse versionResponse = (LoginProto.VersionResponse) res;
                    // On a failed version reply the server's message is shown and nothing else is
                    // updated.
                    if (!versionResponse.result.success) {
                        showToast(versionResponse.result.message);
                        return;
                    }
                    // Stores the update mode, title and text in AppUpdater's static fields, then
                    // runs checkForUpdate again to request permission and run the version check.
                    AppUpdater.updateMode = versionResponse.versionInfo.updateType;
                    AppUpdater.updateTitle = versionResponse.versionInfo.updateTitle;
                    AppUpdater.updateMessage = versionResponse.versionInfo.updateContent;
                    checkForUpdate();
                    break;
                case TYPE_LOGIN:
                    dismissLoading();
                    LoginProto.LoginResponse loginResponse = (LoginProto.LoginResponse) res;
                    if (!loginResponse.result.success) {
                        showToast(loginResponse.result.message); //  异常提示
                        return;
                    }

                    // Clears the old user before filling the singleton, so no field from a
                    // previous account survives, and then persists it with saveUserInfo.
                    UserInfo.removeUserInfo();
                    UserInfo userInfo = UserInfo.getInstance();
                    userInfo.setUserNo(loginResponse.user.userNo);  // 用户Id
                    userInfo.setUserName(loginResponse.user.userName);
                    userInfo.setPhone(loginResponse.user.phone);
                    userInfo.setAgentName(loginResponse.user.agentName);
                    userInfo.setAgentNo(loginResponse.user.agentNo);
                    userInfo.setRole(loginResponse.user.role);
                    userInfo.setAgentNode(loginResponse.user.agentNode);
                    userInfo.setOneAgentNo(loginResponse.user.oneAgentNo);
                    userInfo.setAgentLevel(loginResponse.user.agentLevel);
                    userInfo.setHandle(loginResponse.user.handle);
                    LogUtils.debug("userInfo = " + userInfo.toString());
                    UserInfo.saveUserInfo();
                    // Stores the agent number under "userID" in the lock-pattern store.
                    lockPatternManager.put("userID", loginResponse.user.agentNo);
                    // Saving the phone and password lets initView pre-fill both on the next
                    // launch.
                    SharedPrefsHelper.putString("login_phone", phone);
                    SharedPrefsHelper.putString("login_password", password);
                    MyApplication.getInstance().isLogin = true;
                    // The incoming extras are forwarded to MainActivity.
                    startActivity(MainActivity.class, intentExtras);
                    finish();
                    break;
                default:
                    break;
            }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_login_retrieve:
                startActivity(AuthCodeActivity.class, intentExtras);
                break;
            case R.id.iv_del_all:
                phoneInput.setText("");
                break;
            case R.id.btn_login_confirm:
                // The test code is checked before the format check, so it works whatever the phone
                // field holds.
                if(checkSecretCode(password)){
                    return;
                }
                // Accepts either a mobile number (a 1 followed by at least ten digits) or an
                // email-like string. Anything else only shows a toast.
                if (RegexUtil.matches(phone, "^[1][0-9]+\\d{9}") || RegexUtil.matches(phone, "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")){
                    showLoading();
                    loadData(TYPE_LOGIN);
                } else {
                    showToast("请输入正确手机号或邮箱");
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password in plain text; unchecked masks it again.
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    class InputWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-reads both inputs on any edit to either one. The button is enabled only when both
            // trimmed values are non-empty, so a password of only spaces keeps it disabled.
            phone = phoneInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)){
                ButtonStateUtil.enableButton(activity, loginButton);
            } else {
                ButtonStateUtil.disableButton(activity, loginButton);
            }
        }
    }

    /**
     * 有更新类型时提示版本更新
     *
     * @return 是否提示了更新
     */
    private boolean showUpdateDialogIfNeeded() {
        // An empty update mode or "0" means no dialog is shown. Any other mode shows AppUpdater's
        // dialog and returns true.
        if (!TextUtils.isEmpty(AppUpdater.updateMode) && !"0".equals(AppUpdater.updateMode)) {
            AppUpdater.showUpdateDialog(activity);
            return true;
        } else {

        }
        return false;
    }

    /**
     * 申请存储权限，获得后检查版本
     */
    private void checkForUpdate(){
        try {
            // 需要权限
            PermissionUtil.callback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Runs the version check with forced update turned off. Both of its outcomes
                    // only dismiss the loading indicator started in initView.
                    VersionCheck.create(activity).setForceUpdate(false).setCallback(new VersionCheck.VersionCallback() {
                        @Override
                        public void onMessage(String message) {
                            dismissLoading();
                        }

                        @Override
                        public void onResult(boolean result) {
                            dismissLoading();
                        }
                    }).check();
                }

                @Override
                public void onDenied() {
                    // A denial dismisses the loading indicator and shows the permission-denied
                    // message.
                    dismissLoading();
                    Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };
            // Request code 100 must match the check in onRequestPermissionsResult.
            PermissionUtil.requestPermissions(this, PERMISSIONS, null, 100);
        }catch (Exception ee){
            ee.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is forwarded, since that is the code checkForUpdate uses.
        if (requestCode == 100) {
            PermissionUtil.onRequestPermissionsResult(grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSizeChanged(boolean showKeyboard, int w, int h) {

    }
}
