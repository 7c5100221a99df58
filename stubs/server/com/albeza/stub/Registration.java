/*
 * Runs the merchant registration rpcs over the shared Data. Each rpc runs its checks in order,
 * keeps the first refusal message, and reports success only when no check refuses. An ID number
 * must have 18 characters, and characters 7 to 14 must parse as a yyyyMMdd birth date, otherwise
 * it is refused as wrong. The legal person must be 18 to 65 full years old. A settlement card must
 * have 12 to 19 digits and start with a known BIN, where the longest matching BIN picks the bank.
 * addMerchant locks on data, then numbers the entry as M, the date as yyMMdd, and the entry count
 * plus one in five digits, so with four entries already stored the suffix is 00005. It copies the
 * product's rates and limits, overlays the values the agent sent for matching ids, and turns
 * card-type and service-time codes into their labels. It then adds the entry to merEntries and
 * marks the device as bound to that number.
 */
package com.albeza.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import cn.albeza.account.proto.SubmitProto;
import io.grpc.stub.StreamObserver;

import static com.albeza.stub.Accounts.reply;

/**
 * 我要进件, the merchant registration wizard (MerAddService rpcs of this area): the products a
 * device (by SN) offers for a merchant type, the registration items of a product (photos, rates,
 * limits, MCC groups), the legal person's age, the settlement account's check, and the merchant's
 * submission, which binds the device and adds the merchant to the entries (进件查询).
 */
public class Registration extends MerAddBase {

    private final Data data;

    public Registration(Data data) {
        this.data = data;
    }

    private static SubmitProto.ResultInfo result(boolean success, String message) {
        SubmitProto.ResultInfo r = new SubmitProto.ResultInfo();
        r.success = success;
        r.message = message;
        return r;
    }

