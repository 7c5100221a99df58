/*
 * Process-wide Otto event bus reached through getInstance; ThreadEnforcer.ANY lets events be
 * posted and subscribers registered from any thread.
 */
package com.albeza.rxhttp.base.view._tab.listener;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class AppBus extends Bus {
    private AppBus() {
        super(ThreadEnforcer.ANY);
    }

    public static AppBus getInstance() {
        return AppBus.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the bus is created lazily
     * and only once.
     */
    private static class SingletonHolder {
        private static final AppBus INSTANCE = new AppBus();
    }
}
