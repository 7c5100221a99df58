/*
 * Holds a single string of extra parameters behind a plain getter and setter.
 */
package com.albeza.albeza_v2.model;

public class Ainfo {
     private String exParams;

    public String getExParams() {
        return exParams;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
