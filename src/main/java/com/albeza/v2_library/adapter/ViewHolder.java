/*
 * Per-row view cache for list adapters: get either inflates a new row and tags it with a fresh
 * holder, or recovers the holder from a recycled row's tag and updates its position. getView looks
 * each child up by id once and keeps it in views, and the setters cast that child to the expected
 * widget type and return the holder for chaining. Setters overwrite the row's current state, so on
 * a recycled row anything not set again keeps the previous item's value.
 */
package com.albeza.v2_library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albeza.v2_library.utils.ImageLoader;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.v2_library.view.LeftRightText;

/**
 * 适配器的ViewHolder
 */
public class ViewHolder {
    private Context context;
    private View itemView;
    private int position;   // item的位置
    /**
     * Child views keyed by id; valid across reuse because the same itemView is kept for the
     * holder's lifetime.
     */
    private SparseArray<View> views;

    public ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.context = context;
        this.views = new SparseArray();
        // attachToRoot is false so the parent, not the inflater, adds the row; the parent's layout
        // params are still applied.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);//  根据布局文件ID填充出指定View, 完全相当于我们在getView写的那部分代码
        // The tag is how get finds this holder again when the row comes back as convertView.
        itemView.setTag(this);
    }

    /**
     * 这是有用的函数,既是获取新视图也重用旧的视图
     * 这个函数负责建立当前item视图和他的ViewHolder的联系
     */
    protected static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {   // convertView为null，表示第一次加载该item视图
            return new ViewHolder(context, convertView, parent, layoutId, position);
        }
        // Assumes convertView was created by this class, so its tag is a ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A recycled row now shows a different position, so the stored one is replaced.
        holder.position = position;
        return holder;
    }

    protected View getItemView() {
        return itemView;
    }

    public int getPosition() {
        return position;
    }

    /**
     * 这是有用的函数,负责获取item的各个控件
     */
    public <T extends View> T getView(int id) {
        View localView = this.views.get(id);
        // A missing id is cached as null, so it is looked up again on the next call.
        if (localView == null) {      // 如果当前控ID对应的件没有保存,那么就findViewById,并且添加进SparseArray里面
            localView = itemView.findViewById(id);
            this.views.put(id, localView);
        }
        // Unchecked cast: a wrong T or id shows up as ClassCastException at the caller.
        return (T) localView;
    }

    //  下面开始都是一些快捷方法

    public ViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    /**
     * 手动处理跑马灯
     */
    public ViewHolder setMarqueeText(int id, String text) {
        TextView textView = (TextView) getView(id);
        if (textView != null) {
            //必须-->设置滚动
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setSingleLine(true);
            //必须-->聚焦,设置为选中状态
            textView.setSelected(true);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
        }
        textView.setText(text);
        return this;
    }

    public ViewHolder setSpannedText(int id, Spanned spanned) {
        ((TextView) getView(id)).setText(spanned);
        return this;
    }

    public ViewHolder setEditText(int id, String text, boolean paramBoolean) {
        EditText editText = (EditText) getView(id);
        editText.setText(text);
        // paramBoolean controls both editability and, below, the background.
        editText.setEnabled(paramBoolean);
        // When disabled on API 16 and later, the background is removed so the field reads as plain
        // text.
        if ((!paramBoolean) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
            editText.setBackground(null);
        return this;
    }

    public ViewHolder setTextColor(int id, int color) {
        ((TextView) getView(id)).setTextColor(color);
        return this;
    }

    public ViewHolder setTextAndColor(int id, String text, int color) {
        TextView textView = (TextView) getView(id);
        // Empty text clears the view, so a recycled row keeps no other item's text. color is a
        // resource id.
        textView.setText(text);
        // color is resolved as a resource id here, unlike setTextColor, which takes a colour
        // value.
        textView.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public LeftRightText setLeftRightText(int id, String text) {
        LeftRightText leftRightText = (LeftRightText) getView(id);
        leftRightText.setRightText(text);
        // Returns the widget itself rather than the holder, so a chain ends here.
        return leftRightText;
    }

    public ViewHolder setRightTextColor(int id, int color) {
        ((LeftRightText) getView(id)).setRightTextColor(color);
        return this;
    }


    public ViewHolder setLeftText(int id, String text) {
        ((LeftRightText) getView(id)).setLeftText(text);
        return this;
    }

    public ViewHolder setLeftAndRightText(int id, String leftText, String rightText) {
        LeftRightText leftRightText = (LeftRightText) getView(id);
        leftRightText.setLeftText(leftText);
        leftRightText.setRightText(rightText);
        return this;
    }

    public ViewHolder setHorizontalRightText(int id, String text) {
        ((HorizontalItemView) getView(id)).setRightText(text);
        return this;
    }

    public ViewHolder setHorizontalRightTextColor(int id, int color) {
        ((HorizontalItemView) getView(id)).setRightTextColor(color);
        return this;
    }

    public ViewHolder setHorizontalItemRight(int id, String text) {
        ((HorizontalItemView) getView(id)).setRightText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resourceId) {
        ImageView imageView = (ImageView) getView(id);
        imageView.setImageResource(resourceId);
        return this;
    }

    public ViewHolder loadImage(int id, String url) {
        ImageView imageView = (ImageView) getView(id);
        ImageLoader.loadImage(url, imageView);
        return this;
    }

    public ViewHolder loadImageSized(int id, String url, int size) {
        ImageView imageView = (ImageView) getView(id);
        // size is used for both the width and the height of the request.
        ImageLoader.loadImage(url, imageView, size, size);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageUri(int id, Uri uri) {
        ((ImageView) getView(id)).setImageURI(uri);
        return this;
    }

    public ViewHolder setLabelEditText(int id, String label, String content) {
        LabelEditText editText = (LabelEditText) getView(id);
        // A null label or content leaves that part of the view as it is.
        if (label != null) {
            editText.setLabel(label);
        }
        if (content != null) {
            editText.setEditContent(content);
        }
        return this;
    }

    public ViewHolder setEditContent(int id, String content) {
        LabelEditText editText = (LabelEditText) getView(id);
        if (content != null) {
            editText.setEditContent(content);
        }
        return this;
    }
    
    public ViewHolder setRadioClickListener(int id, View.OnClickListener listener) {
        ((RadioButton) getView(id)).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setClickListener(int id, View.OnClickListener listener) {
        // Works with any view type, unlike setRadioClickListener, which casts to RadioButton
        // first.
        getView(id).setOnClickListener(listener);
        return this;
    }

}
