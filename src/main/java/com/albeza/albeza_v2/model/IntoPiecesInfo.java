/*
 * Collects a merchant's onboarding data as text fields plus one list of strings, each behind a
 * plain getter and setter with no validation. A step can fill in its own fields and leave the
 * others as they were. Fields not yet filled stay null. Because the class is Serializable, the
 * whole object can be written out and read back in one piece, provided the list it holds is a
 * serializable implementation.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;
import java.util.List;

/**
 * 进件资料, filled in over the onboarding steps and kept in SharedPreferences between them.
 */
public class IntoPiecesInfo implements Serializable {

    /**
     * Fixed at 1L. If instances are stored with Java serialization, a copy written under a
     * different value fails to read back with InvalidClassException, so change it only when old
     * stored copies may be dropped.
     */
    private static final long serialVersionUID = 1L;

    private String accountName;
    private String accountNo;
    private String accountType;
    /**
     * This is the only field that is not text. It may be null until set, and code that checks it
     * sees an empty list and null as different states.
     */
    private List<String> addSnList;
    private String address;
    private String area;
    private String bankName;
    private String bisType;
    private String bisTypeNo;
    /**
     * cnapsNo is stored apart from bankName, and setting one does not update the other, so code
     * that changes the bank has to set both to keep them matching.
     */
    private String cnapsNo;
    /**
     * Identity and account numbers are Strings, which keeps leading zeros and non-digit characters
     * intact, where a numeric type would drop or reject them.
     */
    private String idCardNo;
    private String industry;
    private String legalPerson;
    private String mcc;
    private String merPhone;
    private String merchantName;
    private String merchantType;
    private String proId;
    private String sno;
    private String zh;
    private String zhAddress;
    private String proName;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show up in this object;
     * setAddSnList likewise keeps the very list it is given.
     */
    public List<String> getAddSnList() {
        return addSnList;
    }

    public void setAddSnList(List<String> addSnList) {
        this.addSnList = addSnList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBisType() {
        return bisType;
    }

    public void setBisType(String bisType) {
        this.bisType = bisType;
    }

    public String getBisTypeNo() {
        return bisTypeNo;
    }

    public void setBisTypeNo(String bisTypeNo) {
        this.bisTypeNo = bisTypeNo;
    }

    public String getCnapsNo() {
        return cnapsNo;
    }

    public void setCnapsNo(String cnapsNo) {
        this.cnapsNo = cnapsNo;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMerPhone() {
        return merPhone;
    }

    public void setMerPhone(String merPhone) {
        this.merPhone = merPhone;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getZhAddress() {
        return zhAddress;
    }

    public void setZhAddress(String zhAddress) {
        this.zhAddress = zhAddress;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }
}
