/*
 * Keeps its own reference to the adapter so a repeating runnable can read the page count. The
 * runnable is posted when the view attaches to a window, reposts itself on each run and is removed
 * on detach, so the timer runs only while attached. setDatas writes through that stored adapter,
 * so setAdapter must come first.
 */
package com.albeza.albeza_v2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import cn.app.rpc.api.proto.AdvProto.AdvInfo;

import com.albeza.albeza_v2.adapter.SaleAdvAdapter;

import java.util.List;

/**
 * The home screen's ad carousel: a pager that shows the ads of its SaleAdvAdapter and turns to the
 * next one every few seconds while it is on screen.
 */
public class CustomDisplayView extends ViewPager {
    private static final long INTERVAL = 4000;
    private SaleAdvAdapter advAdapter;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (advAdapter != null && advAdapter.getCount() > 1) {
                // Wraps past the last page: with 3 ads, page 2 goes to (2+1)%3 = 0. With one ad or
                // none the page stays put, but the timer still reposts.
                setCurrentItem((getCurrentItem() + 1) % advAdapter.getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public CustomDisplayView(Context context) {
        super(context);
    }

    public CustomDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(SaleAdvAdapter adapter) {
        this.advAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDatas(List<AdvInfo> datas) {
        advAdapter.setData(datas);
        // Returns to the first page without animation whenever the data is replaced.
        setCurrentItem(0, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the runnable first stops a second attach from queuing two copies of it.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
