/*
 * Shows one web page in a WebView under a title bar, inside a pull-to-refresh scroll view. Pulling
 * reloads the page, and the WebViewClient's onPageFinished closes the refresh indicator. The same
 * client shows a loading indicator while a page loads. Every link navigation is cancelled in this
 * WebView and opened in WebViewActivity instead, so this screen only ever shows the starting page.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.albeza.albeza_v2.activity.WebViewActivity;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.pulltorefresh.PullToRefreshBase;
import com.albeza.v2_library.pulltorefresh.PullToRefreshScrollView;
import com.albeza.v2_library.view.TitleBar;

public class InformationFragment extends ABBaseFragment {
    private WebView webView;

    private PullToRefreshScrollView refreshScrollView;

    public static InformationFragment newInstance() {

        return new InformationFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scroll_view);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.title_bar);

        titleBar.setShowLeft(View.GONE);
        titleBar.setTiteTextView(getResources().getString(R.string.merchant_information));
        titleBar.setTiteTextViewColor(R.color.gray_text_color_33333);
        titleBar.setTitleBg(R.color.white);

        initWebView(view);
        bindRefresh();
    }

    private void bindRefresh() {
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only starts the reload; the indicator is closed later in onPageFinished.
                webView.reload();
            }
        });
    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.web_infor);

        // JavaScript and DOM storage are on, app cache is off, and the default cache mode applies;
        // the single-column layout with overview mode fits the page to the screen width.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new InformationWebViewClient());
        webView.loadUrl("https://www.infoportal.example/app/video_sdb.php");
    }

    protected class InformationWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView v, String url) {
            Bundle bundle = new Bundle();
            bundle.putString("title", v.getTitle());
            bundle.putString("canps_query", url);
            bundle.putString("intent_flag","canps_query");
            ActivityNavigator.startActivity(context, WebViewActivity.class, bundle, -1);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with hideLoading in onPageFinished.
            showLoading();
            super.onPageStarted(view, url, favicon);
        }
        //加载完成时执行
        @Override
        public void onPageFinished(WebView webView, String Url) {
            hideLoading();
            // Closes the indicator only when a pull started this load, so ordinary page loads
            // leave the scroll view alone.
            if (refreshScrollView.isRefreshing()) {
                refreshScrollView.onRefreshComplete();
            }
            super.onPageFinished(webView, Url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error, so such a page is not shown.
            handler.cancel();
        }
    }
}
