/*
 * Builds the same label-and-input row as LabelEditText from the same LabelEditText attributes, but
 * inflates view_label_edittext2 and shows an image at the right instead of a text button. When the
 * iconRightTag attribute names an image, applyAttributes shows that image and calls
 * setupListeners, which turns it into a clear button. Text and focus listeners then show the image
 * only while the input has text, and tapping it empties the input before forwarding the click to
 * the optional RightClickListener. Without that attribute the image keeps its layout look, and
 * clicks go straight to onClick. The other setters and getters act directly on the child views.
 */
package com.albeza.v2_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.v2_library.ResourceIds;
import com.albeza.v2_library.util.DensityUtil;
import com.albeza.v2_library.text.TextSpanBuilder;

public class LabelEditTextCleared extends RelativeLayout  implements View.OnClickListener {
 
	private Context context;
	private TextView labelView;
	private EditText editText;
	private RelativeLayout editBackground;
	/**
	 * Found under the tv_let_right id, which onClick matches when it forwards clicks.
	 */
	ImageView rightIcon;
	private String labelText;
	private String hintText;
	private String rightBtnText;
	private Boolean editable;
	private Boolean numeric;
	private boolean showRightBtn;
	private int maxLength;
	private int hintTextColor;
	private int labelTextColor;
	private boolean toLeftGravity;
	private String digits;
	private int rightTextPadding;
	/**
	 * Image resource id from iconRightTag, or -1 when absent; it decides whether the clear-button
	 * listeners are installed.
	 */
	private int rightIconTag;

	public LabelEditTextCleared(Context context) {
		this(context, null); 
	} 

	public LabelEditTextCleared(Context context, AttributeSet attrs) {
		this(context, attrs, 0); 
	} 

