/*
 * Carries one service's share-of-profit figures as plain strings, filled through setters and sent
 * when an agent is added. No value is parsed or checked here, so cost and the share percent keep
 * whatever text the caller set, and any field never set stays null.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One service's profit share, sent when an agent is added.
 */
public class ShareDataBeanInfo implements Serializable {

    /**
     * A fixed serialVersionUID of 1 lets serialized copies keep loading after compatible field
     * changes; changing it makes copies written under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String bpName;
    private String cardType;
    private String cost;
    private String holidaysMark;
    private String serviceId;
    private String serviceType;
    private String serviceTypeName;
    private String profitType;
    private String shareProfitPercent;

    public String getBpName() {
        return bpName;
    }

    public void setBpName(String bpName) {
        this.bpName = bpName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getHolidaysMark() {
        return holidaysMark;
    }

    public void setHolidaysMark(String holidaysMark) {
        this.holidaysMark = holidaysMark;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public void setProfitType(String profitType) {
        this.profitType = profitType;
    }

    public void setShareProfitPercent(String shareProfitPercent) {
        this.shareProfitPercent = shareProfitPercent;
    }
}
