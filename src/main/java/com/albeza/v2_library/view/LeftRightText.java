/*
 * A compound row that inflates a layout holding a left label, a right value and an extra text
 * beside the value, and styles them from XML attributes. The constructor first reads every
 * attribute into fields. It then inflates the layout, finds the three TextViews, and calls
 * updateViews to copy the fields onto them; the TypedArray is recycled after that. After
 * construction the public setters and getters work on the TextViews directly and never write the
 * fields, so the fields keep only the XML values.
 */
package com.albeza.v2_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.v2_library.ResourceIds;
import com.albeza.v2_library.util.DensityUtil;

public class LeftRightText extends RelativeLayout {

    private TextView leftTextView;
    private TextView rightTextView;
    private TextView rightLeftTextView;

    private View rootView;

    private String leftText;
    private String rightText;
    /**
     * Loaded only when iconRightText names a resource; otherwise it stays null and updateViews
     * skips the icon block.
     */
    private Drawable rightIcon;
    private int leftColor;
    private int rightColor;
    private int rightIconRes;
    private boolean singleLine;

    private int backgroundColor;
    /**
     * Defaults to true; true gives the right text Gravity.RIGHT, false gives it NO_GRAVITY.
     */
    private boolean toRight; // 把文字推到最右边

    /**
     * 左边文字字体样式
     */
    private int leftTextStyle;

    /**
     * 右边字体样式
     */
    private int rightTextStyle;
    /**
     * Read with getFloat and later passed to TextView.setTextSize(float), which treats it as
     * scaled pixels; falls back to defaultTextSize, 15.
     */
    private float rightTextSize;
    private final float defaultTextSize = 15.0f;

