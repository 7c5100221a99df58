/*
 * Serializable holder of five text values from one statement row. digest has a getter but no
 * setter, so a row built through setters leaves it null.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One row of the account statement.
 */
public class AccountInfo implements Serializable {

    /**
     * A fixed version id keeps earlier serialized rows readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private String digest;
    private String income;
    private String sum;
    private String time;
    private String useSum;

    public String getDigest() {
        return digest;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUseSum() {
        return useSum;
    }

    public void setUseSum(String useSum) {
        this.useSum = useSum;
    }
}