	public LabelEditTextCleared(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LabelEditText);
		digits = a.getString(ResourceIds.styleable.LabelEditText_digits);
		labelText = a.getString(ResourceIds.styleable.LabelEditText_labelText);
		hintText = a.getString(ResourceIds.styleable.LabelEditText_hintText); 
		rightBtnText = a.getString(ResourceIds.styleable.LabelEditText_rightBtnText); 
		editable = a.getBoolean(ResourceIds.styleable.LabelEditText_isEdit, true);
		numeric = a.getBoolean(ResourceIds.styleable.LabelEditText_isNumber, false);
		showRightBtn = a.getBoolean(ResourceIds.styleable.LabelEditText_showRightBtn, false);
		maxLength = a.getInt(ResourceIds.styleable.LabelEditText_maxLength, 0);
		// The hint color default here is label_edittext_righttext_color, not the text_color5
		// resource used by LabelEditText.
		hintTextColor = a.getColor(ResourceIds.styleable.LabelEditText_hintTextColor, getResources().getColor(ResourceIds.color.label_edittext_righttext_color));
		labelTextColor = a.getColor(ResourceIds.styleable.LabelEditText_labelTextColor, getResources().getColor(ResourceIds.color.unify_txt_color_gray));
		toLeftGravity = a.getBoolean(ResourceIds.styleable.LabelEditText_toLeftGravity, false);
		rightTextPadding = a.getInteger(ResourceIds.styleable.LabelEditText_rightTextPadding, 0);
		rightIconTag = a.getResourceId(ResourceIds.styleable.LabelEditText_iconRightTag, -1);


		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.view_label_edittext2, this, true);
		labelView = (TextView) view.findViewById(ResourceIds.id.tv_let_label); 
		editText = (EditText) view.findViewById(ResourceIds.id.et_input);
		// The view with this id in view_label_edittext2 must be an ImageView, or the cast throws
		// ClassCastException.
		rightIcon = (ImageView) view.findViewById(ResourceIds.id.tv_let_right);
		editBackground = (RelativeLayout) view.findViewById(ResourceIds.id.rl_label_editbg);
		applyAttributes(); 
		a.recycle();
	}
 
	private void applyAttributes() {
		editText.setEnabled(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setFocusable(editable);
		// showRightBtn sets only the starting visibility; once setupListeners runs, the listeners
		// change it as text and focus change.
		rightIcon.setVisibility(showRightBtn ? VISIBLE :GONE);
		// Default click routing; setupListeners replaces this listener when an icon tag is
		// present.
		rightIcon.setOnClickListener(this);
		if (rightIconTag != -1) {
			// Replaces the layout's image with the iconRightTag drawable.
			rightIcon.setImageResource(rightIconTag);
			setupListeners();
		}
		if (labelText != null) {
			// A leading "*" is shown in red_f4333c before the rest of the label, so "*Code" shows
			// a red star before "Code".
			if(labelText.startsWith("*") && labelText.indexOf("*") == 0){
				SpannableStringBuilder span = TextSpanBuilder.getBuilder(context,"*").setForegroundColor(getResources().getColor(ResourceIds.color.red_f4333c)).append(labelText.substring(1)).build();
				labelView.setText(span);
			}else{
				labelView.setText(labelText);
			}
		}

		if (editText != null) { 
			// A null hint clears any hint from the layout.
			editText.setHint(hintText); 
		}
		if(hintTextColor != -1){
			editText.setHintTextColor(hintTextColor);
		}
		if(labelTextColor != -1){
			labelView.setTextColor(labelTextColor);
		}
		if(toLeftGravity){
			editText.setGravity(Gravity.LEFT);
		}else{
			editText.setGravity(Gravity.RIGHT);
		}
		// Left padding becomes rightTextPadding pixels; top, right and bottom become 0.
		editText.setPadding(rightTextPadding, 0, 0, 0);
		// The numeric input type is set first, then the length filter, then the digits key
		// listener, which is installed last and decides the accepted characters.
		if(numeric){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(maxLength != 0){
			setFilter(maxLength);
		}
		if(!TextUtils.isEmpty(digits)){
			setDigits(digits);
		}
	}

	/**
	 * Acts on any TextView passed in, not on a child of this row: it places the drawable, sized to
	 * its intrinsic dimensions, at the right and sets the gap from DensityUtil.dp2px(5.0F).
	 */
	public void setCompoundRightDrawable(TextView textView,int id){
		Drawable drawable = context.getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
		textView.setCompoundDrawablePadding(DensityUtil.dp2px(5.0F));
	}

	//监听事件
	public void setupListeners() {
		// Calling this again adds another text watcher and replaces the focus and click listeners.
		if(editText != null){
			editText.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On gaining focus, the icon shows only if the trimmed text is non-empty, so "
					// " keeps it hidden; losing focus always hides it.
					if (hasFocus&&!TextUtils.isEmpty(editText.getText().toString().trim())) {
						rightIcon.setVisibility(VISIBLE);
					} else {
						rightIcon.setVisibility(GONE);
					}
				}
			});
			// This watcher ignores focus: any non-empty text, including spaces or text set by
			// setEditContent while the field is unfocused, shows the icon.
			editText.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable charSequence) {
					if (!TextUtils.isEmpty(charSequence)) {
						rightIcon.setVisibility(VISIBLE);
					}else{
						rightIcon.setVisibility(GONE);
					}
				}
			});
		}
		if(rightIcon!=null){
			// Replaces the listener set in applyAttributes.
			rightIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing fires afterTextChanged, which hides the icon before the click is
					// forwarded.
					editText.setText("");
					// Qualified with the outer instance because a plain onClick(v) here would call
					// this anonymous listener's own method.
					LabelEditTextCleared.this.onClick(v);
				}
			});
		}
	}

	public String getLabel() {
		return labelView.getText().toString();
	}

	public void setLabel(String text) {
		labelView.setText(text);
	}

	/**
	 * Takes a color resource id, while setHintTextColor takes a color value.
	 */
	public void setLabelTextColor(int color){
		labelView.setTextColor(getResources().getColor(color));
	}
	public void setEditbgColor(@ColorRes int color){
		editBackground.setBackgroundColor(getResources().getColor(color));
	}

	public void setEditTextColor(int color){
		editText.setTextColor(getResources().getColor(color));
	}
 
    public TextView getLabelView(){
    	return labelView;
    }
 
	/**
	 * Trimmed, so input of only spaces returns an empty string.
	 */
	public String getEditContent() {
		return editText.getText().toString().trim();
	}

	/**
	 * 返回输入框对象
	 */
	public EditText getEditText(){
		return editText;
	}
 
	public void setEditContent(String text) {
		editText.setText(text); 
	} 

	/**
	 * Installs one LengthFilter in place of all existing filters; a later call overrides the
	 * earlier limit.
	 */
	public void setFilter(int maxLength) {
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		editText.setFilters(filters);
	}

	/**
	 * 设置键盘输入类型
	 */
	public void setInputType(int type){
		// Any constant other than these three leaves the field unchanged.
		switch (type) {
			case InputType.TYPE_CLASS_TEXT:
				// Accepts only digits and X or x, so "12a3x" gives "123x", while the reported
				// input type stays text.
				editText.setKeyListener(new NumberKeyListener() {
					@Override
					protected char[] getAcceptedChars() {
						char[] numberChars = {'1','2','3','4','5','6','7','8','9','0','X','x'};
						return numberChars;
					}
					@Override
					public int getInputType() {
						return  InputType.TYPE_CLASS_TEXT;
					}
				});
				break;
			case InputType.TYPE_TEXT_VARIATION_PASSWORD:
				// Text class plus the password variation, so typed characters are masked.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | type);
				break;
			case InputType.TYPE_NUMBER_FLAG_DECIMAL:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			default:
				break;
		}
	}

	public void setDigits(String number){
		// Replaces the key listener, undoing one set by setInputType(TYPE_CLASS_TEXT), and the
		// reverse also holds.
		editText.setKeyListener(DigitsKeyListener.getInstance(number));
	}

	public void setEditListener(TextWatcher textWatcher) {
		// Adds one more watcher next to any installed by setupListeners; both run on each change.
		editText.addTextChangedListener(textWatcher);
	}

	/*编辑框请求焦点*/
	public boolean requestEditFocus(){
		// Returns false when the field cannot take focus, for example when isEdit was false.
		return editText.requestFocus();
	}

	/*设置编辑框可用**/
	public void setEnableEdit(boolean enable){
		editText.setEnabled(enable);
	}

	public void setHintTextColor(int textColor){
		editText.setHintTextColor(textColor);
	}
	 
	public void setRightBackDrawable(Drawable drawable) {
		if (editText != null) {
			// Sets the background of the input field itself.
			editText.setBackgroundDrawable(drawable);
		}
	}

	public void setRightIconVisible(boolean visible){
		// While the clear listeners are active, this holds only until the next text or focus
		// change.
		rightIcon.setVisibility(visible?VISIBLE:GONE);
	}

	public interface RightClickListener {

		void onRightClick(View v);
	}

	private RightClickListener clickListener;

	public void setOnRightClickListener(RightClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceIds.id.tv_let_right) {
			// Reached both through the default click routing and from the clear listener, after
			// the text has been emptied; with no listener set, the click is dropped.
			if(clickListener != null){
				clickListener.onRightClick(v);
			}
		}
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing LabelEditTextCleared;
	 * subclasses supply only afterTextChanged.
	 */
	public abstract class SimpleTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

}
