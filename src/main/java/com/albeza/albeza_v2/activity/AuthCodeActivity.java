/*
 * Verifies a phone number by SMS code. The user requests a code for a number and enters it; on
 * successful verification the screen opens PwdActivity with the phone and an intent_flag of
 * find_pwd. Both requests go through loadData, which passes the request type to GrpcClient as
 * apiCode; doRequest and onResult both switch on that code. The send tap validates and stores
 * phoneNumber and starts a 60 second countdown that blocks resending. The confirm button is
 * enabled only while the code field holds exactly six characters.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.app.grpc.api.proto.SmsCodeGrpc;
import cn.app.grpc.api.proto.SmsCodeProto;

import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

/**
 * 获取验证码页面，RPC
 */
public class AuthCodeActivity extends ABBaseActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit;
    private TextView sendSmsText;
    private Button confirmButton;
    private CountDownTimer countDownTimer;
    /**
     * True only while the code field holds exactly six characters; it drives the confirm button's
     * state.
     */
    private boolean codeValid = false;
    /**
     * Set only when send is tapped. Editing the phone field afterwards changes nothing until send
     * is tapped again.
     */
    private String phoneNumber;

    private static final int TYPE_SEND_SMS = 0, TYPE_VERIFY_SMS = 1;

    @Override
    protected void initView() {
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_SMS_code);
        sendSmsText = findView(R.id.tv_send_SMS);
        confirmButton = findView(R.id.btn_confirm);
        // The button starts disabled because the code field starts empty.
        ButtonStateUtil.disableButton(activity, confirmButton);
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(this);
        sendSmsText.setOnClickListener(this);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The length check counts any characters, not just digits. For example, five or
                // seven characters disable the button and six enable it.
                if (charSequence != null && charSequence.length() == 6)
                    codeValid = true;
                else
                    codeValid = false;
                if (codeValid) {
                    ButtonStateUtil.enableButton(activity, confirmButton);
                } else {
                    ButtonStateUtil.disableButton(activity, confirmButton);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs 60 000 ms in total with a tick every 1 000 ms. The timer is created here, so
        // initListener must run before a send tap calls start.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows the remaining time in whole seconds, truncated: a tick with 59 500 ms left
                // shows "59 s".
                sendSmsText.setText(String.format("%1$d s", l / 1000));
            }

            @Override
            public void onFinish() {
                sendSmsText.setText("重新获取");
                // Re-enables the send text, which the send tap disabled.
                sendSmsText.setEnabled(true);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_code;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from writing to the view after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void loadData(int type) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int apiCode) {
                switch (apiCode) {
                    case TYPE_SEND_SMS:
                        SmsCodeGrpc.SmsCodeBlockingStub stub = (SmsCodeGrpc.SmsCodeBlockingStub) SmsCodeGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(20, TimeUnit.SECONDS);
                        SmsCodeProto.SmsCodeRequest request = new SmsCodeProto.SmsCodeRequest();
                        // Uses the phone number captured and validated when send was tapped.
                        request.phone = phoneNumber;
                        request.appInfo = AppInfoUtils.getInstance().getAppInfo();
                        return stub.sendCode(request);

                    case TYPE_VERIFY_SMS:
                        return verifyCode(channel);
                }
                // Any other apiCode produces no request, and onResult reports the null as a
                // failure.
                return null;
            }

            @Override
            public void onResult(Object result, int apiCode) {
                dismissLoading();
                if (result == null) {
                    showToast("操作失败");
                    return;
                }
                // Both request types are read as SmsCodeResponse, so both stub calls must return
                // that type.
                SmsCodeProto.SmsCodeResponse response = (SmsCodeProto.SmsCodeResponse) result;
                switch (apiCode) {
                    case TYPE_SEND_SMS:
                        // After a send, the server message is shown whether it succeeded or not;
                        // the countdown has already started either way.
                        showToast(response.result.message);
                        break;
                    case TYPE_VERIFY_SMS:
                        if (response.result.success) {
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phoneNumber);
                            bundle.putString("intent_flag", "find_pwd");
                            startActivity(PwdActivity.class, bundle);
                            // finish removes this screen, so leaving PwdActivity does not return
                            // to code entry.
                            finish();
                        } else {
                            showToast(response.result.message);
                        }
                        break;
                }
            }
        });
    }

    private SmsCodeProto.SmsCodeResponse verifyCode(ManagedChannel channel) {
        SmsCodeProto.SmsCodeResponse response = null;
        SmsCodeGrpc.SmsCodeBlockingStub stub = (SmsCodeGrpc.SmsCodeBlockingStub) SmsCodeGrpc.newBlockingStub(channel)
                .withDeadlineAfter(20, TimeUnit.SECONDS);
        SmsCodeProto.SmsCodeRequest request = new SmsCodeProto.SmsCodeRequest();
        try {
            request.phone = phoneNumber;
            request.code = codeEdit.getText().toString().trim();
            request.appInfo = AppInfoUtils.getInstance().getAppInfo();
            response = stub.verifyCode(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                loadData(TYPE_VERIFY_SMS);
                break;
            case R.id.tv_send_SMS:
                phoneNumber = phoneEdit.getText().toString().trim();
                // On a mismatch nothing is sent and the countdown does not start, but phoneNumber
                // still holds the rejected text.
                if (RegexUtil.matches(phoneNumber, "^[1][0-9]+\\d{9}")) {
                    countDownTimer.start();
                    sendSmsText.setEnabled(false);
                    loadData(TYPE_SEND_SMS);
                } else {
                    showToast("不是正确的手机号");
                }
                break;
        }
    }
}
