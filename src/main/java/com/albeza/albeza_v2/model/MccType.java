package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * A merchant category (MCC) or category group: its name and its value.
 */
public class MccType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sysName;
    private String sysValue;

    public MccType(String sysName, String sysValue) {
        this.sysName = sysName;
        this.sysValue = sysValue;
    }

    public String getSysName() {
        return sysName;
    }

    public String getSysValue() {
        return sysValue;
    }
}
