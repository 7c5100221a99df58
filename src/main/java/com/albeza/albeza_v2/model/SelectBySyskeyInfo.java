/*
 * Holds the filter values for a work-order query. These run from agent and merchant identifiers
 * through order, reference and card numbers, type codes, status fields and pay method to two time
 * ranges and a selected node. Every field except flag starts as an empty string, and flag starts
 * as "1", so a fresh instance carries no filter except that query source. Getters and setters pass
 * values through unchanged, and toString prints them all.
 */
package com.albeza.albeza_v2.model;

import java.io.Serializable;

/**
 * Description：工单管理查询条件实体类
 */
public class SelectBySyskeyInfo implements Serializable {
    /** 代理商名称*/
    private String agent_name="";
    /** 商户编号*/
    private String acq_merchant_no="";
    /** 订单号*/
    private String order_no="";
    /** 系统参考号*/
    private String acq_reference_no="";
    /** 交易卡号*/
    private String trans_account_no="";
    /** 交易类型(类型参数查询)*/
    private String order_type_code="";
    /**  类型(银联系统参考号只传消费类，查pos流水时，需要选类型，POS流水不传消费类) */
    private String order_service_code="";
    /** 回复状态*/
    private String reply_status="";
    /** 服务商处理状态*/
    private String agent_issue_deal_status="";
    /** 查询来源*/
    private String flag = "1";
    /** 支付方式*/
    private String pay_method="";
    /** 交易状态*/
    private String trans_status="";
    /** 创建起始时间*/
    private String create_time_start="";
    /** 创建结束时间*/
    private String create_time_end="";
    /** 商户回复时间起始*/
    private String reply_end_time_start="";
    /** 商户回复时间结束*/
    private String reply_end_time_end="";
    /** 选中的节点*/
    private String agent_node="";

    /**
     * Accessors keep the snake_case field names, so agent_name is read by getAgent_name.
     */
    public String getAgent_name() {
        return agent_name;
    }

    /**
     * Setters store the value as given. Passing null replaces the empty-string default, and the
     * getter then returns null.
     */
    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAcq_merchant_no() {
        return acq_merchant_no;
    }

    public void setAcq_merchant_no(String acq_merchant_no) {
        this.acq_merchant_no = acq_merchant_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    /**
     * Order number, reference number and card number are kept as strings, so leading zeros are
     * preserved exactly.
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAcq_reference_no() {
        return acq_reference_no;
    }

    public void setAcq_reference_no(String acq_reference_no) {
        this.acq_reference_no = acq_reference_no;
    }

    public String getTrans_account_no() {
        return trans_account_no;
    }

    public void setTrans_account_no(String trans_account_no) {
        this.trans_account_no = trans_account_no;
    }

    public String getOrder_type_code() {
        return order_type_code;
    }

    /**
     * Stored as given. Nothing here checks order_type_code against order_service_code or their
     * allowed combinations.
     */
    public void setOrder_type_code(String order_type_code) {
        this.order_type_code = order_type_code;
    }

    public String getOrder_service_code() {
        return order_service_code;
    }

    public void setOrder_service_code(String order_service_code) {
        this.order_service_code = order_service_code;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    /**
     * Reply status and agent handling status are separate filters and can be set independently of
     * each other.
     */
    public String getAgent_issue_deal_status() {
        return agent_issue_deal_status;
    }

    public void setAgent_issue_deal_status(String agent_issue_deal_status) {
        this.agent_issue_deal_status = agent_issue_deal_status;
    }

    /**
     * flag is the only field with a non-empty default, "1", so it keeps that value even when the
     * caller sets no other filter.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    /**
     * pay_method and trans_status are free text too, and no list of allowed values is held here.
     */
    public String getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(String trans_status) {
        this.trans_status = trans_status;
    }

    /**
     * The creation range is two free-text bounds. No format is enforced, and nothing checks that
     * the start comes before the end.
     */
    public String getCreate_time_start() {
        return create_time_start;
    }

    public void setCreate_time_start(String create_time_start) {
        this.create_time_start = create_time_start;
    }

    public String getCreate_time_end() {
        return create_time_end;
    }

    public void setCreate_time_end(String create_time_end) {
        this.create_time_end = create_time_end;
    }

    /**
     * The merchant-reply range works the same way as the creation range, with independent start
     * and end strings.
     */
    public String getReply_end_time_start() {
        return reply_end_time_start;
    }

    public void setReply_end_time_start(String reply_end_time_start) {
        this.reply_end_time_start = reply_end_time_start;
    }

    public String getReply_end_time_end() {
        return reply_end_time_end;
    }

    public void setReply_end_time_end(String reply_end_time_end) {
        this.reply_end_time_end = reply_end_time_end;
    }

    /**
     * agent_node holds the selected node as text and defaults to empty like the other filters.
     */
    public String getAgent_node() {
        return agent_node;
    }

    public void setAgent_node(String agent_node) {
        this.agent_node = agent_node;
    }

    @Override
    public String toString() {
        // Prints all seventeen fields in declaration order as name='value'. On a fresh instance
        // every value shows as '' except flag='1'.
        return "SelectBySyskeyInfo{" +
                "agent_name='" + agent_name + '\'' +
                ", acq_merchant_no='" + acq_merchant_no + '\'' +
                ", order_no='" + order_no + '\'' +
                ", acq_reference_no='" + acq_reference_no + '\'' +
                ", trans_account_no='" + trans_account_no + '\'' +
                ", order_type_code='" + order_type_code + '\'' +
                ", order_service_code='" + order_service_code + '\'' +
                ", reply_status='" + reply_status + '\'' +
                ", agent_issue_deal_status='" + agent_issue_deal_status + '\'' +
                ", flag='" + flag + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", trans_status='" + trans_status + '\'' +
                ", create_time_start='" + create_time_start + '\'' +
                ", create_time_end='" + create_time_end + '\'' +
                ", reply_end_time_start='" + reply_end_time_start + '\'' +
                ", reply_end_time_end='" + reply_end_time_end + '\'' +
                ", agent_node='" + agent_node + '\'' +
                '}';
    }
}
