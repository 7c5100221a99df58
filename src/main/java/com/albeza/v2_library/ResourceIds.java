/*
 * Mirrors selected entries of the app's generated R class under the same nested names, so library
 * code can write ResourceIds.layout.x or ResourceIds.id.x instead of importing the app's R. Every
 * field takes its value from the matching R field when the class initialises. Adding a resource
 * for the library means adding a matching line in the right nested class.
 */
package com.albeza.v2_library;

import com.albeza.albeza_v2_ytb.R;

/**
 * The resource ids the v2_library views use, taken from the app's R (the library shares the app's
 * resources).
 */
public final class ResourceIds {

    /**
     * Layout resource ids for LayoutInflater.inflate or setContentView; each equals the R.layout
     * value of the same name.
     */
    public static final class layout {
        public static final int view_horizontal_itemview = R.layout.view_horizontal_itemview;
        public static final int view_label_edittext = R.layout.view_label_edittext;
        public static final int view_label_edittext2 = R.layout.view_label_edittext2;
        public static final int view_left_right_text = R.layout.view_left_right_text;
        public static final int view_super_label_edittext = R.layout.view_super_label_edittext;
    }

    /**
     * View ids for findViewById. Each holds the same int as the R.id entry of the same name, so
     * the two forms can be mixed freely.
     */
    public static final class id {
        public static final int et_content = R.id.et_content;
        public static final int et_input = R.id.et_input;
        public static final int rl_itemview = R.id.rl_itemview;
        public static final int rl_label_editbg = R.id.rl_label_editbg;
        public static final int tv_hiv_iconLeft = R.id.tv_hiv_iconLeft;
        public static final int tv_hiv_iconRight = R.id.tv_hiv_iconRight;
        public static final int tv_hiv_leftText = R.id.tv_hiv_leftText;
        public static final int tv_hiv_rightText = R.id.tv_hiv_rightText;
        public static final int tv_left = R.id.tv_left;
        public static final int tv_let_label = R.id.tv_let_label;
        public static final int tv_let_right = R.id.tv_let_right;
        public static final int tv_right = R.id.tv_right;
        public static final int tv_right_left = R.id.tv_right_left;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_unit = R.id.tv_unit;
    }

    /**
     * These are color resource ids, not ARGB values. Resolve them with ContextCompat.getColor or
     * Resources.getColor before passing them to setTextColor, which would otherwise read the id
     * itself as a color.
     */
    public static final class color {
        public static final int label_edittext_righttext_color = R.color.label_edittext_righttext_color;
        public static final int left_text_color = R.color.left_text_color;
        public static final int lrt_grey = R.color.lrt_grey;
        public static final int lrt_textColor = R.color.lrt_textColor;
        public static final int red_f4333c = R.color.red_f4333c;
        public static final int right_text_color = R.color.right_text_color;
        public static final int unify_text_color4 = R.color.unify_text_color4;
        public static final int unify_text_color5 = R.color.unify_text_color5;
        public static final int unify_txt_color_black = R.color.unify_txt_color_black;
        public static final int unify_txt_color_gray = R.color.unify_txt_color_gray;
        public static final int white = R.color.white;
    }

    /**
     * Drawable resource id, for calls such as setImageResource or ContextCompat.getDrawable.
     */
    public static final class drawable {
        public static final int moreback = R.drawable.moreback;
    }

