/*
 * Builds the dispute services on one shared instance per Data. That instance also starts a
 * loopback HTTP server on a system-chosen port and puts its base URL in front of the attachment
 * paths in returned records. Answering depends on call order. requestCaptcha stores a code under a
 * key. updateItem with itemName captcha marks that user as passed, and each code counts once. Only
 * then do field edits, remarks and photos reach openReply, which on the first edit adds a reply
 * and moves dealStatus 0 to 1 or 3 to 4. queryRecord then submits it, 1 to 2 or 4 to 5. The
 * captcha, field, remark and photo edits run under this instance's lock.
 */
package com.albeza.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

import cn.albeza.account.proto.ReplyRecord;
import cn.app.api.grpc.proto.PagedOrderServiceGrpc;
import cn.app.rpc.api.proto.BillListData;
import cn.app.rpc.api.proto.BillListGrpc;
import cn.server.api.rpc.proto.RecordGrpc;
import cn.server.api.rpc.proto.RecordProto;
import cn.server.api.rpc.proto.ReplyGrpc;
import cn.server.api.rpc.proto.ReplyProto;
import io.grpc.stub.StreamObserver;

import static com.albeza.stub.Accounts.reply;

/**
 * Dispute orders (调单): the filter's dictionaries, the paged list, an order with its latest reply,
 * the reply history, answering (captcha, fields, remarks, photos), submitting the answer, and the
 * attachments, served over HTTP on 127.0.0.1 at the URLs the orders carry (as is the file of the
 * app's new version that the version check names).
 * Orders of agents below are listed read-only (ownStatus 0), the agent's own ones answerable (1).
 * An order's dealStatus: 0 to answer, 1 answered, 2 submitted; 3 sent back, 4 answered again, 5
 * submitted again.
 */
public class Disputes {

    private final Data data;
    /** Captcha codes; a fixed seed, so a scripted run can type them (3799, 2050, 3197 ... after a start). */
    private final Random random = new Random(2026);
    /** Users whose captcha passed, so their reply's fields may follow. */
    private final Set<String> captchaPassed = new HashSet<>();
    /** Attachment bytes by URL path. */
    private final Map<String, byte[]> files = new HashMap<>();
    private String fileBase = "";

    private static final Map<Data, Disputes> BY_DATA = new WeakHashMap<>();

    /** One per Data, so its services share the captchas passed and the files. */
    static synchronized Disputes of(Data data) {
        return BY_DATA.computeIfAbsent(data, Disputes::new);
    }

