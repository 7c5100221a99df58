/*
 * Holds one profit plan as plain text fields plus an apply flag, each with a getter and setter.
 * Nothing is checked, parsed or derived, so every value reads back exactly as it was set and stays
 * null until then.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * A profit (分润) plan an agent can be given.
 */
public class AgentProfitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String allowIndividualApply;
    private String bpId;
    private String bpName;
    private String bpType;
    private String groupNo;
    /**
     * percent and profit are Strings, so any arithmetic on them must parse them first; an empty or
     * non-numeric value fails at that step, not here.
     */
    private String percent;
    private String profit;
    private String profitType;
    private String remark;
    /**
     * Unlike the other fields this one is a primitive, so it starts as false rather than null, and
     * its getter uses the boolean form isApply.
     */
    private boolean apply;

    public String getAllowIndividualApply() {
        return allowIndividualApply;
    }

    public void setAllowIndividualApply(String allowIndividualApply) {
        this.allowIndividualApply = allowIndividualApply;
    }

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public String getBpType() {
        return bpType;
    }

    public void setBpType(String bpType) {
        this.bpType = bpType;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getProfitType() {
        return profitType;
    }

    public void setProfitType(String profitType) {
        this.profitType = profitType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }
}
