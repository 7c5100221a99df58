/*
 * Adds a divider between the items of a RecyclerView using a linear layout. getItemOffsets
 * reserves dividerSize pixels after each child, and onDraw fills that strip with a light grey
 * rectangle. The strip starts past the child's margin and spans the parent's padded width or
 * height. Every child gets one, including the last.
 */
package com.albeza.albeza_v2._recadapter.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws a thin line between the items of a linear RecyclerView: below each item for VERTICAL, to
 * its right for HORIZONTAL.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    /**
     * Half a dp in pixels, but never below 1. At density 1.5 the value 0.75 truncates to 0 and is
     * raised to 1; at density 3 it gives 1.5, truncated to 1.
     */
    private final int dividerSize;
    private final Paint paint = new Paint();

    /**
     * @param orientation LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        this.dividerSize = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0.5f, context.getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#E5E5E5"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The rectangle begins after the bottom margin, where the offset reserved above
                // places the gap, and is dividerSize pixels tall.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize, paint);
            } else {
                // Same as the vertical case, turned sideways: a strip dividerSize wide to the
                // right of the child's right margin.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
