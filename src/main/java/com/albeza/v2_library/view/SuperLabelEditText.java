/*
 * A labelled input row: an inflated layout with a label, an EditText and a right-side unit text,
 * set up from the LabelEditText XML attributes. The constructor reads every attribute into fields,
 * inflates and finds the three views, then applyAttributes copies the fields onto them; the
 * TypedArray is recycled after that. Later setters work on the views directly, so the fields keep
 * the XML values. Input can be narrowed by a length filter, a number input type, a digits key
 * listener, or one of the presets in setInputType.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.v2_library.ResourceIds;
import com.albeza.v2_library.text.TextSpanBuilder;

/**
 * ClassName:SuperLabelEditText
 */
public class SuperLabelEditText extends LinearLayout {

    private TextView labelView;
    private EditText editText;
    private TextView unitView;
    private Context context;

    private int maxLength;
    private String hintText;
    private String rightBtnText;
    private String labelText;
    /**
     * Boxed Boolean set from getBoolean, so it holds a value after construction.
     */
    private Boolean isEdit;
    private Boolean isNumber;
    private boolean showRightBtn;
    private int hintTextColor;
    private int labelTextColor;
    private boolean toLeftGravity; // 内容显示在输入框最左边
    private int rightTextPadding;
    private String digits;

    public SuperLabelEditText(Context context) {
        this(context, null);
    }

