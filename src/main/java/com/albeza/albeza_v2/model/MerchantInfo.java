/*
 * Holds one merchant row as five text fields set through plain setters. No value is checked, so
 * each reads back as set and stays null until then.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One row of a merchant query result.
 */
public class MerchantInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has the same name and spelling as the field of the same name in MerchantQueryCri.
     */
    private String merchantsearchtype;
    private String name;
    private String no;
    private String phone;
    private String state;

    public String getMerchantsearchtype() {
        return merchantsearchtype;
    }

    public void setMerchantsearchtype(String merchantsearchtype) {
        this.merchantsearchtype = merchantsearchtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setState(String state) {
        this.state = state;
    }
}