    private static boolean has(JsonObject r, String listField, String value) {
        if (r.has(listField)) {
            for (JsonElement e : r.getAsJsonArray(listField)) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The product, if the agent may register merchants for it. */
    private JsonObject product(String productId, String agentNo) {
        JsonObject p = data.first("regProducts", "productId", productId);
        return p != null && has(p, "agentNos", agentNo) ? p : null;
    }

    /** Why the phone can't open a new merchant, or null. */
    private String phoneTaken(String phone) {
        return data.first("merEntries", "phone", phone) != null ? "该手机号已进件商户，请更换手机号" : null;
    }

    /** Why the device can't take a new merchant for this agent, or null. */
    private String deviceRefused(JsonObject device, String agentNo) {
        if (device == null || !Data.text(device, "agentNo").equals(agentNo)) {
            return "机具不存在或不属于本代理商";
        }
        return Data.text(device, "merchantNo").isEmpty() ? null : "该机具已绑定商户";
    }

    /** Age in whole years on the birth date an 18-digit ID number holds; -1 when it holds none. */
    static int age(String idCardNo, LocalDate today) {
        try {
            LocalDate birth = LocalDate.parse(idCardNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, today).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String ageRefused(String idCardNo) {
        int age = idCardNo == null || idCardNo.length() != 18 ? -1 : age(idCardNo, LocalDate.now());
        if (age < 0) {
            return "身份证号码有误";
        }
        return age < 18 || age > 65 ? "法人年龄须在18至65周岁之间" : null;
    }

    /** The bank whose card BIN starts the number (the longest BIN wins). */
    private JsonObject bankOf(String cardNo) {
        JsonObject best = null;
        for (JsonObject b : data.list("banks")) {
            String bin = Data.text(b, "bin");
            if (cardNo.startsWith(bin) && (best == null || bin.length() > Data.text(best, "bin").length())) {
                best = b;
            }
        }
        return best;
    }

    @Override
    public void getMerProductList(SubmitProto.GetMerProductListRequest q, StreamObserver<SubmitProto.GetMerProductListResponse> out) {
        SubmitProto.GetMerProductListResponse response = new SubmitProto.GetMerProductListResponse();
        JsonObject device = data.first("devices", "sn", q.sn);
        String refused = deviceRefused(device, q.agentNo);
        List<JsonObject> found = refused != null ? new java.util.ArrayList<>() : data.where("regProducts",
                p -> has(p, "agentNos", q.agentNo) && has(p, "merTypes", q.merType) && has(p, "deviceTypes", Data.text(device, "deviceType")));
        if (refused == null && found.isEmpty()) {
            refused = "该机具暂无可进件的业务产品";
        }
        response.result = result(refused == null, refused == null ? "查询成功" : refused);
        response.products = new SubmitProto.ProductItem[found.size()];
        for (int i = 0; i < found.size(); i++) {
            response.products[i] = Data.as(found.get(i), SubmitProto.ProductItem.class);
        }
        reply(out, response);
    }

    @Override
    public void checkRegistRules(SubmitProto.CheckRegistRulesRequest q, StreamObserver<SubmitProto.SubmitResponse> out) {
        SubmitProto.SubmitResponse response = new SubmitProto.SubmitResponse();
        String refused = phoneTaken(q.mobile);
        response.result = result(refused == null, refused == null ? "校验通过" : refused);
        reply(out, response);
    }

    @Override
    public void getServiceInfoByParams(SubmitProto.GetServiceInfoByParamsRequest q, StreamObserver<SubmitProto.SubmitResponse> out) {
        JsonObject p = product(q.productId, q.agentNo);
        String refused = p == null ? "该业务产品不可用" : phoneTaken(q.mobile);
        SubmitProto.SubmitResponse response = refused == null ? Data.as(p, SubmitProto.SubmitResponse.class) : new SubmitProto.SubmitResponse();
        response.result = result(refused == null, refused == null ? "查询成功" : refused);
        reply(out, response);
    }

    @Override
    public void regAgeScope(SubmitProto.RegAgeScopeRequest q, StreamObserver<SubmitProto.RegAgeScopeResponse> out) {
        SubmitProto.RegAgeScopeResponse response = new SubmitProto.RegAgeScopeResponse();
        String refused = ageRefused(q.idCardNo);
        response.result = result(refused == null, refused == null ? "校验通过" : refused);
        reply(out, response);
    }

    @Override
    public void baseInfoCheck(SubmitProto.BaseInfoCheckRequest q, StreamObserver<SubmitProto.BaseInfoCheckResponse> out) {
        String refused = product(q.proId, q.agentNo) == null ? "该业务产品不可用" : ageRefused(q.idCardNo);
        if (refused == null && q.accountName.trim().isEmpty()) {
            refused = "请填写开户名";
        }
        if (refused == null && (!q.accountNo.matches("\\d{12,19}") || bankOf(q.accountNo) == null)) {
            refused = "不支持该结算卡，请更换银行卡";
        }
        if (refused == null) {
            refused = phoneTaken(q.merPhone);
        }
        SubmitProto.BaseInfoCheckResponse response = new SubmitProto.BaseInfoCheckResponse();
        response.result = result(refused == null, refused == null ? "校验通过" : refused);
        reply(out, response);
    }

    private static final String[] MERCHANT_TYPES = {"", "个人商户", "个体商户", "企业商户"};
    /** A product's card type and service time are codes, as the app's rate and limit lists read them. */
    private static final String[] CARD_TYPES = {"不限", "贷记卡", "借记卡"};
    private static final String[] SERVICE_TIMES = {"不限", "工作日", "节假日"};

    /** The item with its card type and service time as the entry's detail shows them. */
    private static JsonObject labelled(JsonObject item, String timeField) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("cardType", CARD_TYPES[Integer.parseInt(Data.text(item, "cardType"))]);
        copy.addProperty(timeField, SERVICE_TIMES[Integer.parseInt(Data.text(item, "serviceTime"))]);
        return copy;
    }

    /** Why a rate the agent set is refused (an unknown item, or below the product's floor), or null. */
    private static String rateRefused(SubmitProto.RateItem[] rates, JsonObject product) {
        for (SubmitProto.RateItem r : rates) {
            if (r == null) {
                continue;
            }
            JsonObject base = null;
            for (JsonElement e : product.getAsJsonArray("rates")) {
                if (Data.text(e.getAsJsonObject(), "id").equals(r.id)) {
                    base = e.getAsJsonObject();
                }
            }
            if (base == null) {
                return "费率项不存在：" + r.id;
            }
            if (!r.rate.isEmpty() && Double.parseDouble(r.rate) < Double.parseDouble(Data.text(base, "minRate"))) {
                return Data.text(base, "serviceName") + Data.text(labelled(base, "serviceTime"), "cardType") + "费率不能低于" + Data.text(base, "minRate") + "%";
            }
        }
        return null;
    }

    @Override
    public void addMerchant(SubmitProto.SubmitRequest q, StreamObserver<SubmitProto.SubmitResponse> out) {
        SubmitProto.SubmitResponse response = new SubmitProto.SubmitResponse();
        SubmitProto.MerchantInfo2 m = q.merchantInfo;
        JsonObject p = q.projectInfo == null ? null : product(q.projectInfo.proId, q.agentNo);
        JsonObject device = data.first("devices", "sn", q.sns);
        String refused = m == null || m.merchantName.isEmpty() || m.legalPerson.isEmpty() || m.idCardNo.isEmpty()
                ? "进件资料不完整" : p == null ? "该业务产品不可用" : deviceRefused(device, q.agentNo);
        if (refused == null) {
            refused = phoneTaken(m.phone);
        }
        if (refused == null) {
            refused = ageRefused(m.idCardNo);
        }
        if (refused == null) {
            refused = rateRefused(q.rateItems, p);
        }
        if (refused != null) {
            response.result = result(false, refused);
            reply(out, response);
            return;
        }
        synchronized (data) {
            JsonObject agent = data.first("agents", "agentNo", q.agentNo);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String number = String.format("M%s%05d", new SimpleDateFormat("yyMMdd").format(new Date()), data.list("merEntries").size() + 1);
            JsonObject merInfo = new com.google.gson.Gson().toJsonTree(m).getAsJsonObject();
            int type = m.merchantType.matches("[123]") ? Integer.parseInt(m.merchantType) : 0;
            merInfo.addProperty("merchantType", MERCHANT_TYPES[type]);
            for (JsonElement g : p.getAsJsonArray("mccGroups")) {
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("items")) {
                    if (Data.text(i.getAsJsonObject(), "sysValue").equals(m.mcc)) {
                        merInfo.addProperty("industry", Data.text(i.getAsJsonObject(), "sysName"));
                    }
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("number", number);
            entry.addProperty("name", m.merchantName);
            entry.addProperty("phone", m.phone);
            entry.addProperty("product", Data.text(p, "productName"));
            entry.addProperty("bpId", Data.text(p, "productId"));
            entry.addProperty("state", "1");
            entry.addProperty("opinion", "等待一审");
            entry.addProperty("createTime", time);
            entry.addProperty("agentNo", q.agentNo);
            entry.addProperty("agentName", agent == null ? "" : Data.text(agent, "agentName"));
            entry.addProperty("agentNode", m.agentNode);
            entry.addProperty("posTypeId", "T0" + Data.text(device, "deviceType"));
            entry.addProperty("sn", q.sns);
            entry.add("merInfo", merInfo);
            JsonArray rates = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("rates")) {
                JsonObject rate = labelled(e.getAsJsonObject(), "serviceTime");
                for (SubmitProto.RateItem r : q.rateItems) {
                    if (r != null && r.id.equals(Data.text(rate, "id")) && !r.rate.isEmpty()) {
                        rate.addProperty("rate", r.rate);
                    }
                }
                rate.addProperty("rateValue", Data.text(rate, "rate") + "%");
                rates.add(rate);
            }
            entry.add("rates", rates);
            JsonArray photos = new JsonArray();
            for (SubmitProto.PaperEntry f : q.paperEntries) {
                JsonObject photo = new JsonObject();
                photo.addProperty("id", String.valueOf(photos.size() + 1));
                photo.addProperty("fileType", f.fileName.replaceAll("\\..*", ""));
                photo.addProperty("imageUrl", "https://files.stub.invalid/mer/" + number + "/" + f.fileName);
                photo.addProperty("status", f.fileData.isEmpty() ? "0" : "1");
                photos.add(photo);
            }
            entry.add("photos", photos);
            JsonArray items = new JsonArray();
            for (SubmitProto.AccountItem a : q.accountItems) {
                JsonObject item = new JsonObject();
                item.addProperty("id", a.code);
                item.addProperty("content", a.value);
                items.add(item);
            }
            entry.add("extraPhotos", items);
            JsonArray quotas = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("limits")) {
                JsonObject limit = e.getAsJsonObject().deepCopy();
                for (SubmitProto.LimitItem l : q.limitItems) {
                    if (l != null && l.id.equals(Data.text(limit, "id"))) {
                        limit = Data.as(new com.google.gson.Gson().toJsonTree(l), JsonObject.class);
                    }
                }
                JsonObject quota = new JsonObject();
                quota.addProperty("id", Data.text(limit, "id"));
                quota.addProperty("name", Data.text(e.getAsJsonObject(), "serviceName"));
                JsonObject shown = labelled(e.getAsJsonObject(), "time");
                quota.addProperty("cardType", Data.text(shown, "cardType"));
                quota.addProperty("time", Data.text(shown, "time"));
                quota.addProperty("minimumAmount", Data.text(limit, "minAmount"));
                quota.addProperty("singleLargest", Data.text(limit, "countAmount"));
                quota.addProperty("singleCountAmount", Data.text(limit, "countAmount"));
                quota.addProperty("singleDayLargest", Data.text(limit, "dayAmount"));
                quota.addProperty("dayCardLargest", Data.text(limit, "dayCardAmount"));
                quota.addProperty("dayCardLargestCount", Data.text(limit, "dayCardCount"));
                quotas.add(quota);
            }
            entry.add("quotas", quotas);
            data.add("merEntries", entry);
            device.addProperty("merchantNo", number);
            device.addProperty("merchantName", m.merchantName);
            device.addProperty("startTime", time);
            response.result = result(true, "进件提交成功，商户编号 " + number);
        }
        reply(out, response);
    }
}
