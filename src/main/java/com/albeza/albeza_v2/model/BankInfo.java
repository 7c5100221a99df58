/*
 * Immutable pair of a bank name and its number, both fixed by the constructor since there are no
 * setters; either may be null if passed so.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * A bank (branch) and its 联行号 (CNAPS number).
 */
public class BankInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bank_name;
    private String cnaps_no;

    public BankInfo(String bank_name, String cnaps_no) {
        this.bank_name = bank_name;
        this.cnaps_no = cnaps_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCnaps_no() {
        return cnaps_no;
    }
}
