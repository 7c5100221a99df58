/*
 * Carries one service's limits for one card type as eleven text fields with plain getters and
 * setters. Nothing here parses, checks or compares the amounts, and nothing here enforces them.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One service's limits (限额) for a card type.
 */
public class LimitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardType;
    /**
     * Amount fields are Strings, so comparing two limits as text misorders them: "900" sorts after
     * "1000". Parse the values before comparing them.
     */
    private String countAmount;
    private String dayAmount;
    private String dayCardAmount;
    /**
     * dayCardConut keeps that spelling in its field and its accessors, so code that reads it by
     * name has to use it as written.
     */
    private String dayCardConut;
    private String fixedQuota;
    /**
     * id identifies this limit row, while serviceId identifies the service it applies to. The two
     * are set separately and can differ.
     */
    private String id;
    private String minAmount;
    private String serviceId;
    private String serviceName;
    private String serviceTime;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCountAmount() {
        return countAmount;
    }

    public void setCountAmount(String countAmount) {
        this.countAmount = countAmount;
    }

    public String getDayAmount() {
        return dayAmount;
    }

    public void setDayAmount(String dayAmount) {
        this.dayAmount = dayAmount;
    }

    public String getDayCardAmount() {
        return dayCardAmount;
    }

    public void setDayCardAmount(String dayCardAmount) {
        this.dayCardAmount = dayCardAmount;
    }

    public String getDayCardConut() {
        return dayCardConut;
    }

    public void setDayCardConut(String dayCardConut) {
        this.dayCardConut = dayCardConut;
    }

    public String getFixedQuota() {
        return fixedQuota;
    }

    public void setFixedQuota(String fixedQuota) {
        this.fixedQuota = fixedQuota;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
