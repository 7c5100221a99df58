/*
 * Shows one horizontal row with an optional left icon, left text, right text or hint, and right
 * icon, all configured from the HorizontalItemView XML attributes. The constructor reads every
 * attribute into fields, inflates the row layout into this view, looks up the child views, and
 * only then calls applyAttributes, which needs both the fields and the children. After
 * construction the public setters act directly on the child views. The stored fields are neither
 * updated nor reapplied.
 */
package com.albeza.v2_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.v2_library.ResourceIds;
import com.albeza.v2_library.text.TextSpanBuilder;

public class HorizontalItemView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Holds this view itself, because inflating with attachToRoot true returns the parent it
	 * attaches to.
	 */
	private View rootView;
	private RedTipTextView leftTextView;
	private TextView rightTextView;
	private TextView leftIconView;
	private TextView rightIconView;
	private LinearLayout itemLayout;

	private Context context;
	private String leftText;
	private String rightText;
	private String hintText;
	private boolean showLeftDrawable;
	private boolean showRightDrawable;
	private boolean showLeftText;
	private boolean showRightText;
	private int leftTextColor;
	private int rightTextColor;
	private int hintTextColor;
	/**
	 * Defaults to the moreback drawable when iconRight is absent, so it is set after every
	 * construction.
	 */
	private Drawable rightDrawable;
	/**
	 * Stays null unless the iconLeft attribute names a resource.
	 */
	private Drawable leftDrawable;

	public HorizontalItemView(Context context) {
		this(context, null);
	}

	/**
	 * The shorter constructors pass null attributes and style 0, so every value below falls back
	 * to its default: both texts and icons shown, gray left text, black right text, moreback as
	 * the right icon.
	 */
	public HorizontalItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A missing text attribute comes back null, and applyAttributes then leaves that child's
		// layout text untouched.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.HorizontalItemView);

		leftText = a.getString(ResourceIds.styleable.HorizontalItemView_leftText);
		rightText = a.getString(ResourceIds.styleable.HorizontalItemView_rightText);
		hintText = a.getString(ResourceIds.styleable.HorizontalItemView_hivHintText);
		showLeftDrawable = a.getBoolean(ResourceIds.styleable.HorizontalItemView_showLeftDraw, true);
		showRightDrawable = a.getBoolean(ResourceIds.styleable.HorizontalItemView_showRightDraw, true);
		showLeftText = a.getBoolean(ResourceIds.styleable.HorizontalItemView_showLeftText, true);
		showRightText = a.getBoolean(ResourceIds.styleable.HorizontalItemView_showRightText, true);
		leftTextColor = a.getColor(ResourceIds.styleable.HorizontalItemView_leftTextColor, getResources().getColor(ResourceIds.color.unify_txt_color_gray));
		rightTextColor = a.getColor(ResourceIds.styleable.HorizontalItemView_rightTextColor, getResources().getColor(ResourceIds.color.unify_txt_color_black));
		hintTextColor = a.getColor(ResourceIds.styleable.HorizontalItemView_hivHintTextColor, getResources().getColor(ResourceIds.color.unify_text_color5));

			int rightDrawauleIconId = a.getResourceId(ResourceIds.styleable.HorizontalItemView_iconRight, ResourceIds.drawable.moreback);
			rightDrawable = context.getResources().getDrawable(rightDrawauleIconId);

			// -1 marks an absent iconLeft attribute, so no left drawable is loaded.
			int leftDrawauleIconId = a.getResourceId(ResourceIds.styleable.HorizontalItemView_iconLeft, -1);
	    if(leftDrawauleIconId != -1){
		    leftDrawable = context.getResources().getDrawable(leftDrawauleIconId);
	    }

		rootView = LayoutInflater.from(context).inflate(ResourceIds.layout.view_horizontal_itemview, this, true);

		// The view with this id in the layout must be a RedTipTextView, or the cast throws
		// ClassCastException.
		leftTextView = (RedTipTextView)rootView.findViewById(ResourceIds.id.tv_hiv_leftText);
		rightTextView = (TextView)rootView.findViewById(ResourceIds.id.tv_hiv_rightText);
		leftIconView = (TextView)rootView.findViewById(ResourceIds.id.tv_hiv_iconLeft);
		rightIconView = (TextView)rootView.findViewById(ResourceIds.id.tv_hiv_iconRight);
		itemLayout = (LinearLayout)rootView.findViewById(ResourceIds.id.rl_itemview);

		applyAttributes();
		a.recycle();
	}

	private void applyAttributes() {
		// Each flag applies on its own, so hiding a text leaves its icon visible.
		leftTextView.setVisibility(showLeftText ? VISIBLE : GONE);
		rightTextView.setVisibility(showRightText ? VISIBLE : GONE);
		leftIconView.setVisibility(showLeftDrawable ? VISIBLE : GONE);
		rightIconView.setVisibility(showRightDrawable ? VISIBLE : GONE);

		if (leftText != null) {
			// A left text starting with "*" is rebuilt through TextSpanBuilder: the "*" gets the
			// red_f4333c color and the rest is appended, so "*Name" shows a red star before
			// "Name". Other texts are set unchanged.
			if(leftText.startsWith("*") && leftText.indexOf("*") == 0){
				SpannableStringBuilder span = TextSpanBuilder.getBuilder(context,"*").setForegroundColor(getResources().getColor(ResourceIds.color.red_f4333c)).append(leftText.substring(1)).build();
				leftTextView.setText(span);
			}else{
				leftTextView.setText(leftText);
			}
		}
		if(rightDrawable != null){
			// setCompoundDrawables draws with the drawable's current bounds, so they are first set
			// to its minimum size; without bounds the icon has no size and does not appear.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			rightIconView.setCompoundDrawables(null,null,rightDrawable,null);
		}
		if(leftDrawable != null){
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			leftIconView.setCompoundDrawables(leftDrawable,null,null,null);
		}

		// Right text and hint share one TextView; the hint shows only while the text is empty.
		if (rightText != null) {
			rightTextView.setText(rightText);
		}
		if(hintText != null){
			rightTextView.setHint(hintText);
		}

		// Each color always holds a value from its attribute or resource default; these checks
		// only skip a color whose ARGB int equals -1.
		if(rightTextColor != -1){
			rightTextView.setTextColor(rightTextColor);
		}

		if(leftTextColor != -1){
			leftTextView.setTextColor(leftTextColor);
		}

		if(hintTextColor != -1){
			rightTextView.setHintTextColor(hintTextColor);
		}
	}

	public void setRightBackgroundResource(int res){
		rightTextView.setBackgroundResource(res);
	}

	/**
	 * Loads the resource, sizes it to its minimum dimensions and places it as the left compound
	 * drawable of the right text, replacing any compound drawables already there.
	 */
	public void setRightResource(int res){
		Drawable drawable = context.getResources().getDrawable(res);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightTextView.setCompoundDrawables(drawable,null,null,null);
	}
	
	/**
	 * 设置右边文字的颜色值
	 */
	public void setRightTextColor(int color){
		// Takes a color value, whereas setRootBackColor takes a color resource id.
		if(rightTextView != null){
			rightTextView.setTextColor(color);
		}
	}

	/**
	 * Expects a color resource id, which is resolved through resources; an ARGB color value is not
	 * accepted here.
	 */
	public void setRootBackColor(int color){
		if(itemLayout != null){
			itemLayout.setBackgroundColor(getResources().getColor(color));
		}
	}

	/**
	 * Takes a View visibility constant and applies it to the whole left text view.
	 */
	public void setLeftTextRedTip(int visibility){
		if(leftTextView != null){
			leftTextView.setVisibility(visibility);
		}
	}

	/**
	 * 设置右边文字
	 */

	public void setRightText(String text){
		if(rightTextView!=null){
			rightTextView.setText(text);
		}
	}

	/**
	 * 设置右边图标是否可见
	 */
	public void setRightIconVisible(boolean visible){
		// True maps to VISIBLE and false to GONE, so a hidden icon gives up its space in the row.
		rightIconView.setVisibility(visible ? VISIBLE:GONE);
	}

	/**
	 * 设置右边文字控件的是否可见
	 */
	public void setRightTextVisibility(int visibility){
		if(rightTextView!=null){
			rightTextView.setVisibility(visibility);
		}
	}

	/**
	 * Exposes the right TextView itself, so callers can change it beyond what these setters cover.
	 */
	public TextView getRightTv() {
		return rightTextView;
	}

	/**
	 * 获取右边文字
	 */
	public String getRightText(){
		// Trimmed, so "  12 " returns "12"; when only the hint is showing, this returns an empty
		// string.
		return rightTextView.getText().toString().trim();
	}

	/**
	 * 设置左边文字
	 */
	public void setLeftText(String text){
		leftTextView.setText(text);
	}
	
	@Override
	public void onClick(View v) {
	}
	

}
