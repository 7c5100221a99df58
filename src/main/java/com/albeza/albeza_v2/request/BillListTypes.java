package com.albeza.albeza_v2.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the values BillListRequest takes.
 */
public final class BillListTypes {

    private BillListTypes() {
    }

    // The merchant number a bill list is queried for
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface BillListType {
    }
}
