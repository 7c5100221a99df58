/*
 * Event carrying a single integer message type, for posting on AppBus to subscribers of this type.
 */
package com.albeza.rxhttp.base.view._tab.listener;

public class PubDataEvent {

    private int messType;

    public PubDataEvent(int messType) {
        this.messType = messType;
    }

    public int getMessType() {
        return messType;
    }

    public void setMessType(int messType) {
        this.messType = messType;
    }
}
