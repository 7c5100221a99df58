package com.albeza.stub;

import com.albeza.albeza_v2.crypto.PwdEncryptor;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

import cn.albeza.account.proto.LoginProto;
import cn.albeza.account.proto.LoginServiceGrpc;
import cn.app.account.api.proto.VersionProto;
import cn.app.account.api.proto.VersionServiceGrpc;
import cn.app.grpc.api.proto.SmsCodeGrpc;
import cn.app.grpc.api.proto.SmsCodeProto;
import cn.app.rpc.service.proto.PasswordProto;
import cn.app.rpc.service.proto.PasswordServiceGrpc;
import io.grpc.stub.StreamObserver;

/** Users: log in, the app's version, passwords, and the SMS codes that reset them. */
public class Accounts {

    private final Data data;
    /** Seeded: the codes follow one sequence from each server start, so a scripted run can type them. */
    private final Random random = new Random(2026);

    public Accounts(Data data) {
        this.data = data;
    }

    /** A user by phone or email. */
    JsonObject user(String phoneOrEmail) {
        JsonObject u = data.first("users", "phone", phoneOrEmail);
        return u != null ? u : data.first("users", "email", phoneOrEmail);
    }

    /** The password as the app sends it: PwdEncryptor's digest of what the user types. */
    static String passwordOf(JsonObject user) {
        return user.has("passwordDigest") ? Data.text(user, "passwordDigest") : PwdEncryptor.encrypt(Data.text(user, "password"));
    }

    static <T> void reply(StreamObserver<T> out, T response) {
        out.onNext(response);
        out.onCompleted();
    }

    LoginServiceGrpc.LoginServiceImplBase login() {
        return new LoginServiceGrpc.LoginServiceImplBase() {
            @Override
            public void login(LoginProto.LoginRequest request, StreamObserver<LoginProto.LoginResponse> out) {
                LoginProto.LoginResponse response = new LoginProto.LoginResponse();
                response.result = new LoginProto.ResultInfo();
                JsonObject u = user(request.phone);
                if (u == null) {
                    response.result.message = "用户不存在";
                } else if (!passwordOf(u).equals(request.password)) {
                    response.result.message = "密码错误";
                } else {
                    response.result.success = true;
                    response.result.message = "登录成功";
                    response.user = Data.as(u, LoginProto.UserInfo.class);
                }
                reply(out, response);
            }
        };
    }

    VersionServiceGrpc.VersionServiceImplBase version() {
        return new VersionServiceGrpc.VersionServiceImplBase() {
            @Override
            public void checkVersion(VersionProto.VersionRequest request, StreamObserver<VersionProto.VersionResponse> out) {
                VersionProto.VersionResponse response = new VersionProto.VersionResponse();
                JsonObject latest = data.list("versions").get(0);
                response.status = new VersionProto.UpdateStatusInfo();
                response.status.hasUpdate = compare(Data.text(latest, "version"), request.versionName) > 0;
                if (response.status.hasUpdate) {
                    response.info = Data.as(latest, VersionProto.InfoInfo.class);
                    response.info.downloadUrl = Disputes.address(data, response.info.downloadUrl);
                }
                reply(out, response);
            }
        };
    }

    /** Compares dotted version numbers part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    PasswordServiceGrpc.PasswordServiceImplBase password() {
        return new PasswordServiceGrpc.PasswordServiceImplBase() {
            @Override
            public void modifyPassword(PasswordProto.PasswordRequest request, StreamObserver<PasswordProto.PasswordResponse> out) {
                JsonObject u = data.first("users", "userNo", request.userNo);
                if (u == null) {
                    reply(out, result(false, "用户不存在"));
                } else if (!passwordOf(u).equals(request.oldPassword)) {
                    reply(out, result(false, "原密码错误"));
                } else {
                    u.addProperty("passwordDigest", request.newPassword);
                    reply(out, result(true, "密码修改成功"));
                }
            }

            @Override
            public void findPassword(PasswordProto.PasswordRequest request, StreamObserver<PasswordProto.PasswordResponse> out) {
                JsonObject u = user(request.phone);
                if (u == null) {
                    reply(out, result(false, "用户不存在"));
                } else {
                    u.addProperty("passwordDigest", request.newPassword);
                    reply(out, result(true, "密码重置成功"));
                }
            }
        };
    }

    private static PasswordProto.PasswordResponse result(boolean success, String message) {
        PasswordProto.PasswordResponse response = new PasswordProto.PasswordResponse();
        response.result = new PasswordProto.ResultInfo();
        response.result.success = success;
        response.result.message = message;
        return response;
    }

    SmsCodeGrpc.SmsCodeImplBase smsCode() {
        return new SmsCodeGrpc.SmsCodeImplBase() {
            @Override
            public void sendCode(SmsCodeProto.SmsCodeRequest request, StreamObserver<SmsCodeProto.SmsCodeResponse> out) {
                if (user(request.phone) == null) {
                    reply(out, sms(false, "该手机号未注册"));
                    return;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                JsonObject sms = new JsonObject();
                sms.addProperty("phone", request.phone);
                sms.addProperty("code", code);
                data.add("smsSent", sms);
                System.out.println("SMS to " + request.phone + ": " + code);
                reply(out, sms(true, "验证码已发送"));
            }

            @Override
            public void verifyCode(SmsCodeProto.SmsCodeRequest request, StreamObserver<SmsCodeProto.SmsCodeResponse> out) {
                List<JsonObject> sent = data.where("smsSent", r -> request.phone.equals(Data.text(r, "phone")));
                boolean ok = !sent.isEmpty() && request.code.equals(Data.text(sent.get(sent.size() - 1), "code"));
                reply(out, sms(ok, ok ? "验证成功" : "验证码错误"));
            }
        };
    }

    private static SmsCodeProto.SmsCodeResponse sms(boolean success, String message) {
        SmsCodeProto.SmsCodeResponse response = new SmsCodeProto.SmsCodeResponse();
        response.result = new SmsCodeProto.ResultInfo();
        response.result.success = success;
        response.result.message = message;
        return response;
    }
}
