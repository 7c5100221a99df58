/*
 * Serves as a serializable selectable item carrying a name, a checked flag, and either a query
 * scope with a sub-name or an item id, depending on which constructor built it.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

public class DataInfo implements Serializable {
    private String queryScope;
    private String dataName;
    private String subDataName;
    private String itemId;
    private boolean checked;


    /**
     * Leaves itemId null.
     */
    public DataInfo(String queryScope, String dataName, String subDataName,boolean checked) {
        this.queryScope  = queryScope;
        this.dataName = dataName;
        this.subDataName = subDataName;
        this.checked = checked;
    }
    /**
     * Leaves queryScope and subDataName null; items built this way are told apart by itemId.
     */
    public DataInfo(String dataName,String itemId,boolean checked) {
        this.dataName = dataName;
        this.itemId = itemId;
        this.checked = checked;
    }
    public String getQueryScope() {
        return queryScope;
    }

    public void setQueryScope(String queryScope) {
        this.queryScope = queryScope;
    }

    public String getDataName() {
        return dataName;
    }
    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getSubDataName() {
        return subDataName;
    }

    public void setSubDataName(String subDataName) {
        this.subDataName = subDataName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        // Omits queryScope and itemId, so two items that differ only in those fields print the
        // same.
        return "DataInfo{" +
                "dataName='" + dataName + '\'' +
                ", subDataName='" + subDataName + '\'' +
                ", checked=" + checked +
                '}';
    }

}
