package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * 省/市/区 in the address pickers: its code and its name, which is also what a picker shows.
 */
public class Cityinfo implements Serializable, com.contrarywind.interfaces.IPickerViewData {

    private static final long serialVersionUID = 1L;

    private String id;
    private String city_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPickerViewText() {
        return city_name;
    }
}
