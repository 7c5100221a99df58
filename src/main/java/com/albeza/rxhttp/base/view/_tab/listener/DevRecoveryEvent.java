/*
 * Event carrying one flag, showRecovery, for posting on AppBus; it is set at construction and can
 * be changed later.
 */
package com.albeza.rxhttp.base.view._tab.listener;

public class DevRecoveryEvent {

    private boolean showRecovery;

    public DevRecoveryEvent(boolean showRecovery) {
        this.showRecovery = showRecovery;
    }

    public boolean isShowRecovery() {
        return showRecovery;
    }

    public void setShowRecovery(boolean showRecovery) {
        this.showRecovery = showRecovery;
    }
}
