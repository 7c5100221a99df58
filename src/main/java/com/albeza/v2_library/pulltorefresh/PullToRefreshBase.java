/*
 * A vertical LinearLayout that stacks a zero-height text header above the refreshable view and
 * grows the header as the user drags down. onInterceptTouchEvent decides when to take a gesture
 * from the child, and onTouchEvent turns the drag into header height. The dragging, initialY and
 * pullDistance fields carry gesture state between the two handlers. While refreshing, both
 * handlers step aside until onRefreshComplete resets the header.
 */
package com.albeza.v2_library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down-to-refresh container around one refreshable view T. Pulling down while T is at its
 * top shows a header; releasing past the threshold enters the refreshing state and calls the
 * OnRefreshListener, and onRefreshComplete() closes the header again. Children declared in a
 * layout go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header grows at half the finger's travel: a 200px drag gives a 100px header.
     */
    private static final float FRICTION = 2.0f;

    private final TextView headerView;
    private final T refreshableView;
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 180px at 3x density. It is also the header height held while
     * refreshing.
     */
    private final int threshold;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setHeight(0);
        // super.addView is needed because this class's addView override forwards children into T,
        // which does not exist yet at this point.
        super.addView(headerView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when T is scrolled to its top, so a downward pull refreshes.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Redirects children inflated from a layout into T, so T must be a ViewGroup for the cast to
     * succeed.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                pullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop leaves small movements and taps with the child. Only a downward move
                // past it while T is at its top intercepts the gesture.
                if (event.getY() - initialY > touchSlop && isReadyForPull()) {
                    dragging = true;
                }
                break;
        }
        // Returning true here sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                // Claims the gesture only when T is at its top, so that later move events arrive
                // here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (dragging || isReadyForPull()) {
                    dragging = true;
                    // Upward movement clamps to 0. With a 180px threshold, a 400px drag gives 200,
                    // which reaches the threshold and shows the release prompt.
                    pullDistance = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
                    headerView.setText(pullDistance >= threshold ? "松开刷新" : "下拉刷新");
                    setHeaderHeight(pullDistance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Below the threshold, the header just collapses and no refresh starts.
                    if (pullDistance >= threshold) {
                        setRefreshing();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Enters the refreshing state and calls the listener.
     */
    public final void setRefreshing() {
        // Set before the listener runs, so touches are ignored until onRefreshComplete; the
        // listener may call that itself.
        refreshing = true;
        headerView.setText("正在刷新...");
        setHeaderHeight(threshold);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * setHeight fixes the header to that many pixels; 0 hides it while it stays in the layout.
     */
    private void setHeaderHeight(int height) {
        headerView.setHeight(height);
        headerView.requestLayout();
    }
}
