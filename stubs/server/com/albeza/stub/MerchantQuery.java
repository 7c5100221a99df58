/*
 * Answers the merchant-query rpcs from the shared Data lists, and holds no state of its own
 * besides that Data. find is the core: it takes a merchant only if it lies under the viewer's
 * agent node and under the requested node, which falls back to the viewer's node. The merchant
 * must also pass the field filters and the creation-time window. Its SUCCESS trades inside the
 * trade-time window must meet the count and sum ranges. Results are ordered newest created first.
 * search pages these results for a known user, and collect counts them per agent name or per
 * province plus city, then pages the groups. details totals one merchant's trades over all time,
 * since the first of the month and over the last 30 days. deviceTypes gathers the type ids found
 * among devices and terminals under an agent's node, then returns the matching "deviceTypes"
 * entries.
 */
package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.albeza.account.proto.DeviceTypeServiceGrpc;
import cn.albeza.account.proto.MerchantSearchData;
import cn.albeza.account.proto.ProfitServiceGrpc;
import cn.app.rpc.api.proto.ProfitData;
import cn.remote.api.service.proto.SearchData;
import io.grpc.stub.StreamObserver;

/**
 * The merchant query: its search types, the search with its filters, the two summaries, one
 * merchant's details, and the device types the filter offers. Merchants and trades are the
 * "merchants" and "trades" lists; a merchant's trades are its SUCCESS trades.
 */
public class MerchantQuery {

    private final Data data;

    public MerchantQuery(Data data) {
        this.data = data;
    }

    /** The SUCCESS trades of a merchant, oldest first. */
    List<JsonObject> trades(String merchantNo) {
        List<JsonObject> found = data.where("trades", t -> merchantNo.equals(Data.text(t, "merchantNo"))
                && "SUCCESS".equals(Data.text(t, "status")));
        found.sort(Comparator.comparing(t -> Data.text(t, "tradeTime")));
        return found;
    }

