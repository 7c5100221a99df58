/*
 * Serves the device, device-application and application-handling gRPC calls straight from the
 * shared Data records, changing those records in place. The agent tree lives in dotted agentNode
 * paths: below needs the node plus a dot as a prefix, so "1.2" is below "1", but "12" and "1"
 * itself are not. check looks up every SN before moveTo rewrites any owner fields, so one unknown
 * or disallowed SN leaves the whole batch unmoved. Handling takes an application from status 0 to
 * 2 and then to 1, or straight from 0 to 1 when the direct and first-level agents are the same.
 */
package com.albeza.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import cn.albeza.account.proto.DeviceMessages;
import cn.albeza.account.proto.DeviceServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import cn.server.api.rpc.proto.CommonProto;
import cn.server.api.rpc.proto.VerifyGrpc;
import cn.server.api.rpc.proto.VerifyProto;
import io.grpc.stub.StreamObserver;

/**
 * POS devices and device applications: the devices in an agent's tree, issuing them to agents
 * below and taking them back, the agents below an agent, and applications handled by the
 * applicant's direct agent ("0" 待直属处理), then by the first-level agent ("2" 待一级处理, who
 * names the device's SN) until "1" 已处理.
 */
public class Devices {

    private final Data data;

    public Devices(Data data) {
        this.data = data;
    }

    JsonObject agent(String agentNo) {
        return data.first("agents", "agentNo", agentNo);
    }

