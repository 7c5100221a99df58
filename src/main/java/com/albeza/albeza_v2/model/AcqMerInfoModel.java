/*
 * Holds a merchant intake record as a serializable object, mirroring SubmitProto.MerchantInfo3
 * field by field under snake_case names. The proto constructor copies every field in. The static
 * beanToGrpcModel copies them back out, replacing null or empty values with empty strings and
 * overwriting the intake source with the app's own source. Every field except update_time starts
 * as an empty string, so getters on a model built with the no-argument constructor return ""
 * rather than null.
 */
package com.albeza.albeza_v2.model;

import android.text.TextUtils;

import cn.albeza.account.proto.SubmitProto;

import com.albeza.albeza_v2.util.AppInfoUtils;

import java.io.Serializable;

public class AcqMerInfoModel implements Serializable {

    /**
     * These "" defaults last only on the no-argument path; the proto constructor overwrites each
     * one with whatever the proto carries.
     */
    private String id = "";
    private String merchant_type = ""; // 商户类型
    private String merchant_name = ""; // 商户名称
    private String legal_person = ""; // 法人
    private String legal_person_id = ""; // 法人身份证号
    private String id_valid_start = ""; // 身份证有效期开始
    private String id_valid_end = ""; // 身份证有效期结束
    private String province = ""; // 省
    private String city = ""; // 市
    private String district = ""; // 区
    private String address = ""; // 详细地址
    private String one_scope = ""; // 一级经营范围对应类型
    private String two_scope = ""; // 二级经营范围对应类型
    private String charter_name = ""; // 营业执照名称
    private String charter_no = ""; // 营业执照编号
    private String charter_valid_start = ""; // 营业执照开始
    private String charter_valid_end = ""; // 营业执照结束
    private String account_type = ""; // 账户类型
    private String bank_no = ""; // 账户
    private String account_name = ""; // 账户名称
    private String account_bank = "";
    private String account_province = ""; // 开户支行省份
    private String account_city = ""; // 开户支行市
    private String account_district = ""; // 开户支行区
    private String bank_branch = "";
    private String line_number = ""; // 联系行号
    private String acq_into_no = ""; // 进件编号
    private String into_source = ""; // 进件来源
    private String audit_status = ""; // 审核状态
    private String audit_time = ""; // 审核时间
    private String create_time = ""; // 创建时间
    private String agent_no = ""; // 代理商编号
    private String one_agent_no = ""; // 一级代理商编号
    private String examination_opinions = ""; // 审核意见
    private String mcc = ""; // MCC码
    private String one_scope_name = ""; // 一级经营范围名称
    private String two_scope_name = ""; // 二级经营范围名称
    /**
     * Unlike the other fields, update_time has no initializer and starts as null; beanToGrpcModel
     * still sends "" for it.
     */
    private String update_time;

    /**
     * Leaves every field at its default, for records filled in later through the setters.
     */
    public AcqMerInfoModel() {
    }

    /**
     * Copies each of the 38 proto fields one to one; a null proto leaves the defaults in place.
     */
    public AcqMerInfoModel(SubmitProto.MerchantInfo3 grpcModel) {
        if (grpcModel == null) {
            return;
        }
        this.id = grpcModel.id;
        this.merchant_type = grpcModel.merchantType;
        this.merchant_name = grpcModel.merchantName;
        this.legal_person = grpcModel.legalPerson;
        this.legal_person_id = grpcModel.legalPersonId;
        this.id_valid_start = grpcModel.idValidStart;
        this.id_valid_end = grpcModel.idValidEnd;
        this.province = grpcModel.province;
        this.city = grpcModel.city;
        this.district = grpcModel.district;
        this.address = grpcModel.address;
        this.one_scope = grpcModel.oneScope; // 一级经营范围
        this.two_scope = grpcModel.twoScope; // 二级经营范围
        this.charter_name = grpcModel.charterName;
        this.charter_no = grpcModel.charterNo;
        this.charter_valid_start = grpcModel.charterValidStart;
        this.charter_valid_end = grpcModel.charterValidEnd;
        this.account_type = grpcModel.accountType;
        this.bank_no = grpcModel.bankNo;
        this.account_name = grpcModel.accountName;
        this.account_bank = grpcModel.accountBank;
        this.account_province = grpcModel.accountProvince;
        this.account_city = grpcModel.accountCity;
        this.account_district = grpcModel.accountDistrict;
        this.bank_branch = grpcModel.bankBranch;
        this.line_number = grpcModel.lineNumber;
        this.acq_into_no = grpcModel.acqIntoNo;
        this.into_source = grpcModel.intoSource;
        this.audit_status = grpcModel.auditStatus;
        this.audit_time = grpcModel.auditTime;
        this.create_time = grpcModel.createTime;
        this.agent_no = grpcModel.agentNo;
        this.one_agent_no = grpcModel.oneAgentNo;
        this.examination_opinions = grpcModel.examinationOpinions;
        this.mcc = grpcModel.mcc;
        this.one_scope_name = grpcModel.oneScopeName;
        this.two_scope_name = grpcModel.twoScopeName;
        this.update_time = grpcModel.updateTime;
    }

