/*
 * Carries one device record as fourteen text fields, each with a plain getter and setter and no
 * checks, so values are whatever the caller or parser put in and null until set.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 一台POS设备.
 */
public class DeviceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String activityName;
    private String agentName;
    private String agentNo;
    /**
     * canIssue and canRecycle are held as text, not booleans, so callers must compare them against
     * the exact flag values the data uses; null means the value was never set.
     */
    private String canIssue;
    private String canRecycle;
    /**
     * Times are kept as unparsed strings; comparing or sorting them only works as text, and no
     * format is enforced here.
     */
    private String createTime;
    private String merchantName;
    private String merchantNo;
    private String model;
    private String pasm;
    private String sn;
    private String startTime;
    private String state;
    private String terminal;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getCanIssue() {
        return canIssue;
    }

    public void setCanIssue(String canIssue) {
        this.canIssue = canIssue;
    }

    public String getCanRecycle() {
        return canRecycle;
    }

    public void setCanRecycle(String canRecycle) {
        this.canRecycle = canRecycle;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPasm() {
        return pasm;
    }

    public void setPasm(String pasm) {
        this.pasm = pasm;
    }

    /**
     * The accessors for sn are named getSN and setSN, so anything that finds properties by
     * accessor name sees SN, not sn; keep both names in step if either is renamed.
     */
    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}
