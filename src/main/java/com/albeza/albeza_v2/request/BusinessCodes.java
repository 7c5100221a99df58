/*
 * Holds two fixed six-digit business code strings and an empty marker annotation.
 */
package com.albeza.albeza_v2.request;

public class BusinessCodes {
    public static final String QUERY_CODE = "224105";
    public static final String SUBMIT_CODE = "224106";

    public @interface BusinessCodeType {}
}
