/*
 * Describes one document picture to upload: its name, raw bytes, local path, photo string,
 * in-memory bitmap, tip name, remark and item id. Setting the item id also picks a hint drawable
 * resource, which getTipImage then returns. No other member writes that image.
 */
package com.albeza.albeza_v2.model;

import android.graphics.Bitmap;

import com.albeza.albeza_v2_ytb.R;

import java.io.Serializable;

public class PaperFile implements Serializable {
    private String fileName;
    private byte[] file;
    private String filePath;
    private String itemId;
    /**
     * Resource id of the hint image. Only setItemId writes it.
     */
    private int tipImage;
    private String photo;
    private Bitmap bitmap;
    private String tipName;
    private String remark;

    /**
     * Leaves every field unset. The one-argument form below sets only fileName.
     */
    public PaperFile() {

    }

    public String getTipName() {
        return tipName;
    }

    public void setTipName(String tipName) {
        this.tipName = tipName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public PaperFile(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public byte[] getFile() {
        return file;
    }

    public void setFile(byte[] file) {
        this.file = file;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * Maps the item id to a hint drawable for ids 8 to 14 and 16. Any other id, such as 15, leaves
     * tipImage at its previous value, which is 0 if it was never set. A null id throws
     * NullPointerException, as any switch on a null String does.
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
            case "13":
                tipImage = R.drawable.mtz;
                break;
            case "14":
                tipImage = R.drawable.dnz;
                break;
            case "16":
                tipImage = R.drawable.htyz;
                break;
        }
    }

    public int getTipImage() {
        return tipImage;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
