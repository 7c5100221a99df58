/*
 * Lays out a label, an input field and an optional right-side text button in one row, configured
 * from the LabelEditText XML attributes. The constructor reads all attributes into fields,
 * inflates view_label_edittext into this view, finds the four children and then calls
 * applyAttributes, which needs both the fields and the children. Afterwards callers read and write
 * the input through the public methods. Clicks on the right text go through onClick to an optional
 * RightClickListener. Input restrictions (input type, length filter, digit set) are applied in
 * that order, and a later call can replace what an earlier one set.
 */
package com.albeza.v2_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.v2_library.ResourceIds;
import com.albeza.v2_library.text.TextSpanBuilder;

public class LabelEditText extends RelativeLayout  implements View.OnClickListener {
 
	private Context context;
	private TextView labelView;
	private EditText editText;
	private TextView rightTextView;
	private RelativeLayout editBackground;
	private String labelText;
	private String hintText;
	private String rightBtnText;
	private Boolean editable;
	private Boolean numeric;
	private boolean showRightBtn;
	/**
	 * 0 means no length filter is installed.
	 */
	private int maxLength;
	private int hintTextColor;
	private int labelTextColor;
	private boolean toLeftGravity;
	private String digits;
	/**
	 * Read as a raw integer and later applied as the input's left padding in pixels.
	 */
	private int rightTextPadding;

	public LabelEditText(Context context) {
		this(context, null); 
	} 

	public LabelEditText(Context context, AttributeSet attrs) { 
		this(context, attrs, 0); 
	} 

	public LabelEditText(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LabelEditText);
		// When this string is non-empty, applyAttributes limits input to its characters.
		digits = a.getString(ResourceIds.styleable.LabelEditText_digits);
		labelText = a.getString(ResourceIds.styleable.LabelEditText_labelText);
		hintText = a.getString(ResourceIds.styleable.LabelEditText_hintText); 
		rightBtnText = a.getString(ResourceIds.styleable.LabelEditText_rightBtnText); 
		editable = a.getBoolean(ResourceIds.styleable.LabelEditText_isEdit, true);
		numeric = a.getBoolean(ResourceIds.styleable.LabelEditText_isNumber, false);
		showRightBtn = a.getBoolean(ResourceIds.styleable.LabelEditText_showRightBtn, false);
		maxLength = a.getInt(ResourceIds.styleable.LabelEditText_maxLength, 0);
		hintTextColor = a.getColor(ResourceIds.styleable.LabelEditText_hintTextColor, getResources().getColor(ResourceIds.color.unify_text_color5));
		labelTextColor = a.getColor(ResourceIds.styleable.LabelEditText_labelTextColor, getResources().getColor(ResourceIds.color.unify_txt_color_gray));
		toLeftGravity = a.getBoolean(ResourceIds.styleable.LabelEditText_toLeftGravity, false);
		rightTextPadding = a.getInteger(ResourceIds.styleable.LabelEditText_rightTextPadding, 0);
		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.view_label_edittext, this, true); 
		labelView = (TextView) view.findViewById(ResourceIds.id.tv_let_label); 
		editText = (EditText) view.findViewById(ResourceIds.id.et_input);
		rightTextView = (TextView) view.findViewById(ResourceIds.id.tv_let_right);
		editBackground = (RelativeLayout) view.findViewById(ResourceIds.id.rl_label_editbg);
		applyAttributes(); 
		a.recycle();
	}
 
	private void applyAttributes() {
		// When isEdit is false the field is both disabled and unfocusable; setEnableEdit later
		// changes only the enabled state, so focusability stays as set here.
		editText.setEnabled(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setFocusable(editable);
		rightTextView.setVisibility(showRightBtn ? VISIBLE :GONE);
		if (labelText != null) {
			// A label starting with "*" is rebuilt through TextSpanBuilder with the "*" in
			// red_f4333c and the rest appended, so "*Phone" shows a red star before "Phone".
			if(labelText.startsWith("*") && labelText.indexOf("*") == 0){
				SpannableStringBuilder span = TextSpanBuilder.getBuilder(context,"*").setForegroundColor(getResources().getColor(ResourceIds.color.red_f4333c)).append(labelText.substring(1)).build();
				labelView.setText(span);
			}else{
				labelView.setText(labelText);
			}
		}
		if (rightBtnText != null) {
			rightTextView.setText(rightBtnText);
		}
		if (editText != null) { 
			// The hint is set even when null, which clears any hint from the layout.
			editText.setHint(hintText); 
		}
		if(hintTextColor != -1){
			editText.setHintTextColor(hintTextColor);
		}
		if(labelTextColor != -1){
			labelView.setTextColor(labelTextColor);
		}
		// Input aligns right unless toLeftGravity is set.
		if(toLeftGravity){
			editText.setGravity(Gravity.LEFT);
		}else{
			editText.setGravity(Gravity.RIGHT);
		}
		// Sets all four paddings: left gets rightTextPadding pixels and the other three become 0.
		editText.setPadding(rightTextPadding, 0, 0, 0);
		// Order matters here: the numeric input type comes first, then the length filter, then
		// digits, whose key listener is installed last and so decides which characters are
		// accepted.
		if(numeric){
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if(maxLength != 0){
			setFilter(maxLength);
		}
		if(!TextUtils.isEmpty(digits)){
			setDigits(digits);
		}
		// Routes right-text clicks to onClick, which forwards them to the RightClickListener.
		rightTextView.setOnClickListener(this);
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
	 * Trimmed, so "  12 " returns "12" and input of only spaces returns an empty string.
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
	 * Replaces all existing filters with a single LengthFilter; for example, maxLength 11 stops
	 * input at 11 characters. A later call overrides the earlier limit.
	 */
	public void setFilter(int maxLength) {
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		editText.setFilters(filters);
	}

	/**
	 * 设置键盘输入类型
	 */
	public void setInputType(int type){
		// Only three constants are handled; any other value leaves the field unchanged.
		switch (type) {
			case InputType.TYPE_CLASS_TEXT:
				// Installs a key listener that accepts only digits and X or x, so typing "12a3x"
				// gives "123x", while the reported input type keeps a text keyboard.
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
				// Combines the text class with the password variation so that typed characters are
				// masked.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | type);
				break;
			case InputType.TYPE_NUMBER_FLAG_DECIMAL:
				// Numeric keyboard that also allows a decimal point.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			default:
				break;
		}
	}

	public void setDigits(String number){
		// Replaces the key listener, so it undoes the one installed by
		// setInputType(TYPE_CLASS_TEXT), and the reverse also holds.
		editText.setKeyListener(DigitsKeyListener.getInstance(number));
	}

	public void setEditListener(TextWatcher textWatcher) {
		// Adds rather than replaces: each call registers one more watcher.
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

	public void setRightBtnVisible(boolean visible){
		rightTextView.setVisibility(visible?VISIBLE:GONE);
	}

	public void setRightBtnText(String text){
		rightTextView.setText(text);
	}

	public interface RightClickListener {

		/**
		 * Receives the clicked right-text view.
		 */
		void onRightClick(View v);
	}

	private RightClickListener clickListener;

	public void setOnRightClickListener(RightClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Forwards only clicks on the view with id tv_let_right; with no listener set, the click
		// is dropped.
		if (v.getId() == ResourceIds.id.tv_let_right) {
			if(clickListener != null){
				clickListener.onRightClick(v);
			}
		}
	}

}
