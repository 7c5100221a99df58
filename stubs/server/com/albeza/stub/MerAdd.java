package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import cn.albeza.account.proto.AcqMerMessages;
import cn.albeza.account.proto.SubmitProto;
import cn.albeza.account.proto.SubmitServiceGrpc;
import cn.app.rpc.api.proto.CommonData;
import cn.app.rpc.api.proto.SubmitData;
import cn.server.api.rpc.proto.CommonProto;
import io.grpc.BindableService;
import io.grpc.stub.StreamObserver;

/**
 * MerAddService (other areas add their rpcs here, or in their own MerAddBase): acquiring-merchant entries
 * (list, detail, add or correct with photos), bank by card number, branches by city, and the
 * details of a merchant entry. Also the MCC groups (SubmitService.query) the entry form picks from.
 */
public class MerAdd extends MerAddBase {

    private final Data data;

    public MerAdd(Data data) {
        this.data = data;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static SubmitProto.ResultInfo result(boolean success, String message) {
        SubmitProto.ResultInfo r = new SubmitProto.ResultInfo();
        r.success = success;
        r.message = message;
        return r;
    }

    private static AcqMerMessages.AcqMerResponse acqResult(boolean success, String message) {
        AcqMerMessages.AcqMerResponse r = new AcqMerMessages.AcqMerResponse();
        r.success = success;
        r.message = message;
        return r;
    }

    /** A date "yyyy-MM-dd..." within [from, to]; an empty bound is open. */
    static boolean inRange(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : date;
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    // ---- acquiring merchants ----

    @Override
    public void getAcqMerInfoList(SubmitProto.GetAcqMerInfoListRequest request, StreamObserver<SubmitProto.GetAcqMerInfoListResponse> out) {
        List<JsonObject> found = data.where("acqMerchants", r -> Data.text(r, "agentNo").equals(request.agentNo)
                && (request.status == null || request.status.isEmpty() || Data.text(r, "verifyStatus").equals(request.status))
                && (request.keyword == null || Data.text(r, "merchantName").contains(request.keyword))
                && inRange(Data.text(r, "entryDate"), request.startDate, request.endDate));
        found.sort(Comparator.comparing((JsonObject r) -> Data.text(r, "createTime")).reversed());
        SubmitProto.GetAcqMerInfoListResponse response = new SubmitProto.GetAcqMerInfoListResponse();
        response.resultStatus = new CommonProto.ResultStatus();
        response.resultStatus.success = true;
        response.resultStatus.message = found.isEmpty() ? "暂无数据" : "查询成功";
        response.total = found.size();
        List<JsonObject> page = Data.page(found, request.pageIndex, request.pageSize);
        response.merchantInfos = new SubmitProto.MerchantInfo3[page.size()];
        for (int i = 0; i < page.size(); i++) {
            response.merchantInfos[i] = Data.as(page.get(i), SubmitProto.MerchantInfo3.class);
        }
        Accounts.reply(out, response);
    }

    @Override
    public void getAcqMerInfoDetails(SubmitProto.GetAcqMerInfoDetailsRequest request, StreamObserver<SubmitProto.GetAcqMerInfoDetailsResponse> out) {
        SubmitProto.GetAcqMerInfoDetailsResponse response = new SubmitProto.GetAcqMerInfoDetailsResponse();
        JsonObject r = data.first("acqMerchants", "acqIntoNo", request.keyword);
        if (r == null) {
            response.status = result(false, "进件信息不存在");
        } else {
            response.status = result(true, "查询成功");
            response.merchantInfo = Data.as(r, SubmitProto.MerchantInfo3.class);
            JsonArray files = r.has("files") ? r.getAsJsonArray("files") : new JsonArray();
            response.items = new SubmitProto.FileInfo[files.size()];
            for (int i = 0; i < files.size(); i++) {
                response.items[i] = Data.as(files.get(i), SubmitProto.FileInfo.class);
            }
        }
        Accounts.reply(out, response);
    }

    /** A new entry (no acqIntoNo) or the correction of a rejected one (audit status 3). */
    @Override
    public void addAcqMerInfo(SubmitProto.AddAcqMerInfoRequest request, StreamObserver<AcqMerMessages.AcqMerResponse> out) {
        SubmitProto.MerchantInfo3 m = request.merInfo;
        if (m == null || m.merchantName.isEmpty() || m.legalPersonId.isEmpty() || m.bankNo.isEmpty()) {
            Accounts.reply(out, acqResult(false, "进件信息不完整"));
            return;
        }
        if (data.first("users", "userNo", request.userNo) == null) {
            Accounts.reply(out, acqResult(false, "用户不存在"));
            return;
        }
        String time = now("yyyy-MM-dd HH:mm:ss");
        JsonObject record;
        if (m.acqIntoNo.isEmpty()) {
            for (JsonObject other : data.where("acqMerchants", r -> Data.text(r, "merchantName").equals(m.merchantName))) {
                Accounts.reply(out, acqResult(false, "商户名称已存在：" + Data.text(other, "acqIntoNo")));
                return;
            }
            record = new JsonObject();
            record.addProperty("acqIntoNo", "ACQ" + now("yyyyMMdd") + String.format("%04d", data.list("acqMerchants").size() + 1));
            record.addProperty("id", String.valueOf(data.list("acqMerchants").size() + 1));
            record.addProperty("createTime", time);
            record.addProperty("entryDate", time.substring(0, 10));
            record.add("files", new JsonArray());
            data.add("acqMerchants", record);
        } else {
            record = data.first("acqMerchants", "acqIntoNo", m.acqIntoNo);
            if (record == null || !Data.text(record, "agentNo").equals(request.agentNo)) {
                Accounts.reply(out, acqResult(false, "进件信息不存在"));
                return;
            }
            if (!"3".equals(Data.text(record, "auditStatus"))) {
                Accounts.reply(out, acqResult(false, "只有审核不通过的进件可以修改"));
                return;
            }
        }
        JsonObject fields = new Gson().toJsonTree(m).getAsJsonObject();
        for (String key : fields.keySet()) {
            if (fields.get(key).isJsonPrimitive() && fields.get(key).getAsJsonPrimitive().isString()
                    && !fields.get(key).getAsString().isEmpty() && !key.equals("acqIntoNo") && !key.equals("id")
                    && !key.equals("createTime")) {
                record.add(key, fields.get(key));
            }
        }
        record.addProperty("agentNo", request.agentNo);
        record.addProperty("auditStatus", "1");
        record.addProperty("verifyStatus", "1");
        record.addProperty("verifySuggestion", "");
        record.addProperty("examinationOpinions", "");
        record.addProperty("updateTime", time);
        JsonArray files = record.getAsJsonArray("files");
        for (SubmitProto.FileEntry f : request.files) {
            for (int i = files.size() - 1; i >= 0; i--) {
                if (Data.text(files.get(i).getAsJsonObject(), "fileType").equals(f.fieldName)) {
                    files.remove(i);
                }
            }
            JsonObject file = new JsonObject();
            file.addProperty("acqIntoNo", Data.text(record, "acqIntoNo"));
            file.addProperty("fileType", f.fieldName);
            file.addProperty("fileUrl", "https://files.stub.invalid/acq/" + Data.text(record, "acqIntoNo") + "/" + f.fileName);
            file.addProperty("createTime", time);
            file.addProperty("status", f.content.length > 0 ? "1" : "0");
            file.addProperty("id", Data.text(record, "acqIntoNo") + "-" + f.fieldName);
            files.add(file);
        }
        Accounts.reply(out, acqResult(true, m.acqIntoNo.isEmpty() ? "进件提交成功" : "进件修改成功"));
    }

    // ---- banks ----

    /** The bank whose card BIN starts the card number (longest BIN wins). */
    JsonObject bankOf(String cardNo) {
        JsonObject best = null;
        for (JsonObject b : data.list("banks")) {
            String bin = Data.text(b, "bin");
            if (cardNo != null && cardNo.startsWith(bin) && (best == null || bin.length() > Data.text(best, "bin").length())) {
                best = b;
            }
        }
        return best;
    }

    @Override
    public void checkSettleAccountNo(SubmitProto.CheckSettleAccountNoRequest request, StreamObserver<SubmitProto.CheckSettleAccountNoResponse> out) {
        SubmitProto.CheckSettleAccountNoResponse response = new SubmitProto.CheckSettleAccountNoResponse();
        JsonObject bank = bankOf(request.keyword.isEmpty() ? request.accountNo : request.keyword);
        if (bank == null) {
            response.status = result(false, "无法识别该卡号所属银行");
        } else {
            response.status = result(true, "查询成功");
            response.value = Data.text(bank, "bankName");
            response.bankName = response.value;
        }
        response.result = response.status;
        Accounts.reply(out, response);
    }

    /** Branches of the card's bank in the city the app sends: its name cut short, or a county's area code cut short. */
    @Override
    public void getBankAndCnap(SubmitProto.GetBankAndCnapRequest request, StreamObserver<SubmitProto.GetBankAndCnapResponse> out) {
        SubmitProto.GetBankAndCnapResponse response = new SubmitProto.GetBankAndCnapResponse();
        JsonObject bank = bankOf(request.keyword.isEmpty() ? request.accountNo : request.keyword);
        String city = request.bankCode.isEmpty() ? request.city : request.bankCode;
        if (bank == null) {
            response.status = result(false, "无法识别该卡号所属银行");
            response.result = response.status;
            Accounts.reply(out, response);
            return;
        }
        List<JsonObject> branches = data.where("bankBranches", r -> Data.text(r, "bankName").equals(Data.text(bank, "bankName"))
                && !city.isEmpty() && (Data.text(r, "city").startsWith(city) || city.startsWith(Data.text(r, "cityCode"))));
        response.status = result(true, branches.isEmpty() ? "暂无支行信息" : "查询成功");
        response.result = response.status;
        response.banks = new SubmitProto.BankEntry[branches.size()];
        response.bankCnaps = new SubmitProto.BankCnap[branches.size()];
        for (int i = 0; i < branches.size(); i++) {
            response.banks[i] = new SubmitProto.BankEntry();
            response.banks[i].name = Data.text(branches.get(i), "branchName");
            response.banks[i].code = Data.text(branches.get(i), "cnapsNo");
            response.bankCnaps[i] = new SubmitProto.BankCnap();
            response.bankCnaps[i].bankName = response.banks[i].name;
            response.bankCnaps[i].cnapsNo = response.banks[i].code;
        }
        Accounts.reply(out, response);
    }

    // ---- merchant entry details (进件查询) ----

    @Override
    public void queryMerItemDetails(SubmitProto.QueryMerItemDetailsRequest request, StreamObserver<SubmitProto.QueryMerItemDetailsResponse> out) {
        SubmitProto.QueryMerItemDetailsResponse response = new SubmitProto.QueryMerItemDetailsResponse();
        response.result = new SubmitProto.StatusResultInfo();
        JsonObject r = data.first("merEntries", "number", request.merNo);
        if (r == null || !Entries.visible(r, request.agentNode)) {
            response.result.msg = "商户不存在";
        } else if (request.bpId != null && !request.bpId.isEmpty() && !request.bpId.equals(Data.text(r, "bpId"))) {
            response.result.msg = "商户未开通该产品";
        } else {
            response.result.status = true;
            response.result.msg = "查询成功";
            response.merInfo = Data.as(r.get("merInfo"), SubmitProto.MerchantInfo2.class);
            response.rates = Data.as(r.get("rates"), SubmitProto.RateItem[].class);
            response.quotas = Data.as(r.get("quotas"), SubmitProto.LimitItem[].class);
            response.photos = Data.as(r.get("photos"), SubmitProto.AccountItem[].class);
            response.extraPhotos = Data.as(r.get("extraPhotos"), SubmitProto.AccountItem[].class);
        }
        Accounts.reply(out, response);
    }

    // ---- MCC groups for the entry form (SubmitService.query) ----

    static BindableService mcc(Data data) {
        return new SubmitServiceGrpc.SubmitServiceImplBase() {
            @Override
            public void query(SubmitData.Request request, StreamObserver<SubmitData.Response> out) {
                SubmitData.Response response = new SubmitData.Response();
                response.status = new CommonData.Status();
                response.status.success = true;
                List<JsonObject> groups = data.list("mccGroups");
                response.items = new SubmitProto.Group[groups.size()];
                for (int i = 0; i < groups.size(); i++) {
                    response.items[i] = Data.as(groups.get(i), SubmitProto.Group.class);
                }
                Accounts.reply(out, response);
            }
        };
    }
}
