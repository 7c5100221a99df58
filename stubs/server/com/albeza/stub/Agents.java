package com.albeza.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.albeza.account.proto.AgentApiGrpc;
import cn.albeza.account.proto.AgentReplyProto;
import cn.albeza.account.proto.AgentRequestProto;
import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.MerchantServiceGrpc;
import cn.app.account.api.proto.AgentInfoProto;
import cn.app.account.api.proto.AgentInfoServiceGrpc;
import cn.app.account.api.proto.ProfitSettingProto;
import cn.app.account.api.proto.ProfitSettingServiceGrpc;
import cn.app.api.grpc.proto.OrderDetailMessages;
import cn.app.api.grpc.proto.OrderMessages;
import cn.app.api.grpc.proto.OrderServiceGrpc;
import cn.app.grpc.api.proto.AgentProductGrpc;
import cn.app.grpc.api.proto.AgentProductProto;
import cn.app.grpc.api.proto.AgentProto;
import cn.app.grpc.api.proto.ProfitProto;
import cn.app.grpc.service.proto.AccountCheckGrpc;
import cn.app.grpc.service.proto.AccountCheckProto;
import cn.app.rpc.service.proto.ActivityMessages;
import cn.app.rpc.service.proto.ProfitSetProto;
import cn.app.rpc.service.proto.ProfitSetServiceGrpc;
import cn.app.rpc.service.proto.ProfitSettingMessages;
import cn.app.rpc.service.proto.ResultProto;
import io.grpc.stub.StreamObserver;

/**
 * Agents below an agent: the search (with or without the levels further down), one agent's base
 * info, products, costs (profit info, which can be set), service rates and quotas; and opening a
 * sub-agent: the settlement account's check, the products the parent may hand down ("agentProducts",
 * with their group rules), the services of those products to cost ("productServices"), the
 * activity types of the first-level agent, and the submission, which adds the agent with its
 * products, costs and activity settings.
 */
public class Agents {

    private final Data data;

    public Agents(Data data) {
        this.data = data;
    }

    JsonObject agent(String agentNo) {
        return data.first("agents", "agentNo", agentNo);
    }

    /** Agents anywhere below the given one, or only its direct children. */
    List<JsonObject> below(JsonObject parent, boolean wholeTree) {
        String node = Data.text(parent, "agentNode") + ".";
        String agentNo = Data.text(parent, "agentNo");
        return data.where("agents", a -> wholeTree ? Data.text(a, "agentNode").startsWith(node)
                : agentNo.equals(Data.text(a, "parentAgentNo")));
    }

    /** yyyy-MM-dd of a record's time within [start, end]; an empty bound is open. */
    static boolean within(String time, String start, String end) {
        String day = time.length() >= 10 ? time.substring(0, 10) : time;
        return (start == null || start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0);
    }

    MerchantServiceGrpc.MerchantServiceImplBase search() {
        return new MerchantServiceGrpc.MerchantServiceImplBase() {
            @Override
            public void queryAgentList(MerchantMessages.AgentListRequest q, StreamObserver<MerchantMessages.AgentListResponse> out) {
                MerchantMessages.AgentListResponse response = new MerchantMessages.AgentListResponse();
                JsonObject viewer = agent(q.agentNo);
                List<JsonObject> found = viewer == null ? java.util.Collections.<JsonObject>emptyList() : below(viewer, q.hasChild);
                found.removeIf(a -> !Data.text(a, "agentName").contains(q.agentName)
                        || !within(Data.text(a, "createTime"), q.createStartTime, q.createEndTime));
                response.total = found.size();
                List<JsonObject> page = Data.page(found, q.page, q.pageSize);
                response.items = new MerchantMessages.AgentListItem[page.size()];
                for (int i = 0; i < page.size(); i++) {
                    JsonObject a = page.get(i);
                    MerchantMessages.AgentListItem item = new MerchantMessages.AgentListItem();
                    item.agentId = Data.text(a, "agentNo");
                    item.agentName = Data.text(a, "agentName");
                    item.title = item.agentName;
                    item.name = Data.text(a, "contactName");
                    item.phone = Data.text(a, "phone");
                    item.state = Data.text(a, "state");
                    item.isDirectChild = q.agentNo.equals(Data.text(a, "parentAgentNo")) ? "1" : "0";
                    response.items[i] = item;
                }
                Accounts.reply(out, response);
            }

            @Override
            public void getOrderDetail(OrderDetailMessages.OrderDetailRequest q, StreamObserver<MerchantMessages.OrderDetail> out) {
                MerchantMessages.OrderDetail detail = new MerchantMessages.OrderDetail();
                JsonObject a = agent(q.orderNo);
                if (a == null) {
                    detail.success = "false";
                    Accounts.reply(out, detail);
                    return;
                }
                JsonObject parent = agent(Data.text(a, "parentAgentNo"));
                detail.success = "true";
                detail.agentName = Data.text(a, "agentName");
                detail.peopleName = Data.text(a, "contactName");
                detail.address = Data.text(a, "province") + Data.text(a, "city") + Data.text(a, "area") + Data.text(a, "address");
                detail.phone = Data.text(a, "phone");
                detail.email = Data.text(a, "email");
                detail.superAgent = parent == null ? "" : Data.text(parent, "agentName");
                detail.level = Data.text(a, "agentLevel");
                detail.state = Data.text(a, "state");
                detail.accountType = Data.text(a, "accountType");
                detail.openName = Data.text(a, "accountName");
                detail.openNumber = Data.text(a, "accountNo");
                detail.bankName = Data.text(a, "bankName");
                detail.bankNumber = Data.text(a, "cnapsNo");
                detail.idCardNumber = Data.text(a, "idNo");
                Accounts.reply(out, detail);
            }
        };
    }

