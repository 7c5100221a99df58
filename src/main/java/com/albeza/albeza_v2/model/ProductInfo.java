/*
 * Immutable product record: the constructor sets all four values once and there are no setters, so
 * a changed product needs a new instance. Any argument may be null; nothing is checked.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 业务产品 a merchant can be entered for.
 */
public class ProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String proId;
    private String proName;
    private String proType;
    private String explain;

    public ProductInfo(String proId, String proName, String proType, String explain) {
        this.proId = proId;
        this.proName = proName;
        this.proType = proType;
        this.explain = explain;
    }

    public String getProId() {
        return proId;
    }

    public String getProName() {
        return proName;
    }

    public String getExplain() {
        return explain;
    }
}