    /** Whether the agent's node lies strictly below the node. */
    static boolean below(JsonObject agent, String node) {
        return agent != null && Data.text(agent, "agentNode").startsWith(node + ".");
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    static boolean bound(JsonObject device) {
        return !Data.text(device, "merchantNo").isEmpty();
    }

    /** As the viewer sees it: "2" 未分配 in its own stock and unbound, "1" 已分配 otherwise. */
    static boolean inStock(JsonObject device, String viewer) {
        return Data.text(device, "agentNo").equals(viewer) && !bound(device);
    }

    static boolean matches(JsonObject r, String field, String wanted) {
        return empty(wanted) || Data.text(r, field).equals(wanted);
    }

    static boolean contains(JsonObject r, String field, String wanted) {
        return empty(wanted) || Data.text(r, field).contains(wanted);
    }

    DeviceMessages.DeviceItem item(JsonObject device, String viewer) {
        DeviceMessages.DeviceItem item = Data.as(device, DeviceMessages.DeviceItem.class);
        boolean stock = inStock(device, viewer);
        item.state = stock ? "2" : "1";
        item.canIssue = String.valueOf(stock);
        item.canRecycle = String.valueOf(!bound(device) && !Data.text(device, "agentNo").equals(viewer));
        return item;
    }

    static DeviceMessages.CommonResponse result(boolean ok, String msg) {
        DeviceMessages.CommonResponse response = new DeviceMessages.CommonResponse();
        response.status = String.valueOf(ok);
        response.msg = msg;
        return response;
    }

    /** The devices the SNs name (comma separated), or the first SN that fails the test. */
    String check(String sns, Predicate<JsonObject> allowed, List<JsonObject> devices) {
        for (String sn : (sns == null ? "" : sns).split(",")) {
            JsonObject d = data.first("devices", "sn", sn.trim());
            if (d == null || !allowed.test(d)) {
                return sn.trim();
            }
            devices.add(d);
        }
        return null;
    }

    static void moveTo(List<JsonObject> devices, JsonObject owner) {
        for (JsonObject d : devices) {
            d.addProperty("agentNo", Data.text(owner, "agentNo"));
            d.addProperty("agentName", Data.text(owner, "agentName"));
            d.addProperty("agentNode", Data.text(owner, "agentNode"));
        }
    }

    DeviceServiceGrpc.DeviceServiceImplBase devices() {
        return new DeviceServiceGrpc.DeviceServiceImplBase() {
            @Override
            public void queryDevices(DeviceMessages.DeviceRequest q, StreamObserver<DeviceMessages.DeviceListResponse> out) {
                JsonObject viewer = agent(q.agentNo);
                DeviceMessages.DeviceListResponse response = new DeviceMessages.DeviceListResponse();
                if (viewer == null) {
                    response.result = result(false, "代理商不存在");
                    response.items = new DeviceMessages.DeviceItem[0];
                    Accounts.reply(out, response);
                    return;
                }
                String node = Data.text(viewer, "agentNode");
                boolean canIssueList = "2".equals(q.listType);
                List<JsonObject> found = data.where("devices", d -> (canIssueList ? inStock(d, q.agentNo)
                        : Data.text(d, "agentNo").equals(q.agentNo) || below(d, node))
                        && matches(d, "sn", q.sn) && matches(d, "terminal", q.terminalNo) && matches(d, "psam", q.psamNo)
                        && contains(d, "merchantName", q.merchantName) && contains(d, "agentName", q.agentName)
                        && matches(d, "deviceType", q.deviceType) && matches(d, "activityType", q.activityType)
                        && (empty(q.status) || q.status.equals(inStock(d, q.agentNo) ? "2" : "1"))
                        && (!canIssueList || empty(q.startSn) || Data.text(d, "sn").compareTo(q.startSn) >= 0)
                        && (!canIssueList || empty(q.endSn) || Data.text(d, "sn").compareTo(q.endSn) <= 0));
                found.sort(Comparator.comparing(d -> Data.text(d, "sn")));
                List<DeviceMessages.DeviceItem> items = new ArrayList<>();
                for (JsonObject d : Data.page(found, q.pageNo, q.pageSize)) {
                    items.add(item(d, q.agentNo));
                }
                response.items = items.toArray(new DeviceMessages.DeviceItem[0]);
                response.total = found.size();
                response.result = result(true, "查询成功");
                Accounts.reply(out, response);
            }

            @Override
            public void issueDevice(DeviceMessages.DeviceRequest q, StreamObserver<DeviceMessages.CommonResponse> out) {
                JsonObject viewer = agent(q.agentNo), target = agent(q.targetAgentNo);
                List<JsonObject> devices = new ArrayList<>();
                String bad;
                if (viewer == null || target == null) {
                    Accounts.reply(out, result(false, "请选择代理商"));
                } else if (!below(target, Data.text(viewer, "agentNode"))) {
                    Accounts.reply(out, result(false, "只能下发给下级代理商"));
                } else if ((bad = check(q.sn, d -> inStock(d, q.agentNo), devices)) != null) {
                    Accounts.reply(out, result(false, "机具" + bad + "不可下发"));
                } else {
                    moveTo(devices, target);
                    Accounts.reply(out, result(true, "成功下发" + devices.size() + "台机具给" + Data.text(target, "agentName")));
                }
            }

            @Override
            public void recycleDevice(DeviceMessages.DeviceRequest q, StreamObserver<DeviceMessages.CommonResponse> out) {
                JsonObject viewer = agent(q.agentNo);
                List<JsonObject> devices = new ArrayList<>();
                String bad;
                if (viewer == null) {
                    Accounts.reply(out, result(false, "代理商不存在"));
                } else if ((bad = check(q.recycleSn, d -> !bound(d) && below(d, Data.text(viewer, "agentNode")), devices)) != null) {
                    Accounts.reply(out, result(false, "机具" + bad + "不可回收"));
                } else {
                    moveTo(devices, viewer);
                    Accounts.reply(out, result(true, "成功回收" + devices.size() + "台机具"));
                }
            }

            @Override
            public void queryAgents(DeviceMessages.DeviceRequest q, StreamObserver<DeviceMessages.QueryResponse> out) {
                JsonObject viewer = agent(q.agentNo);
                DeviceMessages.QueryResponse response = new DeviceMessages.QueryResponse();
                response.result = new DeviceMessages.StringResultInfo();
                List<JsonObject> found = viewer == null ? new ArrayList<>()
                        : data.where("agents", a -> below(a, Data.text(viewer, "agentNode")));
                found.sort(Comparator.comparing(a -> Data.text(a, "agentNode")));
                List<DeviceMessages.QueryHistoryItem> items = new ArrayList<>();
                for (JsonObject a : Data.page(found, q.pageNo, q.pageSize)) {
                    DeviceMessages.QueryHistoryItem item = Data.as(a, DeviceMessages.QueryHistoryItem.class);
                    item.text = item.agentName + " " + item.agentNo;
                    items.add(item);
                }
                response.items = items.toArray(new DeviceMessages.QueryHistoryItem[0]);
                response.totalCount = found.size();
                response.result.success = String.valueOf(viewer != null);
                response.result.message = viewer == null ? "代理商不存在" : "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** Whether the viewer is the one to handle the application now. */
    static boolean handles(JsonObject application, String viewer) {
        String status = Data.text(application, "status");
        return "0".equals(status) && viewer.equals(Data.text(application, "agentNoParent"))
                || "2".equals(status) && viewer.equals(Data.text(application, "agentNoOne"));
    }

    /** The applications of the agents below the viewer: DCL not yet handled, YCL handled, QB all. */
    AgentServiceGrpc.AgentServiceImplBase applications() {
        return new AgentServiceGrpc.AgentServiceImplBase() {
            @Override
            public void queryDeviceList(AgentServiceProto.DeviceListRequest q, StreamObserver<AgentServiceProto.DeviceListResponse> out) {
                List<JsonObject> found = Money.newestFirst(data.where("deviceApplications", r ->
                        (q.agentNo.equals(Data.text(r, "agentNoParent")) || q.agentNo.equals(Data.text(r, "agentNoOne")))
                        && ("DCL".equals(q.productType) ? !"1".equals(Data.text(r, "status"))
                        : !"YCL".equals(q.productType) || "1".equals(Data.text(r, "status")))), "applyTime");
                List<AgentServiceProto.DeviceItem> items = new ArrayList<>();
                for (JsonObject r : Data.page(found, q.pageNo, q.pageSize)) {
                    AgentServiceProto.DeviceItem item = Data.as(r, AgentServiceProto.DeviceItem.class);
                    item.needOperation = handles(r, q.agentNo) ? "Y" : "N";
                    items.add(item);
                }
                AgentServiceProto.DeviceListResponse response = new AgentServiceProto.DeviceListResponse();
                response.items = items.toArray(new AgentServiceProto.DeviceItem[0]);
                response.totalCount = found.size();
                response.result = Money.ok();
                Accounts.reply(out, response);
            }
        };
    }

    /**
     * Handles an application (requestType "1"). The app sends the record id as phoneNumber, the
     * handling note as captchaKey, the applicant as userCode and the SN as operate.
     */
    VerifyGrpc.VerifyImplBase handling() {
        return new VerifyGrpc.VerifyImplBase() {
            @Override
            public void verifyCode(VerifyProto.VerifyCodeReq q, StreamObserver<CommonProto.ResultStatus> out) {
                JsonObject r = "1".equals(q.requestType) ? data.first("deviceApplications", "recordId", q.phoneNumber) : null;
                List<JsonObject> devices = new ArrayList<>();
                if (r == null || !Data.text(r, "agentNo").equals(q.userCode)) {
                    Accounts.reply(out, status(false, "申请记录不存在"));
                } else if ("1".equals(Data.text(r, "status"))) {
                    Accounts.reply(out, status(false, "该申请已处理"));
                } else if (!handles(r, q.agentNo)) {
                    Accounts.reply(out, status(false, "无权处理该申请"));
                } else if ("2".equals(Data.text(r, "status")) && empty(q.operate)) {
                    Accounts.reply(out, status(false, "SN号不能为空"));
                } else if (!empty(q.operate) && check(q.operate, d -> inStock(d, q.agentNo), devices) != null) {
                    Accounts.reply(out, status(false, "机具" + q.operate + "不可下发"));
                } else {
                    moveTo(devices, agent(Data.text(r, "agentNo")));
                    boolean last = "2".equals(Data.text(r, "status")) || Data.text(r, "agentNoParent").equals(Data.text(r, "agentNoOne"));
                    r.addProperty("status", last ? "1" : "2");
                    r.addProperty("handleContent", q.captchaKey);
                    r.addProperty("sn", q.operate);
                    Accounts.reply(out, status(true, last ? "处理成功" : "处理成功,待一级代理处理"));
                }
            }
        };
    }

    static CommonProto.ResultStatus status(boolean success, String message) {
        CommonProto.ResultStatus s = new CommonProto.ResultStatus();
        s.success = success;
        s.message = message;
        return s;
    }
}
