package com.albeza.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.app.rpc.service.proto.AgentQrCodeProto;
import cn.app.rpc.service.proto.AgentQrCodeServiceGrpc;
import cn.app.rpc.service.proto.QueryProto;
import io.grpc.stub.StreamObserver;

/** The download-app QR codes a user hands out: those of the user's first-level agent. */
public class Promotion {

    private final Data data;

    public Promotion(Data data) {
        this.data = data;
    }

    AgentQrCodeServiceGrpc.AgentQrCodeServiceImplBase qrCodes() {
        return new AgentQrCodeServiceGrpc.AgentQrCodeServiceImplBase() {
            @Override
            public void queryQrCodeList(QueryProto.AgentRequest request, StreamObserver<AgentQrCodeProto.QrCodeListResponse> out) {
                AgentQrCodeProto.QrCodeListResponse response = new AgentQrCodeProto.QrCodeListResponse();
                JsonObject user = data.first("users", "userNo", request.userNo);
                if (user == null) {
                    response.message = "用户不存在";
                    Accounts.reply(out, response);
                    return;
                }
                List<AgentQrCodeProto.QrCodeInfo> codes = new ArrayList<>();
                for (JsonObject c : data.where("qrCodes", c -> Data.text(c, "oneAgentNo").equals(Data.text(user, "oneAgentNo")))) {
                    codes.add(Data.as(c, AgentQrCodeProto.QrCodeInfo.class));
                }
                response.qrCodes = codes.toArray(new AgentQrCodeProto.QrCodeInfo[0]);
                response.success = true;
                response.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }
}
