package com.albeza.albeza_v2;

import com.albeza.albeza_v2_ytb.R;

/**
 * The styleable attribute arrays the app's own custom views read, taken from the app's R.
 */
public final class StyleableAttrs {

    public static final class Styleable {
        public static final int[] CommonLinerRecyclerView = R.styleable.CommonLinerRecyclerView;
    }
}
