/*
 * A dialog with a title, a text body and submit and cancel buttons, built by chaining setters that
 * only store values. When the dialog is first shown, onCreate either installs a caller-supplied
 * custom layout and hands it to an OnViewCreatedListener, or loads the built-in layout and applies
 * the stored values in initViews. Button clicks go to an OnButtonClickListener, then the dialog
 * closes. Because values are applied only there, setters called after the first show do not change
 * the visible dialog.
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
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_v2_ytb.R;

/**
 * Dialog
 */

@SuppressWarnings("ALL")
public final class TextDialog extends Dialog implements android.view.View.OnClickListener
{

    /**
     * Set only by setCustomLayout; when non-null it replaces the built-in layout and initViews
     * never runs.
     */
    private View customView = null;
    private TextView contentView, titleView, submitView, cancelView;

    private String submitText, cancelText;
    private boolean submitVisible = true, cancelVisible = true, titleVisible = true;
    private int textColor;
    /**
     * -1 means unset, so the layout's own gravity is kept.
     */
    private int gravity = -1;
    private String message, title;

    /**
     * The three message fields can all be set; initViews applies them in turn, so the last
     * non-empty one in that order is what shows.
     */
    private Spanned spannedMessage = null;

    private SpannableStringBuilder spannableMessage = null;

    private OnButtonClickListener buttonClickListener;
    private Context context;

    public TextDialog(Context context)
    {
        // Every constructor uses R.style.dialog; only the preset message and listener differ.
        super(context, R.style.dialog);
        this.context = context;
    }

    public TextDialog(Context context, String message)
    {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
    }

    public TextDialog(Context context, String message, OnButtonClickListener buttonClickListener)
    {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
        this.buttonClickListener = buttonClickListener;
    }

    public static TextDialog create(Context context)
    {
        return new TextDialog(context);
    }

    public TextDialog setTitleText(String title)
    {
        this.title = title;
        return this;
    }

    public TextDialog setMessageText(String message)
    {
        this.message = message;
        return this;
    }

    public TextDialog setSpannedMessage(Spanned message)
    {
        this.spannedMessage = message;
        return this;
    }

    public TextDialog setSpannableMessage(SpannableStringBuilder message)
    {
        this.spannableMessage = message;
        return this;
    }

    /**
     * Takes a colour resource id, not a colour value; 0 means unset and leaves the layout's text
     * colour.
     */
    public TextDialog setTextColor(int colorId)
    {
        this.textColor = colorId;
        return this;
    }

    public TextDialog setGravity(int gravity)
    {
        this.gravity = gravity;
        return this;
    }

    public TextDialog setSubmitText(String submitText)
    {
        this.submitText = submitText;
        return this;
    }

    public TextDialog setCancelText(String cancelText)
    {
        this.cancelText = cancelText;
        return this;
    }

    public TextDialog setTitleVisible(boolean titleVisible)
    {
        this.titleVisible = titleVisible;
        return this;
    }

    public TextDialog setSubmitVisible(boolean submitVisible)
    {
        this.submitVisible = submitVisible;
        return this;
    }

    public TextDialog setCancelVisible(boolean cancelVisible)
    {
        this.cancelVisible = cancelVisible;
        return this;
    }

    public TextDialog setOnButtonClickListener(OnButtonClickListener listener)
    {
        this.buttonClickListener = listener;
        return this;
    }

    /**
     * 自定义布局
     * @param layoutView 布局ID
     * @return TextDialog
     */
    public TextDialog setCustomLayout(@LayoutRes int layoutView)
    {
        // Inflated at once with no parent, so the context must be usable now; onCreate later makes
        // it the content view.
        customView = LayoutInflater.from(context).inflate(layoutView, null);
        return this;
    }

    /**
     * 当自定义布局时，可通过此方法获取view对象
     * @param listener 自定义布局创建成功回调
     * @return TextDialog
     */
    public TextDialog setOnViewCreatedListener(@NonNull OnViewCreatedListener listener)
    {
        this.viewCreatedListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs when the dialog is first shown, which is why every setter value must be in place
        // before show.
        super.onCreate(savedInstanceState);

        // 设置不可通过点击外部空白区域取消显示
        setCanceledOnTouchOutside(false);

        // With a custom layout the built-in views are never looked up and no click listeners are
        // set, so the caller wires its views in onViewCreated.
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
            setContentView(R.layout.dialog_commom2);

            initViews();
        }

    }

    /**
     * Called only in the custom-layout path of onCreate, with the inflated view.
     */
    private OnViewCreatedListener viewCreatedListener;

    private void initViews()
    {
        contentView = (TextView) findViewById(R.id.content);
        // Makes link spans in a Spanned or SpannableStringBuilder message clickable.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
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

        if(gravity != -1)
        {
            contentView.setGravity(gravity);
        }

        // Applied in order message, spannable, spanned, each replacing the previous. For example,
        // with both a plain message and a Spanned set, the Spanned one is shown.
        if(!TextUtils.isEmpty(message))
        {
            contentView.setText(message);
        }

        if(spannableMessage != null)
        {
            contentView.setText(spannableMessage);
        }

        if(spannedMessage != null)
        {
            contentView.setText(spannedMessage);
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

        if(textColor != 0)
        {
            // Resolves the stored resource id through getColor; an id that is not a colour
            // resource throws there.
            contentView.setTextColor(context.getResources().getColor(textColor));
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
                    // onSubmit may throw; the exception is only printed, and the dialog still
                    // closes.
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
