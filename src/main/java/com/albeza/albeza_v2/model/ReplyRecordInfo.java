/*
 * Wraps one reply record from the account service: the reply result and its value, agent and
 * cardholder contact details, location, remarks, reply time and a list of attached pictures. The
 * constructor copies these from a ReplyRecord.ReplyDetail. Given null, it instead sets every
 * string field to an empty string and the picture list to an empty list, so the no-argument form
 * yields a blank record. After construction, plain getters and setters read and replace each
 * field.
 */
package com.albeza.albeza_v2.model;

import cn.albeza.account.proto.ReplyRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReplyRecordInfo implements Serializable{

    /**
     * agentName 服务商名称
     * scardholderName 持卡人姓名
     * scardholderPhone 持卡人电话
     * agentRealName 代理商姓名
     * city 城市
     * address 详细地址
     * agentPhone 代理人电话
     * replyRemarks 回复备注
     * replyTime 回复时间
     */

    private String replyResult;
    private String agentName;
    private String scardholderName;
    private String scardholderPhone;
    private String agentRealName;
    private String city;
    private String address;
    private String agentPhone;
    private String replyRemarks;
    private String replyTime;
    /**
     * Stored beside replyResult and copied from the detail's replyResultValue. Nothing here
     * derives it from replyResult.
     */
    private String reply_result_value;

    public String getReply_result_value() {
        return reply_result_value;
    }

    public void setReply_result_value(String reply_result_value) {
        this.reply_result_value = reply_result_value;
    }

    /**
     * Both constructor branches create this list, so it is non-null unless setPicsLists is given
     * null.
     */
    private List<PicsListBean> picsLists;

    public List<PicsListBean> getPicsLists() {
        return picsLists;
    }

    public void setPicsLists(List<PicsListBean> picsLists) {
        this.picsLists = picsLists;
    }

    /**
     * Delegates with null so that a blank record goes down the same path as a missing detail.
     */
    public ReplyRecordInfo() {
        this(null);
    }

    /**
     * The null check picks between the fully blank state and the fully copied state. There is no
     * partial case.
     */
    public ReplyRecordInfo(ReplyRecord.ReplyDetail rtnReplyDetail) {
        if (rtnReplyDetail == null) {
            this.replyResult = "";
            this.agentName = "";
            this.scardholderName = "";
            this.scardholderPhone = "";
            this.agentRealName = "";
            this.city = "";
            this.address = "";
            this.agentPhone = "";
            this.replyRemarks = "";
            this.replyTime = "";
            this.picsLists = new ArrayList<>();
            this.reply_result_value = "";
        } else {
            // Fields are assigned straight from the detail. Unlike the null branch above, no
            // null-to-empty conversion is applied.
            this.replyResult = rtnReplyDetail.replyResult;
            this.agentName = rtnReplyDetail.agentName;
            this.scardholderName = rtnReplyDetail.scardholderName;
            this.scardholderPhone = rtnReplyDetail.scardholderPhone;
            this.agentRealName = rtnReplyDetail.agentRealName;
            this.city = rtnReplyDetail.city;
            this.address = rtnReplyDetail.address;
            this.agentPhone = rtnReplyDetail.agentPhone;
            this.replyRemarks = rtnReplyDetail.replyRemarks;
            this.replyTime = rtnReplyDetail.replyTime;
            // A fresh list is built instead of reusing the detail's array, so later adds or
            // removals change only this object's list.
            this.picsLists = new ArrayList<>();
            // Each attachment becomes one PicsListBean in the same order, so the list has exactly
            // as many entries as the attachments array.
            for (ReplyRecord.Attachment attachment : Arrays.asList(rtnReplyDetail.attachments)) {
                PicsListBean pictureDetails = new PicsListBean(attachment);
                picsLists.add(pictureDetails);
            }
            this.reply_result_value = rtnReplyDetail.replyResultValue;
        }
    }

    public String getReplyResult() {
        return replyResult;
    }

    public void setReplyResult(String replyResult) {
        this.replyResult = replyResult;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getScardholderName() {
        return scardholderName;
    }

    public void setScardholderName(String scardholderName) {
        this.scardholderName = scardholderName;
    }

    public String getScardholderPhone() {
        return scardholderPhone;
    }

    public void setScardholderPhone(String scardholderPhone) {
        this.scardholderPhone = scardholderPhone;
    }

    public String getAgentRealName() {
        return agentRealName;
    }

    public void setAgentRealName(String agentRealName) {
        this.agentRealName = agentRealName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgentPhone() {
        return agentPhone;
    }

    public void setAgentPhone(String agentPhone) {
        this.agentPhone = agentPhone;
    }

    public String getReplyRemarks() {
        return replyRemarks;
    }

    public void setReplyRemarks(String replyRemarks) {
        this.replyRemarks = replyRemarks;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
}
