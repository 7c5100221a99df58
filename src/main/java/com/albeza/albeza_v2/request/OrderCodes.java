/*
 * Groups seven string constants, each equal to its own field name in upper case, with a nested
 * annotation that declares no members.
 */
package com.albeza.albeza_v2.request;

public class OrderCodes {
    public static final String orderTypeCode = "ORDER_TYPE_CODE";
    public static final String orderServiceCode = "ORDER_SERVICE_CODE";
    public static final String replyStatusCode = "REPLY_STATUS_CODE";
    public static final String orderDealStatus = "ORDER_DEAL_STATUS";
    public static final String payMethodType = "PAY_METHOD_TYPE";
    public static final String transStatus = "TRANS_STATUS";
    public static final String orderReplyResult = "ORDER_REPLY_RESULT";

    /**
     * It has no members and the default class retention, so reflection cannot see it at runtime.
     */
    public @interface OrderCode {}
}
