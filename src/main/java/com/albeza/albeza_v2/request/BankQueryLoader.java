/*
 * Runs one of several bank queries selected by an int type and reports through a three-method
 * callback. The type fixed in newBuilder is passed to GrpcClient.call as the request id, and both
 * doRequest and onResult branch on it. TYPE_SEARCH_BANK calls checkSettleAccountNo with the
 * keyword and reports the returned value via onSuccess. TYPE_LIST_BANK calls getBankAndCnap with
 * the bank code and keyword and maps each entry to a BankInfo for onBanksLoaded.
 * TYPE_SEARCH_BRANCH and any other type have no request branch. Every callback receives the type
 * as a decimal string, such as "2" for TYPE_LIST_BANK.
 */
package com.albeza.albeza_v2.request;

import android.support.annotation.NonNull;

import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.GrpcClient;

import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;

import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class BankQueryLoader {

    /**
     * These values serve both as request ids in the switches and, through String.valueOf, as the
     * queryType string in callbacks.
     */
    public static final int TYPE_SEARCH_BANK = 0;
    public static final int TYPE_SEARCH_BRANCH = 1;
    public static final int TYPE_LIST_BANK = 2;
    /**
     * The empty defaults are overwritten by the builder's values, which are also "" unless a
     * setter supplied something else, including null.
     */
    private String keyword = "";
    private String bankCode = "";
    private int queryType;
    private ResultCallback callback;

    private BankQueryLoader(Builder builder) {
        this.queryType = builder.queryType;
        this.keyword = builder.keyword;
        this.bankCode = builder.bankCode;
        this.callback = builder.callback;
    }

    /**
     * The query type is fixed when the builder is created; no setter changes it afterwards.
     */
    public static Builder newBuilder(int queryType) {
        return new Builder(queryType);
    }

    public void fetch() {
        if (callback == null) {
            throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        }

        // queryType goes in as the third argument. Both doRequest and onResult switch on
        // requestId and expect it to equal queryType, so the two switches must list the same
        // types.
        GrpcClient.getInstance().call(
                ApiConstants.ApiCodes.HOST,
                ApiConstants.ApiCodes.PORT,
                queryType,
                new GrpcClient.GrpcCallback() {

                    @Override
                    public Object doRequest(ManagedChannel channel, int requestId) {
                        // One stub with a 5-second deadline serves every query kind.
                        MerAddServiceGrpc.BlockingStub stub = MerAddServiceGrpc.newBlockingStub(channel)
                                .withDeadlineAfter(5, TimeUnit.SECONDS);
                        // Declared as Object so each case can build its own request type, with a
                        // cast at every use.
                        Object request;
                        switch (requestId) {
                            case TYPE_SEARCH_BANK: {
                                request = new SubmitProto.CheckSettleAccountNoRequest();
                                ((SubmitProto.CheckSettleAccountNoRequest) request).keyword = keyword;
                                return stub.checkSettleAccountNo((SubmitProto.CheckSettleAccountNoRequest) request);
                            }
                            case TYPE_LIST_BANK: {
                                request = new SubmitProto.GetBankAndCnapRequest();
                                ((SubmitProto.GetBankAndCnapRequest) request).bankCode = bankCode;
                                ((SubmitProto.GetBankAndCnapRequest) request).keyword = keyword;
                                return stub.getBankAndCnap((SubmitProto.GetBankAndCnapRequest) request);
                            }
                            default:
                                // Unmatched ids, for example TYPE_SEARCH_BRANCH = 1, build no
                                // request and return null.
                                return null;
                        }
                    }

                    @Override
                    public void onResult(Object result, int requestId) {
                        // A null result, including one from an unmatched query type, is reported
                        // through onFailure.
                        if (result == null) {
                            // The queryType field is used for the callback rather than requestId;
                            // the two are equal because fetch passed queryType in as the id.
                            callback.onFailure(String.valueOf(queryType), "系统繁忙，请稍候重试");
                            return;
                        }

                        switch (requestId) {
                            case TYPE_SEARCH_BANK: {
                                SubmitProto.CheckSettleAccountNoResponse res = (SubmitProto.CheckSettleAccountNoResponse) result;
                                if (!res.status.success) {
                                    callback.onFailure(String.valueOf(queryType), res.status.message);
                                } else {
                                    // The check response's value field is what onSuccess receives
                                    // as its value argument.
                                    String bankCode = res.value;
                                    callback.onSuccess(String.valueOf(queryType), bankCode);
                                }
                                break;
                            }
                            case TYPE_LIST_BANK: {
                                SubmitProto.GetBankAndCnapResponse res = (SubmitProto.GetBankAndCnapResponse) result;
                                if (!res.status.success) {
                                    callback.onFailure(String.valueOf(queryType), res.status.message);
                                } else {
                                    SubmitProto.BankEntry[] banks = res.banks;
                                    List<BankInfo> infoList = new ArrayList<>();
                                    // Each entry's name and code become one BankInfo, in server
                                    // order; a null banks array would throw NullPointerException
                                    // in this loop.
                                    for (SubmitProto.BankEntry bank : banks) {
                                        BankInfo info = new BankInfo(bank.name, bank.code);
                                        infoList.add(info);
                                    }
                                    // A successful reply with zero entries gives an empty list,
                                    // which is turned into onFailure with a "no branch info"
                                    // message. As a result, onBanksLoaded always receives at least
                                    // one bank.
                                    if (infoList.size() > 0) {
                                        callback.onBanksLoaded(String.valueOf(queryType), infoList);
                                    } else {
                                        callback.onFailure(String.valueOf(queryType), "暂无支行信息");
                                    }
                                }
                                break;
                            }
                        }
                    }
                });

    }

    /**
     * 回调参数说明：queryType为TYPE_SEARCH_BANK时，回调onSuccess或onFailure，
     * onBanksLoaded不会回调
     */
    public interface ResultCallback {

        //当queryType为TYPE_SEARCH_BANK时回调，value为查询结果
        void onSuccess(String queryType, String value);

        //当queryType为TYPE_LIST_BANK时回调，banks为查询到的银行列表
        void onBanksLoaded(String queryType, List<BankInfo> banks);

        void onFailure(String queryType, String message);
    }

    /**
     * keyword and bankCode default to "", so a query sent without setters carries empty strings
     * rather than nulls.
     */
    public static class Builder {
        private ResultCallback callback;
        private String keyword = "";
        private String bankCode = "";
        private int queryType;

        /**
         * The type is not range-checked here; any int is accepted and simply matches no case when
         * unknown.
         */
        public Builder(int queryType) {
            this.queryType = queryType;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setBankCode(String bankCode) {
            this.bankCode = bankCode;
            return this;
        }

        public Builder setCallback(@NonNull ResultCallback callback) {
            this.callback = callback;
            return this;
        }

        public BankQueryLoader build() {
            return new BankQueryLoader(this);
        }
    }
}