    /**
     * Returns null until update_time is set or copied from a proto, unlike the other getters on a
     * fresh model.
     */
    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Builds a new proto for sending. merInfoModel must be non-null because its getters are called
     * directly. For example, a model whose update_time was never set produces updateTime "".
     */
    public static SubmitProto.MerchantInfo3 beanToGrpcModel(AcqMerInfoModel merInfoModel) {
        SubmitProto.MerchantInfo3 grpcModel = new SubmitProto.MerchantInfo3();
        // TextUtils.isEmpty is true for both null and length 0, so either becomes "", and any
        // other value passes through unchanged.
        grpcModel.id = TextUtils.isEmpty(merInfoModel.getId()) ? "" : merInfoModel.getId();
        grpcModel.merchantType = TextUtils.isEmpty(merInfoModel.getMerchant_type()) ? "" : merInfoModel.getMerchant_type();
        grpcModel.merchantName = TextUtils.isEmpty(merInfoModel.getMerchant_name()) ? "" : merInfoModel.getMerchant_name();
        grpcModel.legalPerson = TextUtils.isEmpty(merInfoModel.getLegal_person()) ? "" : merInfoModel.getLegal_person();
        grpcModel.legalPersonId = TextUtils.isEmpty(merInfoModel.getLegal_person_id()) ? "" : merInfoModel.getLegal_person_id();
        grpcModel.idValidStart = TextUtils.isEmpty(merInfoModel.getId_valid_start()) ? "" : merInfoModel.getId_valid_start();
        grpcModel.idValidEnd = TextUtils.isEmpty(merInfoModel.getId_valid_end()) ? "" : merInfoModel.getId_valid_end();
        grpcModel.province = TextUtils.isEmpty(merInfoModel.getProvince()) ? "" : merInfoModel.getProvince();
        grpcModel.city = TextUtils.isEmpty(merInfoModel.getCity()) ? "" : merInfoModel.getCity();
        grpcModel.district = TextUtils.isEmpty(merInfoModel.getDistrict()) ? "" : merInfoModel.getDistrict();
        grpcModel.address = TextUtils.isEmpty(merInfoModel.getAddress()) ? "" : merInfoModel.getAddress();
        grpcModel.oneScope = TextUtils.isEmpty(merInfoModel.getOne_scope()) ? "" : merInfoModel.getOne_scope();
        grpcModel.twoScope = TextUtils.isEmpty(merInfoModel.getTwo_scope()) ? "" : merInfoModel.getTwo_scope();
        grpcModel.charterName = TextUtils.isEmpty(merInfoModel.getCharter_name()) ? "" : merInfoModel.getCharter_name();
        grpcModel.charterNo = TextUtils.isEmpty(merInfoModel.getCharter_no()) ? "" : merInfoModel.getCharter_no();
        grpcModel.charterValidStart = TextUtils.isEmpty(merInfoModel.getCharter_valid_start()) ? "" : merInfoModel.getCharter_valid_start();
        grpcModel.charterValidEnd = TextUtils.isEmpty(merInfoModel.getCharter_valid_end()) ? "" : merInfoModel.getCharter_valid_end();
        grpcModel.accountType = TextUtils.isEmpty(merInfoModel.getAccount_type()) ? "" : merInfoModel.getAccount_type();
        grpcModel.bankNo = TextUtils.isEmpty(merInfoModel.getBank_no()) ? "" : merInfoModel.getBank_no();
        grpcModel.accountName = TextUtils.isEmpty(merInfoModel.getAccount_name()) ? "" : merInfoModel.getAccount_name();
        grpcModel.accountBank = TextUtils.isEmpty(merInfoModel.getAccount_bank()) ? "" : merInfoModel.getAccount_bank();
        grpcModel.accountProvince = TextUtils.isEmpty(merInfoModel.getAccount_province()) ? "" : merInfoModel.getAccount_province();
        grpcModel.accountCity = TextUtils.isEmpty(merInfoModel.getAccount_city()) ? "" : merInfoModel.getAccount_city();
        grpcModel.accountDistrict = TextUtils.isEmpty(merInfoModel.getAccount_district()) ? "" : merInfoModel.getAccount_district();
        grpcModel.bankBranch = TextUtils.isEmpty(merInfoModel.getBank_branch()) ? "" : merInfoModel.getBank_branch();
        grpcModel.lineNumber = TextUtils.isEmpty(merInfoModel.getLine_number()) ? "" : merInfoModel.getLine_number();
        grpcModel.acqIntoNo = TextUtils.isEmpty(merInfoModel.getAcq_into_no()) ? "" : merInfoModel.getAcq_into_no();
        // The value written here does not survive: the app source replaces it before the proto is
        // returned.
        grpcModel.intoSource = TextUtils.isEmpty(merInfoModel.getInto_source()) ? "" : merInfoModel.getInto_source();
        grpcModel.auditStatus = TextUtils.isEmpty(merInfoModel.getAudit_status()) ? "" : merInfoModel.getAudit_status();
        grpcModel.auditTime = TextUtils.isEmpty(merInfoModel.getAudit_time()) ? "" : merInfoModel.getAudit_time();
        grpcModel.createTime = TextUtils.isEmpty(merInfoModel.getCreate_time()) ? "" : merInfoModel.getCreate_time();
        grpcModel.agentNo = TextUtils.isEmpty(merInfoModel.getAgent_no()) ? "" : merInfoModel.getAgent_no();
        grpcModel.oneAgentNo = TextUtils.isEmpty(merInfoModel.getOne_agent_no()) ? "" : merInfoModel.getOne_agent_no();
        grpcModel.examinationOpinions = TextUtils.isEmpty(merInfoModel.getExamination_opinions()) ? "" : merInfoModel.getExamination_opinions();
        grpcModel.mcc = TextUtils.isEmpty(merInfoModel.getMcc()) ? "" : merInfoModel.getMcc();
        grpcModel.oneScopeName = TextUtils.isEmpty(merInfoModel.getOne_scope_name()) ? "" : merInfoModel.getOne_scope_name();
        grpcModel.twoScopeName = TextUtils.isEmpty(merInfoModel.getTwo_scope_name()) ? "" : merInfoModel.getTwo_scope_name();
        grpcModel.updateTime = TextUtils.isEmpty(merInfoModel.getUpdate_time()) ? "" : merInfoModel.getUpdate_time();
        // Runs last, so the outgoing intoSource always comes from AppInfoUtils, whatever
        // into_source holds on the model.
        grpcModel.intoSource = AppInfoUtils.getInstance().getSource();
        return grpcModel;
    }

