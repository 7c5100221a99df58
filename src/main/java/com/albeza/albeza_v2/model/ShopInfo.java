package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One entry of the home menu grid: its label and icon.
 */
public class ShopInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int img;
    private boolean showNew;

    public ShopInfo(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    // 是否显示"新"标记; no entry sets it, so it stays false
    public boolean isShowNew() {
        return showNew;
    }
}
