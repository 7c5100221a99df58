/*
 * Holds one photo-capture entry: a caption and a drawable resource id set at construction, plus an
 * image URL, a local file path and a data id filled in later through setters. It is Serializable
 * so it can be passed whole.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * @Title: NaturalPhotosInfo
 * @Package com.albeza.albeza_v2.model
 * @Description: 类描述:自然商户-拍照 实体
 */

public class NaturalPhotosInfo implements Serializable{
    private String txtMsg;
    private int drawableId;
    private String imageUrl;
    /** 拍照的本地文件路径*/
    private String filePath;
    private int dataId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Only the caption and drawable id are set here. imageUrl and filePath stay null and dataId
     * stays 0 until their setters run.
     */
    public NaturalPhotosInfo(String txtMsg, int drawableId) {
        this.txtMsg = txtMsg;
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public void setTxtMsg(String txtMsg) {
        this.txtMsg = txtMsg;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }
}
