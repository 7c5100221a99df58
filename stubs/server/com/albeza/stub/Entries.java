package com.albeza.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import cn.albeza.account.proto.MerchantQueryGrpc;
import cn.albeza.account.proto.MerchantQueryProto;
import cn.app.account.proto.model.IntoQueryMessages;
import cn.app.grpc.api.proto.PosTypeProto;
import cn.app.grpc.api.proto.PosTypeServiceGrpc;
import cn.app.grpc.api.proto.QueryGrpc;
import cn.app.grpc.api.proto.QueryProto;
import io.grpc.BindableService;
import io.grpc.stub.StreamObserver;

/** Merchant entries (进件查询): the agent's entries filtered and paged, the products and pos types to filter by. */
public class Entries {

    /** An entry belongs to the agent at agentNode or to one of its sub-agents. */
    static boolean visible(JsonObject entry, String agentNode) {
        String node = Data.text(entry, "agentNode");
        return agentNode != null && !agentNode.isEmpty() && (node.equals(agentNode) || node.startsWith(agentNode + "."));
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    /** Does the record list agentNo among its "agentNos"? */
    static boolean offeredTo(JsonObject r, String agentNo) {
        for (JsonElement e : r.getAsJsonArray("agentNos")) {
            if (e.getAsString().equals(agentNo)) {
                return true;
            }
        }
        return false;
    }

    static BindableService merchants(Data data) {
        return new MerchantQueryGrpc.MerchantQueryImplBase() {
            @Override
            public void queryMerchants(MerchantQueryProto.MerchantQueryRequest q, StreamObserver<MerchantQueryProto.MerchantQueryResponse> out) {
                String status = !blank(q.status) && !"-1".equals(q.status) ? q.status : q.state > 0 ? String.valueOf(q.state) : "";
                List<JsonObject> found = data.where("merEntries", r -> visible(r, q.agentNode)
                        && ("1".equals(q.hasNext) || Data.text(r, "agentNode").equals(q.agentNode))
                        && (blank(q.agentId) || Data.text(r, "agentNo").equals(q.agentId) || Data.text(r, "agentName").contains(q.agentId))
                        && (status.isEmpty() || Data.text(r, "state").equals(status))
                        && (blank(q.merchantId) || Data.text(r, "number").equals(q.merchantId) || Data.text(r, "name").contains(q.merchantId))
                        && (blank(q.phone) || Data.text(r, "phone").contains(q.phone))
                        && (blank(q.product) || Data.text(r, "bpId").equals(q.product))
                        && (blank(q.device) || Arrays.asList(q.device.split(",")).contains(Data.text(r, "posTypeId")))
                        && MerAdd.inRange(Data.text(r, "createTime"), q.createTime, q.endTime));
                found.sort(Comparator.comparing((JsonObject r) -> Data.text(r, "createTime")).reversed());
                MerchantQueryProto.MerchantQueryResponse response = new MerchantQueryProto.MerchantQueryResponse();
                response.success = true;
                response.total = found.size();
                response.msg = found.isEmpty() ? "暂无符合条件的进件" : "查询成功";
                List<JsonObject> page = Data.page(found, q.pageNo, q.pageSize);
                response.items = new IntoQueryMessages.IntoQueryInfo[page.size()];
                for (int i = 0; i < page.size(); i++) {
                    response.items[i] = Data.as(page.get(i), IntoQueryMessages.IntoQueryInfo.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    static BindableService products(Data data) {
        return new QueryGrpc.QueryImplBase() {
            @Override
            public void query(QueryProto.QueryRequest request, StreamObserver<QueryProto.QueryResponse> out) {
                List<JsonObject> found = data.where("products", r -> offeredTo(r, request.agentNo));
                QueryProto.QueryResponse response = new QueryProto.QueryResponse();
                response.success = !found.isEmpty();
                response.message = found.isEmpty() ? "该代理商暂未开通产品" : "查询成功";
                response.items = new QueryProto.QueryItem[found.size()];
                for (int i = 0; i < found.size(); i++) {
                    response.items[i] = Data.as(found.get(i), QueryProto.QueryItem.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    static BindableService posTypes(Data data) {
        return new PosTypeServiceGrpc.PosTypeServiceImplBase() {
            @Override
            public void queryPosTypes(PosTypeProto.PosTypeRequest request, StreamObserver<PosTypeProto.PosTypeResponse> out) {
                List<JsonObject> found = data.where("posTypes", r -> offeredTo(r, request.agentNo));
                PosTypeProto.PosTypeResponse response = new PosTypeProto.PosTypeResponse();
                response.status = new PosTypeProto.StringResultInfo();
                response.status.success = found.isEmpty() ? "false" : "true";
                response.status.message = found.isEmpty() ? "：暂无机具类型" : "";
                response.types = new PosTypeProto.PosType[found.size()];
                for (int i = 0; i < found.size(); i++) {
                    response.types[i] = Data.as(found.get(i), PosTypeProto.PosType.class);
                }
                Accounts.reply(out, response);
            }
        };
    }
}
