package com.albeza.rxhttp.base.view._tab.listener;

import com.d.b.b_2;
import com.d.b.i;

/**
 * Lazy holder: the single instance is built on the first getInstance call, and class
 * initialisation makes that thread-safe.
 */
public class AppBus extends b_2 {
    private AppBus() {
        super(i.a);
    }

    public static AppBus getInstance() {
        return AppBus.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AppBus INSTANCE = new AppBus();
    }
}
