/*
 * Lets a tester choose which server the app talks to, and stores that choice in shared
 * preferences. onCreate fills fixed host and port labels for three preset environments. It then
 * reads KEY_CHANGE to restore the last choice (0 online, 1 quasi-production, 2 test, 3 custom) and
 * shows it through showUrls. Tapping a preset radio button saves that preset at once in
 * onCheckedChanged. The OK button instead saves the address, port and HTTP URL typed into the
 * inputs as choice 3, then opens a restart prompt whose confirm action clears the stored user info
 * and ends the process.
 */
package com.albeza.albeza_v2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;

/**
 * 测试环境切换
 */
public class TestUpdateIPAct extends Activity implements RadioGroup.OnCheckedChangeListener {
    TextView messageText,testUrlText,testPortText,zscUrlText,zscPortText,onlineUrlText,onlinePortText;
    private EditText addressInput,portInput,httpUrlInput;
    RadioGroup radioGroup;
    RadioButton testRadio,zscRadio,onlineRadio;
    private Button okButton;
    private ConfirmDialog restartDialog;

    // 软件环境切换
    public static final String KEY_CHANGE = "change_key";
    /**
     * Keys for the saved values. Of these, onCreate reads back only the three test keys, and only
     * for choice 3.
     */
    public static final String KEY_TEST_URL = "test_url";           // 测试环境域名
    public static final String KEY_TEST_PORT = "test_port";         // 测试环境端口
    public static final String KEY_ZSC_URL = "zsc_url";           // 仿生产环境域名
    public static final String KEY_ZSC_PORT = "zsc_port";         // 仿生产环境端口
    public static final String KEY_ONLINE_URL = "online_url";           // 生产环境域名
    public static final String KEY_ONLINE_PORT = "online_port";         // 生产环境端口
    public static final String KEY_HTTP_TEST_URL = "http_test_url";           // 新-测试环境
    public static final String KEY_HTTP_ZSC_URL = "http_zsc_url";               // 新预上线测试环境
    public static final String KEY_HTTP_ONLINE_URL = "http_online_url";