    /**
     * one_scope_name and two_scope_name are labels that pair with the one_scope and two_scope
     * codes. The proto constructor fills codes and labels together, but the setters change each
     * one alone, and nothing here keeps a code and its label matching.
     */
    public String getOne_scope_name() {
        return one_scope_name;
    }

    public void setOne_scope_name(String one_scope_name) {
        this.one_scope_name = one_scope_name;
    }

    public String getTwo_scope_name() {
        return two_scope_name;
    }

    public void setTwo_scope_name(String two_scope_name) {
        this.two_scope_name = two_scope_name;
    }

    /**
     * Returns "" on a fresh model, or whatever the proto carried after the proto constructor, so
     * callers should not assume it is non-null.
     */
    public String getId() {
        return id;
    }

    /**
     * Accepts null; beanToGrpcModel turns a null id into "" when sending.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getLegal_person_id() {
        return legal_person_id;
    }

    public void setLegal_person_id(String legal_person_id) {
        this.legal_person_id = legal_person_id;
    }

    public String getId_valid_start() {
        return id_valid_start;
    }

    public void setId_valid_start(String id_valid_start) {
        this.id_valid_start = id_valid_start;
    }

    public String getId_valid_end() {
        return id_valid_end;
    }

    public void setId_valid_end(String id_valid_end) {
        this.id_valid_end = id_valid_end;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Holds the first-level scope code, sent as oneScope; the matching label lives in
     * one_scope_name.
     */
    public String getOne_scope() {
        return one_scope;
    }

