/*
 * Bundles every filter of a merchant search as text fields with plain getters and setters, so one
 * object can be filled field by field and passed on whole. No field is required and none is
 * checked, so an unset filter is simply null. A pair such as a start and end time, or a minimum
 * and maximum, is never checked for order here.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 商户查询条件, handed from the filter screen to the result screen in an Intent.
 */
public class MerchantQueryCri implements Serializable {

    private static final long serialVersionUID = 1L;

    private String agentNode;
    /**
     * province, city and district are independent strings; clearing the province does not clear
     * the city or district, so code that changes one level should reset the levels below it.
     */
    private String city;
    private String deviceName;
    private String district;
    /**
     * Each time is unparsed text in whatever format the caller sets; comparing these as strings
     * only orders them correctly when all share one fixed-width format such as yyyy-MM-dd.
     */
    private String intoEndTime;
    private String intoStartTime;
    private String merchantStatus;
    /**
     * Has the same name and spelling as the field in MerchantInfo.
     */
    private String merchantsearchtype;
    /**
     * noOpenDevice is a text flag rather than a boolean, so whatever value the caller puts in is
     * kept as is.
     */
    private String noOpenDevice;
    private String phone;
    private String province;
    private String tradeEndTime;
    /**
     * Count and money bounds are Strings too. An empty string and null are different values here,
     * and parsing either one as a number fails.
     */
    private String tradeMaxCount;
    private String tradeMaxMoney;
    private String tradeMinCount;
    private String tradeMinMoney;
    private String tradeStartTime;
    private String agentName;
    private String merchantArea;

    public String getAgentNode() {
        return agentNode;
    }

    public void setAgentNode(String agentNode) {
        this.agentNode = agentNode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getIntoEndTime() {
        return intoEndTime;
    }

    public void setIntoEndTime(String intoEndTime) {
        this.intoEndTime = intoEndTime;
    }

    public String getIntoStartTime() {
        return intoStartTime;
    }

    public void setIntoStartTime(String intoStartTime) {
        this.intoStartTime = intoStartTime;
    }

    public String getMerchantStatus() {
        return merchantStatus;
    }

    public void setMerchantStatus(String merchantStatus) {
        this.merchantStatus = merchantStatus;
    }

    public String getMerchantsearchtype() {
        return merchantsearchtype;
    }

    public void setMerchantsearchtype(String merchantsearchtype) {
        this.merchantsearchtype = merchantsearchtype;
    }

    public String getNoOpenDevice() {
        return noOpenDevice;
    }

    public void setNoOpenDevice(String noOpenDevice) {
        this.noOpenDevice = noOpenDevice;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTradeEndTime() {
        return tradeEndTime;
    }

    public void setTradeEndTime(String tradeEndTime) {
        this.tradeEndTime = tradeEndTime;
    }

    public String getTradeMaxCount() {
        return tradeMaxCount;
    }

    public void setTradeMaxCount(String tradeMaxCount) {
        this.tradeMaxCount = tradeMaxCount;
    }

    public String getTradeMaxMoney() {
        return tradeMaxMoney;
    }

    public void setTradeMaxMoney(String tradeMaxMoney) {
        this.tradeMaxMoney = tradeMaxMoney;
    }

    public String getTradeMinCount() {
        return tradeMinCount;
    }

    public void setTradeMinCount(String tradeMinCount) {
        this.tradeMinCount = tradeMinCount;
    }

    public String getTradeMinMoney() {
        return tradeMinMoney;
    }

    public void setTradeMinMoney(String tradeMinMoney) {
        this.tradeMinMoney = tradeMinMoney;
    }

    public String getTradeStartTime() {
        return tradeStartTime;
    }

    public void setTradeStartTime(String tradeStartTime) {
        this.tradeStartTime = tradeStartTime;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setMerchantArea(String merchantArea) {
        this.merchantArea = merchantArea;
    }
}
