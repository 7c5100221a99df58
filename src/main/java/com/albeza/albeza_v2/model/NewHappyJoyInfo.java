/*
 * Carries the settings of one cash-back activity: its type and code, the trade amount that
 * triggers cash back and the amount paid, a rate, and the repeat-registration terms. It also holds
 * first-time and repeat reward amounts for four agent levels, two deduction amounts and a reward
 * rate. Every value is a String that starts as an empty string, and the getters and setters pass
 * values through untouched, so no amount or rate is parsed or checked here. toString renders the
 * whole object as text.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

public class NewHappyJoyInfo implements Serializable{
    private String activityTypeNo="";//活动类型编号

    private String activityTypeName="";//活动类型名称

    private String activityCode="";//活动编号

    /**
     * Amounts and rates are kept as text exactly as received. Callers must parse them and handle
     * the empty-string default themselves.
     */
    private String transAmount="";//满足返现交易金额

    private String cashBackAmount="";//返现金额

    private String taxRate="";//费率

    /**
     * The repeat-registration amount and ratio are plain strings. A ratio such as 0.5 or 50 is
     * stored as typed, and this class implies no unit.
     */
    private String repeatRegisterAmount="";//重复注册交易金额

    private String repeatRegisterRatio="";//重复注册总代理分润比例

    /**
     * The four first-registration reward fields run one per agent level, from one to four, and are
     * independent of each other. Nothing here sums them or checks them against cashBackAmount.
     */
    private String oneRewardAmount="";//一级代理首次注册奖励金额

    private String twoRewardAmount="";//二级代理首次注册奖励金额

    private String threeRewardAmount="";//三级代理首次注册奖励金额

    private String fourRewardAmount="";//四级代理首次注册奖励金额

    /**
     * The repeat-registration fields follow the same one-per-level layout as the
     * first-registration set. They are stored and returned independently of it.
     */
    private String oneRepeatRewardAmount="";//一级代理重复注册奖励金额

    private String twoRepeatRewardAmount="";//二级代理重复注册奖励金额

    private String threeRepeatRewardAmount="";//三级代理重复注册奖励金额

    private String fourRepeatRewardAmount="";//四级代理重复注册扣除总分润金额

    /**
     * Both deduction fields default to an empty string, not "0". A caller that parses them must
     * treat an empty string as no value.
     */
    private String deductionAmount="";//系统扣款

    private String repeatDeductionAmount="";//重复注册扣款

    /**
     * rewardRate sits beside taxRate, and nothing here relates one to the other.
     */
    private String rewardRate="";//奖励发放费率

    /**
     * Setters store whatever they are given, including null. A null replaces the empty-string
     * default and makes the matching getter return null.
     */
    public String getActivityTypeNo() {
        return activityTypeNo;
    }
    public void setActivityTypeNo(String activityTypeNo) {
        this.activityTypeNo = activityTypeNo;
    }
    public String getActivityTypeName() {
        return activityTypeName;
    }
    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }
    public String getActivityCode() {
        return activityCode;
    }
    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }
    public String getTransAmount() {
        return transAmount;
    }
    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }
    public String getCashBackAmount() {
        return cashBackAmount;
    }
    public void setCashBackAmount(String cashBackAmount) {
        this.cashBackAmount = cashBackAmount;
    }
    public String getTaxRate() {
        return taxRate;
    }
    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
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
    public String getOneRewardAmount() {
        return oneRewardAmount;
    }
    public void setOneRewardAmount(String oneRewardAmount) {
        this.oneRewardAmount = oneRewardAmount;
    }
    public String getTwoRewardAmount() {
        return twoRewardAmount;
    }
    public void setTwoRewardAmount(String twoRewardAmount) {
        this.twoRewardAmount = twoRewardAmount;
    }
    public String getThreeRewardAmount() {
        return threeRewardAmount;
    }
    public void setThreeRewardAmount(String threeRewardAmount) {
        this.threeRewardAmount = threeRewardAmount;
    }
    public String getFourRewardAmount() {
        return fourRewardAmount;
    }
    public void setFourRewardAmount(String fourRewardAmount) {
        this.fourRewardAmount = fourRewardAmount;
    }
    public String getOneRepeatRewardAmount() {
        return oneRepeatRewardAmount;
    }
    public void setOneRepeatRewardAmount(String oneRepeatRewardAmount) {
        this.oneRepeatRewardAmount = oneRepeatRewardAmount;
    }
    public String getTwoRepeatRewardAmount() {
        return twoRepeatRewardAmount;
    }
    public void setTwoRepeatRewardAmount(String twoRepeatRewardAmount) {
        this.twoRepeatRewardAmount = twoRepeatRewardAmount;
    }
    public String getThreeRepeatRewardAmount() {
        return threeRepeatRewardAmount;
    }
    public void setThreeRepeatRewardAmount(String threeRepeatRewardAmount) {
        this.threeRepeatRewardAmount = threeRepeatRewardAmount;
    }
    public String getFourRepeatRewardAmount() {
        return fourRepeatRewardAmount;
    }
    public void setFourRepeatRewardAmount(String fourRepeatRewardAmount) {
        this.fourRepeatRewardAmount = fourRepeatRewardAmount;
    }
    public String getDeductionAmount() {
        return deductionAmount;
    }
    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }
    public String getRepeatDeductionAmount() {
        return repeatDeductionAmount;
    }
    public void setRepeatDeductionAmount(String repeatDeductionAmount) {
        this.repeatDeductionAmount = repeatDeductionAmount;
    }
    public String getRewardRate() {
        return rewardRate;
    }
    public void setRewardRate(String rewardRate) {
        this.rewardRate = rewardRate;
    }

    @Override
    public String toString() {
        // Lists all nineteen fields in declaration order, each as name='value'. For example, an
        // activityCode of A01 appears as activityCode='A01', and a field never set shows as
        // activityCode=''. A null passed to a setter prints as the text null inside the quotes.
        return "NewHappyJoyInfo{" +
                "activityTypeNo='" + activityTypeNo + '\'' +
                ", activityTypeName='" + activityTypeName + '\'' +
                ", activityCode='" + activityCode + '\'' +
                ", transAmount='" + transAmount + '\'' +
                ", cashBackAmount='" + cashBackAmount + '\'' +
                ", taxRate='" + taxRate + '\'' +
                ", repeatRegisterAmount='" + repeatRegisterAmount + '\'' +
                ", repeatRegisterRatio='" + repeatRegisterRatio + '\'' +
                ", oneRewardAmount='" + oneRewardAmount + '\'' +
                ", twoRewardAmount='" + twoRewardAmount + '\'' +
                ", threeRewardAmount='" + threeRewardAmount + '\'' +
                ", fourRewardAmount='" + fourRewardAmount + '\'' +
                ", oneRepeatRewardAmount='" + oneRepeatRewardAmount + '\'' +
                ", twoRepeatRewardAmount='" + twoRepeatRewardAmount + '\'' +
                ", threeRepeatRewardAmount='" + threeRepeatRewardAmount + '\'' +
                ", fourRepeatRewardAmount='" + fourRepeatRewardAmount + '\'' +
                ", deductionAmount='" + deductionAmount + '\'' +
                ", repeatDeductionAmount='" + repeatDeductionAmount + '\'' +
                ", rewardRate='" + rewardRate + '\'' +
                '}';
    }
}