    public void setOne_scope(String one_scope) {
        this.one_scope = one_scope;
    }

    public String getTwo_scope() {
        return two_scope;
    }

    public void setTwo_scope(String two_scope) {
        this.two_scope = two_scope;
    }

    public String getCharter_name() {
        return charter_name;
    }

    public void setCharter_name(String charter_name) {
        this.charter_name = charter_name;
    }

    public String getCharter_no() {
        return charter_no;
    }

    public void setCharter_no(String charter_no) {
        this.charter_no = charter_no;
    }

    public String getCharter_valid_start() {
        return charter_valid_start;
    }

    public void setCharter_valid_start(String charter_valid_start) {
        this.charter_valid_start = charter_valid_start;
    }

    public String getCharter_valid_end() {
        return charter_valid_end;
    }

    public void setCharter_valid_end(String charter_valid_end) {
        this.charter_valid_end = charter_valid_end;
    }

    /**
     * The account_* fields and bank_no, bank_branch and line_number describe the settlement
     * account, and each maps to the proto field of the same name in camelCase.
     */
    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_bank() {
        return account_bank;
    }

    public void setAccount_bank(String account_bank) {
        this.account_bank = account_bank;
    }

    public String getAccount_province() {
        return account_province;
    }

    public void setAccount_province(String account_province) {
        this.account_province = account_province;
    }

    public String getAccount_city() {
        return account_city;
    }

    public void setAccount_city(String account_city) {
        this.account_city = account_city;
    }

    public String getAccount_district() {
        return account_district;
    }

    public void setAccount_district(String account_district) {
        this.account_district = account_district;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public String getLine_number() {
        return line_number;
    }

    public void setLine_number(String line_number) {
        this.line_number = line_number;
    }

    public String getAcq_into_no() {
        return acq_into_no;
    }

    public void setAcq_into_no(String acq_into_no) {
        this.acq_into_no = acq_into_no;
    }

    /**
     * The stored value can be read here, but it never reaches a proto built by beanToGrpcModel.
     */
    public String getInto_source() {
        return into_source;
    }

    public void setInto_source(String into_source) {
        this.into_source = into_source;
    }

    /**
     * audit_status, audit_time and examination_opinions are copied in from the proto and sent back
     * unchanged unless a setter replaces them.
     */
    public String getAudit_status() {
        return audit_status;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAgent_no() {
        return agent_no;
    }

    public void setAgent_no(String agent_no) {
        this.agent_no = agent_no;
    }

    public String getOne_agent_no() {
        return one_agent_no;
    }

    public void setOne_agent_no(String one_agent_no) {
        this.one_agent_no = one_agent_no;
    }

    public String getExamination_opinions() {
        return examination_opinions;
    }

    public void setExamination_opinions(String examination_opinions) {
        this.examination_opinions = examination_opinions;
    }

    public String getMcc() {
        return mcc;
    }

    /**
     * Like every setter here, it stores the value as given, without trimming or validation.
     */
    public void setMcc(String mcc) {
        this.mcc = mcc;
    }
}
