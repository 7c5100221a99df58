/*
 * A dialog like the text dialog, but its body is a WebView that shows an HTML string, with a title
 * and submit and cancel buttons. Chained setters store values, and onCreate, on first show, either
 * installs a custom layout and passes it to an OnViewCreatedListener, or loads the built-in web
 * layout and applies the title, button texts, visibility and HTML in initViews. Button clicks
 * notify an OnButtonClickListener and then close the dialog. Values set after the first show are
 * not applied.
 */
package com.albeza.albeza_v2.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

/**
 * Dialog
 */

@SuppressWarnings("ALL")
public final class WebDialog extends Dialog implements android.view.View.OnClickListener
{

    private View customView = null;
    private WebView webView;
    private TextView titleView, submitView, cancelView;

    /**
     * htmlContent is the full HTML document loaded into the WebView; null or empty leaves the page
     * blank.
     */
    private String submitText, cancelText, htmlContent;
    private boolean submitVisible = true, cancelVisible = true, titleVisible = true;
    private int textColor;
    private int gravity = -1;
    private String title;

    private Spanned spannedMessage = null;

    private SpannableStringBuilder spannableMessage = null;

    private OnButtonClickListener buttonClickListener;
    private Context context;

    public WebDialog(Context context)
    {
        super(context, R.style.dialog);
        this.context = context;
    }

    /**
     * Stores the HTML only; loading waits for onCreate.
     */
    public WebDialog(Context context, String htmlContent)
    {
        super(context, R.style.dialog);
        this.context = context;
        this.htmlContent = htmlContent;
    }

    public WebDialog(Context context, String htmlContent, OnButtonClickListener buttonClickListener)
    {
        super(context, R.style.dialog);
        this.context = context;
        this.htmlContent = htmlContent;
        this.buttonClickListener = buttonClickListener;
    }

    public static WebDialog create(Context context)
    {
        return new WebDialog(context);
    }

    public WebDialog setTitleText(String title)
    {
        this.title = title;
        return this;
    }

    /**
     * Replaces the stored HTML; it takes effect only if set before the dialog is first shown.
     */
    public WebDialog setHtmlContent(String content)
    {
        this.htmlContent = content;
        return this;
    }

    public WebDialog setSpannedMessage(Spanned message)
    {
        this.spannedMessage = message;
        return this;
    }

    public WebDialog setSpannableMessage(SpannableStringBuilder message)
    {
        this.spannableMessage = message;
        return this;
    }

    public WebDialog setTextColor(int colorId)
    {
        this.textColor = colorId;
        return this;
    }

    public WebDialog setGravity(int gravity)
    {
        this.gravity = gravity;
        return this;
    }

    public WebDialog setSubmitText(String submitText)
    {
        this.submitText = submitText;
        return this;
    }

    public WebDialog setCancelText(String cancelText)
    {
        this.cancelText = cancelText;
        return this;
    }

    public WebDialog setTitleVisible(boolean titleVisible)
    {
        this.titleVisible = titleVisible;
        return this;
    }

    public WebDialog setSubmitVisible(boolean submitVisible)
    {
        this.submitVisible = submitVisible;
        return this;
    }

    public WebDialog setCancelVisible(boolean cancelVisible)
    {
        this.cancelVisible = cancelVisible;
        return this;
    }

    public WebDialog setOnButtonClickListener(OnButtonClickListener listener)
    {
        this.buttonClickListener = listener;
        return this;
    }

    /**
     * 自定义布局
     * @param layoutView 布局ID
     * @return WebDialog
     */
    public WebDialog setCustomLayout(@LayoutRes int layoutView)
    {
        // Inflated at once with no parent; its presence makes onCreate skip the WebView setup
        // entirely.
        customView = LayoutInflater.from(context).inflate(layoutView, null);
        return this;
    }

    /**
     * 当自定义布局时，可通过此方法获取view对象
     * @param listener 自定义布局创建成功回调
     * @return WebDialog
     */
    public WebDialog setOnViewCreatedListener(@NonNull OnViewCreatedListener listener)
    {
        this.viewCreatedListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs on first show; all configuration must be stored before then.
        super.onCreate(savedInstanceState);

        // 设置不可通过点击外部空白区域取消显示
        setCanceledOnTouchOutside(false);

        // In the custom-layout path the WebView and buttons are never looked up or wired; the
        // caller handles them in onViewCreated.
        if(customView != null)
        {
            // 使用自定义布局
            setContentView(customView);
            if(viewCreatedListener != null)
            {
                viewCreatedListener.onViewCreated(customView);
            }
        } else
        {
            // The built-in layout must contain a WebView with id content and TextViews with ids
            // title, submit and cancel for the lookups below.
            setContentView(R.layout.dialog_commomwebview);

            initViews();
        }

    }

    private OnViewCreatedListener viewCreatedListener;

    private void initViews()
    {
        webView = (WebView) findViewById(R.id.content);
        // WebView settings are applied before any content is loaded, so the page loads with them
        // in effect.
        WebSettings webSettings = webView.getSettings();
        // 让WebView支持JAVASCRIPT
        webSettings.setJavaScriptEnabled(true);
        // Zoom is turned off, along with both the built-in and on-screen zoom controls.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);

        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        if(!titleVisible)
        {
            titleView.setVisibility(View.GONE);
        }
        if(!submitVisible)
        {
            submitView.setVisibility(View.GONE);
        }
        if(!cancelVisible)
        {
            cancelView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(htmlContent))
        {
            // Loads the string as text/html in UTF-8 with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        }

        if(!TextUtils.isEmpty(submitText))
        {
            submitView.setText(submitText);
        }

        if(!TextUtils.isEmpty(cancelText))
        {
            cancelView.setText(cancelText);
        }

        if(!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel:
                // The listener, if any, runs before the dialog closes.
                if(buttonClickListener != null)
                {
                    buttonClickListener.onCancel(v);
                }
                dismiss();
                break;
            case R.id.submit:
                if(buttonClickListener != null)
                {
                    // Exceptions from onSubmit are printed and swallowed; the dialog closes either
                    // way.
                    try
                    {
                        buttonClickListener.onSubmit(v);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * A separate type from the text dialog's listener of the same name, so a listener written for
     * one cannot be passed to the other.
     */
    public interface OnButtonClickListener
    {
        void onCancel(View view);

        void onSubmit(View view) throws Exception;
    }

    public interface OnViewCreatedListener
    {
        void onViewCreated(View view);
    }
}
