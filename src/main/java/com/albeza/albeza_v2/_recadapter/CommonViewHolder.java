/*
 * ViewHolder that wraps one inflated row and offers setters for its child views. Every setter goes
 * through getView, which looks a child up by id once and caches it in the SparseArray, so later
 * binds of a recycled row skip findViewById. The holder also keeps the context, used to resolve
 * colour resources, and the view type the adapter created it for. All setters but
 * setLeftRightRightText return the holder so calls can be chained.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_v2.util.FontUtils;
import com.albeza.v2_library.utils.ImageLoader;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.LeftRightText;

public final class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views by id, filled lazily by getView; it lives as long as the holder and its row.
     */
    private final SparseArray<View> views;
    private final View itemView;
    private final Context context;
    /**
     * The view type the base adapter created this holder for. The two-argument constructor sets
     * 0.
     */
    private final int viewType;

    public CommonViewHolder(@NonNull Context context,@LayoutRes View view) {
        super(view);
        this.itemView = view;
        this.context = context;
        this.viewType = 0;
        views = new SparseArray<>();
    }

    public CommonViewHolder(@NonNull Context context,@LayoutRes View view,int viewType) {
        super(view);
        this.itemView = view;
        this.context = context;
        this.viewType = viewType;
        views = new SparseArray<>();
    }

    /**
     * Returns the row view passed to the constructor, the same view RecyclerView holds as
     * itemView.
     */
    public View getItemView() {
        return itemView;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * A missing id stores null, and since get then returns null again, later calls repeat the
     * lookup. The cast is unchecked, so asking for the wrong type fails with ClassCastException at
     * the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        // check in cache
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(@IdRes int viewId, @Nullable CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * colorId is a resource id resolved through the context, unlike the LeftRightText and
     * HorizontalItemView colour setters below, which pass the int to the view as it is.
     */
    public CommonViewHolder setTextColor(@IdRes int viewId, @ColorRes int colorId) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorId));
        return this;
    }

    /**
     * Sets the colour before the text; both act on the same cached view.
     */
    public CommonViewHolder setTextAndColor(@IdRes int viewId, @Nullable CharSequence text, @ColorRes int colorId) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(colorId));
        view.setText(text);
        return this;
    }

    /**
     * stringId is a string resource that TextView.setText(int) looks up, so a plain number that is
     * not a resource id throws.
     */
    public CommonViewHolder setTextRes(@IdRes int viewId, @StringRes int stringId) {
        TextView view = getView(viewId);
        view.setText(stringId);
        return this;
    }

    //LeftRightText
    //右边
    public LeftRightText setLeftRightRightText(int viewId, String text) {
        // Returns the LeftRightText itself rather than the holder, so this call ends a chain.
        LeftRightText view = getView(viewId);
        view.setRightText(text);
        return view;
    }

    public CommonViewHolder setLeftRightRightColor(int viewId, int color) {
        LeftRightText view = getView(viewId);
        view.setRightTextColor(color);
        return this;
    }

    //左边
    public CommonViewHolder setLeftRightLeftText(int viewId, String text) {
        LeftRightText view = getView(viewId);
        view.setLeftText(text);
        return this;
    }

    //两边
    public CommonViewHolder setLeftRightTexts(int viewId, String leftText, String rightText) {
        LeftRightText view = getView(viewId);
        view.setLeftText(leftText);
        view.setRightText(rightText);
        return this;
    }



    //HorizontalItemView
    //右边
    public CommonViewHolder setHorizontalRightText(int viewId, String text) {
        HorizontalItemView view = getView(viewId);
        view.setRightText(text);
        return this;
    }

    public CommonViewHolder setHorizontalRightColor(int viewId, int color) {
        HorizontalItemView view = getView(viewId);
        view.setRightTextColor(color);
        return this;
    }

    public CommonViewHolder setHorizontalRightTextAlt(int viewId, String text) {
        HorizontalItemView view = getView(viewId);
        view.setRightText(text);
        return this;
    }




    //两边
    public CommonViewHolder setHorizontalTexts(int viewId, String leftText, String rightText) {
        HorizontalItemView view = getView(viewId);
        view.setLeftText(leftText);
        view.setRightText(rightText);
        return this;
    }

    /**
     * fontPath is handed unchanged to FontUtils along with the cached view.
     */
    public CommonViewHolder setTypeface(int viewId, String fontPath) {
        FontUtils.setViewTypefaceFromAsset(getView(viewId), fontPath);
        return this;
    }

    public CommonViewHolder setBoldTypeface(int viewId, String fontPath) {
        FontUtils.setBoldTypeface(getView(viewId), fontPath);
        return this;
    }

    /**
     * Overload that also passes a style value through to FontUtils.
     */
    public CommonViewHolder setTypeface(int viewId, String fontPath,int textStyle) {
        FontUtils.setViewTypefaceWithStyle(getView(viewId), fontPath, textStyle);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public CommonViewHolder loadImage(int viewId, String url, int imageResId) {
        ImageView view = getView(viewId);
        // The same resource is passed as both of the trailing ImageLoader arguments.
        ImageLoader.load(url,view,imageResId,imageResId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE.
     */
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Attaches to a child view; a later call with the same id replaces the earlier listener, which
     * matters when rows rebind.
     */
    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Loads by URL through the two-argument ImageLoader call, with no resource passed.
     */
    public CommonViewHolder loadImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageLoader.load(url,view);
        return this;
    }
}
