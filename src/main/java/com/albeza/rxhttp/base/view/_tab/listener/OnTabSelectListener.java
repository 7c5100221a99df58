/*
 * Callback with the tab position when a tab is selected, or selected again.
 */
package com.albeza.rxhttp.base.view._tab.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
