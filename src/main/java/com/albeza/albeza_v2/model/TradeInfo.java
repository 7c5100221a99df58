/*
 * Pairs a label with its content for one line of a trade's details; both are fixed at
 * construction, with no setters, and either may be null.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One labelled line of a trade's details.
 */
public class TradeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String content;

    public TradeInfo(String label, String content) {
        this.label = label;
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }
}
