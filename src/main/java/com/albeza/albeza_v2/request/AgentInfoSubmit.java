/*
 * Submits an agent's registration details in one blocking gRPC call and reports the reply through
 * a SubmitCallback. A Builder converts the caller's activity-type and share-data lists into
 * protocol arrays up front and also collects codes, a tag and the callback. build copies these
 * into a new AgentInfoSubmit. submit throws if no callback was set. Otherwise it fills the rest of
 * the request at call time from the stored AgentAddInfo, the stored user info and an app string
 * resource. It then hands onSuccess or onFailure the same tag, so replies can be matched to
 * requests.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.AgentAddInfo;
import com.albeza.albeza_v2.model.HappyReturnInfo;
import com.albeza.albeza_v2.model.ShareDataBeanInfo;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2.util.ApiConstants.ApiCodes;
import com.albeza.albeza_v2_ytb.R;

import cn.app.account.api.proto.AgentInfoProto;
import cn.app.account.api.proto.AgentInfoServiceGrpc;

import io.grpc.ManagedChannel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * API Caller
 */

public final class AgentInfoSubmit {

    /**
     * Arrays prepared by the Builder and placed on the request unchanged; any not set on the
     * builder stay null.
     */
    private String[] codes;
    private AgentInfoProto.ShareDataItem[] shareData;
    private AgentInfoProto.ActivityTypeItem[] activityTypes;
    private SubmitCallback callback;
    /**
     * Value that is passed back unchanged with each callback.
     */
    private Object tag;

