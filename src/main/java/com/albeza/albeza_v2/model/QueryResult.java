/*
 * Holds one trade row as seven text fields with plain getters and setters and no checks, so each
 * value is shown or passed on exactly as set.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One row of a trade query result.
 */
public class QueryResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String device;
    private String name;
    private String orderNumber;
    private String serviceName;
    private String state;
    /**
     * sum is text, so totals across rows must parse each value, and sorting by it as text puts
     * "90" after "100".
     */
    private String sum;
    /**
     * tradeTime is unparsed; rows sort correctly by it only if every value uses the same
     * fixed-width format.
     */
    private String tradeTime;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
