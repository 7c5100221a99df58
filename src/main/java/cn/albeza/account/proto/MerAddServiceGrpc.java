/*
 * Client stubs and server binding for a gRPC service named grpc.MerAddService, which has fourteen
 * unary methods whose messages are protobuf nano objects. Each static MethodDescriptor ties a full
 * method name to two marshallers. Each marshaller's MessageFactory creates the right empty request
 * or response object from a fixed integer index before bytes are parsed into it. On the client
 * side, newStub, newBlockingStub and newFutureStub wrap a Channel in stubs that pass those
 * descriptors to ClientCalls in callback, blocking or ListenableFuture form. On the server side,
 * bindService registers every descriptor with a MethodHandlers whose method id selects which
 * AsyncApi method receives the call. Message indices, method ids, descriptors and bindService
 * entries must stay in step, because the casts in both dispatch switches go unchecked at compile
 * time.
 */
package cn.albeza.account.proto;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.nano.MessageNano;

import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;

/**
 * Holds only static members and nested types; descriptors and stub factories are reached through
 * the class name, and no instance is ever made because the sole constructor is private.
 */
public class MerAddServiceGrpc {

	/**
	 * Private so that no code outside can create an instance; nothing inside the class creates one
	 * either.
	 */
	private MerAddServiceGrpc() {
	}

	/**
	 * Service name given to ServerServiceDefinition.builder in bindService. Every descriptor below
	 * spells out the same literal instead of reading this constant, so a rename must change all
	 * fifteen occurrences together. Otherwise the builder rejects methods whose service part
	 * differs from the definition's name.
	 */
	public static final String SERVICE_NAME = "grpc.MerAddService";

	// Indices that tell MessageFactory which message to create
	private static final int MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_REQUEST = 0;
	/**
	 * Indices come in pairs: an even one for a method's request and the next odd one for its
	 * response. For example, checkSettleAccountNo uses 0 and 1, and getAcqMerMcc uses 26 and 27.
	 * Each value must stay unique and must have a matching case in MessageFactory.newInstance.
	 * Otherwise that factory throws AssertionError the first time a message of that kind is
	 * parsed.
	 */
	private static final int MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_RESPONSE = 1;
	private static final int MESSAGE_INDEX_REG_AGE_SCOPE_REQUEST = 2;
	private static final int MESSAGE_INDEX_REG_AGE_SCOPE_RESPONSE = 3;
	private static final int MESSAGE_INDEX_BASE_INFO_CHECK_REQUEST = 4;
	private static final int MESSAGE_INDEX_BASE_INFO_CHECK_RESPONSE = 5;
	private static final int MESSAGE_INDEX_GET_BANK_AND_CNAP_REQUEST = 6;
	private static final int MESSAGE_INDEX_GET_BANK_AND_CNAP_RESPONSE = 7;
	private static final int MESSAGE_INDEX_GET_MER_PRODUCT_LIST_REQUEST = 8;
	private static final int MESSAGE_INDEX_GET_MER_PRODUCT_LIST_RESPONSE = 9;
	private static final int MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_REQUEST = 10;
	/**
	 * Indices 11, 13 and 15 all build SubmitProto.SubmitResponse. They stay separate numbers so
	 * that each descriptor keeps its own factory, and every parse still gets a newly created
	 * object.
	 */
	private static final int MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_RESPONSE = 11;
	private static final int MESSAGE_INDEX_CHECK_REGIST_RULES_REQUEST = 12;
	private static final int MESSAGE_INDEX_CHECK_REGIST_RULES_RESPONSE = 13;
	private static final int MESSAGE_INDEX_ADD_MERCHANT_REQUEST = 14;
	private static final int MESSAGE_INDEX_ADD_MERCHANT_RESPONSE = 15;
	private static final int MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_REQUEST = 16;
	private static final int MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_RESPONSE = 17;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_REQUEST = 18;
	/**
	 * Indices 19 and 25 both create AcqMerMessages.AcqMerResponse, the only response class here
	 * that comes from AcqMerMessages rather than SubmitProto.
	 */
	private static final int MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_RESPONSE = 19;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_REQUEST = 20;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_RESPONSE = 21;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_REQUEST = 22;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_RESPONSE = 23;
	private static final int MESSAGE_INDEX_ADD_ACQ_MER_INFO_REQUEST = 24;
	private static final int MESSAGE_INDEX_ADD_ACQ_MER_INFO_RESPONSE = 25;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_MCC_REQUEST = 26;
	private static final int MESSAGE_INDEX_GET_ACQ_MER_MCC_RESPONSE = 27;

