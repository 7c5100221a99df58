package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * One row of a scroll picker; the picker shows its toString(), the text.
 */
public class SelectItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;

    public SelectItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