    public LeftRightText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LeftRightText);
        leftText = a.getString(ResourceIds.styleable.LeftRightText_left_Text);
        rightText = a.getString(ResourceIds.styleable.LeftRightText_right_Text);
        rightTextSize = a.getFloat(ResourceIds.styleable.LeftRightText_right_text_size, defaultTextSize);
        rightColor = a.getColor(ResourceIds.styleable.LeftRightText_lrtRightColor, getResources().getColor(
                ResourceIds.color.lrt_grey));
        leftColor = a.getColor(ResourceIds.styleable.LeftRightText_lrtLeftColor, getResources().getColor(ResourceIds.color.lrt_textColor));

        // These two reads use the same attributes as the pair above with different fallback
        // colors; running later, they decide the stored colors.
        rightColor = a.getColor(ResourceIds.styleable.LeftRightText_lrtRightColor, getResources().getColor(ResourceIds.color.right_text_color));
        leftColor = a.getColor(ResourceIds.styleable.LeftRightText_lrtLeftColor, getResources().getColor(ResourceIds.color.left_text_color));

        backgroundColor = a.getColor(ResourceIds.styleable.LeftRightText_background_Color, getResources().getColor(ResourceIds.color.white));
        toRight = a.getBoolean(ResourceIds.styleable.LeftRightText_to_right, true);
        singleLine = a.getBoolean(ResourceIds.styleable.LeftRightText_singleLine, false);
        // -1 marks the attribute as absent, because getResourceId returns the given default when
        // nothing is set.
        rightIconRes = a.getResourceId(ResourceIds.styleable.LeftRightText_iconRightText, -1);
        if (rightIconRes != -1) {
            rightIcon = context.getResources().getDrawable(rightIconRes);
        }
        leftTextStyle = a.getInt(ResourceIds.styleable.LeftRightText_leftTextStyle, 0);
        rightTextStyle = a.getInt(ResourceIds.styleable.LeftRightText_rightTextStyle, 0);

        // With attachToRoot true, inflate adds the layout's children to this RelativeLayout and
        // returns this view, so rootView is the widget itself and updateViews colors its
        // background.
        rootView = LayoutInflater.from(context).inflate(ResourceIds.layout.view_left_right_text, this, true);
        leftTextView = (TextView) rootView.findViewById(ResourceIds.id.tv_left);
        rightTextView = (TextView) rootView.findViewById(ResourceIds.id.tv_right);
        rightLeftTextView = (TextView) rootView.findViewById(ResourceIds.id.tv_right_left);
        // Must come after the findViewById calls, since updateViews writes to the views they
        // return.
        updateViews();
        a.recycle();
    }

    public LeftRightText(Context context) {
        // With null attrs every attribute falls back to its default, so the row starts with no
        // text, the fallback colors and right-aligned text.
        this(context, null);
    }

    /**
     * Typeface.defaultFromStyle maps the style ints to the default typeface, with 0 normal, 1
     * bold, 2 italic and 3 bold italic.
     */
    private void updateViews() {
        if (leftTextView != null) {
            leftTextView.setText(leftText);
            leftTextView.setTypeface(Typeface.defaultFromStyle(leftTextStyle));
        }

        if (rightTextView != null) {
            rightTextView.setText(rightText);
            rightTextView.setTypeface(Typeface.defaultFromStyle(rightTextStyle));
        }

        if (rightIcon != null) {
            rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
            // Places the icon after the right text with a 10dp gap, converted to pixels by
            // DensityUtil.
            rightTextView.setCompoundDrawablePadding(DensityUtil.dp2px(10.0F));
            rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
        }
        leftTextView.setTextColor(leftColor);     
        rightTextView.setTextColor(rightColor);
        
        rightTextView.setTextSize(rightTextSize);
        rootView.setBackgroundColor(backgroundColor);

        rightTextView.setSingleLine(singleLine);
        rightTextView.setGravity(toRight ? Gravity.RIGHT : Gravity.NO_GRAVITY);
    }

    /**
     * Null and empty input both show an empty string; any other text is shown as given.
     */
    public void setRightText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
        } else {
        	rightTextView.setText("");
        }
    }

    /**
     * resId is a color resource id resolved through getResources().getColor, not a color value;
     * setRightTextColor and setLeftTextColor expect the same.
     */
    public void setRightTextAndColor(CharSequence text, int resId){
    	rightTextView.setText(text);
    	rightTextView.setTextColor(getResources().getColor(resId));
    }
    
    /**
     * Reads what the view shows, so it reflects setter calls rather than the rightText field;
     * getRighText returns the same text trimmed.
     */
    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public void setRightTextColor(int resId) {
        rightTextView.setTextColor(getResources().getColor(resId));
    }
    
    public void setLeftText(CharSequence text) {
        leftTextView.setText(text);
    }
    
    /**
     * fontSize goes to setTextSize(float), so it counts as scaled pixels, as the XML size does.
     */
    public void setRightTextSize(int fontSize){
        if(rightTextView!=null){
        	rightTextView.setTextSize(fontSize);
        }
    }
    
    /**
     * Passing null removes the click handler from the right text.
     */
    public void setRightTextClick(@Nullable OnClickListener listener){
    	if(rightTextView!=null){
    		rightTextView.setOnClickListener(listener);
    	}
    }

    public String getLeftText() {
        return leftTextView.getText().toString();
    }

    public void setLeftTextColor(int resId) {
        leftTextView.setTextColor(getResources().getColor(resId));
    }
    
    public String getRighText() {
    	return rightTextView.getText().toString().trim();
    }

    public TextView getRighTextView() {
    	return rightTextView;
    }
    
    /**
     * Makes the extra right-side view visible on first use; nothing in this class hides it again.
     */
    public void setRightLeftText(String text) {
    	if(rightLeftTextView==null)
    		return;
    	
    	rightLeftTextView.setVisibility(View.VISIBLE);
         rightLeftTextView.setText(text);
    }
    
    /**
     * Returns the same TextView as getRighTextView.
     */
    public TextView getRTextView(){
    	return rightTextView;
    }
    
    /** 设置左侧字体样式 **/
    public void setLeftTextStyle(int typeFace){
    	if(leftTextView!=null){
    		leftTextView.setTypeface(Typeface.defaultFromStyle(typeFace));
    	}
    }
    
    /** 设置右侧字体样式 **/
    public void setRightTextStyle(int typeFace){
    	if(rightTextView!=null){
    		rightTextView.setTypeface(Typeface.defaultFromStyle(typeFace));
    	}
    }
    
}