    private AgentInfoSubmit(Builder builder) {
        tag = builder.tag;
        callback = builder.callback;
        codes = builder.codes;
        shareData = builder.shareData;
        activityTypes = builder.activityTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void submit() {
        if(callback==null) {
            // Checked before any network work starts, so a missing callback fails right away in
            // the caller's own call to submit.
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        // Request id 0 is passed to GrpcClient and handed back to both hooks as code, which
        // neither reads.
        GrpcClient.getInstance().call(ApiCodes.HOST, ApiCodes.PORT, 0, new GrpcClient.GrpcCallback() {

            @Override
            public Object doRequest(ManagedChannel managedChannel, int code) {
                // A 60 second deadline applies to this call.
                AgentInfoServiceGrpc.AgentInfoServiceBlockingStub mStub = AgentInfoServiceGrpc.newBlockingStub(managedChannel).withDeadlineAfter(60, TimeUnit.SECONDS);

                AgentInfoProto.AgentInfoRequest request = new AgentInfoProto.AgentInfoRequest();
                // Most form fields come from the AgentAddInfo read through SharedPrefsHelper, and
                // agent and user numbers come from the stored UserInfo; both are read when the
                // request is built, not when the builder ran.
                AgentAddInfo info = SharedPrefsHelper.getAgentAddInfo();
                request.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
                request.agentName = info.getAgentName();
                request.userName = info.getUserName();
                request.email = info.getEmail();
                request.phone = info.getPhone();

                request.province = info.getProvince();
                request.city = info.getCity();
                request.area = info.getArea();
                request.accountType = info.getAccountType();
                request.accountName = info.getAccountName();
                request.accountNo = info.getAccountNo();

                request.bankName = info.getBankName();
                // A null or empty CNAPS number is sent as an empty string rather than as whatever
                // the getter returned.
                if (!TextUtils.isEmpty(info.getCnapsNo())) {
                    request.cnapsNo = info.getCnapsNo();
                } else {
                    request.cnapsNo = "";
                }

                request.accountProvince = info.getAccount_province();
                request.accountCity = info.getAccount_city();
                request.zh = info.getZh();
                request.saleName = info.getSaleName();

                request.userNo = UserInfo.getUserInfo2SP().getUserNo();
                request.address = info.getAddress();
                // Team id is read from the application's string resources.
                request.teamId = MyApplication.getInstance().getResources().getString(R.string.lib_team_id);

                request.oneAgentNo = UserInfo.getUserInfo2SP().getOneAgentNo();
                request.codes = codes;
                request.shareData = shareData;
                request.activityTypes = activityTypes;
                request.idNo = info.getIdNo();

                return mStub.submitAgentInfo(request);
            }

            @Override
            public void onResult(Object result, int code) {
                // A null result produces onFailure with a fixed message; any non-null response
                // goes to onSuccess without any of its fields being checked.
                if (result == null) {
                    callback.onFailure(tag,"暂无数据，请稍后重试");
                    return;
                }
                AgentInfoProto.AgentInfoResponse response = (AgentInfoProto.AgentInfoResponse)result;
                callback.onSuccess(tag,response);
            }
        });
    }

    /**
     * Both methods receive the tag that was given to the builder.
     */
    public interface SubmitCallback {
        void onSuccess(Object tag, AgentInfoProto.AgentInfoResponse response);

        void onFailure(Object tag, String msg);
    }

    /**
     * 请求 Builder Pattern
     */
    public static class Builder {
        private String[] codes;
        private AgentInfoProto.ShareDataItem[] shareData;
        private AgentInfoProto.ActivityTypeItem[] activityTypes;
        private Object tag;
        private SubmitCallback callback;

        /**
         * Maps each HappyReturnInfo to an ActivityTypeItem at the same index, copying eight
         * fields; an empty list yields an empty array, and a second call replaces the earlier
         * array.
         */
        public Builder setActivityTypes(List<HappyReturnInfo> activityTypes) {
            AgentInfoProto.ActivityTypeItem[] activityTypeItems = new AgentInfoProto.ActivityTypeItem[activityTypes.size()];
            for (int i = 0; i < activityTypes.size(); i++) {
                AgentInfoProto.ActivityTypeItem item = new AgentInfoProto.ActivityTypeItem();
                item.activityTypeNo = activityTypes.get(i).getActivityTypeNo();
                item.activityTypeName = activityTypes.get(i).getActivityTypeName();
                item.activityCode = activityTypes.get(i).getActivityCode();
                item.transAmount = activityTypes.get(i).getTransAmount();
                item.cashBackAmount = activityTypes.get(i).getCashBackAmount();
                item.taxRate = activityTypes.get(i).getTaxRate();
                item.repeatRegisterAmount = activityTypes.get(i).getRepeatRegisterAmount();
                item.repeatRegisterRatio = activityTypes.get(i).getRepeatRegisterRatio();
                activityTypeItems[i] = item;
            }
            this.activityTypes = activityTypeItems;
            return this;
        }

        /**
         * Maps each ShareDataBeanInfo to a ShareDataItem in order; bizType and unit are fixed for
         * every item, serviceKind is derived from the service type, and serviceName joins two
         * display names.
         */
        public Builder setShareData(List<ShareDataBeanInfo> shareData) {
            AgentInfoProto.ShareDataItem[] shareDataItems = new AgentInfoProto.ShareDataItem[shareData.size()];
            for (int i = 0; i < shareData.size(); i++) {
                ShareDataBeanInfo info = shareData.get(i);
                AgentInfoProto.ShareDataItem item = new AgentInfoProto.ShareDataItem();
                item.cardType = info.getCardType();
                item.holidaysMark = info.getHolidaysMark();
                item.bizType = "5";
                item.serviceId = info.getServiceId();
                item.unit = "100";

                // Service types 10000 and 10001 map to kind 1 and every other type maps to kind 2,
                // so for example 10002 gives 2; equals is called on getServiceType, so that value
                // must not be null.
                if(info.getServiceType().equals("10000") || info.getServiceType().equals("10001")) {
                    item.serviceKind = "1";
                } else {
                    item.serviceKind = "2";
                }
                item.cost = info.getCost();
                // For example, a bp name X and a service type name Y give the name X(Y).
                item.serviceName = String.format("%s(%s)", info.getBpName(), info.getServiceTypeName());

                shareDataItems[i] = item;
            }
            this.shareData = shareDataItems;
            return this;
        }

        /**
         * Keeps the caller's array itself rather than a copy.
         */
        public Builder setCodes(String[] codes) {
            this.codes = codes;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setCallback(@NonNull SubmitCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * No field is validated here; the callback check happens in submit.
         */
        public AgentInfoSubmit build() {
            return new AgentInfoSubmit(this);
        }
    }

}
