/*
 * Collects the legal person's name, ID card number and one or more device SNs for the second step
 * of an application, restoring earlier input from SharedPrefsHelper when the screen opens.
 * Pressing next checks the name against a pattern and the ID number with BankCardValidator, then
 * asks the server over gRPC whether the ID number is within the allowed age range; only a
 * successful reply saves the inputs, marks step two done and opens BisInfoActivity. Leaving
 * through the title bar or the back key also saves, and reports a completed or incomplete status
 * to the caller through setResult. Extra SN fields are added at runtime into a container, and
 * collectSnList turns the main field plus those fields into the stored list.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;
import cn.albeza.account.proto.VerifyGrpc;
import cn.albeza.account.proto.VerifyMessages;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.IntoPiecesInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.BankCardValidator;
import com.albeza.albeza_v2.util.ButtonStateUtil;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.InputBinder;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.StepStatusHolder;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.RegexUtil;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 申请页面,基础资料填写
 */

public class BasicDataActivity extends ABBaseActivity implements View.OnClickListener, TitleBar.LeftClickListener {
    private TitleBar titleBar;
    private LabelEditText legalPersonInput;
    private LabelEditText idCardInput;
    private LabelEditText snInput;
    private TextView addSnButton;
    private Button nextButton;
    private IntoPiecesInfo pieceInfo;

