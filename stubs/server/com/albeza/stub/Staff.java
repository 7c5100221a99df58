package com.albeza.stub;

import com.google.gson.JsonObject;

import java.util.List;

import cn.albeza.account.proto.PersonProto;
import cn.albeza.account.proto.PersonServiceGrpc;
import io.grpc.stub.StreamObserver;

/**
 * An agent's staff ("persons"): the list filtered by role ("1" 管理员, "0" 销售员), state ("1" 正常,
 * "0" 失效) and phone, adding a person, and changing one. Rows carry the codes; replies the labels.
 */
public class Staff {

    private final Data data;

    public Staff(Data data) {
        this.data = data;
    }

    static PersonProto.PersonResponse answer(boolean ok, String message) {
        PersonProto.PersonResponse r = new PersonProto.PersonResponse();
        r.code = String.valueOf(ok);
        r.status = r.code;
        r.codeInfo = message;
        r.message = message;
        return r;
    }

    /** Another person of any agent with this phone. */
    JsonObject phoneTaken(String phone, String exceptId) {
        List<JsonObject> found = data.where("persons", p -> Data.text(p, "phone").equals(phone) && !Data.text(p, "id").equals(exceptId));
        return found.isEmpty() ? null : found.get(0);
    }

    PersonServiceGrpc.PersonServiceImplBase persons() {
        return new PersonServiceGrpc.PersonServiceImplBase() {
            @Override
            public void queryPersonList(PersonProto.PersonRequest q, StreamObserver<PersonProto.PersonListResponse> out) {
                PersonProto.PersonListResponse response = new PersonProto.PersonListResponse();
                if (data.first("agents", "agentNo", q.agentNo) == null) {
                    response.response = answer(false, "代理商不存在");
                    Accounts.reply(out, response);
                    return;
                }
                List<JsonObject> found = data.where("persons", p -> Data.text(p, "agentNo").equals(q.agentNo)
                        && (q.role.isEmpty() || Data.text(p, "role").equals(q.role))
                        && (q.state.isEmpty() || Data.text(p, "state").equals(q.state))
                        && Data.text(p, "phone").contains(q.phone));
                response.response = answer(true, "查询成功");
                response.total = found.size();
                List<JsonObject> page = Data.page(found, q.pageNo, q.pageSize);
                response.items = new PersonProto.PersonItem[page.size()];
                for (int i = 0; i < page.size(); i++) {
                    PersonProto.PersonItem item = Data.as(page.get(i), PersonProto.PersonItem.class);
                    item.role = "1".equals(item.role) ? "管理员" : "销售员";
                    item.state = "1".equals(item.state) ? "正常" : "失效";
                    response.items[i] = item;
                }
                Accounts.reply(out, response);
            }

            @Override
            public void addPerson(PersonProto.PersonRequest q, StreamObserver<PersonProto.PersonResponse> out) {
                if (data.first("agents", "agentNo", q.agentNo) == null) {
                    Accounts.reply(out, answer(false, "代理商不存在"));
                } else if (phoneTaken(q.mobile, null) != null) {
                    Accounts.reply(out, answer(false, "该手机号已被使用"));
                } else {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", String.format("P%04d", data.list("persons").size() + 1));
                    p.addProperty("agentNo", q.agentNo);
                    p.addProperty("name", q.name);
                    p.addProperty("phone", q.mobile);
                    p.addProperty("email", q.email);
                    p.addProperty("role", q.role);
                    p.addProperty("state", q.status);
                    data.add("persons", p);
                    Accounts.reply(out, answer(true, "添加成功"));
                }
            }

            @Override
            public void updatePerson(PersonProto.PersonRequest q, StreamObserver<PersonProto.PersonResponse> out) {
                JsonObject p = data.first("persons", "id", q.id);
                if (p == null || !Data.text(p, "agentNo").equals(q.agentNo)) {
                    Accounts.reply(out, answer(false, "人员不存在"));
                } else if (phoneTaken(q.phone, q.id) != null) {
                    Accounts.reply(out, answer(false, "该手机号已被其他人员使用"));
                } else {
                    p.addProperty("name", q.name);
                    p.addProperty("phone", q.phone);
                    p.addProperty("email", q.email);
                    p.addProperty("role", q.role);
                    p.addProperty("state", q.state);
                    Accounts.reply(out, answer(true, "修改成功"));
                }
            }
        };
    }
}
