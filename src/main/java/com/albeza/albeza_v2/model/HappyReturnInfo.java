/*
 * Carries one cash-back activity type as eight text fields with plain getters and setters. No
 * value is checked or converted, so amounts, ratios and the tax rate arrive and leave as the same
 * strings.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * A cash-back (欢乐返) activity type and its amounts.
 */
public class HappyReturnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * activityCode, activityTypeName and activityTypeNo are separate values; nothing here ties
     * them together, so each setter changes one without touching the rest.
     */
    private String activityCode;
    private String activityTypeName;
    private String activityTypeNo;
    /**
     * All amounts are Strings: adding or comparing them needs parsing first, and an empty, null or
     * non-numeric value fails at that step, not in this class.
     */
    private String cashBackAmount;
    private String repeatRegisterAmount;
    private String repeatRegisterRatio;
    private String taxRate;
    private String transAmount;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }

    public String getActivityTypeNo() {
        return activityTypeNo;
    }

    public void setActivityTypeNo(String activityTypeNo) {
        this.activityTypeNo = activityTypeNo;
    }

    public String getCashBackAmount() {
        return cashBackAmount;
    }

    public void setCashBackAmount(String cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }

    public String getRepeatRegisterAmount() {
        return repeatRegisterAmount;
    }

    public void setRepeatRegisterAmount(String repeatRegisterAmount) {
        this.repeatRegisterAmount = repeatRegisterAmount;
    }

    public String getRepeatRegisterRatio() {
        return repeatRegisterRatio;
    }

    public void setRepeatRegisterRatio(String repeatRegisterRatio) {
        this.repeatRegisterRatio = repeatRegisterRatio;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }
}
