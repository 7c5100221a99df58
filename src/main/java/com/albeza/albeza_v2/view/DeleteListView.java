/*
 * Touch handling is split in two. dispatchTouchEvent records where a gesture starts and decides
 * once whether it is a sideways swipe. onTouchEvent then either leaves the event to the list or
 * moves the touched row itself. The fields downX, downY, slidePosition, itemView and isSlide carry
 * the gesture from one call to the next and are reset on each ACTION_DOWN.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped off sideways. A row dragged past a third of the list's width
 * is reported to the RemoveListener with the direction it went; a shorter drag springs back.
 */
public class DeleteListView extends ListView {

    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public interface RemoveListener {
        void onItemRemoved(RemoveDirection direction, int position);
    }

    private RemoveListener removeListener;
    /**
     * The system's scaled touch slop: how far a finger can move before the move counts as a drag.
     */
    private final int touchSlop;
    private int downX;
    private int downY;
    /**
     * Adapter position of the row under the first touch, or INVALID_POSITION when the touch began
     * outside any row.
     */
    private int slidePosition = INVALID_POSITION;
    private View itemView;
    private boolean isSlide = false;

    public DeleteListView(Context context) {
        this(context, null);
    }

    public DeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            isSlide = false;
            slidePosition = pointToPosition(downX, downY);
            // getChildAt counts only the visible children, so the first visible position is
            // subtracted. Position 7 with row 5 at the top is child 2.
            itemView = slidePosition == INVALID_POSITION ? null
                    : getChildAt(slidePosition - getFirstVisiblePosition());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && itemView != null && !isSlide) {
            int dx = (int) event.getX() - downX;
            int dy = (int) event.getY() - downY;
            // A swipe must move more than the slop sideways while staying inside it vertically.
            // After isSlide is set it is not checked again until the next down, so later vertical
            // drift does not end the swipe.
            if (Math.abs(dx) > touchSlop && Math.abs(dy) < touchSlop) {
                isSlide = true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When there is no swipe the list handles the event itself, so normal scrolling and item
        // clicks still work.
        if (!isSlide || itemView == null) {
            return super.onTouchEvent(ev);
        }
        int dx = (int) ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves the row with the finger; scrollTo takes the opposite sign.
                itemView.scrollTo(-dx, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The row is always scrolled back into place. Removing it is left to the listener,
                // which gets the position captured at the down.
                itemView.scrollTo(0, 0);
                // A cancel never removes a row. On a 900px-wide list, a release more than 300px
                // from the start counts; positive dx means the finger moved right.
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3
                        && removeListener != null) {
                    removeListener.onItemRemoved(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT,
                            slidePosition);
                }
                isSlide = false;
                itemView = null;
                return true;
        }
        // Any other action during a swipe is consumed and has no effect.
        return true;
    }
}