    /**
     * Attribute tables for custom views. Each int[] lists the attribute ids a view passes to
     * obtainStyledAttributes, and each int beside it is an index into the TypedArray that call
     * returns.
     */
    public static final class styleable {
        /**
         * The field refers to the same array object as R.styleable.HorizontalItemView; no copy is
         * made, so both names share one array.
         */
        public static final int[] HorizontalItemView = R.styleable.HorizontalItemView;
        /**
         * This index is valid only in a TypedArray obtained with the HorizontalItemView array.
         * Used with another view's array, it would read an unrelated attribute.
         */
        public static final int HorizontalItemView_hivHintText = R.styleable.HorizontalItemView_hivHintText;
        public static final int HorizontalItemView_hivHintTextColor = R.styleable.HorizontalItemView_hivHintTextColor;
        public static final int HorizontalItemView_iconLeft = R.styleable.HorizontalItemView_iconLeft;
        public static final int HorizontalItemView_iconRight = R.styleable.HorizontalItemView_iconRight;
        public static final int HorizontalItemView_leftText = R.styleable.HorizontalItemView_leftText;
        public static final int HorizontalItemView_leftTextColor = R.styleable.HorizontalItemView_leftTextColor;
        public static final int HorizontalItemView_rightText = R.styleable.HorizontalItemView_rightText;
        public static final int HorizontalItemView_rightTextColor = R.styleable.HorizontalItemView_rightTextColor;
        public static final int HorizontalItemView_showLeftDraw = R.styleable.HorizontalItemView_showLeftDraw;
        public static final int HorizontalItemView_showLeftText = R.styleable.HorizontalItemView_showLeftText;
        public static final int HorizontalItemView_showRightDraw = R.styleable.HorizontalItemView_showRightDraw;
        public static final int HorizontalItemView_showRightText = R.styleable.HorizontalItemView_showRightText;
        /**
         * Attribute table for LabelEditText; the indexes below are valid only for a TypedArray
         * obtained with this array.
         */
        public static final int[] LabelEditText = R.styleable.LabelEditText;
        /**
         * Index values come from R's generated order, not from the order of these lines, so
         * reordering the fields changes nothing.
         */
        public static final int LabelEditText_digits = R.styleable.LabelEditText_digits;
        public static final int LabelEditText_hintText = R.styleable.LabelEditText_hintText;
        public static final int LabelEditText_hintTextColor = R.styleable.LabelEditText_hintTextColor;
        public static final int LabelEditText_iconRightTag = R.styleable.LabelEditText_iconRightTag;
        public static final int LabelEditText_isEdit = R.styleable.LabelEditText_isEdit;
        public static final int LabelEditText_isNumber = R.styleable.LabelEditText_isNumber;
        public static final int LabelEditText_labelText = R.styleable.LabelEditText_labelText;
        public static final int LabelEditText_labelTextColor = R.styleable.LabelEditText_labelTextColor;
        public static final int LabelEditText_maxLength = R.styleable.LabelEditText_maxLength;
        public static final int LabelEditText_rightBtnText = R.styleable.LabelEditText_rightBtnText;
        public static final int LabelEditText_rightTextPadding = R.styleable.LabelEditText_rightTextPadding;
        public static final int LabelEditText_showRightBtn = R.styleable.LabelEditText_showRightBtn;
        public static final int LabelEditText_toLeftGravity = R.styleable.LabelEditText_toLeftGravity;
        /**
         * Attribute table for LeftRightText, paired with the LeftRightText_ indexes that follow
         * it.
         */
        public static final int[] LeftRightText = R.styleable.LeftRightText;
        /**
         * Read each value with the TypedArray getter that matches the attribute's declared format,
         * e.g. getColor for a color or getString for text.
         */
        public static final int LeftRightText_background_Color = R.styleable.LeftRightText_background_Color;
        public static final int LeftRightText_iconRightText = R.styleable.LeftRightText_iconRightText;
        public static final int LeftRightText_leftTextStyle = R.styleable.LeftRightText_leftTextStyle;
        public static final int LeftRightText_left_Text = R.styleable.LeftRightText_left_Text;
        public static final int LeftRightText_lrtLeftColor = R.styleable.LeftRightText_lrtLeftColor;
        public static final int LeftRightText_lrtRightColor = R.styleable.LeftRightText_lrtRightColor;
        public static final int LeftRightText_rightTextStyle = R.styleable.LeftRightText_rightTextStyle;
        public static final int LeftRightText_right_Text = R.styleable.LeftRightText_right_Text;
        public static final int LeftRightText_right_text_size = R.styleable.LeftRightText_right_text_size;
        public static final int LeftRightText_singleLine = R.styleable.LeftRightText_singleLine;
        public static final int LeftRightText_to_right = R.styleable.LeftRightText_to_right;
        /**
         * Attribute table for RoundAngleImageView; only two attribute indexes are mirrored for it
         * here.
         */
        public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;
        /**
         * Like every index here, this is a position in the TypedArray, not an attribute or
         * resource id. Pass it to TypedArray getters, never to Resources lookups.
         */
        public static final int RoundAngleImageView_roundAngleHeight = R.styleable.RoundAngleImageView_roundAngleHeight;
        public static final int RoundAngleImageView_roundAngleWidth = R.styleable.RoundAngleImageView_roundAngleWidth;
    }
}
