/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout 1.1.x), which no
 * registry serves: only the public names this app calls, doing the work simply.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
