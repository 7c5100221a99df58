package com.albeza.rxhttp.base.view._tab.listener;

/**
 * Event that carries the index of the page that was selected.
 */
public class EventData {

    private int pageIndex;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
