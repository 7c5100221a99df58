package com.albeza.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import cn.app.grpc.api.proto.ProblemProto;
import cn.app.grpc.api.proto.ProblemServiceGrpc;
import io.grpc.stub.StreamObserver;

/** Feedback and complaints: the problem types, the complaint targets, and the problems sent in. */
public class Feedback {

    /** The problem type that is a complaint, and so names its target. */
    static final String COMPLAINT = "7";
    private final Data data;

    public Feedback(Data data) {
        this.data = data;
    }

    ProblemProto.ProblemResponse options(String list) {
        ProblemProto.ProblemResponse response = status(true, "查询成功");
        List<ProblemProto.OptionItem> options = new ArrayList<>();
        for (JsonObject o : data.list(list)) {
            options.add(Data.as(o, ProblemProto.OptionItem.class));
        }
        response.options = options.toArray(new ProblemProto.OptionItem[0]);
        return response;
    }

    static ProblemProto.ProblemResponse status(boolean success, String message) {
        ProblemProto.ProblemResponse response = new ProblemProto.ProblemResponse();
        response.status = new ProblemProto.ResultInfo();
        response.status.success = success;
        response.status.message = message;
        return response;
    }

    /** Why the problem can't be taken, or null. */
    String refusal(ProblemProto.ProblemRequest q) {
        if (data.first("users", "userNo", q.userNo) == null) {
            return "用户不存在";
        }
        if (data.first("problemTypes", "id", q.problemType) == null) {
            return "请选择问题类型";
        }
        if (COMPLAINT.equals(q.problemType) && data.first("complaintTargets", "id", q.complaintId) == null) {
            return "请选择投诉对象";
        }
        if (q.content.trim().isEmpty() || q.content.length() > 500) {
            return "问题内容应为1-500字";
        }
        if (q.files.length > 6) {
            return "相片最多能上传6张";
        }
        return q.phone.matches("1\\d{10}") ? null : "请输入正确手机号";
    }

    ProblemServiceGrpc.ProblemServiceImplBase problems() {
        return new ProblemServiceGrpc.ProblemServiceImplBase() {
            @Override
            public void queryProblemTypes(ProblemProto.QueryRequest request, StreamObserver<ProblemProto.ProblemResponse> out) {
                Accounts.reply(out, options("problemTypes"));
            }

            @Override
            public void queryComplaintTargets(ProblemProto.QueryRequest request, StreamObserver<ProblemProto.ProblemResponse> out) {
                Accounts.reply(out, options("complaintTargets"));
            }

            @Override
            public void submitProblem(ProblemProto.ProblemRequest request, StreamObserver<ProblemProto.ProblemResponse> out) {
                String refusal = refusal(request);
                if (refusal != null) {
                    Accounts.reply(out, status(false, refusal));
                    return;
                }
                JsonObject problem = new Gson().toJsonTree(request).getAsJsonObject();
                if (!COMPLAINT.equals(request.problemType)) {
                    problem.remove("complaintId");
                }
                problem.addProperty("problemNo", String.format("P%05d", data.list("problems").size() + 1));
                problem.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                data.add("problems", problem);
                Accounts.reply(out, status(true, "提交成功，感谢您的反馈"));
            }
        };
    }
}
