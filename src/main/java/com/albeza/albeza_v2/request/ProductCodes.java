/*
 * Holds three short product code strings and an empty marker annotation.
 */
package com.albeza.albeza_v2.request;

public class ProductCodes {
    public static final String YCL = "YCL";
    public static final String DCL = "DCL";
    public static final String QB = "QB";

    public @interface ProductCodeType {}
}
