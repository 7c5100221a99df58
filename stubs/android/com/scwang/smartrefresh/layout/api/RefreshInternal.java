/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout 1.1.x), which no
 * registry serves: only the public names this app calls, doing the work simply.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * What the layout needs from a header or footer: its view, and word of each state change.
 */
public interface RefreshInternal {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
