/*
 * Vertical list RecyclerView that configures itself in its constructors: a vertical
 * LinearLayoutManager, the default item animator, fixed size, and a divider only when an XML
 * attribute asks for one. The one- and two-argument constructors both funnel into the
 * three-argument one.
 */
package com.albeza.albeza_v2._recadapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.albeza.albeza_v2._recadapter.divider.DividerItemDecoration;
import com.albeza.albeza_v2.StyleableAttrs;

public class CommonLinerRecyclerView extends RecyclerView {

    private Boolean showDivider = true;

    public CommonLinerRecyclerView(Context context) {
        this(context,null);
    }

    public CommonLinerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommonLinerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr=context.obtainStyledAttributes(attrs,StyleableAttrs.Styleable.CommonLinerRecyclerView);
        // Reads index 0 of the styleable with false as default, so the field's initial true is
        // always overwritten and a divider appears only when the layout sets the attribute.
        showDivider = arr.getBoolean(0,false);
        arr.recycle();
        // Fixed size tells RecyclerView that changes to the adapter's contents do not resize the
        // view itself.
        setHasFixedSize(true);
        LinearLayoutManager layouManager=new LinearLayoutManager(context);
        layouManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.setLayoutManager(layouManager);
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        this.setItemAnimator(defaultItemAnimator);
        if (showDivider) {
            this.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

}