	// Static method descriptors that strictly reflect the proto.
	public static final io.grpc.MethodDescriptor<SubmitProto.CheckSettleAccountNoRequest, SubmitProto.CheckSettleAccountNoResponse> checkSettleAccountNoMethod = io.grpc.MethodDescriptor
			.<SubmitProto.CheckSettleAccountNoRequest, SubmitProto.CheckSettleAccountNoResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "checkSettleAccountNo"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.CheckSettleAccountNoRequest>(MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.CheckSettleAccountNoResponse>(MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_RESPONSE)));
	/**
	 * UNARY means one request in and one response out per call, which every stub method and the
	 * asyncUnaryCall registration in bindService assume. generateFullMethodName joins service and
	 * method with a slash, giving grpc.MerAddService/regAgeScope, the path client and server must
	 * agree on. Request bytes are parsed into a new RegAgeScopeRequest from index 2, and replies
	 * into a RegAgeScopeResponse from index 3.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.RegAgeScopeRequest, SubmitProto.RegAgeScopeResponse> regAgeScopeMethod = io.grpc.MethodDescriptor
			.<SubmitProto.RegAgeScopeRequest, SubmitProto.RegAgeScopeResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "regAgeScope"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.RegAgeScopeRequest>(MESSAGE_INDEX_REG_AGE_SCOPE_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.RegAgeScopeResponse>(MESSAGE_INDEX_REG_AGE_SCOPE_RESPONSE)));
	/**
	 * Path grpc.MerAddService/baseInfoCheck; the request marshaller builds from index 4 and the
	 * response marshaller from index 5, matching the BaseInfoCheck pair in MessageFactory.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.BaseInfoCheckRequest, SubmitProto.BaseInfoCheckResponse> baseInfoCheckMethod = io.grpc.MethodDescriptor
			.<SubmitProto.BaseInfoCheckRequest, SubmitProto.BaseInfoCheckResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "baseInfoCheck"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.BaseInfoCheckRequest>(MESSAGE_INDEX_BASE_INFO_CHECK_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.BaseInfoCheckResponse>(MESSAGE_INDEX_BASE_INFO_CHECK_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getBankAndCnap, with messages built from indices 6 and 7. The type
	 * arguments given to create and to each MessageFactory must name the same classes the factory
	 * switch produces for those indices. Nothing checks this at runtime until a cast fails.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetBankAndCnapRequest, SubmitProto.GetBankAndCnapResponse> getBankAndCnapMethod = io.grpc.MethodDescriptor
			.<SubmitProto.GetBankAndCnapRequest, SubmitProto.GetBankAndCnapResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "getBankAndCnap"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetBankAndCnapRequest>(MESSAGE_INDEX_GET_BANK_AND_CNAP_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetBankAndCnapResponse>(MESSAGE_INDEX_GET_BANK_AND_CNAP_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getMerProductList, with request and response built from indices 8
	 * and 9.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetMerProductListRequest, SubmitProto.GetMerProductListResponse> getMerProductListMethod = io.grpc.MethodDescriptor
			.<SubmitProto.GetMerProductListRequest, SubmitProto.GetMerProductListResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "getMerProductList"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetMerProductListRequest>(MESSAGE_INDEX_GET_MER_PRODUCT_LIST_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetMerProductListResponse>(MESSAGE_INDEX_GET_MER_PRODUCT_LIST_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getServiceInfoByParams. Its reply type is the shared
	 * SubmitProto.SubmitResponse, created from index 11, rather than a response class of its own.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetServiceInfoByParamsRequest, SubmitProto.SubmitResponse> getServiceInfoByParamsMethod = io.grpc.MethodDescriptor
			.<SubmitProto.GetServiceInfoByParamsRequest, SubmitProto.SubmitResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "getServiceInfoByParams"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetServiceInfoByParamsRequest>(MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.SubmitResponse>(MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_RESPONSE)));
	/**
	 * Path grpc.MerAddService/checkRegistRules; like the descriptor above, it answers with
	 * SubmitProto.SubmitResponse, here created from index 13.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.CheckRegistRulesRequest, SubmitProto.SubmitResponse> checkRegistRulesMethod = io.grpc.MethodDescriptor
			.<SubmitProto.CheckRegistRulesRequest, SubmitProto.SubmitResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "checkRegistRules"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.CheckRegistRulesRequest>(MESSAGE_INDEX_CHECK_REGIST_RULES_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.SubmitResponse>(MESSAGE_INDEX_CHECK_REGIST_RULES_RESPONSE)));
	/**
	 * Path grpc.MerAddService/addMerchant. It is the only descriptor whose request type is
	 * SubmitProto.SubmitRequest (index 14), and it answers with SubmitProto.SubmitResponse (index
	 * 15).
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.SubmitRequest, SubmitProto.SubmitResponse> addMerchantMethod = io.grpc.MethodDescriptor
			.<SubmitProto.SubmitRequest, SubmitProto.SubmitResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "addMerchant"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.SubmitRequest>(MESSAGE_INDEX_ADD_MERCHANT_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.SubmitResponse>(MESSAGE_INDEX_ADD_MERCHANT_RESPONSE)));
	/**
	 * Path grpc.MerAddService/queryMerItemDetails, with request and response built from indices 16
	 * and 17.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.QueryMerItemDetailsRequest, SubmitProto.QueryMerItemDetailsResponse> queryMerItemDetailsMethod = io.grpc.MethodDescriptor
			.<SubmitProto.QueryMerItemDetailsRequest, SubmitProto.QueryMerItemDetailsResponse>create(
					io.grpc.MethodDescriptor.MethodType.UNARY,
					MethodDescriptor.generateFullMethodName(
							"grpc.MerAddService", "queryMerItemDetails"),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.QueryMerItemDetailsRequest>(MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_REQUEST)),
					io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.QueryMerItemDetailsResponse>(MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getAcqMerRecSwitch. The request comes from SubmitProto (index 18)
	 * while the response is AcqMerMessages.AcqMerResponse (index 19), so the two generic
	 * parameters span two message holder classes.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetAcqMerRecSwitchRequest, AcqMerMessages.AcqMerResponse> getAcqMerRecSwitchMethod = io.grpc.MethodDescriptor
					.<SubmitProto.GetAcqMerRecSwitchRequest, AcqMerMessages.AcqMerResponse>create(
									io.grpc.MethodDescriptor.MethodType.UNARY,
									MethodDescriptor.generateFullMethodName(
											"grpc.MerAddService", "getAcqMerRecSwitch"),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerRecSwitchRequest>(MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_REQUEST)),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<AcqMerMessages.AcqMerResponse>(MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getAcqMerInfoList, with request and response built from indices 20
	 * and 21.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetAcqMerInfoListRequest, SubmitProto.GetAcqMerInfoListResponse> getAcqMerInfoListMethod = io.grpc.MethodDescriptor
					.<SubmitProto.GetAcqMerInfoListRequest, SubmitProto.GetAcqMerInfoListResponse>create(
									io.grpc.MethodDescriptor.MethodType.UNARY,
									MethodDescriptor.generateFullMethodName(
											"grpc.MerAddService", "getAcqMerInfoList"),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerInfoListRequest>(MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_REQUEST)),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerInfoListResponse>(MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getAcqMerInfoDetails, with request and response built from indices
	 * 22 and 23.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetAcqMerInfoDetailsRequest, SubmitProto.GetAcqMerInfoDetailsResponse> getAcqMerInfoDetailsMethod = io.grpc.MethodDescriptor
					.<SubmitProto.GetAcqMerInfoDetailsRequest, SubmitProto.GetAcqMerInfoDetailsResponse>create(
									io.grpc.MethodDescriptor.MethodType.UNARY,
									MethodDescriptor.generateFullMethodName(
											"grpc.MerAddService", "getAcqMerInfoDetails"),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerInfoDetailsRequest>(MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_REQUEST)),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerInfoDetailsResponse>(MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_RESPONSE)));
	/**
	 * Path grpc.MerAddService/addAcqMerInfo; it shares AcqMerMessages.AcqMerResponse with
	 * getAcqMerRecSwitch, built here from index 25.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.AddAcqMerInfoRequest, AcqMerMessages.AcqMerResponse> addAcqMerInfoMethod = io.grpc.MethodDescriptor
					.<SubmitProto.AddAcqMerInfoRequest, AcqMerMessages.AcqMerResponse>create(
									io.grpc.MethodDescriptor.MethodType.UNARY,
									MethodDescriptor.generateFullMethodName(
											"grpc.MerAddService", "addAcqMerInfo"),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.AddAcqMerInfoRequest>(MESSAGE_INDEX_ADD_ACQ_MER_INFO_REQUEST)),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<AcqMerMessages.AcqMerResponse>(MESSAGE_INDEX_ADD_ACQ_MER_INFO_RESPONSE)));
	/**
	 * Path grpc.MerAddService/getAcqMerMcc, using indices 26 and 27, the highest message indices
	 * in use and the last pair handled by MessageFactory.
	 */
	public static final io.grpc.MethodDescriptor<SubmitProto.GetAcqMerMccRequest, SubmitProto.GetAcqMerMccResponse> getAcqMerMccMethod = io.grpc.MethodDescriptor
					.<SubmitProto.GetAcqMerMccRequest, SubmitProto.GetAcqMerMccResponse>create(
									io.grpc.MethodDescriptor.MethodType.UNARY,
									MethodDescriptor.generateFullMethodName(
											"grpc.MerAddService", "getAcqMerMcc"),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerMccRequest>(MESSAGE_INDEX_GET_ACQ_MER_MCC_REQUEST)),
									io.grpc.protobuf.nano.NanoUtils.marshaller(new MessageFactory<SubmitProto.GetAcqMerMccResponse>(MESSAGE_INDEX_GET_ACQ_MER_MCC_RESPONSE)));

	/**
	 * Creates a new async stub that supports all call types for the service
	 */
	public static MerAddServiceGrpc.AsyncStub newStub(Channel channel) {
		// Each call builds a new stub on the given channel with default CallOptions. The stub does
		// not shut the channel down, so the channel's lifetime stays with the caller.
		return new MerAddServiceGrpc.AsyncStub(channel);
	}

	/**
	 * Creates a new blocking-style stub that supports all types of calls on the
	 * service
	 */
	public static MerAddServiceGrpc.BlockingStub newBlockingStub(Channel channel) {
		// Calls made through this stub block the calling thread until the server replies or the
		// call fails.
		return new MerAddServiceGrpc.BlockingStub(channel);
	}

	/**
	 * Creates a new ListenableFuture-style stub that supports unary and streaming
	 * output calls on the service
	 */
	public static MerAddServiceGrpc.FutureStub newFutureStub(Channel channel) {
		// Each method of the returned stub starts its call at once and returns a ListenableFuture
		// that completes with the response or fails with the call's error status.
		return new MerAddServiceGrpc.FutureStub(channel);
	}

	/**
	 * Method ids 0 to 13 follow descriptor order and are used only by the switch in
	 * MethodHandlers.invoke. They are separate from the message indices, though they line up so
	 * that method id n uses message indices 2n and 2n+1; for example, addMerchant is method 7 with
	 * messages 14 and 15. No code computes one from the other.
	 */
	private static final int METHODID_CHECK_SETTLE_ACCOUNT_NO = 0;
	private static final int METHODID_REG_AGE_SCOPE = 1;
	private static final int METHODID_BASE_INFO_CHECK = 2;
	private static final int METHODID_GET_BANK_AND_CNAP = 3;
	private static final int METHODID_GET_MER_PRODUCT_LIST = 4;
	private static final int METHODID_GET_SERVICE_INFO_BY_PARAMS = 5;
	private static final int METHODID_CHECK_REGIST_RULES = 6;
	private static final int METHODID_ADD_MERCHANT = 7;
	private static final int METHODID_QUERY_MER_ITEM_DETAILS = 8;
	private static final int METHODID_GET_ACQ_MER_REC_SWITCH = 9;
	private static final int METHODID_GET_ACQ_MER_INFO_LIST = 10;
	private static final int METHODID_GET_ACQ_MER_INFO_DETAILS = 11;
	private static final int METHODID_ADD_ACQ_MER_INFO = 12;
	private static final int METHODID_GET_ACQ_MER_MCC = 13;

	/**
	 * Server-side adapter that bindService creates once per method; it stores the AsyncApi
	 * implementation and a method id, and the id picks which implementation method a call reaches.
	 * It implements all four ServerCalls method shapes, but bindService wraps it only with
	 * asyncUnaryCall. So every registered call arrives through the request-and-observer invoke.
	 */
	private static class MethodHandlers<Req, Resp> implements
			ServerCalls.UnaryMethod<Req, Resp>,
			ServerCalls.ServerStreamingMethod<Req, Resp>,
			ServerCalls.ClientStreamingMethod<Req, Resp>,
			ServerCalls.BidiStreamingMethod<Req, Resp> {
		/**
		 * The implementation shared by all fourteen handlers built in one bindService call. Every
		 * call the server accepts for this service lands on this one object, which may be entered
		 * by several calls at once.
		 */
		private final MerAddServiceGrpc.AsyncApi serviceImpl;
		/**
		 * One of the METHODID constants, fixed at construction, so the switch in invoke always
		 * takes the same branch for a given handler.
		 */
		private final int methodId;

		/**
		 * No check is made on methodId here; an id without a case fails later, with
		 * AssertionError, when the first call for it arrives.
		 */
		public MethodHandlers(MerAddServiceGrpc.AsyncApi serviceImpl, int methodId) {
			this.serviceImpl = serviceImpl;
			this.methodId = methodId;
		}

		/**
		 * Called by the ServerCalls unary adapter once the single request has been parsed. It
		 * forwards the request and the observer to the matching AsyncApi method and returns. That
		 * method must then finish the call through the observer, since nothing here does.
		 */
		@java.lang.Override
		@java.lang.SuppressWarnings("unchecked")
		public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
			// The observer casts are unchecked and the request casts are checked against erased
			// types. Both hold only because bindService pairs each method id with the descriptor
			// whose marshallers produce exactly these types. Pairing an id with another descriptor
			// would compile and then throw ClassCastException when a request arrives.
			switch (methodId) {
				case METHODID_CHECK_SETTLE_ACCOUNT_NO:
					serviceImpl.checkSettleAccountNo((SubmitProto.CheckSettleAccountNoRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.CheckSettleAccountNoResponse>) responseObserver);
					break;
				case METHODID_REG_AGE_SCOPE:
					serviceImpl.regAgeScope((SubmitProto.RegAgeScopeRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.RegAgeScopeResponse>) responseObserver);
					break;
				case METHODID_BASE_INFO_CHECK:
					serviceImpl.baseInfoCheck((SubmitProto.BaseInfoCheckRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.BaseInfoCheckResponse>) responseObserver);
					break;
				case METHODID_GET_BANK_AND_CNAP:
					serviceImpl.getBankAndCnap((SubmitProto.GetBankAndCnapRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.GetBankAndCnapResponse>) responseObserver);
					break;
				case METHODID_GET_MER_PRODUCT_LIST:
					serviceImpl.getMerProductList((SubmitProto.GetMerProductListRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.GetMerProductListResponse>) responseObserver);
					break;
				// getServiceInfoByParams, checkRegistRules and addMerchant all reply through a
				// StreamObserver of SubmitProto.SubmitResponse. Their observer casts are
				// identical, so only the request cast tells them apart.
				case METHODID_GET_SERVICE_INFO_BY_PARAMS:
					serviceImpl.getServiceInfoByParams((SubmitProto.GetServiceInfoByParamsRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse>) responseObserver);
					break;
				case METHODID_CHECK_REGIST_RULES:
					serviceImpl.checkRegistRules((SubmitProto.CheckRegistRulesRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse>) responseObserver);
					break;
				case METHODID_ADD_MERCHANT:
					serviceImpl.addMerchant((SubmitProto.SubmitRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse>) responseObserver);
					break;
				case METHODID_QUERY_MER_ITEM_DETAILS:
					serviceImpl.queryMerItemDetails((SubmitProto.QueryMerItemDetailsRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.QueryMerItemDetailsResponse>) responseObserver);
					break;
				// This branch and the METHODID_ADD_ACQ_MER_INFO branch both reply with
				// AcqMerMessages.AcqMerResponse.
				case METHODID_GET_ACQ_MER_REC_SWITCH:
					serviceImpl.getAcqMerRecSwitch((SubmitProto.GetAcqMerRecSwitchRequest) request,
							(io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse>) responseObserver);
					break;
				case METHODID_GET_ACQ_MER_INFO_LIST:
					serviceImpl.getAcqMerInfoList((SubmitProto.GetAcqMerInfoListRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoListResponse>) responseObserver);
					break;
				case METHODID_GET_ACQ_MER_INFO_DETAILS:
					serviceImpl.getAcqMerInfoDetails((SubmitProto.GetAcqMerInfoDetailsRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoDetailsResponse>) responseObserver);
					break;
				case METHODID_ADD_ACQ_MER_INFO:
					serviceImpl.addAcqMerInfo((SubmitProto.AddAcqMerInfoRequest) request,
							(io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse>) responseObserver);
					break;
				case METHODID_GET_ACQ_MER_MCC:
					serviceImpl.getAcqMerMcc((SubmitProto.GetAcqMerMccRequest) request,
							(io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerMccResponse>) responseObserver);
					break;
				// Reached only for a method id without a case above; the AssertionError is thrown
				// straight out of invoke, and the observer is never touched.
				default:
					throw new AssertionError();
			}
		}

		/**
		 * Entry point required by the client-streaming, server-streaming and bidirectional
		 * interfaces. It receives only the response observer and would return an observer for
		 * incoming requests.
		 */
		@java.lang.Override
		@java.lang.SuppressWarnings("unchecked")
		public io.grpc.stub.StreamObserver<Req> invoke(
				io.grpc.stub.StreamObserver<Resp> responseObserver) {
			// The switch holds no case, so every method id ends in AssertionError; all fourteen
			// descriptors in this class are UNARY.
			switch (methodId) {
				default:
					throw new AssertionError();
			}
		}
	}

	/**
	 * Builds the server-side definition. Each of the fourteen descriptors is added with
	 * asyncUnaryCall around a MethodHandlers carrying the given implementation and the matching
	 * method id. The same implementation object serves every method of the returned definition.
	 */
	public static final io.grpc.ServerServiceDefinition bindService(
		final MerAddServiceGrpc.AsyncApi service) {
	    // The order of addMethod calls does not matter, but each descriptor must be added once and
	    // paired with its own METHODID. The builder rejects a second method with the same full
	    // name, while a wrong pairing would only show up as a ClassCastException inside
	    // MethodHandlers.invoke.
	    return ServerServiceDefinition.builder(MerAddServiceGrpc.SERVICE_NAME)
	    .addMethod(MerAddServiceGrpc.checkSettleAccountNoMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.CheckSettleAccountNoRequest, SubmitProto.CheckSettleAccountNoResponse>(
	        service, METHODID_CHECK_SETTLE_ACCOUNT_NO)))
	  .addMethod(MerAddServiceGrpc.regAgeScopeMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.RegAgeScopeRequest, SubmitProto.RegAgeScopeResponse>(
	        service, METHODID_REG_AGE_SCOPE)))
	  .addMethod(MerAddServiceGrpc.baseInfoCheckMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.BaseInfoCheckRequest, SubmitProto.BaseInfoCheckResponse>(
	        service, METHODID_BASE_INFO_CHECK)))
	  .addMethod(MerAddServiceGrpc.getBankAndCnapMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetBankAndCnapRequest, SubmitProto.GetBankAndCnapResponse>(
	        service, METHODID_GET_BANK_AND_CNAP)))
	  .addMethod(MerAddServiceGrpc.getMerProductListMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetMerProductListRequest, SubmitProto.GetMerProductListResponse>(
	        service, METHODID_GET_MER_PRODUCT_LIST)))
	  .addMethod(MerAddServiceGrpc.getServiceInfoByParamsMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetServiceInfoByParamsRequest, SubmitProto.SubmitResponse>(
	        service, METHODID_GET_SERVICE_INFO_BY_PARAMS)))
	  .addMethod(MerAddServiceGrpc.checkRegistRulesMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.CheckRegistRulesRequest, SubmitProto.SubmitResponse>(
	        service, METHODID_CHECK_REGIST_RULES)))
	  .addMethod(MerAddServiceGrpc.addMerchantMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.SubmitRequest, SubmitProto.SubmitResponse>(
	        service, METHODID_ADD_MERCHANT)))
	  .addMethod(MerAddServiceGrpc.queryMerItemDetailsMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.QueryMerItemDetailsRequest, SubmitProto.QueryMerItemDetailsResponse>(
	        service, METHODID_QUERY_MER_ITEM_DETAILS)))
	  .addMethod(MerAddServiceGrpc.getAcqMerRecSwitchMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetAcqMerRecSwitchRequest, AcqMerMessages.AcqMerResponse>(
	        service, METHODID_GET_ACQ_MER_REC_SWITCH)))
	  .addMethod(MerAddServiceGrpc.getAcqMerInfoListMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetAcqMerInfoListRequest, SubmitProto.GetAcqMerInfoListResponse>(
	        service, METHODID_GET_ACQ_MER_INFO_LIST)))
	  .addMethod(MerAddServiceGrpc.getAcqMerInfoDetailsMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetAcqMerInfoDetailsRequest, SubmitProto.GetAcqMerInfoDetailsResponse>(
	        service, METHODID_GET_ACQ_MER_INFO_DETAILS)))
	  .addMethod(MerAddServiceGrpc.addAcqMerInfoMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.AddAcqMerInfoRequest, AcqMerMessages.AcqMerResponse>(
	        service, METHODID_ADD_ACQ_MER_INFO)))
	  .addMethod(MerAddServiceGrpc.getAcqMerMccMethod,
	    ServerCalls.asyncUnaryCall(
	      new MethodHandlers<SubmitProto.GetAcqMerMccRequest, SubmitProto.GetAcqMerMccResponse>(
	        service, METHODID_GET_ACQ_MER_MCC))).build();
	}

	/**
	 * Contract for the ListenableFuture form of the fourteen calls, implemented here by
	 * FutureStub; each method returns without waiting, and the future carries the reply or the
	 * failure.
	 */
	public static interface FutureApi {
		public ListenableFuture<SubmitProto.CheckSettleAccountNoResponse> checkSettleAccountNo(
				SubmitProto.CheckSettleAccountNoRequest request);

		public ListenableFuture<SubmitProto.RegAgeScopeResponse> regAgeScope(
				SubmitProto.RegAgeScopeRequest request);

		public ListenableFuture<SubmitProto.BaseInfoCheckResponse> baseInfoCheck(
				SubmitProto.BaseInfoCheckRequest request);

		public ListenableFuture<SubmitProto.GetBankAndCnapResponse> getBankAndCnap(
				SubmitProto.GetBankAndCnapRequest request);

		public ListenableFuture<SubmitProto.GetMerProductListResponse> getMerProductList(
				SubmitProto.GetMerProductListRequest request);

		public ListenableFuture<SubmitProto.SubmitResponse> getServiceInfoByParams(
				SubmitProto.GetServiceInfoByParamsRequest request);

		public ListenableFuture<SubmitProto.SubmitResponse> checkRegistRules(
				SubmitProto.CheckRegistRulesRequest request);

		public ListenableFuture<SubmitProto.SubmitResponse> addMerchant(
				SubmitProto.SubmitRequest request);

		public ListenableFuture<SubmitProto.QueryMerItemDetailsResponse> queryMerItemDetails(
				SubmitProto.QueryMerItemDetailsRequest request);

		public ListenableFuture<AcqMerMessages.AcqMerResponse> getAcqMerRecSwitch(
				SubmitProto.GetAcqMerRecSwitchRequest request);

		public ListenableFuture<SubmitProto.GetAcqMerInfoListResponse> getAcqMerInfoList(
				SubmitProto.GetAcqMerInfoListRequest request);

		public ListenableFuture<SubmitProto.GetAcqMerInfoDetailsResponse> getAcqMerInfoDetails(
				SubmitProto.GetAcqMerInfoDetailsRequest request);

		public ListenableFuture<AcqMerMessages.AcqMerResponse> addAcqMerInfo(
				SubmitProto.AddAcqMerInfoRequest request);

		public ListenableFuture<SubmitProto.GetAcqMerMccResponse> getAcqMerMcc(
				SubmitProto.GetAcqMerMccRequest request);
	}

	/**
	 * Callback contract used on both sides: AsyncStub implements it to send calls, and an
	 * implementation passed to bindService implements it to receive them. Each method gets the
	 * request and a StreamObserver that delivers the single reply and completion, or an error.
	 */
	public static interface AsyncApi {
		public void checkSettleAccountNo(SubmitProto.CheckSettleAccountNoRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.CheckSettleAccountNoResponse> responseObserver);

		public void regAgeScope(SubmitProto.RegAgeScopeRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.RegAgeScopeResponse> responseObserver);

		public void baseInfoCheck(SubmitProto.BaseInfoCheckRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.BaseInfoCheckResponse> responseObserver);

		public void getBankAndCnap(SubmitProto.GetBankAndCnapRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.GetBankAndCnapResponse> responseObserver);

		public void getMerProductList(SubmitProto.GetMerProductListRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.GetMerProductListResponse> responseObserver);

		public void getServiceInfoByParams(SubmitProto.GetServiceInfoByParamsRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver);

		public void checkRegistRules(SubmitProto.CheckRegistRulesRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver);

		public void addMerchant(SubmitProto.SubmitRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver);

		public void queryMerItemDetails(SubmitProto.QueryMerItemDetailsRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.QueryMerItemDetailsResponse> responseObserver);

		public void getAcqMerRecSwitch(SubmitProto.GetAcqMerRecSwitchRequest request,
			io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse> responseObserver);

		public void getAcqMerInfoList(SubmitProto.GetAcqMerInfoListRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoListResponse> responseObserver);

		public void getAcqMerInfoDetails(SubmitProto.GetAcqMerInfoDetailsRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoDetailsResponse> responseObserver);

		public void addAcqMerInfo(SubmitProto.AddAcqMerInfoRequest request,
			io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse> responseObserver);

		public void getAcqMerMcc(SubmitProto.GetAcqMerMccRequest request,
			io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerMccResponse> responseObserver);
	}

	/**
	 * Synchronous contract implemented by BlockingStub; each method returns the reply once the
	 * call completes. Its methods are declared in a different order from the other two interfaces,
	 * which has no effect because implementations are matched by name and signature.
	 */
	public static interface BlockingApi {
		public AcqMerMessages.AcqMerResponse getAcqMerRecSwitch(SubmitProto.GetAcqMerRecSwitchRequest request);

		public AcqMerMessages.AcqMerResponse addAcqMerInfo(SubmitProto.AddAcqMerInfoRequest request);

		public SubmitProto.SubmitResponse checkRegistRules(SubmitProto.CheckRegistRulesRequest request);

		public SubmitProto.SubmitResponse getServiceInfoByParams(SubmitProto.GetServiceInfoByParamsRequest request);

		public SubmitProto.SubmitResponse addMerchant(SubmitProto.SubmitRequest request);

		public SubmitProto.GetMerProductListResponse getMerProductList(SubmitProto.GetMerProductListRequest request);

		public SubmitProto.GetAcqMerInfoDetailsResponse getAcqMerInfoDetails(SubmitProto.GetAcqMerInfoDetailsRequest request);

		public SubmitProto.GetAcqMerInfoListResponse getAcqMerInfoList(SubmitProto.GetAcqMerInfoListRequest request);

		public SubmitProto.GetAcqMerMccResponse getAcqMerMcc(SubmitProto.GetAcqMerMccRequest request);

		public SubmitProto.GetBankAndCnapResponse getBankAndCnap(SubmitProto.GetBankAndCnapRequest request);

		public SubmitProto.CheckSettleAccountNoResponse checkSettleAccountNo(SubmitProto.CheckSettleAccountNoRequest request);

		public SubmitProto.BaseInfoCheckResponse baseInfoCheck(SubmitProto.BaseInfoCheckRequest request);

		public SubmitProto.RegAgeScopeResponse regAgeScope(SubmitProto.RegAgeScopeRequest request);

		public SubmitProto.QueryMerItemDetailsResponse queryMerItemDetails(SubmitProto.QueryMerItemDetailsRequest request);
	}

	/**
	 * Client stub whose channel and CallOptions are held by AbstractStub. The inherited with-style
	 * methods return new stubs through build instead of altering this one, so one instance can be
	 * shared.
	 */
	public static final class FutureStub extends
			io.grpc.stub.AbstractStub<FutureStub> implements FutureApi {
		/**
		 * Used by newFutureStub; starts with default call options.
		 */
		private FutureStub(io.grpc.Channel channel) {
			super(channel);
		}

		/**
		 * Used only by build, so a derived stub keeps the same channel and carries the new
		 * options.
		 */
		private FutureStub(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * AbstractStub calls this whenever options change, for example when a deadline is set, to
		 * produce the modified copy.
		 */
		@java.lang.Override
		protected FutureStub build(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			return new FutureStub(channel, callOptions);
		}

		/**
		 * Each call creates a new ClientCall from the channel with this stub's current options.
		 * futureUnaryCall sends the one request and half-closes. The returned future then
		 * completes with the reply or fails with the call's status.
		 */
		@java.lang.Override
		public ListenableFuture<SubmitProto.CheckSettleAccountNoResponse> checkSettleAccountNo(
				SubmitProto.CheckSettleAccountNoRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.checkSettleAccountNoMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.RegAgeScopeResponse> regAgeScope(
				SubmitProto.RegAgeScopeRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.regAgeScopeMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.BaseInfoCheckResponse> baseInfoCheck(
				SubmitProto.BaseInfoCheckRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.baseInfoCheckMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.GetBankAndCnapResponse> getBankAndCnap(
				SubmitProto.GetBankAndCnapRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getBankAndCnapMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.GetMerProductListResponse> getMerProductList(
				SubmitProto.GetMerProductListRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getMerProductListMethod, getCallOptions()), request);
		}
		/**
		 * Resolves to SubmitProto.SubmitResponse, the same reply type as checkRegistRules and
		 * addMerchant below.
		 */
		@java.lang.Override
		public ListenableFuture<SubmitProto.SubmitResponse> getServiceInfoByParams(
				SubmitProto.GetServiceInfoByParamsRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getServiceInfoByParamsMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.SubmitResponse> checkRegistRules(
				SubmitProto.CheckRegistRulesRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.checkRegistRulesMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.SubmitResponse> addMerchant(
				SubmitProto.SubmitRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.addMerchantMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.QueryMerItemDetailsResponse> queryMerItemDetails(
				SubmitProto.QueryMerItemDetailsRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.queryMerItemDetailsMethod, getCallOptions()), request);
		}
		/**
		 * Resolves to AcqMerMessages.AcqMerResponse, the same reply type as addAcqMerInfo.
		 */
		@java.lang.Override
		public ListenableFuture<AcqMerMessages.AcqMerResponse> getAcqMerRecSwitch(
				SubmitProto.GetAcqMerRecSwitchRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerRecSwitchMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.GetAcqMerInfoListResponse> getAcqMerInfoList(
				SubmitProto.GetAcqMerInfoListRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerInfoListMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<SubmitProto.GetAcqMerInfoDetailsResponse> getAcqMerInfoDetails(
				SubmitProto.GetAcqMerInfoDetailsRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerInfoDetailsMethod, getCallOptions()), request);
		}
		@java.lang.Override
		public ListenableFuture<AcqMerMessages.AcqMerResponse> addAcqMerInfo(
				SubmitProto.AddAcqMerInfoRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.addAcqMerInfoMethod, getCallOptions()), request);
		}
		/**
		 * Cancelling the returned future also cancels the underlying call, as with every method of
		 * this stub.
		 */
		@java.lang.Override
		public ListenableFuture<SubmitProto.GetAcqMerMccResponse> getAcqMerMcc(
				SubmitProto.GetAcqMerMccRequest request) {
			return ClientCalls.futureUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerMccMethod, getCallOptions()), request);
		}
	}

	/**
	 * Callback-style client stub; every method returns at once, and the response arrives later on
	 * the supplied StreamObserver, not necessarily on the calling thread.
	 */
	public static final class AsyncStub extends
			io.grpc.stub.AbstractStub<MerAddServiceGrpc.AsyncStub> implements AsyncApi {
		/**
		 * Used by newStub; starts with default call options.
		 */
		private AsyncStub(io.grpc.Channel channel) {
			super(channel);
		}

		/**
		 * Used only by build, so a derived stub keeps the same channel and carries the new
		 * options.
		 */
		private AsyncStub(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * Produces the copy that AbstractStub returns when options such as a deadline or executor
		 * are changed.
		 */
		@java.lang.Override
		protected MerAddServiceGrpc.AsyncStub build(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			return new MerAddServiceGrpc.AsyncStub(channel, callOptions);
		}

		/**
		 * asyncUnaryCall starts the call and sends the request. The observer then gets onNext with
		 * the single reply followed by onCompleted, or only onError with the failure status.
		 */
		@java.lang.Override
		public void checkSettleAccountNo(SubmitProto.CheckSettleAccountNoRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.CheckSettleAccountNoResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.checkSettleAccountNoMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void regAgeScope(SubmitProto.RegAgeScopeRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.RegAgeScopeResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.regAgeScopeMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void baseInfoCheck(SubmitProto.BaseInfoCheckRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.BaseInfoCheckResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.baseInfoCheckMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getBankAndCnap(SubmitProto.GetBankAndCnapRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.GetBankAndCnapResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getBankAndCnapMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getMerProductList(SubmitProto.GetMerProductListRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.GetMerProductListResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getMerProductListMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getServiceInfoByParams(SubmitProto.GetServiceInfoByParamsRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getServiceInfoByParamsMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void checkRegistRules(SubmitProto.CheckRegistRulesRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.checkRegistRulesMethod, getCallOptions()), request, responseObserver);
		}

		/**
		 * Same pattern as the methods above; the request is the SubmitProto.SubmitRequest that
		 * addMerchantMethod marshals from index 14.
		 */
		@java.lang.Override
		public void addMerchant(SubmitProto.SubmitRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.SubmitResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.addMerchantMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void queryMerItemDetails(SubmitProto.QueryMerItemDetailsRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.QueryMerItemDetailsResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.queryMerItemDetailsMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getAcqMerRecSwitch(SubmitProto.GetAcqMerRecSwitchRequest request,
				io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerRecSwitchMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getAcqMerInfoList(SubmitProto.GetAcqMerInfoListRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoListResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerInfoListMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void getAcqMerInfoDetails(SubmitProto.GetAcqMerInfoDetailsRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerInfoDetailsResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerInfoDetailsMethod, getCallOptions()), request, responseObserver);
		}

		@java.lang.Override
		public void addAcqMerInfo(SubmitProto.AddAcqMerInfoRequest request,
				io.grpc.stub.StreamObserver<AcqMerMessages.AcqMerResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.addAcqMerInfoMethod, getCallOptions()), request, responseObserver);
		}

		/**
		 * Like every method of this stub, it returns nothing and reports the result only through
		 * the observer.
		 */
		@java.lang.Override
		public void getAcqMerMcc(SubmitProto.GetAcqMerMccRequest request,
				io.grpc.stub.StreamObserver<SubmitProto.GetAcqMerMccResponse> responseObserver) {
			ClientCalls.asyncUnaryCall(
					getChannel().newCall(MerAddServiceGrpc.getAcqMerMccMethod, getCallOptions()), request, responseObserver);
		}
	}

	/**
	 * Synchronous client stub; each method holds the calling thread until the single reply arrives
	 * or the call fails.
	 */
	public static final class BlockingStub extends
			io.grpc.stub.AbstractStub<BlockingStub> implements BlockingApi {
		/**
		 * Used by newBlockingStub; starts with default call options.
		 */
		private BlockingStub(io.grpc.Channel channel) {
			super(channel);
		}

		private BlockingStub(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			super(channel, callOptions);
		}

		/**
		 * Produces the copy that AbstractStub returns when options are changed, keeping the same
		 * channel.
		 */
		@java.lang.Override
		protected BlockingStub build(io.grpc.Channel channel,
				io.grpc.CallOptions callOptions) {
			return new BlockingStub(channel, callOptions);
		}

		@java.lang.Override
		public SubmitProto.CheckSettleAccountNoResponse checkSettleAccountNo(
				SubmitProto.CheckSettleAccountNoRequest request) {
			// blockingUnaryCall takes the channel and descriptor directly rather than a prepared
			// ClientCall, waits for the single reply and returns it. A failed call surfaces as a
			// StatusRuntimeException thrown from this method. Without a deadline in the options,
			// the wait has no time limit.
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.checkSettleAccountNoMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.RegAgeScopeResponse regAgeScope(
				SubmitProto.RegAgeScopeRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.regAgeScopeMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.BaseInfoCheckResponse baseInfoCheck(
				SubmitProto.BaseInfoCheckRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.baseInfoCheckMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.GetBankAndCnapResponse getBankAndCnap(
				SubmitProto.GetBankAndCnapRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getBankAndCnapMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.GetMerProductListResponse getMerProductList(
				SubmitProto.GetMerProductListRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getMerProductListMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.SubmitResponse getServiceInfoByParams(
				SubmitProto.GetServiceInfoByParamsRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getServiceInfoByParamsMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.SubmitResponse checkRegistRules(
				SubmitProto.CheckRegistRulesRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.checkRegistRulesMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.SubmitResponse addMerchant(
				SubmitProto.SubmitRequest request) {
			// Returns SubmitProto.SubmitResponse; getServiceInfoByParams and checkRegistRules
			// return the same type, so the reply class alone does not show which call produced it.
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.addMerchantMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.QueryMerItemDetailsResponse queryMerItemDetails(
				SubmitProto.QueryMerItemDetailsRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.queryMerItemDetailsMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public AcqMerMessages.AcqMerResponse getAcqMerRecSwitch(
				SubmitProto.GetAcqMerRecSwitchRequest request) {
			// Returns AcqMerMessages.AcqMerResponse, the same class that addAcqMerInfo returns
			// below.
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getAcqMerRecSwitchMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.GetAcqMerInfoListResponse getAcqMerInfoList(
				SubmitProto.GetAcqMerInfoListRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getAcqMerInfoListMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.GetAcqMerInfoDetailsResponse getAcqMerInfoDetails(
				SubmitProto.GetAcqMerInfoDetailsRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getAcqMerInfoDetailsMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public AcqMerMessages.AcqMerResponse addAcqMerInfo(
				SubmitProto.AddAcqMerInfoRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.addAcqMerInfoMethod, getCallOptions(), request);
		}

		@java.lang.Override
		public SubmitProto.GetAcqMerMccResponse getAcqMerMcc(
				SubmitProto.GetAcqMerMccRequest request) {
			return ClientCalls.blockingUnaryCall(
					getChannel(), MerAddServiceGrpc.getAcqMerMccMethod, getCallOptions(), request);
		}
	}

	/**
	 * Creates empty nano messages for the marshallers built by NanoUtils; each marshaller calls
	 * newInstance for every message it parses, then fills the new object from the wire bytes. Each
	 * descriptor side gets its own factory with a fixed index, so the type parameter and the index
	 * must name the same message class.
	 */
	private static final class MessageFactory<T extends MessageNano>
			implements
			io.grpc.protobuf.nano.MessageNanoFactory<T> {

		/**
		 * One of the MESSAGE_INDEX constants, chosen when the descriptor is built and never
		 * changed afterwards.
		 */
		private final int messageIndex;

		/**
		 * Accepts any int. An index without a case in newInstance is not noticed here and fails
		 * only when the first message of that kind is parsed.
		 */
		MessageFactory(int messageIndex) {
			this.messageIndex = messageIndex;
		}

		/**
		 * Returns a newly created object on every call, so parsed messages are never shared
		 * between calls or threads through this factory.
		 */
		@java.lang.SuppressWarnings("unchecked")
		public T newInstance() {
			MessageNano instance;
			// Maps each index to its class; for example, index 14 yields SubmitProto.SubmitRequest
			// for the addMerchant request, and 15 yields SubmitProto.SubmitResponse for its reply.
			switch (messageIndex) {
				case MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_REQUEST: instance = new SubmitProto.CheckSettleAccountNoRequest(); break;
				case MESSAGE_INDEX_CHECK_SETTLE_ACCOUNT_NO_RESPONSE: instance = new SubmitProto.CheckSettleAccountNoResponse(); break;
				case MESSAGE_INDEX_REG_AGE_SCOPE_REQUEST: instance = new SubmitProto.RegAgeScopeRequest(); break;
				case MESSAGE_INDEX_REG_AGE_SCOPE_RESPONSE: instance = new SubmitProto.RegAgeScopeResponse(); break;
				case MESSAGE_INDEX_BASE_INFO_CHECK_REQUEST: instance = new SubmitProto.BaseInfoCheckRequest(); break;
				case MESSAGE_INDEX_BASE_INFO_CHECK_RESPONSE: instance = new SubmitProto.BaseInfoCheckResponse(); break;
				case MESSAGE_INDEX_GET_BANK_AND_CNAP_REQUEST: instance = new SubmitProto.GetBankAndCnapRequest(); break;
				case MESSAGE_INDEX_GET_BANK_AND_CNAP_RESPONSE: instance = new SubmitProto.GetBankAndCnapResponse(); break;
				case MESSAGE_INDEX_GET_MER_PRODUCT_LIST_REQUEST: instance = new SubmitProto.GetMerProductListRequest(); break;
				case MESSAGE_INDEX_GET_MER_PRODUCT_LIST_RESPONSE: instance = new SubmitProto.GetMerProductListResponse(); break;
				case MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_REQUEST: instance = new SubmitProto.GetServiceInfoByParamsRequest(); break;
				// Response slots 11, 13 and 15 create the same SubmitProto.SubmitResponse class.
				case MESSAGE_INDEX_GET_SERVICE_INFO_BY_PARAMS_RESPONSE: instance = new SubmitProto.SubmitResponse(); break;
				case MESSAGE_INDEX_CHECK_REGIST_RULES_REQUEST: instance = new SubmitProto.CheckRegistRulesRequest(); break;
				case MESSAGE_INDEX_CHECK_REGIST_RULES_RESPONSE: instance = new SubmitProto.SubmitResponse(); break;
				case MESSAGE_INDEX_ADD_MERCHANT_REQUEST: instance = new SubmitProto.SubmitRequest(); break;
				case MESSAGE_INDEX_ADD_MERCHANT_RESPONSE: instance = new SubmitProto.SubmitResponse(); break;
				case MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_REQUEST: instance = new SubmitProto.QueryMerItemDetailsRequest(); break;
				case MESSAGE_INDEX_QUERY_MER_ITEM_DETAILS_RESPONSE: instance = new SubmitProto.QueryMerItemDetailsResponse(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_REQUEST: instance = new SubmitProto.GetAcqMerRecSwitchRequest(); break;
				// AcqMerMessages.AcqMerResponse is created for both index 19 and index 25.
				case MESSAGE_INDEX_GET_ACQ_MER_REC_SWITCH_RESPONSE: instance = new AcqMerMessages.AcqMerResponse(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_REQUEST: instance = new SubmitProto.GetAcqMerInfoListRequest(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_INFO_LIST_RESPONSE: instance = new SubmitProto.GetAcqMerInfoListResponse(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_REQUEST: instance = new SubmitProto.GetAcqMerInfoDetailsRequest(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_INFO_DETAILS_RESPONSE: instance = new SubmitProto.GetAcqMerInfoDetailsResponse(); break;
				case MESSAGE_INDEX_ADD_ACQ_MER_INFO_REQUEST: instance = new SubmitProto.AddAcqMerInfoRequest(); break;
				case MESSAGE_INDEX_ADD_ACQ_MER_INFO_RESPONSE: instance = new AcqMerMessages.AcqMerResponse(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_MCC_REQUEST: instance = new SubmitProto.GetAcqMerMccRequest(); break;
				case MESSAGE_INDEX_GET_ACQ_MER_MCC_RESPONSE: instance = new SubmitProto.GetAcqMerMccResponse(); break;
				// Any index outside 0 to 27 has no case and ends here with AssertionError.
				default:
					throw new AssertionError();
			}
			// The cast to T is erased and is not checked here. A factory whose index names a
			// different class than T would pass the wrong object on, until a caller's use of it as
			// T throws ClassCastException.
			return (T) instance;
		}
	}
}
