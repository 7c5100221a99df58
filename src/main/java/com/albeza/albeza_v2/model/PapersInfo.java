/*
 * Describes one paper document by name and local path, with an optional photo string, tip name and
 * remark. Setting the item id chooses a hint drawable that getTipImage returns.
 */
package com.albeza.albeza_v2.model;

import com.albeza.albeza_v2_ytb.R;

import java.io.Serializable;

public class PapersInfo implements Serializable {
    private String fileName;
    private String filePath;
    private String itemId;
    /**
     * Has no setter of its own. It changes only through setItemId.
     */
    private int tipImage;
    private String photo;
    private String tipName;
    private String remark;

    public PapersInfo() {
    }

    /**
     * Sets the name and path only. itemId stays null, so tipImage is 0 until setItemId runs.
     */
    public PapersInfo(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTipName() {
        return tipName;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public int getTipImage() {
        return tipImage;
    }

    /**
     * Maps only ids 8 through 12 to hint drawables. Other ids, such as 13 or 16, keep the previous
     * tipImage, which is 0 if it was never set. A null id throws NullPointerException from the
     * String switch.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
        switch (itemId) {
            case "8":
                tipImage = R.drawable.scsfz;
                break;
            case "9":
                tipImage = R.drawable.sfzzm;
                break;
            case "10":
                tipImage = R.drawable.sfzfm;
                break;
            case "11":
                tipImage = R.drawable.yhkzm2;
                break;
            case "12":
                tipImage = R.drawable.yyzz;
                break;
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
