/*
 * Shows web content chosen by the intent_flag extra: a network URL passed as canps_query, a fixed
 * agreement address, or a news item loaded from a link or from HTML kept in shared preferences.
 * For the canps_query and news_center cases, a WebViewClient keeps link navigation inside the view
 * and shows a loading dialog from page start to finish. The chrome client also dismisses that
 * dialog once progress reaches 80. The back key walks the page history before leaving, and
 * onDestroy tears the view down.
 */
package com.albeza.albeza_v2.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.view.TitleBar;

public class WebViewActivity extends ABBaseActivity {
	private TitleBar titleBar;
	private WebView webView;

	private String url;
	private String intentFlag;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) findView(R.id.title_bar);
		webView = (WebView) findView(R.id.web_view);
		// JavaScript and DOM storage are enabled for the loaded pages. Mixed content mode is set
		// only from API 21, where the setting exists.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

		// With no extras, nothing is loaded and no clients or download listener are installed.
		if (intentExtras != null) {
			titleBar.setTiteTextView(intentExtras.getString("title"));
			intentFlag = intentExtras.getString("intent_flag");

			if ("canps_query".equals(intentFlag)) {
				webView.getSettings().setSupportZoom(true);
				url = intentExtras.getString("canps_query");
				LogUtils.d("TAG", "content = " + url);
				// Only http or https addresses are loaded. Otherwise the page stays blank, but the
				// client below is still installed.
				if (URLUtil.isNetworkUrl(url)) {
					webView.loadUrl(url);
				}
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loads every link in this same view and returns true, so no external
						// browser is started.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						showLoading("加载中，请稍等");
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						dismissLoading();
					}
				});

			} else if (!TextUtils.isEmpty(intentFlag)) {
				if ("agreement".equals(intentFlag)) {
					webView.loadUrl(ApiConstants.ApiCodes.AGREEMENT_URL);
				} else if ("news_center".equals(intentFlag)) {
					String aclink = intentExtras.getString("link");
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							view.loadUrl(url);
							return true;
						}

						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							showLoading("加载中，请稍等");
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							dismissLoading();
						}
					});
					// A valid network link wins. Otherwise the HTML stored under news_content is
					// rendered with a null base URL, leaving relative links in it nothing to
					// resolve against.
					if (!TextUtils.isEmpty(aclink) && URLUtil.isNetworkUrl(aclink)) {
						webView.getSettings().setSupportZoom(true);
						webView.loadUrl(aclink);
					} else {
						url = SharedPrefsHelper.getString("news_content");
						LogUtils.d("TAG", "content = " + url);
						webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
					}
				}
			}
			webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Dismisses the loading dialog at 80 percent rather than waiting for
                    // onPageFinished.
                    if (newProgress >= 80) {
                        dismissLoading();
                    }
                }

                @Override
                public void onReceivedIcon(WebView view, Bitmap icon) {
                    super.onReceivedIcon(view, icon);
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    // Grants geolocation to the requesting origin for this request only, since the
                    // retain argument is false.
                    callback.invoke(origin, true, false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });
			webView.setDownloadListener(new DownloadStarter());
		}
	}

	// 下载链接交给系统打开
	private class DownloadStarter implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Hands the download URL to any app that handles ACTION_VIEW. If none exists, the
			// exception is caught and only logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				WebViewActivity.this.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtils.d("TAG", "no activity for " + url);
			}
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed first. Cache, history and form data are then cleared before
		// destroy(), which has to be the last call on the view.
		dismissLoading();
		webView.freeMemory();
		webView.clearSslPreferences();
		webView.clearView();
		webView.clearFormData();
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearMatches();
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the key-down of Back. While history exists, it goes back a page and
        // consumes the event; otherwise normal Back handling applies.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
