package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One order of the order query list: the customer, the product and the status.
 */
public class OrderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String product;
    private String status;

    public OrderResult(String name, String product, String status) {
        this.name = name;
        this.product = product;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getProduct() {
        return product;
    }

    public String getStatus() {
        return status;
    }
}
