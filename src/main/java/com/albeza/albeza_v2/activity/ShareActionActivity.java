/*
 * Shows a share page in a WebView and lets the user share or save a screenshot of it. initView
 * picks the page address from stored settings in loadSharePage, inserts the current user number
 * and loads it. Each page start then shows or hides the share controls depending on the URL.
 * Tapping a WeChat entry captures the WebView as a bitmap and hands it to the Umeng share SDK,
 * whose outcome comes back through shareListener and onActivityResult. The title bar's right
 * button saves the screenshot: directly, or after the storage permissions are granted on API 23
 * and up, either through the EasyPermissions callbacks or on return from the system settings
 * screen.
 */
package com.albeza.albeza_v2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.ScreenshotUtil;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ShareActionActivity extends ABBaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Passed to EasyPermissions.requestPermissions in checkPermissionsAndSave; it is the only
     * permission request this screen makes.
     */
    private static final int PERMISSION_REQUEST_CODE = 10;//权限申请
    private LinearLayout contentLayout;
    private LinearLayout shareLayout;
    private TextView wechatFriendText, wechatMomentsText;
    private WebView webView;
    private TitleBar titleBar;
    /**
     * Format template whose single %s receives the user number in loadWebView; the other branches
     * in loadSharePage build the same path on a configurable host.
     */
    private final String shareUrlTemplate = "http://core.example/core2/superPushClient/superPushShareSDB?recommendedUserId=%s";

    @Override
    protected void initView() {
        loadSharePage();
        wechatFriendText = findView(R.id.wechat_ivew_hy);
        wechatMomentsText = findView(R.id.wechat_ivew_py);
        titleBar = findView(R.id.tb_title);
        contentLayout = findView(R.id.linearLayout);
        shareLayout = findView(R.id.ll_sharelayout);
    }

    /**
     * Posts the change to the UI thread because it is called from WebViewClient callbacks. True
     * shows the title-bar right button, the content block and the share bar together; false sets
     * all three to GONE so they take no space.
     */
    private void setShareViewsVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    titleBar.setShowRight(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                } else {
                    titleBar.setShowRight(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Picks the URL template from the integer stored under change_key, default 0. Value 0 uses the
     * fixed template and 1 takes the host from zsc_url. Values 2 and 3 both build host:port from
     * test_url and test_port, falling back to the ApiCodes host and port. Any other value loads no
     * page.
     */
    private void loadSharePage() {
        int selectPosition = (int) SharedPrefsHelper.getValue("change_key", 0);
        switch (selectPosition) {
            case 0:
                loadWebView(shareUrlTemplate);
                break;
            case 1:
                loadWebView("http://" + SharedPrefsHelper.getValue("zsc_url", ApiConstants.ApiCodes.HOST) + "/core2/superPushClient/superPushShareSDB?recommendedUserId=%s");
                break;
            case 2:
                loadWebView("http://" + SharedPrefsHelper.getValue("test_url", ApiConstants.ApiCodes.HOST) + ":" + SharedPrefsHelper.getValue("test_port", ApiConstants.ApiCodes.PORT) + "/core2/superPushClient/superPushShareSDB?recommendedUserId=%s");
                break;
            case 3:
                loadWebView("http://" + SharedPrefsHelper.getValue("test_url", ApiConstants.ApiCodes.HOST) + ":" + SharedPrefsHelper.getValue("test_port", ApiConstants.ApiCodes.PORT) + "/core2/superPushClient/superPushShareSDB?recommendedUserId=%s");
                break;
        }
    }

    /**
     * Configures the WebView for script-driven pages (JavaScript, DOM storage, database, and
     * geolocation with a private database directory), with caching off so each visit fetches the
     * page again. It then loads the template with the user number substituted.
     */
    public void loadWebView(String urlTemplate) {
        webView = findView(R.id.web_shareinfo);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(activity.getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);//不要缩放按钮
        // Example: a template ending in recommendedUserId=%s with user number 12345 yields
        // ...recommendedUserId=12345. This final value is also the start page that onReceivedError
        // returns to.
        final String url = String.format(urlTemplate, UserInfo.getUserInfo2SP().getUserNo());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every link inside this WebView, so navigation builds the history that
                // goBackOrFinish steps back through.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start shows the loading indicator; onPageFinished dismisses it.
                showLoading();
                // The detail page opened with option=true hides the share controls; any other page
                // shows them again.
                if (url.contains("sdb-detail.html?option=true")) {
                    setShareViewsVisible(false);
                } else {
                    setShareViewsVisible(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoading();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Reloads the initial share URL, not failingUrl, so an error on any later page
                // returns to the start. An error on the initial URL itself is not reloaded.
                if (!url.equals(failingUrl)) {
                    webView.loadUrl(url);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void initListener() {
        wechatFriendText.setOnClickListener(this);
        wechatMomentsText.setOnClickListener(this);

        titleBar.setLeftOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                goBackOrFinish();
            }
        });
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                // The right button saves a screenshot, going through the permission check first.
                checkPermissionsAndSave();
            }
        });
    }

    /**
     * Shared by the title bar's left button and the hardware back key: it steps back in WebView
     * history and closes the screen only when there is no earlier page.
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so the activity's default back handling does
        // not run and WebView history is used instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            goBackOrFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 截屏保存图片
     */
    private void saveScreenshot() {
        // Saves the WebView image to a file through ScreenshotUtil; the callback shows the saved
        // path or the failure message as a toast.
        ScreenshotUtil.saveWebViewImage(this, webView, new ScreenshotUtil.SaveCallback() {
            @Override
            public void onSuccess(File file) {
                Log.e("ShareActionActivity", "onSuccess(ShareActionActivity.java:60)" + file.getPath());
                showToast("保存成功:" + file.getPath());
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng SDK, so share flows that come back here from another
        // app reach the SDK's callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A return from the app settings screen opened by onPermissionsDenied retries the save.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            Log.i("ShareActionActivity", "onPermissionsDenied:------>自定义设置授权后返回APP");
            saveScreenshot();
        }
    }

    /**
     * 截取网页并分享到指定平台
     */
    private void shareToPlatform(SHARE_MEDIA platCode) {
        // Captures the WebView's current content as a bitmap, wraps it as the share image and
        // sends it to the chosen platform; the outcome arrives in shareListener.
        Bitmap bitmap = ScreenshotUtil.captureWebView(this, webView);

        UMImage image = new UMImage(this, bitmap);//Bitmap类型
        ShareAction shareAPI = new ShareAction(this);
        shareAPI.setPlatform(platCode);
        shareAPI.withMedia(image);
        shareAPI.setCallback(shareListener);
        shareAPI.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_ivew_hy:
                shareToPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_ivew_py:
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng share API held for this activity.
        UMShareAPI.get(this).release();
    }

    private void checkPermissionsAndSave() {
        // Runtime permission requests exist only from API 23; below that, storage access is
        // granted at install, so the save runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(activity, permissions)) {
                // Asks for both storage permissions at once, with the rationale text shown when
                // the system requires one.
                EasyPermissions.requestPermissions(this, "保存图片需要读取sd卡的权限", PERMISSION_REQUEST_CODE, permissions);
            } else {
                saveScreenshot();
            }
        } else {
            saveScreenshot();//低于android6.0
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions sorts the results and calls this activity's onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("ShareActionActivity", "onPermissionsGranted(ShareActionActivity.java:221)onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Saves without checking the request code, since PERMISSION_REQUEST_CODE is the only
        // request made here.
        saveScreenshot();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the dialog that leads to system settings, and its return
        // is handled in onActivityResult. An ordinary denial does nothing, and tapping save again
        // asks once more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Receives the outcome of each share started by shareToPlatform. It reports success, failure
     * (which is also logged) or cancellation as a toast; the start event is ignored.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("ShareActionActivity", "onError(ShareActionActivity.java:68)分享失败" + t.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_action;
    }
}
