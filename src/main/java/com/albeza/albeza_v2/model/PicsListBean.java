package com.albeza.albeza_v2.model;

import cn.albeza.account.proto.ReplyRecord;

import java.io.Serializable;

/**
 * One attachment of a reply: its name, file name and download url.
 */
public class PicsListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String fileName;
    private String url;

    public PicsListBean(ReplyRecord.Attachment attachment) {
        this.name = attachment.name;
        this.fileName = attachment.fileName;
        this.url = attachment.url;
    }
}
