/*
 * Carries one service's rate settings for one card type as fourteen text fields with plain getters
 * and setters. Nothing here computes a fee from them or checks them against each other, so every
 * field can hold any string and stays null until set.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One service's rate (费率) settings for a card type.
 */
public class RateInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * capping and fixedRate are Strings; arithmetic with them requires parsing, which fails on
     * null, empty or non-numeric text.
     */
    private String capping;
    private String cardType;
    private String fixedRate;
    private String id;
    /**
     * ldr1Max, ldr1Rate and ldr2Rate are set independently, and nothing keeps them consistent with
     * rate or rateType.
     */
    private String ldr1Max;
    private String ldr1Rate;
    private String ldr2Rate;
    private String rate;
    /**
     * rateType is text, so code branching on it must compare exact strings, and a null or unknown
     * value matches no branch.
     */
    private String rateType;
    /**
     * safe_line and single_num_amount keep their underscore names, and their accessors follow them
     * as getSafe_line and getSingle_num_amount, so renaming either field means renaming its
     * accessors too.
     */
    private String safe_line;
    private String serviceId;
    private String serviceName;
    private String serviceTime;
    private String single_num_amount;

    public String getCapping() {
        return capping;
    }

    public void setCapping(String capping) {
        this.capping = capping;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(String fixedRate) {
        this.fixedRate = fixedRate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLdr1Max() {
        return ldr1Max;
    }

    public void setLdr1Max(String ldr1Max) {
        this.ldr1Max = ldr1Max;
    }

    public String getLdr1Rate() {
        return ldr1Rate;
    }

    public void setLdr1Rate(String ldr1Rate) {
        this.ldr1Rate = ldr1Rate;
    }

    public String getLdr2Rate() {
        return ldr2Rate;
    }

    public void setLdr2Rate(String ldr2Rate) {
        this.ldr2Rate = ldr2Rate;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getSafe_line() {
        return safe_line;
    }

    public void setSafe_line(String safe_line) {
        this.safe_line = safe_line;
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

    public String getSingle_num_amount() {
        return single_num_amount;
    }

    public void setSingle_num_amount(String single_num_amount) {
        this.single_num_amount = single_num_amount;
    }
}