    public SuperLabelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperLabelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LabelEditText);
        digits = typedArray.getString(ResourceIds.styleable.LabelEditText_digits);
        labelText = typedArray.getString(ResourceIds.styleable.LabelEditText_labelText);
        hintText = typedArray.getString(ResourceIds.styleable.LabelEditText_hintText);
        rightBtnText = typedArray.getString(ResourceIds.styleable.LabelEditText_rightBtnText);
        isEdit = typedArray.getBoolean(ResourceIds.styleable.LabelEditText_isEdit, true);
        isNumber = typedArray.getBoolean(ResourceIds.styleable.LabelEditText_isNumber, false);
        showRightBtn = typedArray.getBoolean(ResourceIds.styleable.LabelEditText_showRightBtn, true);
        // 0 means no length limit; applyAttributes installs a filter only for nonzero values.
        maxLength = typedArray.getInt(ResourceIds.styleable.LabelEditText_maxLength, 0);
        // -1 marks an unset hint color; applyAttributes then leaves the EditText's own hint color.
        hintTextColor = typedArray.getColor(ResourceIds.styleable.LabelEditText_hintTextColor, -1);
        labelTextColor = typedArray.getColor(ResourceIds.styleable.LabelEditText_labelTextColor, getResources().getColor(ResourceIds.color.unify_text_color4));
        toLeftGravity = typedArray.getBoolean(ResourceIds.styleable.LabelEditText_toLeftGravity, false);
        rightTextPadding = typedArray.getInteger(ResourceIds.styleable.LabelEditText_rightTextPadding, 0);
        // attachToRoot true makes view this layout itself, so findViewById searches the children
        // just added.
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.view_super_label_edittext, this, true);
        labelView = (TextView) view.findViewById(ResourceIds.id.tv_title);
        editText = (EditText) view.findViewById(ResourceIds.id.et_content);
        unitView = (TextView) view.findViewById(ResourceIds.id.tv_unit);

        applyAttributes();
        typedArray.recycle();

    }

    private void applyAttributes() {
        // With isEdit false the field is disabled and cannot take focus, so it only displays text.
        editText.setEnabled(isEdit);
        editText.setFocusableInTouchMode(isEdit);
        editText.setFocusable(isEdit);
        unitView.setVisibility(showRightBtn ? VISIBLE : GONE);
        if (labelText != null) {
            // A label starting with '*' shows the asterisk in red followed by the rest; for
            // example "*Name" becomes a red "*" then "Name".
            if (labelText.startsWith("*") && labelText.indexOf("*") == 0) {
                SpannableStringBuilder spa = TextSpanBuilder.getBuilder(context, "*")
                        .setForegroundColor(getResources().getColor(ResourceIds.color.red_f4333c))
                        .append((CharSequence) labelText.substring(1)).create();
                labelView.setText(spa);
            } else {
                labelView.setText(labelText);
            }

        }
        if (rightBtnText != null) {
            unitView.setText(rightBtnText);
        }
        if (editText != null) {
            editText.setHint(hintText);
        }
        if (hintTextColor != -1) {
            editText.setHintTextColor(hintTextColor);
        }
        if (labelTextColor != -1) {
            labelView.setTextColor(labelTextColor);
        }
        if (toLeftGravity) {
            editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }else{
            editText.setGravity( Gravity.RIGHT| Gravity.CENTER_VERTICAL);
        }

        // TYPE_CLASS_NUMBER allows only digits; setDigits runs later, and its key listener
        // replaces the one set by this input type.
        if (isNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (maxLength != 0) {
            // setFilter replaces every existing filter on the field with a single LengthFilter.
            setFilter(maxLength);
        }

        if(!TextUtils.isEmpty(digits)) {
            setDigits(digits);
        }

    }

    /**
     * 获取文字.
     *
     * @return label
     */
    public String getLabel() {
        return labelView.getText().toString();
    }

    /**
     * 设置文字.
     */
    public void setLabel(String label) {
        labelView.setText(label);
    }

    /**
     * Takes a color resource id and resolves it, as do setEditbgColor and setEditTextColor.
     */
    public void setLabelTextColor(int labelTextColor) {
        labelView.setTextColor(getResources().getColor(labelTextColor));
    }

    public void setEditbgColor(@ColorRes int bgColor) {
        editText.setBackgroundColor(getResources().getColor(bgColor));
    }

    public void setEditTextColor(int textColor) {
        editText.setTextColor(getResources().getColor(textColor));
    }

    public TextView getLabelView() {
        return labelView;
    }

    /**
     * 获取输入内容.
     *
     * @return
     */
    public String getEditContent() {
        // Trimmed, so a field holding only spaces reads as empty.
        return editText.getText().toString().trim();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 设置输入内容
     */
    public void setEditContent(String se) {
        editText.setText(se);
    }

    /**
     * 设置输入长度
     */
    public void setFilter(int maxLength) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)
        });
    }
    /**
     * 根据类型设置输入
     */
    public void setInputType(int type) {
        // type picks a preset and is not applied directly: TYPE_CLASS_TEXT installs a digits-and-X
        // listener, the password and decimal constants set matching input types, and any other
        // value changes nothing.
        switch (type) {
            case InputType.TYPE_CLASS_TEXT: // 只允许数字和X
                // Accepts only 0-9, X and x while reporting a text input type, so the soft
                // keyboard stays a text keyboard.
                editText.setKeyListener(new NumberKeyListener() {

                    @Override
                    protected char[] getAcceptedChars() {
                        return new char[]{'1', '2', '3', '4', '5', '6', '7',
                                '8', '9', '0', 'X', 'x'};
                    }

                    @Override
                    public int getInputType() {
                        return InputType.TYPE_CLASS_TEXT;
                    }
                });
                break;
            case InputType.TYPE_TEXT_VARIATION_PASSWORD: // 密码框
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case InputType.TYPE_NUMBER_FLAG_DECIMAL:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                break;
        }
    }

    /**
     * 设置允许输入的字符
     */
    public void setDigits(String digits) {
        // Replaces any key listener, including one from setInputType or isNumber, so only
        // characters in digits can be typed.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }
    /**
     * 设置输入监听.
     */
    public void setEditListener(TextWatcher listener) {
        // Adds a watcher and removes none, so each call registers one more.
        editText.addTextChangedListener(listener);
    }

    public boolean requestEditFocus(){
      return  editText.requestFocus();
    }

    public void setEnableEdit(boolean b) {
        editText.setEnabled(b);
    }

    /**
     * Takes a color value, unlike the resource-id setters above.
     */
    public void setHintTextColor(int textColor) {
        editText.setHintTextColor(textColor);
    }

    public void setRightBackDrawable(Drawable drawable){
        if(editText!=null){
            // Applies the drawable as the EditText's background.
            editText.setBackgroundDrawable(drawable);
        }
    }

    public void setRightTextVisible(boolean isVisible){
        // GONE removes the unit text from the layout, unlike INVISIBLE.
        unitView.setVisibility(isVisible? VISIBLE:GONE);
    }

    public void setRightText(String text){
        unitView.setText(text);
    }
}
