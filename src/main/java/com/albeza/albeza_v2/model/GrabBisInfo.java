package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 抢单 list entry: its title, the device location text and the order number text.
 */
public class GrabBisInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String device;
    private String orderNo;

    public GrabBisInfo(String title, String device, String orderNo) {
        this.title = title;
        this.device = device;
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public String getDevice() {
        return device;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
