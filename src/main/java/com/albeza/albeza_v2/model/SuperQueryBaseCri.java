/*
 * Holds the filter values shared by the query screens as strings: agent, device, phone, a time,
 * trade time and amount ranges, and an entry time range. Each field starts as "" rather than null,
 * so a criteria object fresh from the constructor can be read and sent without null checks;
 * passing null to a setter brings null back for that field. Nothing here checks that a start comes
 * before its end or that the minimum money is below the maximum, and amounts stay unparsed text.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * Description：查询条件基类, the criteria every query screen shares.
 */
public class SuperQueryBaseCri implements Serializable {
    private String agentName = "";
    private String agentNode = "";
    private String deviceName = "";
    private String phone = "";
    private String time = "";
    /**
     * The range ends are independent strings: setting only tradeStartTime leaves tradeEndTime at
     * "", and the money pair and the into-time pair behave the same way.
     */
    private String tradeStartTime = "";
    private String tradeEndTime = "";
    private String tradeMinMoney = "";
    private String tradeMaxMoney = "";
    private String intoStartTime = "";
    private String intoEndTime = "";

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentNode() {
        return agentNode;
    }

    public void setAgentNode(String agentNode) {
        this.agentNode = agentNode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTradeStartTime() {
        return tradeStartTime;
    }

    public void setTradeStartTime(String tradeStartTime) {
        this.tradeStartTime = tradeStartTime;
    }

    public String getTradeEndTime() {
        return tradeEndTime;
    }

    public void setTradeEndTime(String tradeEndTime) {
        this.tradeEndTime = tradeEndTime;
    }

    public String getTradeMinMoney() {
        return tradeMinMoney;
    }

    public void setTradeMinMoney(String tradeMinMoney) {
        this.tradeMinMoney = tradeMinMoney;
    }

    public String getTradeMaxMoney() {
        return tradeMaxMoney;
    }

    public void setTradeMaxMoney(String tradeMaxMoney) {
        this.tradeMaxMoney = tradeMaxMoney;
    }

    public String getIntoStartTime() {
        return intoStartTime;
    }

    public void setIntoStartTime(String intoStartTime) {
        this.intoStartTime = intoStartTime;
    }

    public String getIntoEndTime() {
        return intoEndTime;
    }

    public void setIntoEndTime(String intoEndTime) {
        this.intoEndTime = intoEndTime;
    }
}
