package com.albeza.albeza_v2.activity;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.stub.Data;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Data of its own for the statistics and trade query tests: agent A9001 (node 0009, beside the
 * agents of data.json) signed in, with merchants, trades and profits dated from today.
 */
final class TradeData {

    static final LocalDate TODAY = LocalDate.now();

    private TradeData() {
    }

    /** Agent A9001 known to the server, and signed in in the app as LoginActivity stores a user. */
    static void signIn(Data data) {
        JsonObject agent = new JsonObject();
        agent.addProperty("userNo", "U9001");
        agent.addProperty("phone", "13700000009");
        agent.addProperty("agentNo", "A9001");
        agent.addProperty("agentNode", "0009");
        agent.addProperty("agentName", "浙北测试代理");
        data.add("users", agent);
        UserInfo user = UserInfo.getInstance();
        user.setUserNo("U9001");
        user.setPhone("13700000009");
        user.setAgentNo("A9001");
        user.setAgentNode("0009");
        user.setAgentName("浙北测试代理");
        user.setRole("1");
        UserInfo.saveUserInfo();
    }

    /** A card trade of a merchant of the agent at node, at "HH:mm:ss" on the day. */
    static JsonObject trade(Data data, String orderNo, String node, String product, String amount, String status,
                            LocalDate day, String time) {
        JsonObject t = new JsonObject();
        t.addProperty("orderNo", orderNo);
        t.addProperty("agentNode", node);
        t.addProperty("agentName", node.equals("0009") ? "浙北测试代理" : "下级代理" + node);
        t.addProperty("merchantName", "测试商户" + orderNo);
        t.addProperty("merchantNo", "M" + orderNo);
        t.addProperty("phone", "13600000000");
        t.addProperty("productName", product);
        t.addProperty("serviceName", product + "收款");
        t.addProperty("deviceTypeId", "1");
        t.addProperty("deviceSn", "SN" + orderNo);
        t.addProperty("amount", amount);
        t.addProperty("status", status);
        t.addProperty("tradeTime", day + " " + time);
        t.addProperty("cardKind", "借记卡");
        t.addProperty("cardNo", "6222020000001234");
        data.add("trades", t);
        return t;
    }

    static void merchant(Data data, String merchantNo, String node, String product, LocalDate created) {
        JsonObject m = new JsonObject();
        m.addProperty("merchantNo", merchantNo);
        m.addProperty("agentNode", node);
        m.addProperty("createTime", created + " 10:00:00");
        JsonObject p = new JsonObject();
        p.addProperty("name", product);
        JsonArray products = new JsonArray();
        products.add(p);
        m.add("businessProducts", products);
        data.add("merchants", m);
    }

    static void profit(Data data, String agentNo, String product, String amount, LocalDate day) {
        JsonObject p = new JsonObject();
        p.addProperty("agentNo", agentNo);
        p.addProperty("productName", product);
        p.addProperty("amount", amount);
        p.addProperty("date", day.toString());
        data.add("profits", p);
    }
}