    /**
     * Copies of the preset label texts, taken once in onCreate. The restore switch and the radio
     * handler use these copies rather than the labels.
     */
    String testUrl,testPort,zscUrl,zscPort,onlineUrl,onlinePort;
    TextView testHttpUrlText, zscHttpUrlText, onlineHttpUrlText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_update_ip);
        messageText = findViewById(R.id.msg);
        addressInput = findViewById(R.id.et_address);
        portInput = findViewById(R.id.et_port);
        httpUrlInput = findViewById(R.id.et_newhttpUrl);

        testHttpUrlText = findViewById(R.id.rxhtttp_test_url);
        zscHttpUrlText = findViewById(R.id.rxhtttp_quasiproduction_url);
        onlineHttpUrlText = findViewById(R.id.rxhtttp_official_url);
        // The HTTP URL labels start empty, so choosing a preset shows and stores an empty HTTP
        // URL.
        testHttpUrlText.setText("");
        zscHttpUrlText.setText("");
        onlineHttpUrlText.setText("");
        testUrlText = findViewById(R.id.url_182);
        testPortText = findViewById(R.id.port_182);
        testUrlText.setText("dev-api.example");
        testPortText.setText("8090");
        zscUrlText = findViewById(R.id.url_zsc);
        zscPortText = findViewById(R.id.port_zsc);
        zscUrlText.setText("staging-api.example");
        zscPortText.setText("27010");
        onlineUrlText = findViewById(R.id.url_shengchan);
        onlinePortText = findViewById(R.id.port_shengchan);
        onlineUrlText.setText("prod-api.example");
        onlinePortText.setText("27009");

        okButton = findViewById(R.id.btn_OK);
        radioGroup = findViewById(R.id.radiogroup);
        testRadio = findViewById(R.id.rb_138);
        zscRadio = findViewById(R.id.rb_zsc);
        onlineRadio = findViewById(R.id.rb_shengchan);
        radioGroup.setOnCheckedChangeListener(this);

        // These must be read after the setText calls above, so each string equals the literal just
        // placed in its label.
        testUrl = testUrlText.getText().toString();
        testPort = testPortText.getText().toString();
        zscUrl = zscUrlText.getText().toString();
        zscPort = zscPortText.getText().toString();
        onlineUrl = onlineUrlText.getText().toString();
        onlinePort = onlinePortText.getText().toString();

        // Defaults to 0, so with nothing saved the online preset is shown. A value outside 0 to 3
        // matches no case, so no URLs are shown and no button is checked.
        int changeKey = (int) SharedPrefsHelper.getValue(KEY_CHANGE, 0);
        switch (changeKey) {
            case 0: // 线上环境
                showUrls(onlineUrl,onlinePort, onlineHttpUrlText.getText().toString().trim()); // 应用生产数据
                // Checking a button from code also fires onCheckedChanged, but isPressed is false
                // there, so nothing is written back to preferences.
                onlineRadio.setChecked(true);
                break;
            case 1: // 仿生产环境
                showUrls(zscUrl, zscPort,zscHttpUrlText.getText().toString().trim());
                zscRadio.setChecked(true);
                break;
            case 2:// 测试环境
                showUrls(testUrl,testPort, testHttpUrlText.getText().toString().trim()); // 应用测试数据
                testRadio.setChecked(true);
                break;
            case 3: // 自定义
                // With nothing saved yet, the custom choice falls back to the ApiConstants host
                // and port and an empty HTTP URL.
                String url = (String) SharedPrefsHelper.getValue(KEY_TEST_URL, ApiConstants.ApiCodes.GRPC_HOST);
                String port = (String) SharedPrefsHelper.getValue(KEY_TEST_PORT, ApiConstants.ApiCodes.GRPC_PORT);
                String httpUrl = (String) SharedPrefsHelper.getValue(KEY_HTTP_TEST_URL, "");

                addressInput.setText(url);
                portInput.setText(port);
                httpUrlInput.setText(httpUrl);

                showUrls(url, port,httpUrl);
                // A custom address matches no preset, so all three buttons are left unchecked.
                testRadio.setChecked(false);
                zscRadio.setChecked(false);
                onlineRadio.setChecked(false);
                break;
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = addressInput.getText().toString().trim();
                String port = portInput.getText().toString().trim();
                String httpUrl = httpUrlInput.getText().toString().trim();

                // Saves when any field is non-empty, and then stores all three. For example,
                // typing only a port stores an empty address and HTTP URL. With all three empty,
                // nothing is stored, but the restart dialog still opens.
                if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(port) || !TextUtils.isEmpty(httpUrl)) {
                    showUrls(url, port, httpUrl);
                    SharedPrefsHelper.putValue(KEY_CHANGE, 3);
                    SharedPrefsHelper.putValue(KEY_TEST_URL, url);
                    SharedPrefsHelper.putValue(KEY_TEST_PORT, port);
                    SharedPrefsHelper.putValue(KEY_HTTP_TEST_URL, httpUrl);
                    // These buttons are unchecked so that none shows a preset that no longer
                    // applies.
                    testRadio.setChecked(false);
                    zscRadio.setChecked(false);
                    onlineRadio.setChecked(false);
                }
                // 弹出对话框 提示重启应用
                showRestartDialog();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // isPressed is true only while the user is touching the button. This tells a real tap
        // apart from the setChecked calls made in onCreate and the OK handler.
        boolean isClicked = radioGroup.findViewById(checkedId).isPressed();
        if(!isClicked) // 如此次操作是程序设置的勾选，则跳过
            return;
        switch (checkedId) {
            case R.id.rb_138: // 测试环境

                showUrls(testUrl, testPort, testHttpUrlText.getText().toString().trim());

                // Choice 2 reuses the KEY_TEST_* keys, the same ones the custom branch reads.
                // Picking the test preset therefore replaces any saved custom address.
                SharedPrefsHelper.putValue(KEY_CHANGE, 2);
                SharedPrefsHelper.putValue(KEY_TEST_URL, testUrl);
                SharedPrefsHelper.putValue(KEY_TEST_PORT, testPort);
                SharedPrefsHelper.putValue(KEY_HTTP_TEST_URL, testHttpUrlText.getText().toString().trim());

                break;
            case R.id.rb_zsc:
                showUrls(zscUrl, zscPort, zscHttpUrlText.getText().toString().trim());

                // The quasi-production and online branches write their own keys, which this screen
                // never reads back. For those choices, only KEY_CHANGE decides what onCreate
                // shows.
                SharedPrefsHelper.putValue(KEY_CHANGE, 1);
                SharedPrefsHelper.putValue(KEY_ZSC_URL, zscUrl);
                SharedPrefsHelper.putValue(KEY_ZSC_PORT, zscPort);
                SharedPrefsHelper.putValue(KEY_HTTP_ZSC_URL, zscHttpUrlText.getText().toString().trim());

                break;
            case R.id.rb_shengchan: // 线上环境
                showUrls(onlineUrl, onlinePort, onlineHttpUrlText.getText().toString().trim());
                SharedPrefsHelper.putValue(KEY_CHANGE, 0);
                SharedPrefsHelper.putValue(KEY_ONLINE_URL, onlineUrl);
                SharedPrefsHelper.putValue(KEY_ONLINE_PORT, onlinePort);
                SharedPrefsHelper.putValue(KEY_HTTP_ONLINE_URL, onlineHttpUrlText.getText().toString().trim());
                break;
        }
    }

    private void showRestartDialog() {
        // The dialog is built once and reused on later OK taps. Its click listener reads the
        // field, which is already assigned by the time it can be clicked.
        if (restartDialog == null){
            restartDialog = DialogFactory.createConfirm(this, "温馨提醒",
                    "您已经切换当前的环境.请您重启应用以便生效！",
                    "确  定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored user info is cleared first, then the process is ended by
                            // its own pid.
                            restartDialog.cancel();
                            // 清除用户信息并结束进程
                            UserInfo.removeUserInfo();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            TestUpdateIPAct.this.finish();
                        }
                    });
        }
        // Shows the dialog only while the activity is not finishing and the dialog is not already
        // visible, so repeated OK taps do not stack dialogs.
        if (restartDialog != null && !this.isFinishing() && !restartDialog.isShowing())
            restartDialog.show();
    }

    /**
     * Only rewrites the message text and stores nothing. url2 is the HTTP URL, and the appNo and
     * team_id lines come from AppInfoUtils.
     */
    public void showUrls(String url, String port, String url2) {
        messageText.setText("appNo="+ AppInfoUtils.getInstance().getAppNo()+"\nteam_id="+AppInfoUtils.getInstance().getTeamId()+
                "\n------当前GRPC ip地址信息------" +
                "\nurl=" + url + "\n 端口 port=" + port +
                "\n------当前新的http ip地址信息------" +
                "\nurl=" + url2);
    }
}