    AgentProductGrpc.AgentProductImplBase products() {
        return new AgentProductGrpc.AgentProductImplBase() {
            @Override
            public void getAgentProducts(cn.app.grpc.api.proto.AgentRequestProto.AgentIdRequest q, StreamObserver<AgentProductProto.ProductListResponse> out) {
                AgentProductProto.ProductListResponse response = new AgentProductProto.ProductListResponse();
                response.result = new AgentProductProto.ResultInfo();
                List<JsonObject> products = data.where("agentProducts", p -> Data.text(p, "agentNo").equals(q.agentId));
                response.result.success = agent(q.agentId) != null;
                response.result.message = response.result.success ? "查询成功" : "代理商不存在";
                response.products = new AgentProductProto.ProductItem[products.size()];
                for (int i = 0; i < products.size(); i++) {
                    response.products[i] = new AgentProductProto.ProductItem();
                    response.products[i].name = Data.text(products.get(i), "bpName");
                }
                Accounts.reply(out, response);
            }
        };
    }

    cn.app.grpc.api.proto.ProfitServiceGrpc.ProfitServiceImplBase profitInfo() {
        return new cn.app.grpc.api.proto.ProfitServiceGrpc.ProfitServiceImplBase() {
            @Override
            public void queryProfitInfo(AgentProto.AgentIdRequest q, StreamObserver<ProfitProto.ProfitInfoResponse> out) {
                ProfitProto.ProfitInfoResponse response = new ProfitProto.ProfitInfoResponse();
                response.status = new ProfitProto.SuccessInfo();
                response.status.success = agent(q.agentId) != null;
                List<JsonObject> rows = data.where("profitInfos", p -> Data.text(p, "agentId").equals(q.agentId));
                response.profits = new ProfitProto.ProfitItem[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    response.profits[i] = Data.as(rows.get(i), ProfitProto.ProfitItem.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    /** Sets the cost of one of an agent's profit rows (ProfitSetActivity). */
    ProfitSetServiceGrpc.ProfitSetServiceImplBase profitSet() {
        return new ProfitSetServiceGrpc.ProfitSetServiceImplBase() {
            @Override
            public void setProfit(ProfitSetProto.ProfitSetRequest q, StreamObserver<ResultProto.ResultMsg> out) {
                ResultProto.ResultMsg result = new ResultProto.ResultMsg();
                JsonObject row = data.first("profitInfos", "id", String.valueOf(q.id));
                if (row == null || !Data.text(row, "agentId").equals(q.agentId)) {
                    result.message = "分润设置不存在";
                } else if (q.income.isEmpty()) {
                    result.message = "请填写分润";
                } else {
                    row.addProperty("income", q.income);
                    result.success = true;
                    result.message = "设置成功";
                }
                Accounts.reply(out, result);
            }
        };
    }

    AgentApiGrpc.AgentApiImplBase rates() {
        return new AgentApiGrpc.AgentApiImplBase() {
            @Override
            public void getServiceRate(AgentRequestProto.AgentIdRequest q, StreamObserver<AgentReplyProto.ServiceRateReply> out) {
                AgentReplyProto.ServiceRateReply reply = new AgentReplyProto.ServiceRateReply();
                reply.resMsg = new AgentReplyProto.ResMsgInfo();
                reply.resMsg.status = agent(q.agentId) != null;
                List<JsonObject> rows = data.where("serviceRates", r -> Data.text(r, "agentId").equals(q.agentId));
                reply.rates = new AgentReplyProto.ServiceRate[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    reply.rates[i] = Data.as(rows.get(i), AgentReplyProto.ServiceRate.class);
                }
                Accounts.reply(out, reply);
            }

            @Override
            public void getServiceQuota(AgentRequestProto.AgentIdRequest q, StreamObserver<AgentReplyProto.ServiceQuotaReply> out) {
                AgentReplyProto.ServiceQuotaReply reply = new AgentReplyProto.ServiceQuotaReply();
                reply.resMsg = new AgentReplyProto.ResMsgInfo();
                reply.resMsg.status = agent(q.agentId) != null;
                List<JsonObject> rows = data.where("serviceQuotas", r -> Data.text(r, "agentId").equals(q.agentId));
                reply.quotas = new AgentReplyProto.ServiceQuota[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    reply.quotas[i] = Data.as(rows.get(i), AgentReplyProto.ServiceQuota.class);
                }
                Accounts.reply(out, reply);
            }
        };
    }

    /** GB 11643: 17 digits, then the check character of their weighted sum. */
    static boolean validIdNo(String idNo) {
        if (idNo == null || !idNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    /** A personal account: its bank known by card number, the holder's id number valid, the account not yet any agent's. */
    AccountCheckGrpc.AccountCheckImplBase accountCheck() {
        return new AccountCheckGrpc.AccountCheckImplBase() {
            @Override
            public void checkAccount(AccountCheckProto.CheckRequest q, StreamObserver<AccountCheckProto.CheckResponse> out) {
                AccountCheckProto.CheckResponse response = new AccountCheckProto.CheckResponse();
                response.result = new AccountCheckProto.ResultInfo();
                boolean knownBank = !data.where("banks", b -> q.accountNo.startsWith(Data.text(b, "bin"))).isEmpty();
                if (!knownBank) {
                    response.result.message = "无法识别该卡号所属银行";
                } else if (!validIdNo(q.idNo)) {
                    response.result.message = "身份证号校验失败";
                } else if (data.first("agents", "accountNo", q.accountNo) != null) {
                    response.result.message = "该结算账户已被其他代理商使用";
                } else {
                    response.result.success = true;
                    response.result.message = "账户验证通过";
                }
                Accounts.reply(out, response);
            }
        };
    }

    /** The products an agent may hand down to a new sub-agent. */
    cn.app.rpc.service.proto.ProfitServiceGrpc.ProfitServiceImplBase profitSettings() {
        return new cn.app.rpc.service.proto.ProfitServiceGrpc.ProfitServiceImplBase() {
            @Override
            public void queryProfitSettings(ProfitSettingMessages.ProfitSettingRequest q, StreamObserver<ProfitSettingMessages.ProfitSettingResponse> out) {
                ProfitSettingMessages.ProfitSettingResponse response = new ProfitSettingMessages.ProfitSettingResponse();
                List<JsonObject> products = data.where("agentProducts", p -> Data.text(p, "agentNo").equals(q.agentNo));
                response.success = !products.isEmpty();
                response.message = response.success ? "查询成功" : "暂无可开通的业务产品";
                response.items = new ProfitSettingMessages.ProfitSettingInfo[products.size()];
                for (int i = 0; i < products.size(); i++) {
                    response.items[i] = Data.as(products.get(i), ProfitSettingMessages.ProfitSettingInfo.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    /** The services to cost of the chosen products (ids) that the agent (category) holds. */
    ProfitSettingServiceGrpc.ProfitSettingServiceImplBase services() {
        return new ProfitSettingServiceGrpc.ProfitSettingServiceImplBase() {
            @Override
            public void getProfitSettings(ProfitSettingProto.ProfitSettingRequest q, StreamObserver<ProfitSettingProto.ProfitSettingResponse> out) {
                ProfitSettingProto.ProfitSettingResponse response = new ProfitSettingProto.ProfitSettingResponse();
                List<String> ids = Arrays.asList(q.ids);
                List<JsonObject> rows = data.where("productServices", s -> ids.contains(Data.text(s, "bpId"))
                        && !data.where("agentProducts", p -> Data.text(p, "agentNo").equals(q.category)
                        && Data.text(p, "bpId").equals(Data.text(s, "bpId"))).isEmpty());
                response.success = !rows.isEmpty();
                response.message = response.success ? "查询成功" : "所选产品暂无可设置的服务";
                response.items = new ProfitSettingMessages.ProfitSettingItem[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    response.items[i] = Data.as(rows.get(i), ProfitSettingMessages.ProfitSettingItem.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    OrderServiceGrpc.OrderServiceImplBase orders() {
        return new OrderServiceGrpc.OrderServiceImplBase() {
            /** The activity types of the agent's (orderNo) first-level agent. */
            @Override
            public void getOrderItems(OrderMessages.OrderItemsRequest q, StreamObserver<OrderMessages.OrderItemsReply> out) {
                OrderMessages.OrderItemsReply reply = new OrderMessages.OrderItemsReply();
                JsonObject a = agent(q.orderNo);
                List<JsonObject> types = a == null ? java.util.Collections.<JsonObject>emptyList()
                        : data.where("activityTypes", t -> Data.text(t, "oneAgentNo").equals(Data.text(a, "oneAgentNo")));
                reply.success = !types.isEmpty();
                reply.items = new ActivityMessages.ActivityTypeItem[types.size()];
                for (int i = 0; i < types.size(); i++) {
                    reply.items[i] = Data.as(types.get(i), ActivityMessages.ActivityTypeItem.class);
                }
                Accounts.reply(out, reply);
            }

            /** The profit rows booked on one trade. */
            @Override
            public void getItemList(OrderMessages.ItemListRequest q, StreamObserver<OrderMessages.ItemListReply> out) {
                OrderMessages.ItemListReply reply = new OrderMessages.ItemListReply();
                List<JsonObject> rows = data.where("profits", p -> Data.text(p, "orderNo").equals(q.orderNo));
                reply.success = !rows.isEmpty();
                reply.items = new OrderMessages.ItemEntry[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    reply.items[i] = new OrderMessages.ItemEntry();
                }
                Accounts.reply(out, reply);
            }

            /** The posters of the agent's first-level agent. */
            @Override
            public void getPosters(OrderMessages.PostersRequest q, StreamObserver<OrderMessages.PostersReply> out) {
                OrderMessages.PostersReply reply = new OrderMessages.PostersReply();
                JsonObject a = agent(q.agentNo);
                List<JsonObject> rows = a == null ? java.util.Collections.<JsonObject>emptyList()
                        : data.where("posters", p -> Data.text(p, "oneAgentNo").equals(Data.text(a, "oneAgentNo")));
                reply.posters = new OrderMessages.PosterInfo[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    reply.posters[i] = new OrderMessages.PosterInfo();
                }
                Accounts.reply(out, reply);
            }
        };
    }

    AgentInfoServiceGrpc.AgentInfoServiceImplBase submit() {
        return new AgentInfoServiceGrpc.AgentInfoServiceImplBase() {
            @Override
            public void submitAgentInfo(AgentInfoProto.AgentInfoRequest q, StreamObserver<AgentInfoProto.AgentInfoResponse> out) {
                AgentInfoProto.AgentInfoResponse response = new AgentInfoProto.AgentInfoResponse();
                response.result = new AgentInfoProto.ResultInfo();
                String refused = refusal(q);
                if (refused != null) {
                    response.result.message = refused;
                } else {
                    JsonObject added = add(q);
                    response.result.success = true;
                    response.result.message = "代理商开设成功，编号 " + Data.text(added, "agentNo");
                }
                Accounts.reply(out, response);
            }
        };
    }

    /** Why the new agent can't be opened, or null. */
    String refusal(AgentInfoProto.AgentInfoRequest q) {
        JsonObject parent = agent(q.agentNo);
        if (parent == null) {
            return "上级代理商不存在";
        }
        if (q.agentName.isEmpty() || data.first("agents", "agentName", q.agentName) != null) {
            return "代理商名称已存在";
        }
        if (data.first("agents", "phone", q.phone) != null) {
            return "该手机号已开设代理商";
        }
        if (q.codes.length == 0) {
            return "请选择业务产品";
        }
        for (String code : q.codes) {
            if (data.where("agentProducts", p -> Data.text(p, "agentNo").equals(q.agentNo) && Data.text(p, "bpId").equals(code)).isEmpty()) {
                return "无权开通该业务产品：" + code;
            }
        }
        for (AgentInfoProto.ShareDataItem s : q.shareData) {
            if (!isAmount(s.cost)) {
                return s.serviceName + " 的成本不是有效数字";
            }
        }
        for (AgentInfoProto.ActivityTypeItem t : q.activityTypes) {
            if (!isAmount(t.cashBackAmount) || !isAmount(t.taxRate) || !isAmount(t.repeatRegisterAmount) || !isAmount(t.repeatRegisterRatio)) {
                return t.activityTypeName + " 的返现设置不是有效数字";
            }
        }
        return null;
    }

    static boolean isAmount(String s) {
        try {
            return new BigDecimal(s).signum() >= 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Adds the agent one level below its parent, with its products, costs and activity settings. */
    synchronized JsonObject add(AgentInfoProto.AgentInfoRequest q) {
        JsonObject parent = agent(q.agentNo);
        int level = Integer.parseInt(Data.text(parent, "agentLevel")) + 1;
        int seq = 1;
        while (agent("A" + level + String.format("%03d", seq)) != null) {
            seq++;
        }
        int child = below(parent, false).size() + 1;
        String node = Data.text(parent, "agentNode") + "." + String.format("%04d", child);
        while (data.first("agents", "agentNode", node) != null) {
            node = Data.text(parent, "agentNode") + "." + String.format("%04d", ++child);
        }
        JsonObject a = new JsonObject();
        String agentNo = "A" + level + String.format("%03d", seq);
        a.addProperty("agentNo", agentNo);
        a.addProperty("agentName", q.agentName);
        a.addProperty("agentNode", node);
        a.addProperty("parentAgentNo", q.agentNo);
        a.addProperty("oneAgentNo", q.oneAgentNo.isEmpty() ? Data.text(parent, "oneAgentNo") : q.oneAgentNo);
        a.addProperty("agentLevel", String.valueOf(level));
        a.addProperty("contactName", q.userName);
        a.addProperty("phone", q.phone);
        a.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        a.addProperty("state", "1");
        a.addProperty("email", q.email);
        a.addProperty("province", q.province);
        a.addProperty("city", q.city);
        a.addProperty("area", q.area);
        a.addProperty("address", q.address);
        a.addProperty("saleName", q.saleName);
        a.addProperty("accountType", "对公".equals(q.accountType) ? "1" : "2");
        a.addProperty("accountName", q.accountName);
        a.addProperty("accountNo", q.accountNo);
        a.addProperty("bankName", q.bankName);
        a.addProperty("cnapsNo", q.cnapsNo);
        a.addProperty("idNo", q.idNo);
        data.add("agents", a);
        for (String code : q.codes) {
            JsonObject product = data.where("agentProducts", p -> Data.text(p, "agentNo").equals(q.agentNo) && Data.text(p, "bpId").equals(code)).get(0).deepCopy();
            product.addProperty("agentNo", agentNo);
            data.add("agentProducts", product);
        }
        for (AgentInfoProto.ShareDataItem s : q.shareData) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(data.list("profitInfos").size() + 1));
            row.addProperty("agentId", agentNo);
            row.addProperty("serviceId", s.serviceId);
            row.addProperty("serviceName", s.serviceName);
            JsonObject service = data.first("productServices", "serviceId", s.serviceId);
            row.addProperty("serviceType", service == null ? "" : Data.text(service, "serviceType"));
            row.addProperty("cardType", s.cardType);
            row.addProperty("tradeTime", s.holidaysMark);
            row.addProperty("income", s.cost);
            data.add("profitInfos", row);
        }
        for (AgentInfoProto.ActivityTypeItem t : q.activityTypes) {
            JsonObject row = new JsonObject();
            row.addProperty("agentNo", agentNo);
            row.addProperty("activityTypeNo", t.activityTypeNo);
            row.addProperty("activityTypeName", t.activityTypeName);
            row.addProperty("cashBackAmount", t.cashBackAmount);
            row.addProperty("taxRate", t.taxRate);
            row.addProperty("repeatRegisterAmount", t.repeatRegisterAmount);
            row.addProperty("repeatRegisterRatio", t.repeatRegisterRatio);
            data.add("agentActivities", row);
        }
        return a;
    }
}
