/*
 * Holds one uploaded file record as a serializable object. The server-side fields are copied from
 * a SubmitProto.FileInfo, while a display name and a drawable id are set only locally. The three
 * constructors cover three cases: converting a proto, copying an existing model while attaching
 * display data, and creating an entry that has only a name, a type and an icon, with empty server
 * fields.
 */
package com.albeza.albeza_v2.model;

import cn.albeza.account.proto.SubmitProto;

import java.io.Serializable;

public class AcqMerFileInfoModel implements Serializable {

    private String id;
    private String create_time;
    private String file_type;
    private String file_url;
    private String status;
    private String acq_into_no;
    /**
     * fileName and drawableId never come from the proto constructor; only the other two
     * constructors or the setters fill them.
     */
    private String fileName;
    private int drawableId;

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * A null proto yields a model whose string fields are all null and whose drawableId is 0.
     */
    public AcqMerFileInfoModel(SubmitProto.FileInfo grpcInfo) {
        if (grpcInfo == null) {
            return;
        }
        this.id = grpcInfo.id;
        this.create_time = grpcInfo.createTime;
        this.file_type = grpcInfo.fileType;
        this.file_url = grpcInfo.fileUrl;
        this.status = grpcInfo.status;
        this.acq_into_no = grpcInfo.acqIntoNo;
    }

    /**
     * Copies the six server fields through getters and replaces the display name and icon. A null
     * source leaves every field null and drawableId 0, and the given name and icon are ignored.
     */
    public AcqMerFileInfoModel(AcqMerFileInfoModel infoModel, String fileName, int drawableId) {
        if (infoModel == null) {
            return;
        }
        this.id = infoModel.getId();
        this.create_time = infoModel.getCreate_time();
        this.file_type = infoModel.getFile_type();
        this.file_url = infoModel.getFile_url();
        this.status = infoModel.getStatus();
        this.acq_into_no = infoModel.getAcq_into_no();
        this.fileName = fileName;
        this.drawableId = drawableId;
    }

    /**
     * The server fields are empty strings rather than null, so string calls on them do not throw;
     * only the type, name and icon carry data.
     */
    public AcqMerFileInfoModel(String fileName, String fileType, int drawableId) {
        this.id = "";
        this.create_time = "";
        this.file_type = fileType;
        this.file_url = "";
        this.status = "";
        this.acq_into_no = "";
        this.fileName = fileName;
        this.drawableId = drawableId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAcq_into_no() {
        return acq_into_no;
    }

    public void setAcq_into_no(String acq_into_no) {
        this.acq_into_no = acq_into_no;
    }
}
