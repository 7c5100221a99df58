package com.albeza.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import cn.albeza.account.proto.AccountProto;
import cn.albeza.account.proto.AccountServiceGrpc;
import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;
import cn.app.server.account.proto.AgentNameGrpc;
import cn.app.server.account.proto.AgentNameReplies;
import cn.app.server.account.proto.CommonMessages;
import cn.app.server.account.proto.SettingsGrpc;
import io.grpc.stub.StreamObserver;

/**
 * The Manage tab's figures: an agent's account balance per business code (224105 profit, 224106
 * subsidy), its profit this week or in all, its historical subsidy where the subsidy setting is on,
 * and how many device applications wait for it to handle.
 */
public class Balances {

    private final Data data;

    public Balances(Data data) {
        this.data = data;
    }

    static BigDecimal sum(Iterable<JsonObject> records, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject r : records) {
            total = total.add(new BigDecimal(Data.text(r, field)));
        }
        return total.setScale(2);
    }

    AccountServiceGrpc.AccountServiceImplBase accounts() {
        return new AccountServiceGrpc.AccountServiceImplBase() {
            @Override
            public void getAccountInfo(AccountProto.AccountRequest request, StreamObserver<AccountProto.AccountResponse> out) {
                AccountProto.AccountResponse response = new AccountProto.AccountResponse();
                List<JsonObject> found = data.where("accounts", r -> "A".equals(request.type) && request.agentNo.equals(Data.text(r, "agentNo"))
                        && request.businessCode.equals(Data.text(r, "businessCode")));
                JsonObject account = found.isEmpty() ? null : found.get(0);
                if (account == null) {
                    response.result = "false";
                    response.message = "账户不存在";
                } else {
                    response.result = "true";
                    response.message = "查询成功";
                    response.accounts = new AccountProto.AccountBalance[]{Data.as(account, AccountProto.AccountBalance.class)};
                    response.defaultStatus = Data.text(account, "defaultStatus");
                    response.retainAmount = Data.text(account, "retainAmount");
                }
                Accounts.reply(out, response);
            }

            /** An account's entries ("accountEntries") of a service code between two dates (AccountActivity). */
            @Override
            public void query(AccountProto.AccountRequest request, StreamObserver<AccountProto.AccountResponse> out) {
                AccountProto.AccountResponse response = new AccountProto.AccountResponse();
                List<JsonObject> found = data.where("accountEntries", r -> request.accountNo.equals(Data.text(r, "accountNo"))
                        && request.serviceCode.equals(Data.text(r, "serviceCode")) && Agents.within(Data.text(r, "time"), request.startTime, request.endTime));
                response.status = data.first("accountEntries", "accountNo", request.accountNo) == null ? "false" : "true";
                response.msg = "false".equals(response.status) ? "账户不存在" : "查询成功";
                response.items = found.stream().map(r -> Data.as(r, AccountProto.AccountItem.class)).toArray(AccountProto.AccountItem[]::new);
                Accounts.reply(out, response);
            }
        };
    }

    /** An empty queryDate asks for all the agent's profit; a date asks for its week up to that day. */
    ProfitServiceGrpc.ProfitServiceImplBase profit() {
        return new ProfitServiceGrpc.ProfitServiceImplBase() {
            @Override
            public void queryProfit(BalanceRecord.ProfitRequest request, StreamObserver<BalanceRecord.ProfitResponse> out) {
                BalanceRecord.ProfitResponse response = new BalanceRecord.ProfitResponse();
                response.header = new BalanceRecord.HeaderInfo();
                if (data.first("agents", "agentNo", request.agentNo) == null) {
                    response.header.succeed = "false";
                    response.header.message = "代理商不存在";
                    Accounts.reply(out, response);
                    return;
                }
                String from = "", to = "9999-12-31";
                if (!request.queryDate.isEmpty()) {
                    LocalDate day = Trades.day(request.queryDate);
                    from = day.with(DayOfWeek.MONDAY).toString();
                    to = day.toString();
                }
                String first = from, last = to;
                response.amount = sum(data.where("profits", r -> request.agentNo.equals(Data.text(r, "agentNo"))
                        && Data.text(r, "date").compareTo(first) >= 0 && Data.text(r, "date").compareTo(last) <= 0), "amount").toPlainString();
                response.header.succeed = "true";
                response.header.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** With the agent's subsidy setting on, its value is the subsidy credited so far. */
    SettingsGrpc.SettingsImplBase settings() {
        return new SettingsGrpc.SettingsImplBase() {
            @Override
            public void checkSettings(CommonMessages.SettingsRequest request, StreamObserver<CommonMessages.SettingsReply> out) {
                CommonMessages.SettingsReply reply = new CommonMessages.SettingsReply();
                reply.status = new CommonMessages.ResultInfo();
                boolean on = !data.where("settings", r -> request.agentNo.equals(Data.text(r, "agentNo")) && request.key.equals(Data.text(r, "key"))
                        && request.type.equals(Data.text(r, "type")) && request.productCode.equals(Data.text(r, "productCode"))
                        && request.value.equals(Data.text(r, "value"))).isEmpty();
                if (!on) {
                    reply.status.message = "未开通该业务";
                } else {
                    reply.value = sum(data.where("subsidyRecords", r -> request.agentNo.equals(Data.text(r, "agentNo"))
                            && "补贴入账".equals(Data.text(r, "type"))), "balance").toPlainString();
                    reply.status.success = true;
                    reply.status.message = "查询成功";
                }
                Accounts.reply(out, reply);
            }
        };
    }

    /** The message carries the number of device applications the agent has to handle. */
    AgentNameGrpc.AgentNameImplBase pending() {
        return new AgentNameGrpc.AgentNameImplBase() {
            @Override
            public void getAgentName(CommonMessages.AgentNameRequest request, StreamObserver<AgentNameReplies.Reply> out) {
                AgentNameReplies.Reply reply = new AgentNameReplies.Reply();
                reply.message = String.valueOf(data.where("deviceApplications", r -> Devices.handles(r, request.agentNo)).size());
                reply.success = true;
                Accounts.reply(out, reply);
            }
        };
    }
}
