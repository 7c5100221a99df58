package com.albeza.albeza_v2.util;

import com.albeza.albeza_v2.model.MccType;

import java.util.List;
import java.util.Map;

import cn.albeza.account.proto.SubmitProto;

/**
 * Holds what the onboarding screens pick and hand on to each other while the process runs: the
 * merchant type (商户类别) and industry (行业, MCC) chosen in the lists, the MCC lists by merchant
 * type, and the services the product offers.
 */
public class SelectionStore {

    private static final SelectionStore INSTANCE = new SelectionStore();

    private String bisType;
    private String bisTypeNo;
    private String industry;
    private String mcc;
    private Map<String, List<MccType>> mccTypeMap;
    private SubmitProto.ServiceInfo[] serviceInfos;

    private SelectionStore() {
    }

    public static SelectionStore getInstance() {
        return INSTANCE;
    }

    // 商户类别
    public void setMerType(String bisType, String bisTypeNo) {
        this.bisType = bisType;
        this.bisTypeNo = bisTypeNo;
    }

    // 行业 (MCC)
    public void setMccType(String industry, String mcc) {
        this.industry = industry;
        this.mcc = mcc;
    }

    public String getBisType() {
        return bisType;
    }

    public String getBisTypeNo() {
        return bisTypeNo;
    }

    public String getIndustry() {
        return industry;
    }

    public String getMcc() {
        return mcc;
    }

    public Map<String, List<MccType>> getMccTypeMap() {
        return mccTypeMap;
    }

    public void setMccTypeMap(Map<String, List<MccType>> mccTypeMap) {
        this.mccTypeMap = mccTypeMap;
    }

    public void setSelections(SubmitProto.ServiceInfo[] serviceInfos) {
        this.serviceInfos = serviceInfos;
    }

    public SubmitProto.ServiceInfo[] getServiceInfos() {
        return serviceInfos;
    }
}
