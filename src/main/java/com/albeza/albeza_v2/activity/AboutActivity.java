/*
 * About screen that shows the app icon and version name, loads an information page for the app
 * name into a WebView, and offers an update check. Tapping check update shows the loading HUD and
 * asks for storage permissions through PermissionUtil; when they are granted, a forced
 * VersionCheck runs. Every callback path dismisses the HUD.
 */
package com.albeza.albeza_v2.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_v2.request.VersionCheck;
import com.albeza.albeza_v2.util.AppInfoUtils;
import com.albeza.albeza_v2.util.NetworkUtil;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.utils.PermissionUtil;

@SuppressWarnings("deprecation")
public class AboutActivity extends ABBaseActivity {
    private final String URL_TEMPLATE = "https://app.example/info.html?appname=%s";
    private TextView checkUpdate, versionCode;
    private TextView appName;
    private WebView webView;
    private ImageView appIcon;

    @Override
    protected void initView() {
        appIcon =  findView(R.id.iv_app_icon);
        // Only this package id swaps in a different icon; other builds keep the icon set in the
        // layout.
        if (getPackageName().equals("com.albeza.albeza_v2_kqb")){
            appIcon.setImageResource(R.drawable.abort_icon);
        }
        appName = findView(R.id.tv_app_name);
        webView = findView(R.id.web_view_tip);
        initWebView();
        checkUpdate = findView(R.id.tv_checkUpdate);
        versionCode = findView(R.id.tv_version_code);
        versionCode.setText(AppInfoUtils.getInstance().getVersionName());
    }

    @SuppressWarnings("AccessStaticViaInstance")
    private void initWebView() {
        // 加速渲染web
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // With a network, the normal cache mode is used. Without one, a cached copy is used even
        // if it has expired, and the network only when nothing is cached.
        if(NetworkUtil.isNetworkAvailable(this.getApplicationContext())){
            webView.getSettings().setCacheMode(webView.getSettings().LOAD_DEFAULT);
        }else {
            webView.getSettings().setCacheMode(webView.getSettings().LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setWebViewClient(new AboutWebViewClient());
        //拼接webview地址
        String mUrl = String.format(URL_TEMPLATE,appName.getText().toString().trim());
        // The app name comes from the layout text, since initView never sets it. %s in the
        // template is replaced by the trimmed name, so a name of "Demo" gives the query value
        // appname=Demo.
        webView.loadUrl(mUrl);

    }

    protected class AboutWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true stops the system from
            // handling it, so navigation stays on this screen.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * 网页证书错误时取消加载
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page does not show.
            handler.cancel();
        }
    };

    @Override
    protected void initListener() {
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The HUD is shown before the permission request and dismissed in each callback.
                showLoading();
                checkVersion();
            }
        });
    }


    final int REQUEST_STORAGE = 100;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private void checkVersion() {
        try {
            // The callback is stored in PermissionUtil's static field before the request. The
            // answer comes back through onRequestPermissionsResult for REQUEST_STORAGE, which
            // hands grantResults to PermissionUtil.
            PermissionUtil.callback = new PermissionUtil.PermissionCallback() {
                @Override
                public void onGranted() {
                    // The check runs with the force-update flag set. Both a message and a result
                    // dismiss the HUD.
                    VersionCheck.create(activity)
                            .setForceUpdate(true)
                            .setCallback(new VersionCheck.VersionCallback() {
                                @Override
                                public void onMessage(String s) {
                                    dismissLoading();
                                    showToast(s);
                                }

                                @Override
                                public void onResult(boolean b) {
                                    dismissLoading();
                                }
                            }).check();
                }

                @Override
                public void onDenied() {
                    dismissLoading();
                    Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
            };
            PermissionUtil.requestPermissions(this, STORAGE_PERMISSIONS, null, REQUEST_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super still forwards every result to EasyPermissions; only REQUEST_STORAGE also goes to
        // PermissionUtil.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_STORAGE:
                PermissionUtil.onRequestPermissionsResult(grantResults);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


}
