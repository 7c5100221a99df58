/*
 * Looks up the user, then returns every qrCodes record that shares the user's oneAgentNo, with
 * each URL passed through Disputes.address. qrPng draws text as a 240 by 240 black-on-white PNG
 * with ZXing and gives null if encoding or writing fails.
 */
package com.albeza.stub;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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
                    AgentQrCodeProto.QrCodeInfo code = Data.as(c, AgentQrCodeProto.QrCodeInfo.class);
                    code.qrCodeUrl = Disputes.address(data, code.qrCodeUrl);
                    codes.add(code);
                }
                response.qrCodes = codes.toArray(new AgentQrCodeProto.QrCodeInfo[0]);
                response.success = true;
                response.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** The text as a QR code, black on white, in PNG. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException | IOException e) {
            return null;
        }
    }
}