    static BigDecimal sum(List<JsonObject> trades) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : trades) {
            sum = sum.add(Trades.money(t));
        }
        return sum;
    }

    static List<JsonObject> since(List<JsonObject> trades, LocalDate from) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : trades) {
            if (!Trades.day(Data.text(t, "tradeTime")).isBefore(from)) {
                found.add(t);
            }
        }
        return found;
    }

    /** Within [start, end], each compared on as many characters as it has ("2026-12-01" or "2026-12-01 10:00"). */
    static boolean within(String time, String start, String end) {
        return (Trades.empty(start) || time.substring(0, Math.min(start.length(), time.length())).compareTo(start) >= 0)
                && (Trades.empty(end) || time.substring(0, Math.min(end.length(), time.length())).compareTo(end) <= 0);
    }

    static boolean hasDevice(JsonObject merchant, String typeIds) {
        List<String> wanted = Arrays.asList(typeIds.split(","));
        for (JsonElement t : array(merchant, "terminalInfos")) {
            if (wanted.contains(Data.text(t.getAsJsonObject(), "deviceTypeId"))) {
                return true;
            }
        }
        return false;
    }

    static JsonArray array(JsonObject r, String field) {
        return r.has(field) ? r.getAsJsonArray(field) : new JsonArray();
    }

    static boolean between(BigDecimal value, String min, String max) {
        return (Trades.empty(min) || value.compareTo(new BigDecimal(min.trim())) >= 0)
                && (Trades.empty(max) || value.compareTo(new BigDecimal(max.trim())) <= 0);
    }

    /**
     * Search type: "1" all, "2" traded this month, "3" active (3 or more trades in the last 30
     * days), "4" new (joined in the last 30 days), "5" dormant (joined earlier, no trade in the
     * last 30 days); "" or another code, no restriction.
     */
    boolean ofType(JsonObject merchant, String type, List<JsonObject> trades) {
        LocalDate today = LocalDate.now(), monthAgo = today.minusDays(30);
        switch (type == null ? "" : type) {
            case "2":
                return !since(trades, today.withDayOfMonth(1)).isEmpty();
            case "3":
                return since(trades, monthAgo).size() >= 3;
            case "4":
                return !Trades.day(Data.text(merchant, "createTime")).isBefore(monthAgo);
            case "5":
                return Trades.day(Data.text(merchant, "createTime")).isBefore(monthAgo) && since(trades, monthAgo).isEmpty();
            default:
                return true;
        }
    }

    /** The merchants the user may see that meet the filters, newest first. */
    List<JsonObject> find(MerchantSearchData.Request q, String userNo) {
        JsonObject user = Trades.empty(userNo) ? null : data.first("users", "userNo", userNo);
        String viewerNode = user == null ? null : Data.text(user, "agentNode");
        String node = Trades.empty(q.agentNode) ? viewerNode : q.agentNode;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : data.list("merchants")) {
            List<JsonObject> trades = trades(Data.text(m, "merchantNo"));
            List<JsonObject> inWindow = new ArrayList<>();
            for (JsonObject t : trades) {
                if (within(Data.text(t, "tradeTime"), q.tradeStartTime, q.tradeEndTime)) {
                    inWindow.add(t);
                }
            }
            boolean window = !Trades.empty(q.tradeStartTime) || !Trades.empty(q.tradeEndTime);
            if ((viewerNode == null || Trades.under(m, viewerNode)) && node != null && Trades.under(m, node)
                    && (Trades.empty(q.phone) || q.phone.equals(Data.text(m, "phone")))
                    && (Trades.empty(q.deviceName) || hasDevice(m, q.deviceName))
                    && (Trades.empty(q.noOpenDevice) || !hasDevice(m, q.noOpenDevice))
                    && (Trades.empty(q.province) || q.province.equals(Data.text(m, "province")))
                    && (Trades.empty(q.city) || q.city.equals(Data.text(m, "city")))
                    && (Trades.empty(q.district) || q.district.equals(Data.text(m, "district")))
                    && within(Data.text(m, "createTime"), q.intoStartTime, q.intoEndTime)
                    && (Trades.empty(q.merchantStatus) || q.merchantStatus.equals(Data.text(m, "state")))
                    && (!window || !inWindow.isEmpty())
                    && between(sum(inWindow), q.tradeMinMoney, q.tradeMaxMoney)
                    && between(BigDecimal.valueOf(inWindow.size()), q.tradeMinCount, q.tradeMaxCount)
                    && ofType(m, q.merchantSearchType, trades)) {
                found.add(m);
            }
        }
        found.sort(Comparator.comparing((JsonObject m) -> Data.text(m, "createTime")).reversed());
        return found;
    }

    /** The search types the merchant query lists first. */
    ProfitServiceGrpc.ProfitServiceImplBase types() {
        return new ProfitServiceGrpc.ProfitServiceImplBase() {
            @Override
            public void queryList(ProfitData.ListRequest request, StreamObserver<MerchantSearchData.Response> out) {
                MerchantSearchData.Response response = new MerchantSearchData.Response();
                List<MerchantSearchData.MerchantSearchType> types = new ArrayList<>();
                for (JsonObject t : data.list("merchantTypes")) {
                    types.add(Data.as(t, MerchantSearchData.MerchantSearchType.class));
                }
                response.items = types.toArray(new MerchantSearchData.MerchantSearchType[0]);
                Accounts.reply(out, response);
            }
        };
    }

    cn.app.grpc.proto.nano.MerchantSearchGrpc.MerchantSearchImplBase search() {
        return new cn.app.grpc.proto.nano.MerchantSearchGrpc.MerchantSearchImplBase() {
            @Override
            public void search(MerchantSearchData.MerchantRequest request, StreamObserver<MerchantSearchData.MerchantResponse> out) {
                MerchantSearchData.MerchantResponse response = new MerchantSearchData.MerchantResponse();
                if (data.first("users", "userNo", request.userNo) == null) {
                    response.message = "用户不存在";
                    Accounts.reply(out, response);
                    return;
                }
                MerchantSearchData.Request q = Data.as(new Gson().toJsonTree(request), MerchantSearchData.Request.class);
                List<JsonObject> found = find(q, request.userNo);
                List<MerchantSearchData.MerchantItem> items = new ArrayList<>();
                for (JsonObject m : Data.page(found, request.pageNo, request.pageSize)) {
                    MerchantSearchData.MerchantItem item = Data.as(m, MerchantSearchData.MerchantItem.class);
                    item.status = Data.text(m, "state");
                    items.add(item);
                }
                response.merchants = items.toArray(new MerchantSearchData.MerchantItem[0]);
                response.total = found.size();
                response.success = true;
                response.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** Summaries of the searched merchants: "1" by agent, "2" by city; groups paged. */
    cn.pay.account.grpc.proto.MerchantSearchGrpc.MerchantSearchImplBase collect() {
        return new cn.pay.account.grpc.proto.MerchantSearchGrpc.MerchantSearchImplBase() {
            @Override
            public void queryMerchants(MerchantSearchData.Request request, StreamObserver<MerchantSearchData.Response> out) {
                List<JsonObject> found = find(request, null);
                Map<String, Integer> groups = new LinkedHashMap<>();
                for (JsonObject m : found) {
                    String label = "2".equals(request.queryType) ? Data.text(m, "province") + Data.text(m, "city")
                            : Data.text(m, "agentName");
                    groups.merge(label, 1, Integer::sum);
                }
                List<SearchData.SearchGroup> all = new ArrayList<>();
                for (Map.Entry<String, Integer> g : groups.entrySet()) {
                    SearchData.SearchGroup group = new SearchData.SearchGroup();
                    group.label = g.getKey();
                    group.count = String.valueOf(g.getValue());
                    all.add(group);
                }
                MerchantSearchData.Response response = new MerchantSearchData.Response();
                response.merchants = Data.page(all, request.pageNo, request.pageSize).toArray(new SearchData.SearchGroup[0]);
                response.typeTotal = all.size();
                response.merchantCount = found.size();
                Accounts.reply(out, response);
            }
        };
    }

    cn.app.account.grpc.proto.MerchantSearchGrpc.MerchantSearchImplBase details() {
        return new cn.app.account.grpc.proto.MerchantSearchGrpc.MerchantSearchImplBase() {
            @Override
            public void getMerchantDetails(MerchantSearchData.MerchantDetailsRequest request, StreamObserver<MerchantSearchData.MerchantDetailsResponse> out) {
                MerchantSearchData.MerchantDetailsResponse response = new MerchantSearchData.MerchantDetailsResponse();
                JsonObject m = data.first("merchants", "merchantNo", request.merchantNo);
                if (m == null) {
                    response.message = "商户不存在";
                    Accounts.reply(out, response);
                    return;
                }
                response.merchantInfo = Data.as(m, MerchantSearchData.MerchantInfo.class);
                response.merchantInfo.status = Data.text(m, "openStatus");
                List<MerchantSearchData.BusinessProduct> products = new ArrayList<>();
                for (JsonElement p : array(m, "businessProducts")) {
                    MerchantSearchData.BusinessProduct product = new MerchantSearchData.BusinessProduct();
                    product.name = Data.text(p.getAsJsonObject(), "name");
                    product.status = Data.text(m, "state");
                    products.add(product);
                }
                response.businessProducts = products.toArray(new MerchantSearchData.BusinessProduct[0]);
                List<MerchantSearchData.TerminalInfo> terminals = new ArrayList<>();
                for (JsonElement t : array(m, "terminalInfos")) {
                    MerchantSearchData.TerminalInfo terminal = Data.as(t, MerchantSearchData.TerminalInfo.class);
                    terminal.status = "已激活".equals(terminal.status) ? "2" : "1";
                    terminals.add(terminal);
                }
                response.terminalInfos = terminals.toArray(new MerchantSearchData.TerminalInfo[0]);
                List<JsonObject> trades = trades(request.merchantNo);
                LocalDate today = LocalDate.now();
                List<JsonObject> month = since(trades, today.withDayOfMonth(1)), recent = since(trades, today.minusDays(30));
                response.tradeCount = String.valueOf(trades.size());
                response.tradeAmount = Trades.text(sum(trades));
                response.monthTradeCount = String.valueOf(month.size());
                response.monthTradeAmount = Trades.text(sum(month));
                response.recentTradeCount = String.valueOf(recent.size());
                response.recentTradeAmount = Trades.text(sum(recent));
                response.historyTradeAmount = response.tradeAmount;
                response.registerDate = Data.text(m, "createTime").split(" ")[0];
                response.lastTradeDate = trades.isEmpty() ? "无交易" : Data.text(trades.get(trades.size() - 1), "tradeTime").split(" ")[0];
                response.success = true;
                Accounts.reply(out, response);
            }
        };
    }

    /** The device types met in the agent's tree, among its stock and its merchants' terminals. */
    DeviceTypeServiceGrpc.DeviceTypeServiceImplBase deviceTypes() {
        return new DeviceTypeServiceGrpc.DeviceTypeServiceImplBase() {
            @Override
            public void queryDeviceTypes(MerchantSearchData.DeviceTypeRequest request, StreamObserver<MerchantSearchData.DeviceTypeResponse> out) {
                MerchantSearchData.DeviceTypeResponse response = new MerchantSearchData.DeviceTypeResponse();
                String node = new Trades(data).nodeOf(request.agentNo);
                if (node == null) {
                    response.status = "false";
                    response.message = "代理商不存在";
                    Accounts.reply(out, response);
                    return;
                }
                List<String> used = new ArrayList<>();
                for (JsonObject d : data.where("devices", d -> Trades.under(d, node))) {
                    used.add(Data.text(d, "deviceType"));
                }
                for (JsonObject m : data.where("merchants", m -> Trades.under(m, node))) {
                    for (JsonElement t : array(m, "terminalInfos")) {
                        used.add(Data.text(t.getAsJsonObject(), "deviceTypeId"));
                    }
                }
                List<MerchantSearchData.DeviceTypeInfo> types = new ArrayList<>();
                for (JsonObject t : data.where("deviceTypes", t -> used.contains(Data.text(t, "typeId")))) {
                    types.add(Data.as(t, MerchantSearchData.DeviceTypeInfo.class));
                }
                response.types = types.toArray(new MerchantSearchData.DeviceTypeInfo[0]);
                response.status = "true";
                response.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }
}
