/*
 * Abstract lifecycle-scoped base built from a LifecycleOwner, giving subclasses a mutable
 * string-keyed params map to fill.
 */
package com.albeza.rxhttp.base;

import android.arch.lifecycle.LifecycleOwner;

import com.rxjava.rxlife.BaseScope;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseModel extends BaseScope {

    protected Map<String,Object> params=new HashMap<>();

    public BaseModel(LifecycleOwner lifecycle) {
        super(lifecycle);
    }
}
