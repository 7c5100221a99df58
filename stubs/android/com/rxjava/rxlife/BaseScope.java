/*
 * Stand-in for RxLife's BaseScope (com.github.liujingxing.rxlife), which no registry serves: the
 * one constructor this app calls. The scope follows the owner's lifecycle and stops observing it
 * when the owner is destroyed.
 */
package com.rxjava.rxlife;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

public class BaseScope implements GenericLifecycleObserver {

    public BaseScope(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }
}
