/*
 * Builds the service definition from this object through MerAddServiceGrpc.bindService, so
 * whatever a subclass overrides is what the server runs. Each rpc left as it is here ends its call
 * through the shared helper with an error status and never sends a response message.
 */
package com.albeza.stub;

import cn.albeza.account.proto.AcqMerMessages;
import cn.albeza.account.proto.MerAddServiceGrpc;
import cn.albeza.account.proto.SubmitProto;
import io.grpc.BindableService;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;

/**
 * Base for the stub's grpc.MerAddService areas: the app's hand-written MerAddServiceGrpc has no
 * generated ImplBase, so every rpc here answers UNIMPLEMENTED until an area overrides it (areas are
 * merged per rpc by StubServer).
 */
public abstract class MerAddBase implements BindableService, MerAddServiceGrpc.AsyncApi {

    @Override
    public ServerServiceDefinition bindService() {
        return MerAddServiceGrpc.bindService(this);
    }

    static void unimplemented(StreamObserver<?> out) {
        out.onError(Status.UNIMPLEMENTED.asRuntimeException());
    }

    @Override
    public void checkSettleAccountNo(SubmitProto.CheckSettleAccountNoRequest request, StreamObserver<SubmitProto.CheckSettleAccountNoResponse> out) {
        unimplemented(out);
    }

    @Override
    public void regAgeScope(SubmitProto.RegAgeScopeRequest request, StreamObserver<SubmitProto.RegAgeScopeResponse> out) {
        unimplemented(out);
    }

    @Override
    public void baseInfoCheck(SubmitProto.BaseInfoCheckRequest request, StreamObserver<SubmitProto.BaseInfoCheckResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getBankAndCnap(SubmitProto.GetBankAndCnapRequest request, StreamObserver<SubmitProto.GetBankAndCnapResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getMerProductList(SubmitProto.GetMerProductListRequest request, StreamObserver<SubmitProto.GetMerProductListResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getServiceInfoByParams(SubmitProto.GetServiceInfoByParamsRequest request, StreamObserver<SubmitProto.SubmitResponse> out) {
        unimplemented(out);
    }

    @Override
    public void checkRegistRules(SubmitProto.CheckRegistRulesRequest request, StreamObserver<SubmitProto.SubmitResponse> out) {
        unimplemented(out);
    }

    @Override
    public void addMerchant(SubmitProto.SubmitRequest request, StreamObserver<SubmitProto.SubmitResponse> out) {
        unimplemented(out);
    }

    @Override
    public void queryMerItemDetails(SubmitProto.QueryMerItemDetailsRequest request, StreamObserver<SubmitProto.QueryMerItemDetailsResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getAcqMerRecSwitch(SubmitProto.GetAcqMerRecSwitchRequest request, StreamObserver<AcqMerMessages.AcqMerResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getAcqMerInfoList(SubmitProto.GetAcqMerInfoListRequest request, StreamObserver<SubmitProto.GetAcqMerInfoListResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getAcqMerInfoDetails(SubmitProto.GetAcqMerInfoDetailsRequest request, StreamObserver<SubmitProto.GetAcqMerInfoDetailsResponse> out) {
        unimplemented(out);
    }

    @Override
    public void addAcqMerInfo(SubmitProto.AddAcqMerInfoRequest request, StreamObserver<AcqMerMessages.AcqMerResponse> out) {
        unimplemented(out);
    }

    @Override
    public void getAcqMerMcc(SubmitProto.GetAcqMerMccRequest request, StreamObserver<SubmitProto.GetAcqMerMccResponse> out) {
        unimplemented(out);
    }
}
