/*
 * Carries one service's profit setting as nine text fields with plain getters and setters. Values
 * are neither checked nor converted, so each stays null until set and reads back exactly as given.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One service's profit (分润) setting.
 */
public class ProfitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String agentId;
    private String cardType;
    /**
     * flag is text rather than a boolean, so code testing it must compare against the exact string
     * used, and null matches neither state.
     */
    private String flag;
    private String id;
    /**
     * inCome is a String; summing several settings needs each value parsed first, and a null or
     * empty value fails that parse.
     */
    private String inCome;
    private String serviceId;
    private String serviceName;
    private String serviceType;
    private String tradeTime;

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInCome() {
        return inCome;
    }

    public void setInCome(String inCome) {
        this.inCome = inCome;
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

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