    private Disputes(Data data) {
        this.data = data;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/files/", exchange -> send(exchange, file(exchange.getRequestURI().getPath())));
            // QR codes the data's addresses name ("/qr?text=..."), drawn for the app's image loader
            http.createContext("/qr", exchange -> send(exchange, Promotion.qrPng(exchange.getRequestURI().getQuery().substring("text=".length()))));
            http.start();
            fileBase = "http://127.0.0.1:" + http.getAddress().getPort();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** An address of the data ("/files/...", "/qr?text=...") on this file server. */
    static String address(Data data, String path) {
        return of(data).fileBase + path;
    }

    /** An uploaded file, or for a file the data names, a small document naming it. */
    private synchronized byte[] file(String path) {
        if (files.containsKey(path)) {
            return files.get(path);
        }
        for (JsonObject r : data.list("disputeOrders")) {
            for (JsonObject a : attachments(r)) {
                if (path.equals(Data.text(a, "url"))) {
                    return ("调单附件 " + Data.text(a, "fileName") + "，工单 " + Data.text(r, "orderNo")).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        for (JsonObject r : data.list("disputeReplies")) {
            for (JsonObject a : attachments(r)) {
                if (path.equals(Data.text(a, "url"))) {
                    return ("回复附件 " + Data.text(a, "fileName")).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        for (JsonObject v : data.list("versions")) {
            if (path.equals(Data.text(v, "downloadUrl"))) {
                return ("安装包 " + Data.text(v, "version") + "：" + Data.text(v, "updateMessage")).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<JsonObject> attachments(JsonObject r) {
        List<JsonObject> list = new ArrayList<>();
        if (r.has("attachments")) {
            for (JsonElement e : r.getAsJsonArray("attachments")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The record with its attachments' paths made into full URLs. */
    private JsonObject withUrls(JsonObject r) {
        JsonObject copy = r.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject a : attachments(r)) {
            JsonObject c = a.deepCopy();
            c.addProperty("url", fileBase + Data.text(a, "url"));
            list.add(c);
        }
        copy.add("attachments", list);
        return copy;
    }

    /** The dictionary name of a code, e.g. ORDER_DEAL_STATUS 2 → 已提交待审核. */
    private String dictName(String key, String value) {
        for (JsonObject r : data.where("billDicts", r -> key.equals(Data.text(r, "key")))) {
            if (Data.text(r, "sysValue").equals(value)) {
                return Data.text(r, "sysName");
            }
        }
        return "";
    }

    /** The order as the app reads it: codes shown by their names. */
    private JsonObject shown(JsonObject order) {
        JsonObject r = withUrls(order);
        r.addProperty("replyStatus", dictName("REPLY_STATUS_CODE", Data.text(order, "replyStatusCode")));
        r.addProperty("processingStatus", dictName("ORDER_DEAL_STATUS", Data.text(order, "dealStatus")));
        r.addProperty("transactionStatus", dictName("TRANS_STATUS", Data.text(order, "transStatus")));
        r.addProperty("tradeStatus", dictName("TRANS_STATUS", Data.text(order, "transStatus")));
        return r;
    }

    private String nodeOf(String agentNo) {
        JsonObject u = data.first("users", "agentNo", agentNo);
        return u == null ? null : Data.text(u, "agentNode");
    }

    /** Orders of the agent and of the agents under it. */
    private boolean visible(JsonObject order, String agentNo) {
        String node = nodeOf(agentNo);
        String orderNode = Data.text(order, "agentNode");
        return node != null && (orderNode.equals(node) || orderNode.startsWith(node + "."));
    }

    private JsonObject order(String orderNo) {
        return data.first("disputeOrders", "orderNo", orderNo);
    }

    /** The order's replies, newest first. */
    private List<JsonObject> replies(String orderNo) {
        List<JsonObject> list = data.where("disputeReplies", r -> Data.text(r, "orderNo").equals(orderNo));
        list.sort((a, b) -> Data.text(b, "replyTime").compareTo(Data.text(a, "replyTime")));
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether the field is unset in the criteria or the record's field equals it. */
    private static boolean is(String criterion, JsonObject r, String field) {
        return empty(criterion) || criterion.equals(Data.text(r, field));
    }

    /** Whether a date (yyyy-MM-dd ...) lies within from..to, both days included; empty ends are open. */
    private static boolean within(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (empty(from) || day.compareTo(from.trim()) >= 0) && (empty(to) || day.compareTo(to.trim()) <= 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static ReplyRecord.Status status(boolean success, String message) {
        ReplyRecord.Status s = new ReplyRecord.Status();
        s.success = success;
        s.message = message;
        return s;
    }

    PagedOrderServiceGrpc.PagedOrderServiceImplBase orders() {
        return new PagedOrderServiceGrpc.PagedOrderServiceImplBase() {
            @Override
            public void getOrdersByCriteria(ReplyRecord.CriteriaRequest q, StreamObserver<ReplyRecord.CriteriaResponse> out) {
                List<JsonObject> found = data.where("disputeOrders", r -> visible(r, q.agentNo)
                        && (empty(q.agentName) || Data.text(r, "affiliateAgent").contains(q.agentName))
                        && is(q.acqMerchantNo, r, "acqMerchantNo") && is(q.acqReferenceNo, r, "acqReferenceNo")
                        && (empty(q.orderNo) || Data.text(r, "orderNo").contains(q.orderNo))
                        && (empty(q.transAccountNo) || Data.text(r, "cardNum").endsWith(q.transAccountNo))
                        && is(q.orderTypeCode, r, "orderTypeCode") && is(q.orderServiceCode, r, "orderServiceCode")
                        && is(q.replyStatus, r, "replyStatusCode") && is(q.agentIssueDealStatus, r, "dealStatus")
                        && is(q.payMethod, r, "payMethod") && is(q.transStatus, r, "transStatus")
                        && within(Data.text(r, "sendDate"), q.createTimeStart, q.createTimeEnd)
                        && within(Data.text(r, "endDate"), q.replyEndTimeStart, q.replyEndTimeEnd));
                found.sort((a, b) -> Data.text(b, "sendDate").compareTo(Data.text(a, "sendDate")));
                ReplyRecord.CriteriaResponse response = new ReplyRecord.CriteriaResponse();
                response.status = status(true, "查询成功");
                response.total = found.size();
                List<JsonObject> page = Data.page(found, q.pageNum, q.pageSize);
                response.items = new ReplyRecord.OrderItem[page.size()];
                for (int i = 0; i < page.size(); i++) {
                    JsonObject r = shown(page.get(i));
                    r.addProperty("ownStatus", Data.text(r, "agentNo").equals(q.agentNo) ? "1" : "0");
                    response.items[i] = Data.as(r, ReplyRecord.OrderItem.class);
                }
                reply(out, response);
            }

            @Override
            public void getOrderSummary(ReplyRecord.SummaryRequest q, StreamObserver<ReplyRecord.SummaryResponse> out) {
                ReplyRecord.SummaryResponse response = new ReplyRecord.SummaryResponse();
                JsonObject order = order(q.orderNo);
                if (order == null || !visible(order, q.agentNo)) {
                    response.status = status(false, "工单不存在");
                    reply(out, response);
                    return;
                }
                response.status = status(true, "查询成功");
                response.summary = Data.as(shown(order), ReplyRecord.OrderDetail.class);
                List<JsonObject> replies = replies(q.orderNo);
                if (!replies.isEmpty()) {
                    JsonObject latest = withUrls(replies.get(0));
                    latest.addProperty("moreReplyFlag", replies.size() > 1 ? "1" : "0");
                    response.detail = Data.as(latest, ReplyRecord.ReplyDetail.class);
                }
                String deal = Data.text(order, "dealStatus");
                response.hasReply = Data.text(order, "agentNo").equals(q.agentNo) && ("1".equals(deal) || "4".equals(deal));
                reply(out, response);
            }

            @Override
            public void getPagedOrders(ReplyRecord.PagedRequest q, StreamObserver<ReplyRecord.PagedResponse> out) {
                List<JsonObject> replies = replies(q.keyword);
                ReplyRecord.PagedResponse response = new ReplyRecord.PagedResponse();
                response.status = status(true, "查询成功");
                response.total = replies.size();
                List<JsonObject> page = Data.page(replies, q.pageNum, q.pageSize);
                response.items = new ReplyRecord.ReplyDetail[page.size()];
                for (int i = 0; i < page.size(); i++) {
                    response.items[i] = Data.as(withUrls(page.get(i)), ReplyRecord.ReplyDetail.class);
                }
                reply(out, response);
            }
        };
    }

    BillListGrpc.BillListImplBase billList() {
        return new BillListGrpc.BillListImplBase() {
            @Override
            public void queryBillList(BillListData.ListRequest q, StreamObserver<BillListData.ListResponse> out) {
                List<JsonObject> found = data.where("billDicts", r -> Data.text(r, "key").equals(q.merchantNo));
                BillListData.ListResponse response = new BillListData.ListResponse();
                response.status = new BillListData.Status();
                response.status.success = !found.isEmpty();
                response.status.message = found.isEmpty() ? "没有该类选项" : "查询成功";
                response.records = new BillListData.Record[found.size()];
                for (int i = 0; i < found.size(); i++) {
                    response.records[i] = Data.as(found.get(i), BillListData.Record.class);
                }
                reply(out, response);
            }

            /** 提交回复: hands the saved answer in for review. */
            @Override
            public void queryRecord(BillListData.RecordRequest q, StreamObserver<BillListData.Status> out) {
                BillListData.Status response = new BillListData.Status();
                JsonObject order = order(q.keyword);
                String deal = order == null ? "" : Data.text(order, "dealStatus");
                if (order == null || !Data.text(order, "agentNo").equals(q.agentNo)) {
                    response.message = "工单不存在";
                } else if (!"1".equals(deal) && !"4".equals(deal)) {
                    response.message = "该工单当前不能提交";
                } else {
                    order.addProperty("dealStatus", "1".equals(deal) ? "2" : "5");
                    response.success = true;
                    response.message = "提交成功";
                }
                reply(out, response);
            }
        };
    }

    /**
     * The order's answer the reply screen works on: the latest one while it is not yet submitted
     * (1, 4); for an order to answer (0, 3), a new one (copying the earlier answer), which moves
     * the order to answered. Null when the order can't be answered by this agent.
     */
    private JsonObject openReply(String orderNo, String agentNo, String userNo) {
        JsonObject order = order(orderNo);
        if (order == null || !Data.text(order, "agentNo").equals(agentNo)) {
            return null;
        }
        String deal = Data.text(order, "dealStatus");
        List<JsonObject> replies = replies(orderNo);
        if ("1".equals(deal) || "4".equals(deal)) {
            return replies.isEmpty() ? null : replies.get(0);
        }
        if (!"0".equals(deal) && !"3".equals(deal)) {
            return null;
        }
        JsonObject r = replies.isEmpty() ? new JsonObject() : replies.get(0).deepCopy();
        r.addProperty("orderNo", orderNo);
        JsonObject user = data.first("users", "userNo", userNo);
        r.addProperty("agentName", user == null ? "" : Data.text(user, "agentName"));
        r.addProperty("replyTime", now());
        r.add("attachments", new JsonArray());
        data.add("disputeReplies", r);
        order.addProperty("dealStatus", "0".equals(deal) ? "1" : "4");
        order.addProperty("replyStatusCode", "1");
        return r;
    }

    private static final Map<String, String[]> REPLY_FIELDS = new HashMap<>();

    static {
        REPLY_FIELDS.put("replyResult", new String[]{"replyResultValue"});
        REPLY_FIELDS.put("cardholderName", new String[]{"cardholderName", "scardholderName"});
        REPLY_FIELDS.put("cardholderPhone", new String[]{"cardholderPhone", "scardholderPhone"});
        REPLY_FIELDS.put("agentRealName", new String[]{"agentRealName"});
        REPLY_FIELDS.put("city", new String[]{"city"});
        REPLY_FIELDS.put("address", new String[]{"address"});
        REPLY_FIELDS.put("agentPhone", new String[]{"agentPhone"});
    }

    RecordGrpc.RecordImplBase record() {
        return new RecordGrpc.RecordImplBase() {
            @Override
            public void requestCaptcha(RecordProto.CaptchaReq q, StreamObserver<RecordProto.CaptchaResp> out) {
                String code = String.format("%04d", random.nextInt(10000));
                JsonObject captcha = new JsonObject();
                captcha.addProperty("key", q.captchaKey);
                captcha.addProperty("code", code);
                data.add("captchas", captcha);
                System.out.println("captcha " + q.captchaKey + ": " + code);
                RecordProto.CaptchaResp response = new RecordProto.CaptchaResp();
                response.image = image(code);
                response.success = !response.image.isEmpty();
                response.message = response.success ? "" : "图形验证码生成失败";
                reply(out, response);
            }

            @Override
            public void updateItem(RecordProto.ItemUpdateReq q, StreamObserver<RecordProto.ItemUpdateResp> out) {
                RecordProto.ItemUpdateResp response = new RecordProto.ItemUpdateResp();
                synchronized (Disputes.this) {
                    if ("captcha".equals(q.itemName)) {
                        JsonObject captcha = data.first("captchas", "key", q.itemId);
                        response.success = captcha != null && Data.text(captcha, "code").equalsIgnoreCase(q.itemValue)
                                && !captcha.has("used");
                        if (captcha != null) {
                            captcha.addProperty("used", true);
                        }
                        if (response.success) {
                            captchaPassed.add(q.userNo);
                        } else {
                            captchaPassed.remove(q.userNo);
                        }
                        response.message = response.success ? "验证通过" : "图形验证码错误";
                    } else if (!captchaPassed.contains(q.userNo)) {
                        response.message = "请先输入图形验证码";
                    } else if (!REPLY_FIELDS.containsKey(q.itemName)) {
                        response.message = "不支持修改该项：" + q.itemName;
                    } else {
                        JsonObject r = openReply(q.itemId, q.agentNo, q.userNo);
                        if (r == null) {
                            response.message = "该工单当前不能回复";
                        } else {
                            for (String field : REPLY_FIELDS.get(q.itemName)) {
                                r.addProperty(field, q.itemValue);
                            }
                            if ("replyResult".equals(q.itemName)) {
                                String name = dictName("ORDER_REPLY_RESULT", q.itemValue);
                                r.addProperty("replyResult", name);
                                r.addProperty("result", name);
                            }
                            r.addProperty("replyTime", now());
                            response.success = true;
                            response.message = "修改成功";
                        }
                    }
                }
                reply(out, response);
            }

            /** 回复备注: the new remarks, if the old ones the screen showed are still the current ones. */
            @Override
            public void updateRecord(RecordProto.RecordUpdateReq q, StreamObserver<RecordProto.RecordUpdateResp> out) {
                RecordProto.RecordUpdateResp response = new RecordProto.RecordUpdateResp();
                synchronized (Disputes.this) {
                    JsonObject r = captchaPassed.contains(q.userNo) ? openReply(q.recordId, q.agentNo, q.userNo) : null;
                    String oldValue = q.oldValue.isEmpty() ? "" : decode(q.oldValue);
                    if (r == null) {
                        response.message = "该工单当前不能回复";
                    } else if (!oldValue.equals(Data.text(r, "replyRemarks"))) {
                        response.message = "回复备注已被修改，请刷新后重试";
                    } else {
                        r.addProperty("replyRemarks", decode(q.newValue));
                        JsonObject log = new JsonObject();
                        log.addProperty("orderNo", q.recordId);
                        log.addProperty("title", q.title);
                        log.addProperty("oldValue", oldValue);
                        log.addProperty("newValue", decode(q.newValue));
                        log.addProperty("userNo", q.userNo);
                        log.addProperty("phone", q.phone);
                        log.addProperty("time", now());
                        data.add("disputeRecordLog", log);
                        response.success = true;
                        response.message = "修改成功";
                    }
                }
                reply(out, response);
            }
        };
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    /** The code drawn as a PNG, in Base64. */
    private static String image(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        g.drawString(code, 14, 30);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bytes);
        } catch (IOException e) {
            return "";
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /** Reply: the answer's photos, and the area a new merchant may be registered in (one for all agents). */
    ReplyGrpc.ReplyImplBase replyService() {
        return new ReplyGrpc.ReplyImplBase() {
            @Override
            public void replyFiles(ReplyProto.FilesReq q, StreamObserver<ReplyProto.FilesResp> out) {
                reply(out, Disputes.this.replyFiles(q));
            }

            @Override
            public void queryInfo(ReplyProto.QueryInfoReq q, StreamObserver<ReplyProto.QueryInfoResp> out) {
                List<JsonObject> scope = data.list("areaScope");
                ReplyProto.QueryInfoResp response = scope.isEmpty() ? new ReplyProto.QueryInfoResp()
                        : Data.as(scope.get(0), ReplyProto.QueryInfoResp.class);
                response.status = new ReplyProto.ResponseStatus();
                response.status.success = !scope.isEmpty();
                response.status.message = scope.isEmpty() ? "暂无区域信息" : "查询成功";
                reply(out, response);
            }
        };
    }

    /** The reply's photos: stored and served, added to (or with overwrite, replacing) the answer's. */
    ReplyProto.FilesResp replyFiles(ReplyProto.FilesReq q) {
        ReplyProto.FilesResp response = new ReplyProto.FilesResp();
        response.status = new ReplyProto.ResponseStatus();
        synchronized (this) {
            JsonObject r = "reply".equals(q.bizType) && captchaPassed.contains(userOf(q.agentNo))
                    ? openReply(q.bizId, q.agentNo, userOf(q.agentNo)) : null;
            if (r == null) {
                response.status.message = "该工单当前不能回复";
                return response;
            }
            JsonArray list = q.overwrite ? new JsonArray() : r.getAsJsonArray("attachments");
            for (ReplyProto.FileEntry f : q.files) {
                String path = "/files/" + q.bizId + "/" + f.fileName;
                files.put(path, f.content);
                JsonObject a = new JsonObject();
                a.addProperty("fileName", f.fileName);
                a.addProperty("name", f.fileName);
                a.addProperty("url", path);
                list.add(a);
            }
            r.add("attachments", list);
        }
        response.status.success = true;
        response.status.message = "提交成功";
        response.result = true;
        return response;
    }

    /** The files request names only the agent: its users that passed a captcha. */
    private String userOf(String agentNo) {
        for (JsonObject u : data.where("users", u -> Data.text(u, "agentNo").equals(agentNo))) {
            if (captchaPassed.contains(Data.text(u, "userNo"))) {
                return Data.text(u, "userNo");
            }
        }
        return "";
    }
}