    private LinearLayout addSnContainer;
    /**
     * Holds the main SN at index 0 followed by the extra SNs; it is rebuilt by collectSnList and
     * may be replaced by the saved list, which can be null.
     */
    private List<String> addSnList = new ArrayList<>();
    /**
     * Set only when next passes local validation, so the age-check reply proceeds to save and
     * navigate only after the user asked for it.
     */
    private boolean submitted = false;
    //用户填写信息
    private String legalPerson;
    private String idCardNo;
    private String sno;
    /**
     * Either the completed or the not-completed label, chosen in saveInputs and sent back in the
     * result intent.
     */
    private String status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_data;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.tb_basic_data);

        legalPersonInput = (LabelEditText) findView(R.id.let_legal_person);
        idCardInput = (LabelEditText) findView(R.id.let_legal_id);
        snInput = (LabelEditText) findView(R.id.let_legal_sno);
        addSnButton = (TextView) findView(R.id.tv_basic_add_sno);
        nextButton = (Button) findView(R.id.btn_basic_next);
        ButtonStateUtil.disableButton(activity, nextButton);


        addSnContainer = (LinearLayout) findView(R.id.ll_basic_data_addSn);
        // 设置身份证长度
        idCardInput.getEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(18)
        });
        idCardInput.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(this);
        addSnButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        idCardInput.setEditListener(new IdCardTextWatcher());
        // The button is tied to the name and ID fields only; the SN is not needed to continue.
        InputBinder.bindButton(nextButton, R.drawable.btn_select_style, R.drawable.btn_select_style, legalPersonInput, idCardInput);
        loadSavedInfo();
    }

    private void loadSavedInfo() {
        pieceInfo = SharedPrefsHelper.getIntoPiecesInfo();
        if (pieceInfo != null) {
            legalPersonInput.setEditContent(pieceInfo.getLegalPerson());
            idCardInput.setEditContent(pieceInfo.getIdCardNo());
            snInput.setEditContent(pieceInfo.getSno());
            // The saved list keeps the main SN first, so the loop below starts at index 1 to
            // recreate only the extra fields.
            addSnList = pieceInfo.getAddSnList();
            //如果用户信息填写完整，设置下一步按钮状态
        }
        // Mirrors the binding above so a restored form that already has a name and an ID can
        // continue at once.
        if (!TextUtils.isEmpty(legalPersonInput.getEditContent()) && !TextUtils.isEmpty(idCardInput.getEditContent()))
            ButtonStateUtil.enableButton(activity, nextButton);
        //如果有添加的sn,添加新的输入框
        if (addSnList != null && addSnList.size() > 0) {
            for (int index = 1; index < addSnList.size(); index++) {
                // addSnField returns early when the main SN is empty, so extra SNs are only shown
                // again if a main SN was restored.
                addSnField(addSnList.get(index));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_basic_next:
                // 校验本页用户信息
                legalPerson = legalPersonInput.getEditContent();
                // Accepts 1 to 10 characters drawn from CJK ideographs, underscore or Latin
                // letters; digits, spaces and longer names fail.
                if (!RegexUtil.matches(legalPerson, "[\u4e00-\u9fa5_a-zA-Z]{1,10}")) {
                    showToast("请填写有效的用户名");
                    return;
                }
                if (BankCardValidator.getInstance().isIdCardInvalid(idCardInput.getEditContent())) {
                    showToast("请填写有效的身份证号");
                    return;
                }
                //标记是由 “下一步” 引起的校验逻辑
                submitted = true;
                //调用后台 检验该身份证号是否适龄
                loadData(0);
                break;
            case R.id.tv_basic_add_sno:
                addSnField(null);
                break;
        }

    }

    @Override
    protected void loadData(int requestCode) {
        // The loading indicator stays until onResult, which dismisses it on both the success and
        // the failure path.
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.host, ApiConstants.ApiCodes.port, requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel);
                // Each call gets a 5-second deadline, so a slow server produces a null result and
                // the failure toast.
                stub = stub.withDeadlineAfter(5, TimeUnit.SECONDS);
                SubmitProto.RegAgeScopeRequest regAgeScopeRequest = new SubmitProto.RegAgeScopeRequest();
                regAgeScopeRequest.idCardNo = idCardInput.getEditContent();
                SubmitProto.RegAgeScopeResponse response = stub.regAgeScope(regAgeScopeRequest);
                return response;
            }

            @Override
            public void onResult(Object obj, int requestCode) {
                dismissLoading();
                SubmitProto.RegAgeScopeResponse response = (SubmitProto.RegAgeScopeResponse) obj;
                // A null object means the request did not produce a reply; the cast above does not
                // fail on null.
                if (obj == null) {
                    showToast("校验失败");
                } else {
                    if (response.result.success) {
                        if (submitted) {
                            // Saving runs before finish so the stored info and step status already
                            // hold this page's values when BisInfoActivity reads them.
                            saveInputs();
                            StepStatusHolder.getInstance().setStatusTwo("已完成");
                            finish();
                            startActivity(BisInfoActivity.class);
                        }
                    } else {
                        // A reply with success false, for example an ID outside the age range,
                        // shows the server's own message and keeps the user here.
                        showToast(response.result.message);
                    }
                }
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        saveInputs();
        finish();
    }

    public void addSnField(String value) {
        // Extra SN fields can only be added once the main SN has text; the same check applies when
        // restoring saved SNs.
        if (TextUtils.isEmpty(snInput.getEditContent())) return;
        LabelEditText labelEditText = new LabelEditText(this);

        labelEditText.setRightBtnVisible(true);
        labelEditText.setRightBtnText("删除");
        labelEditText.setOnRightClickListener(new LabelEditText.RightClickListener() {
            @Override
            public void onRightClick(View v) {
                // Removing the view is enough to drop that SN, because collectSnList reads only
                // the fields still in the container.
                addSnContainer.removeView(labelEditText);
            }
        });
        labelEditText.setLabel("SN:");
        labelEditText.setEditContent(value);
        //设置View宽高
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives each added field a 15-pixel top gap from the one above it.
        lp.setMargins(0, 15, 0, 0);
        labelEditText.setLayoutParams(lp);
        addSnContainer.addView(labelEditText);
    }

    /**
     * 收集主SN及新增的SN
     */
    public void collectSnList() {
        addSnList = new ArrayList<>();
        // The main SN is always added, even when empty, so the list has at least one entry; for
        // example main "A" with extra fields "B", empty and "C" yields ["A", "B", "C"].
        addSnList.add(snInput.getEditContent());
        if (addSnContainer.getChildCount() > 0) {
            for (int i = 0; i < addSnContainer.getChildCount(); i++) {
                // The cast depends on the container holding only fields created by addSnField.
                LabelEditText labelEditText = (LabelEditText) addSnContainer.getChildAt(i);
                if (!TextUtils.isEmpty(labelEditText.getEditContent())) {
                    addSnList.add(labelEditText.getEditContent());
                }
            }
        }
    }

    public void saveInputs() {

        // Runs first so addSnList matches the fields on screen before it is copied into pieceInfo.
        collectSnList();
        //保存界面信息
        legalPerson = legalPersonInput.getEditContent();
        idCardNo = idCardInput.getEditContent();
        sno = snInput.getEditContent();
        if (pieceInfo != null) {
            pieceInfo.setLegalPerson(legalPerson);
            pieceInfo.setIdCardNo(idCardNo);
            pieceInfo.setSno(sno);
            // Because collectSnList always adds the main SN, this test holds whenever it ran, and
            // the saved list is replaced each time.
            if (addSnList != null && addSnList.size() > 0)
                pieceInfo.setAddSnList(addSnList);
        }
        // Completion here needs the name, the ID and the main SN, which is stricter than the next
        // button, which needs only the name and ID.
        if (!TextUtils.isEmpty(legalPerson) && !TextUtils.isEmpty(idCardNo) && !TextUtils.isEmpty(sno)) {
            status = "已完成";
        } else {
            status = "未完成";
        }
        StepStatusHolder.getInstance().setStatusTwo(status);
        Intent i = new Intent();
        // The caller receives the same status label through the result intent under the key
        // "status".
        i.putExtra("status", status);
        setResult(RESULT_OK, i);
        SharedPrefsHelper.saveIntoPiecesInfo(pieceInfo);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the first back-key event through onLeftClick, so leaving by the hardware key
        // saves exactly like the title bar; held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onLeftClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void queryMerchantInfo() {
        new MerchantQueryTask().execute();
    }

    class MerchantQueryTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestMerchant(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String requestMerchant(String... params) {
            // Builds a plain HTTP URL from the same host and port that the gRPC calls use.
            String url = "http://" + ApiConstants.ApiCodes.host + ":" + ApiConstants.ApiCodes.port + "/core2/kq/query99billMerchant";
            String teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
            String idCardNo = idCardInput.getEditContent();
            String func = "YOUR_HMAC_KEY";
            StringBuilder body = new StringBuilder();
            body.append("teamId=").append(teamId);
            body.append("&idCardNo=").append(idCardNo);
            // The body is form-encoded as teamId, idCardNo and hmac, where hmac is md5Sign over
            // the ID number followed by the key.
            body.append("&hmac=").append(md5Sign(idCardNo, func, "UTF-8"));
            String res = postRequest(url, body.toString());

            return res;
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Hashes the content bytes and then the key bytes into one MD5 digest, returning 32 lowercase
     * hex characters, or an empty string if hashing or encoding throws; an empty charset falls
     * back to UTF-8.
     */
    public static String md5Sign(String content, String key, String charset) {
        try {
            if (TextUtils.isEmpty(charset)) {
                charset = "UTF-8";
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(content.getBytes(charset));
            StringBuilder md5StringBuilder = new StringBuilder(32);
            // digest with an argument first adds the key bytes and then completes the hash, so the
            // result is MD5(content + key).
            byte[] digest = md.digest(key.getBytes(charset));
            for (int i = 0; i < digest.length; i++) {
                // ORing with 0xffffff00 forces an 8-digit hex string and substring(6) keeps the
                // last two digits, so byte 0x0A becomes "ffffff0a" and then "0a", which keeps
                // leading zeros.
                md5StringBuilder.append(Integer.toHexString((digest[i] & 0xFF) | 0xffffff00).substring(6));
            }
            return md5StringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Sends the data as the POST body and returns the response lines joined without separators; on
     * any exception it returns whatever was read so far, which is empty if the request failed
     * before reading.
     */
    public static String postRequest(String url, String data) {
        BufferedWriter out = null;
        BufferedReader inReader = null;
        String result = "";
        try {

            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // Connect and read each time out after 5 seconds; a timeout is caught below and gives
            // an empty or partial result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // 设置通用的请求属性
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("contentType", "application/json");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // 获取URLConnection对象对应的输出流
            out = new BufferedWriter(new PrintWriter(conn.getOutputStream()));
            // 发送请求参数
            out.write(data);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            inReader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            while ((line = inReader.readLine()) != null) {
                // readLine drops line endings, so a multi-line reply is returned as one joined
                // line.
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送 POST 请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            try {
                // Each stream is closed only if it was opened, so a failure before either one is
                // created does not cause a second exception here.
                if (out != null) {
                    out.close();
                }
                if (inReader != null) {
                    inReader.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Uses the same gRPC helper pattern as loadData, with a 5-second deadline and a null result
     * treated as failure, but calls the Verify service with a team ID and an hmac made by md5Sign.
     */
    protected void verifyMerchant(int requestCode) {
        showLoading();
        GrpcClient.getInstance().call(ApiConstants.ApiCodes.host, ApiConstants.ApiCodes.port, requestCode, new GrpcClient.GrpcCallback() {
            @Override
            public Object doRequest(ManagedChannel channel, int requestCode) {
                VerifyGrpc.VerifyBlockingStub verifyStub = VerifyGrpc.newBlockingStub(channel);
                verifyStub = verifyStub.withDeadlineAfter(5, TimeUnit.SECONDS);
                String teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                String idCardNo = "000000000000000000";
                String func = "YOUR_HMAC_KEY";
                VerifyMessages.VerifyRequest request = new VerifyMessages.VerifyRequest();
                request.teamId = teamId;
                request.idCardNo = idCardNo;
                request.hmac = md5Sign(idCardNo, func, "UTF-8");

                return verifyStub.verify(request);
            }

            @Override
            public void onResult(Object obj, int requestCode) {
                dismissLoading();
                VerifyMessages.VerifyResponse response = (VerifyMessages.VerifyResponse) obj;
                if (obj == null) {
                    showToast("校验失败");
                } else {
                    if (response.success) {
                        if ("1".equals(response.code)) {

                        }
                    } else {
                        showToast(response.message);
                    }
                }
            }
        });
    }


    class IdCardTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reacts only when the ID reaches 18 characters; shorter text leaves the button as it
            // was.
            if (s.toString().length() == 18) {
                // 如果身份证和姓名均有输入
                if (!TextUtils.isEmpty(legalPersonInput.getEditContent()) && !TextUtils.isEmpty(idCardInput.getEditContent()))
                    ButtonStateUtil.enableButton(activity, nextButton);
                else
                    ButtonStateUtil.disableButton(activity, nextButton);
            }

        }
    }
}
