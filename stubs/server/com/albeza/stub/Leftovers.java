package com.albeza.stub;

import com.google.gson.JsonObject;

import java.util.List;

import cn.albeza.account.proto.AgentInfo;
import cn.app.api.grpc.proto.SafePhoneMessages;
import cn.app.rpc.api.proto.MerchantInfoData;
import cn.app.rpc.api.proto.MerchantInfoGrpc;
import cn.app.rpc.api.proto.TradeDetailData;
import cn.app.rpc.api.proto.TradeDetailGrpc;
import cn.app.rpc.service.proto.QrCodeProto;
import cn.app.rpc.service.proto.QrCodeServiceGrpc;
import cn.app.rpc.service.proto.QueryProto;
import io.grpc.stub.StreamObserver;

/**
 * Services only the app's unreached screens and uncalled request helpers use: the trade detail
 * items and one trade with its profit rows, the merchants an agent finds by keyword and time, the
 * agent's safe phone, the company QR codes by code, and an agent's account record of a business.
 */
public class Leftovers {

    private final Data data;

    public Leftovers(Data data) {
        this.data = data;
    }

    JsonObject agent(String agentNo) {
        return data.first("agents", "agentNo", agentNo);
    }

    /** The record belongs to the agent or to an agent below it. */
    boolean inTree(JsonObject record, JsonObject agent) {
        String node = Data.text(agent, "agentNode");
        String own = Data.text(record, "agentNode");
        return own.equals(node) || own.startsWith(node + ".");
    }

    TradeDetailGrpc.TradeDetailImplBase tradeDetail() {
        return new TradeDetailGrpc.TradeDetailImplBase() {
            /** One item per product traded. */
            @Override
            public void queryItems(TradeDetailData.ItemRequest q, StreamObserver<TradeDetailData.ItemResponse> out) {
                TradeDetailData.ItemResponse response = new TradeDetailData.ItemResponse();
                long products = data.list("trades").stream().map(t -> Data.text(t, "productName")).distinct().count();
                response.items = new TradeDetailData.Item[(int) products];
                for (int i = 0; i < products; i++) {
                    response.items[i] = new TradeDetailData.Item();
                }
                response.success = true;
                response.message = "查询成功";
                Accounts.reply(out, response);
            }

            /** A trade of the agent's tree, in the status asked (if any), with one item per profit row. */
            @Override
            public void queryDetail(TradeDetailData.DetailRequest q, StreamObserver<TradeDetailData.DetailResponse> out) {
                TradeDetailData.DetailResponse response = new TradeDetailData.DetailResponse();
                JsonObject a = agent(q.agentNo);
                JsonObject trade = data.first("trades", "orderNo", q.orderNo);
                if (a == null || trade == null || !inTree(trade, a) || !(q.status.isEmpty() || q.status.equals(Data.text(trade, "status")))) {
                    response.message = "未找到该交易";
                } else {
                    List<JsonObject> rows = data.where("profits", p -> Data.text(p, "orderNo").equals(q.orderNo));
                    response.detail = new TradeDetailData.Detail();
                    response.detail.items = new TradeDetailData.Detail[rows.size()];
                    for (int i = 0; i < rows.size(); i++) {
                        response.detail.items[i] = new TradeDetailData.Detail();
                    }
                    response.success = true;
                    response.message = "查询成功";
                }
                Accounts.reply(out, response);
            }
        };
    }

    /** Counts the merchants of the agent's tree by number, keyword (name or phone) and entry date. */
    MerchantInfoGrpc.MerchantInfoImplBase merchantInfo() {
        return new MerchantInfoGrpc.MerchantInfoImplBase() {
            @Override
            public void query(MerchantInfoData.QueryRequest q, StreamObserver<MerchantInfoData.QueryResponse> out) {
                MerchantInfoData.QueryResponse response = new MerchantInfoData.QueryResponse();
                JsonObject a = agent(q.agentNo);
                List<JsonObject> found = a == null ? java.util.Collections.<JsonObject>emptyList() : data.where("merchants", m -> inTree(m, a)
                        && (q.merchantNo.isEmpty() || q.merchantNo.equals(Data.text(m, "merchantNo")))
                        && (Data.text(m, "merchantName").contains(q.keyword) || Data.text(m, "phone").contains(q.keyword))
                        && Agents.within(Data.text(m, "createTime"), q.startTime, q.endTime));
                response.success = !found.isEmpty();
                response.message = found.isEmpty() ? "未查询到商户信息" : "共 " + found.size() + " 户商户";
                Accounts.reply(out, response);
            }
        };
    }

    /** Whether the agent has set a safe phone ("safePhone") and a safe password ("safePassword" "1"). */
    cn.app.api.grpc.proto.AccountServiceGrpc.AccountServiceImplBase safePhone() {
        return new cn.app.api.grpc.proto.AccountServiceGrpc.AccountServiceImplBase() {
            @Override
            public void getSafePhone(SafePhoneMessages.SafePhoneRequest q, StreamObserver<SafePhoneMessages.SafePhoneReply> out) {
                SafePhoneMessages.SafePhoneReply reply = new SafePhoneMessages.SafePhoneReply();
                JsonObject a = agent(q.agentNo);
                if (a == null) {
                    reply.message = "代理商不存在";
                } else {
                    reply.success = true;
                    reply.safePhone = Data.text(a, "safePhone");
                    reply.hasSafePhone = !reply.safePhone.isEmpty();
                    reply.hasSafePassword = "1".equals(Data.text(a, "safePassword"));
                }
                Accounts.reply(out, reply);
            }
        };
    }

    QrCodeServiceGrpc.QrCodeServiceImplBase qrCodes() {
        return new QrCodeServiceGrpc.QrCodeServiceImplBase() {
            @Override
            public void queryQrCode(QueryProto.QrCodeRequest q, StreamObserver<QrCodeProto.QrCodeResponse> out) {
                JsonObject company = data.first("companyQrCodes", "code", q.code);
                QrCodeProto.QrCodeResponse response = company == null ? new QrCodeProto.QrCodeResponse()
                        : Data.as(company, QrCodeProto.QrCodeResponse.class);
                if (company != null) {
                    response.publicAccount.qrCodeUrl = Disputes.address(data, response.publicAccount.qrCodeUrl);
                    for (QrCodeProto.Product product : response.products) {
                        product.qrCodeUrl = Disputes.address(data, product.qrCodeUrl);
                    }
                }
                response.result = new QrCodeProto.ResultInfo();
                response.result.success = company != null;
                response.result.message = company == null ? "未找到该二维码信息" : "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** The agent's account of a business code (bizCode), as in "accounts". */
    cn.app.server.account.proto.AgentInfoGrpc.AgentInfoImplBase agentRecord() {
        return new cn.app.server.account.proto.AgentInfoGrpc.AgentInfoImplBase() {
            @Override
            public void getAgentRecord(AgentInfo.Request q, StreamObserver<AgentInfo.Response> out) {
                AgentInfo.Response response = new AgentInfo.Response();
                boolean found = !data.where("accounts", r -> Data.text(r, "agentNo").equals(q.agentNo)
                        && Data.text(r, "businessCode").equals(q.bizCode)).isEmpty();
                response.success = found;
                response.message = found ? "查询成功" : "暂无该业务记录";
                if (found) {
                    response.record = new AgentInfo.Record();
                }
                Accounts.reply(out, response);
            }
        };
    }
}
