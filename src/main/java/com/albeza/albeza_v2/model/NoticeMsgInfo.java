package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * An unread notice shown in the popup.
 */
public class NoticeMsgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String publishDate;
    private String ntId;
    /**
     * The popup list is built without links, so this stays null and the detail page shows the
     * content.
     */
    private String link;

    public NoticeMsgInfo(String title, String content, String publishDate, String ntId) {
        this.title = title;
        this.content = content;
        this.publishDate = publishDate;
        this.ntId = ntId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNtId() {
        return ntId;
    }

    public String getLink() {
        return link;
    }
}
