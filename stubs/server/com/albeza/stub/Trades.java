package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.MerchantMessages;
import cn.albeza.account.proto.MerchantServiceGrpc;
import cn.albeza.account.proto.ProfitServiceGrpc;
import cn.app.grpc.proto.nano.TradeQueryData;
import cn.app.rpc.api.proto.BalanceRecordGrpc;
import io.grpc.stub.StreamObserver;

/**
 * Merchants, trades and profits: merchant counts, seven-day trade and profit, one day by product,
 * the trade query with its sums and summaries, and one trade's details.
 */
public class Trades {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private final Data data;

    public Trades(Data data) {
        this.data = data;
    }

    /** The agent's node, from the agents list or else from its users. */
    String nodeOf(String agentNo) {
        JsonObject a = data.first("agents", "agentNo", agentNo);
        if (a == null) {
            a = data.first("users", "agentNo", agentNo);
        }
        return a == null ? null : Data.text(a, "agentNode");
    }

    /** The node itself or one below it. */
    static boolean under(JsonObject r, String node) {
        String n = Data.text(r, "agentNode");
        return n.equals(node) || n.startsWith(node + ".");
    }

    /** The date part of "2026-12-6" or "2026-12-06 10:20:30"; null when empty or not a date. */
    static LocalDate day(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim().split(" ")[0], DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static BigDecimal money(JsonObject r) {
        return new BigDecimal(Data.text(r, "amount"));
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** SUCCESS trades of the agent's tree on one day. */
    List<JsonObject> tradesOn(String node, LocalDate day) {
        return data.where("trades", t -> under(t, node) && "SUCCESS".equals(Data.text(t, "status"))
                && day.equals(day(Data.text(t, "tradeTime"))));
    }

    /** The trade query's filters, as each of its three requests names them. */
    static class Filter {
        String agentNode, agentName, cardType, cardNum, phone, merchantName, deviceName, tradeStatus, time, intoStartTime, intoEndTime;
        @SerializedName(value = "startTime", alternate = "tradeStartTime") String startTime;
        @SerializedName(value = "endTime", alternate = "tradeEndTime") String endTime;
        @SerializedName(value = "minMoney", alternate = "tradeMinMoney") String minMoney;
        @SerializedName(value = "maxMoney", alternate = "tradeMaxMoney") String maxMoney;

        /** The filters of a TradeRequest, TradeCollectRequest or Request, by field name. */
        static Filter of(Object request) {
            return Data.as(new Gson().toJsonTree(request), Filter.class);
        }

        Predicate<JsonObject> test() {
            LocalDate today = LocalDate.now();
            LocalDate intoStart = day(intoStartTime), intoEnd = day(intoEndTime);
            LocalDate since = empty(time) ? null : today.minusMonths(Integer.parseInt(time.trim()));
            String kind = "1".equals(cardType) ? "贷记卡" : "2".equals(cardType) ? "借记卡" : null;
            List<String> devices = empty(deviceName) ? null : Arrays.asList(deviceName.split(","));
            return t -> {
                String tradeTime = Data.text(t, "tradeTime");
                LocalDate d = day(tradeTime);
                BigDecimal amount = money(t);
                return under(t, agentNode)
                        && (empty(agentName) || Data.text(t, "agentName").contains(agentName))
                        && (empty(startTime) || tradeTime.compareTo(startTime) >= 0)
                        && (empty(endTime) || tradeTime.substring(0, Math.min(16, tradeTime.length())).compareTo(endTime) <= 0)
                        && (empty(minMoney) || amount.compareTo(new BigDecimal(minMoney)) >= 0)
                        && (empty(maxMoney) || amount.compareTo(new BigDecimal(maxMoney)) <= 0)
                        && (kind == null || kind.equals(Data.text(t, "cardKind")))
                        && (empty(cardNum) || Data.text(t, "cardNo").endsWith(cardNum))
                        && (empty(phone) || phone.equals(Data.text(t, "phone")))
                        && (empty(merchantName) || Data.text(t, "merchantName").contains(merchantName)
                                || merchantName.equals(Data.text(t, "merchantNo")))
                        && (devices == null || devices.contains(Data.text(t, "deviceTypeId")))
                        && (empty(tradeStatus) || tradeStatus.equals(Data.text(t, "status")))
                        && (since == null || !d.isBefore(since))
                        && (intoStart == null || !d.isBefore(intoStart))
                        && (intoEnd == null || !d.isAfter(intoEnd));
            };
        }

        List<JsonObject> trades(Data data) {
            return data.where("trades", test());
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Sums of amount and count by one field of the trades, in the order first met. */
    static Map<String, BigDecimal[]> sumBy(List<JsonObject> trades, String field) {
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (JsonObject t : trades) {
            BigDecimal[] s = sums.computeIfAbsent(Data.text(t, field), k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
            s[0] = s[0].add(money(t));
            s[1] = s[1].add(BigDecimal.ONE);
        }
        return sums;
    }

    MerchantServiceGrpc.MerchantServiceImplBase merchants() {
        return new MerchantServiceGrpc.MerchantServiceImplBase() {
            @Override
            public void queryMerchantStat(MerchantMessages.MerchantRequest request, StreamObserver<MerchantMessages.MerchantResponse> out) {
                MerchantMessages.MerchantResponse response = new MerchantMessages.MerchantResponse();
                response.status = new MerchantMessages.ResultInfo();
                LocalDate date = day(request.date);
                if (empty(request.agentNode)) {
                    response.status.message = "代理商不存在";
                } else if (!empty(request.date) && date == null) {
                    response.status.message = "日期格式错误";
                } else {
                    // Merchants of the agent's tree (registered on the date, if one is asked), counted by product.
                    Map<String, Integer> counts = new LinkedHashMap<>();
                    for (JsonObject m : data.where("merchants", m -> under(m, request.agentNode)
                            && (date == null || date.equals(day(Data.text(m, "createTime")))))) {
                        for (JsonObject p : Data.as(m.get("businessProducts"), JsonObject[].class)) {
                            counts.merge(Data.text(p, "name"), 1, Integer::sum);
                        }
                    }
                    List<MerchantMessages.MerchantStat> stats = new ArrayList<>();
                    for (Map.Entry<String, Integer> e : counts.entrySet()) {
                        MerchantMessages.MerchantStat s = new MerchantMessages.MerchantStat();
                        s.name = e.getKey();
                        s.count = String.valueOf(e.getValue());
                        stats.add(s);
                    }
                    response.stats = stats.toArray(new MerchantMessages.MerchantStat[0]);
                    response.status.success = true;
                    response.status.message = "查询成功";
                }
                Accounts.reply(out, response);
            }
        };
    }

    ProfitServiceGrpc.ProfitServiceImplBase profits() {
        return new ProfitServiceGrpc.ProfitServiceImplBase() {
            @Override
            public void queryWeekTrade(BalanceRecord.ProfitRequest request, StreamObserver<BalanceRecord.TradeResponse> out) {
                BalanceRecord.TradeResponse response = new BalanceRecord.TradeResponse();
                response.result = new BalanceRecord.ResultInfo();
                String node = nodeOf(request.agentNo);
                LocalDate last = empty(request.date) ? LocalDate.now() : day(request.date);
                if (node == null) {
                    response.result.message = "代理商不存在";
                } else if (last == null) {
                    response.result.message = "日期格式错误";
                } else {
                    response.data = new BalanceRecord.DayTrade[7];
                    for (int i = 0; i < 7; i++) {
                        LocalDate d = last.minusDays(6 - i);
                        BalanceRecord.DayTrade day = new BalanceRecord.DayTrade();
                        day.date = d.toString();
                        day.money = text(tradesOn(node, d).stream().map(Trades::money).reduce(BigDecimal.ZERO, BigDecimal::add));
                        response.data[i] = day;
                    }
                    response.result.success = true;
                    response.result.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void getProfit(BalanceRecord.ProfitRequest request, StreamObserver<BalanceRecord.TradeResponse2> out) {
                BalanceRecord.TradeResponse2 response = new BalanceRecord.TradeResponse2();
                response.result = new BalanceRecord.ResultInfo();
                String node = nodeOf(request.agentNo);
                LocalDate date = day(request.date);
                if (node == null) {
                    response.result.message = "代理商不存在";
                } else if (date == null) {
                    response.result.message = "请选择日期";
                } else {
                    List<JsonObject> trades = tradesOn(node, date);
                    List<BalanceRecord.TradeItem> items = new ArrayList<>();
                    BigDecimal total = BigDecimal.ZERO;
                    for (Map.Entry<String, BigDecimal[]> e : sumBy(trades, "productName").entrySet()) {
                        BalanceRecord.TradeItem item = new BalanceRecord.TradeItem();
                        item.name = e.getKey();
                        item.amount = text(e.getValue()[0]);
                        item.count = e.getValue()[1].toPlainString();
                        items.add(item);
                        total = total.add(e.getValue()[0]);
                    }
                    response.items = items.toArray(new BalanceRecord.TradeItem[0]);
                    response.totalAmount = text(total);
                    response.totalCount = String.valueOf(trades.size());
                    response.result.success = true;
                    response.result.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void queryWeekProfit(BalanceRecord.ProfitRequest request, StreamObserver<BalanceRecord.ProfitResponse2> out) {
                BalanceRecord.ProfitResponse2 response = new BalanceRecord.ProfitResponse2();
                response.result = new BalanceRecord.ResultInfo();
                if (nodeOf(request.agentNo) == null) {
                    response.result.message = "代理商不存在";
                } else {
                    LocalDate today = LocalDate.now();
                    response.data = new BalanceRecord.DayProfit[7];
                    for (int i = 0; i < 7; i++) {
                        LocalDate d = today.minusDays(6 - i);
                        BalanceRecord.DayProfit day = new BalanceRecord.DayProfit();
                        day.date = d.toString();
                        day.money = text(profitsOn(request.agentNo, d).stream().map(Trades::money).reduce(BigDecimal.ZERO, BigDecimal::add));
                        response.data[i] = day;
                    }
                    response.result.success = true;
                    response.result.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void queryProfitDetail(BalanceRecord.ProfitRequest request, StreamObserver<BalanceRecord.ProfitResponse> out) {
                BalanceRecord.ProfitResponse response = new BalanceRecord.ProfitResponse();
                response.status = new BalanceRecord.ResultInfo();
                LocalDate date = day(request.date);
                if (nodeOf(request.agentNo) == null) {
                    response.status.message = "代理商不存在";
                } else if (date == null) {
                    response.status.message = "请选择日期";
                } else {
                    List<BalanceRecord.ProfitItem> items = new ArrayList<>();
                    BigDecimal total = BigDecimal.ZERO;
                    for (Map.Entry<String, BigDecimal[]> e : sumBy(profitsOn(request.agentNo, date), "productName").entrySet()) {
                        BalanceRecord.ProfitItem item = new BalanceRecord.ProfitItem();
                        item.name = e.getKey();
                        item.amount = text(e.getValue()[0]);
                        items.add(item);
                        total = total.add(e.getValue()[0]);
                    }
                    response.items = items.toArray(new BalanceRecord.ProfitItem[0]);
                    response.amount = text(total);
                    response.status.success = true;
                    response.status.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void query(TradeQueryData.TradeRequest request, StreamObserver<TradeQueryData.TradeResponse> out) {
                TradeQueryData.TradeResponse response = new TradeQueryData.TradeResponse();
                response.status = new TradeQueryData.ResultInfo();
                Filter f = Filter.of(request);
                String error = check(f);
                if (error != null) {
                    response.status.message = error;
                } else {
                    List<JsonObject> trades = f.trades(data);
                    // 0 time descending, 1 time ascending, 2 amount descending, 3 amount ascending.
                    Comparator<JsonObject> order = "2".equals(request.sortType) || "3".equals(request.sortType)
                            ? Comparator.comparing(Trades::money) : Comparator.comparing(t -> Data.text(t, "tradeTime"));
                    trades.sort("1".equals(request.sortType) || "3".equals(request.sortType) ? order : order.reversed());
                    List<TradeQueryData.TradeItem> items = new ArrayList<>();
                    for (JsonObject t : Data.page(trades, request.pageNo, request.pageSize)) {
                        items.add(Data.as(t, TradeQueryData.TradeItem.class));
                    }
                    response.items = items.toArray(new TradeQueryData.TradeItem[0]);
                    response.count = trades.size();
                    response.status.success = true;
                    response.status.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void queryTradeCollect(BalanceRecord.TradeCollectRequest request, StreamObserver<BalanceRecord.TradeCollectResponse> out) {
                BalanceRecord.TradeCollectResponse response = new BalanceRecord.TradeCollectResponse();
                response.status = new BalanceRecord.ResultInfo();
                Filter f = Filter.of(request);
                String error = check(f);
                if (error == null && !"1".equals(request.collectType) && !"2".equals(request.collectType)) {
                    error = "汇总类型错误";
                }
                if (error != null) {
                    response.status.message = error;
                } else {
                    // 1: by the merchant's agent, 2: by product; ten rows a page.
                    Map<String, BigDecimal[]> sums = sumBy(f.trades(data), "1".equals(request.collectType) ? "agentName" : "productName");
                    List<BalanceRecord.BalanceItem> items = new ArrayList<>();
                    for (Map.Entry<String, BigDecimal[]> e : Data.page(new ArrayList<>(sums.entrySet()), request.pageNo, 10)) {
                        BalanceRecord.BalanceItem item = new BalanceRecord.BalanceItem();
                        item.leftText = e.getKey();
                        item.centerText = e.getValue()[1].toPlainString();
                        item.rightText = text(e.getValue()[0]);
                        items.add(item);
                    }
                    response.items = items.toArray(new BalanceRecord.BalanceItem[0]);
                    response.totalCount = sums.size();
                    response.status.success = true;
                    response.status.message = "查询成功";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void queryTradeDetail(BalanceRecord.TradeDetailRequest request, StreamObserver<BalanceRecord.TradeDetailResponse> out) {
                BalanceRecord.TradeDetailResponse response = new BalanceRecord.TradeDetailResponse();
                response.status = new BalanceRecord.ResultInfo();
                JsonObject t = data.first("trades", "orderNo", request.orderNo);
                response.status.success = true;
                response.status.message = t == null ? "订单不存在" : "查询成功";
                if (t != null) {
                    response.trade = Data.as(t, BalanceRecord.TradeDetail.class);
                }
                Accounts.reply(out, response);
            }
        };
    }

    List<JsonObject> profitsOn(String agentNo, LocalDate day) {
        return data.where("profits", p -> agentNo.equals(Data.text(p, "agentNo")) && day.equals(day(Data.text(p, "date"))));
    }

    /** What the query's filters can't be: an error message, or null. */
    static String check(Filter f) {
        if (empty(f.agentNode)) {
            return "代理商不存在";
        }
        if (!empty(f.time) && !f.time.trim().matches("\\d+")) {
            return "时间范围错误";
        }
        if (!empty(f.intoStartTime) && day(f.intoStartTime) == null || !empty(f.intoEndTime) && day(f.intoEndTime) == null) {
            return "日期格式错误";
        }
        try {
            if (!empty(f.minMoney) && !empty(f.maxMoney) && new BigDecimal(f.minMoney).compareTo(new BigDecimal(f.maxMoney)) > 0) {
                return "最小金额不能大于最大金额";
            }
        } catch (NumberFormatException e) {
            return "金额格式错误";
        }
        return null;
    }

    BalanceRecordGrpc.BalanceRecordImplBase totals() {
        return new BalanceRecordGrpc.BalanceRecordImplBase() {
            @Override
            public void queryTradeTotal(BalanceRecord.Request request, StreamObserver<BalanceRecord.Response> out) {
                BalanceRecord.Response response = new BalanceRecord.Response();
                response.status = new BalanceRecord.ResultInfo();
                Filter f = Filter.of(request);
                String error = check(f);
                if (error != null) {
                    response.status.message = error;
                } else {
                    List<JsonObject> trades = f.trades(data);
                    response.count = String.valueOf(trades.size());
                    response.amount = text(trades.stream().map(Trades::money).reduce(BigDecimal.ZERO, BigDecimal::add));
                    response.status.success = true;
                    response.status.message = "查询成功";
                }
                Accounts.reply(out, response);
            }
        };
    }
}
