/*
 * Serves balances, withdrawals and income from the shared Data lists and changes them in place. A
 * withdrawal passes only when the amount parses above zero and does not exceed balance minus
 * retainAmount. It then rewrites the account's balance as a two-decimal string and appends a
 * record. Profit withdrawals go to "withdrawals" with millisecond times. Subsidy withdrawals are
 * accepted only for code 224106 and go to "subsidyRecords" with formatted times. Record queries
 * filter by agentNo, sort newest first and page. Income stats add only state "1" records and count
 * an amount toward this month when its transactionTime text starts with the current year-month.
 */
package com.albeza.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

import cn.albeza.account.proto.TransactionRecord;
import cn.albeza.account.proto.WithdrawalServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceGrpc;
import cn.app.api.grpc.proto.AgentServiceProto;
import cn.app.rpc.api.proto.SubsidyRecordData;
import cn.app.rpc.api.proto.TradeRecordGrpc;
import cn.server.account.grpc.proto.SubsidyProto;
import cn.server.account.grpc.proto.SubsidyWithdrawGrpc;
import io.grpc.stub.StreamObserver;

/**
 * Money: the profit balance and its withdrawals, the activity subsidy and its records, and the
 * super-push income. Balances live in "accounts", one record per agent and business code
 * (224105 profit, 224106 subsidy); a withdrawal lowers it and adds a record.
 */
public class Money {

    static final String PROFIT = "224105", SUBSIDY = "224106";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Data data;

    public Money(Data data) {
        this.data = data;
    }

    JsonObject account(String agentNo, String businessCode) {
        List<JsonObject> found = data.where("accounts",
                r -> Data.text(r, "agentNo").equals(agentNo) && Data.text(r, "businessCode").equals(businessCode));
        return found.isEmpty() ? null : found.get(0);
    }

    static BigDecimal amount(JsonObject r, String field) {
        String text = Data.text(r, field);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    static String text(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The amount the app sends, when it is a number above zero; else null. */
    static BigDecimal positive(String amount) {
        try {
            BigDecimal a = new BigDecimal(amount.trim());
            return a.signum() > 0 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What may be withdrawn: the balance less the retained amount, never below zero. */
    static BigDecimal available(JsonObject account) {
        return amount(account, "balance").subtract(amount(account, "retainAmount")).max(BigDecimal.ZERO);
    }

    /** Checks the amount against the account; null when it may be withdrawn, else the refusal. */
    static String refusal(JsonObject account, BigDecimal amount) {
        if (account == null) {
            return "账户不存在";
        }
        if (amount == null) {
            return "提现金额有误";
        }
        return amount.compareTo(available(account)) > 0 ? "提现金额超过可提现金额" : null;
    }

    WithdrawalServiceGrpc.WithdrawalServiceImplBase withdrawal() {
        return new WithdrawalServiceGrpc.WithdrawalServiceImplBase() {
            @Override
            public void queryBalance(TransactionRecord.QueryBalanceRequest request, StreamObserver<TransactionRecord.QueryBalanceResponse> out) {
                JsonObject a = account(request.agentNo, PROFIT);
                TransactionRecord.QueryBalanceResponse response = a == null
                        ? new TransactionRecord.QueryBalanceResponse() : Data.as(a, TransactionRecord.QueryBalanceResponse.class);
                response.result = new TransactionRecord.StatusResultInfo();
                response.result.status = a != null;
                response.result.msg = a == null ? "账户不存在" : "查询成功";
                Accounts.reply(out, response);
            }

            @Override
            public void withdraw(TransactionRecord.WithdrawRequest request, StreamObserver<TransactionRecord.WithdrawResponse> out) {
                JsonObject a = account(request.agentNo, PROFIT);
                BigDecimal amount = positive(request.amount);
                TransactionRecord.WithdrawResponse response = new TransactionRecord.WithdrawResponse();
                response.result = new TransactionRecord.StatusResultInfo();
                response.result.msg = refusal(a, amount);
                if (response.result.msg == null) {
                    BigDecimal balance = amount(a, "balance").subtract(amount);
                    a.addProperty("balance", text(balance));
                    long now = System.currentTimeMillis();
                    JsonObject record = new JsonObject();
                    record.addProperty("agentNo", request.agentNo);
                    record.addProperty("type", "debit");
                    record.addProperty("typeName", "分润提现");
                    record.addProperty("amount", text(amount));
                    record.addProperty("balance", text(balance));
                    record.addProperty("createTime", now);
                    record.addProperty("updateTime", now);
                    data.add("withdrawals", record);
                    response.result.status = true;
                    response.result.msg = "提现申请已提交";
                }
                Accounts.reply(out, response);
            }

            @Override
            public void queryWithdrawalRecords(TransactionRecord.WithdrawalRequest request, StreamObserver<TransactionRecord.WithdrawalResponse> out) {
                List<JsonObject> records = data.where("withdrawals", r -> Data.text(r, "agentNo").equals(request.agentNo));
                records.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
                TransactionRecord.WithdrawalResponse response = new TransactionRecord.WithdrawalResponse();
                response.data = Data.page(records, request.pageNo, request.pageSize).stream()
                        .map(r -> Data.as(r, TransactionRecord.TransactionItem.class)).toArray(TransactionRecord.TransactionItem[]::new);
                response.total = String.valueOf(records.size());
                response.result = new TransactionRecord.ResultInfo();
                response.result.success = true;
                Accounts.reply(out, response);
            }

            @Override
            public void queryCashInfo(TransactionRecord.CashInfoRequest request, StreamObserver<TransactionRecord.CashInfoResponse> out) {
                JsonObject a = account(request.agentNo, SUBSIDY);
                TransactionRecord.CashInfoResponse response = a == null
                        ? new TransactionRecord.CashInfoResponse() : Data.as(a, TransactionRecord.CashInfoResponse.class);
                if (a != null) {
                    response.availableBalance = text(available(a));
                }
                response.result = new TransactionRecord.ResultInfo();
                response.result.success = a != null;
                response.result.message = a == null ? "账户不存在" : "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    SubsidyWithdrawGrpc.SubsidyWithdrawImplBase subsidyWithdraw() {
        return new SubsidyWithdrawGrpc.SubsidyWithdrawImplBase() {
            @Override
            public void withdraw(SubsidyProto.WithdrawRequest request, StreamObserver<SubsidyProto.WithdrawResponse> out) {
                JsonObject a = account(request.agentNo, request.accountType);
                BigDecimal amount = positive(request.amount);
                SubsidyProto.WithdrawResponse response = new SubsidyProto.WithdrawResponse();
                response.result = new SubsidyProto.ResultInfo();
                response.result.message = SUBSIDY.equals(request.accountType) ? refusal(a, amount) : "账户类型有误";
                if (response.result.message == null) {
                    a.addProperty("balance", text(amount(a, "balance").subtract(amount)));
                    JsonObject record = new JsonObject();
                    record.addProperty("agentNo", request.agentNo);
                    record.addProperty("type", "补贴提现");
                    record.addProperty("balance", text(amount));
                    record.addProperty("detail", "活动补贴提现");
                    record.addProperty("time", LocalDateTime.now().format(TIME));
                    data.add("subsidyRecords", record);
                    response.result.success = true;
                    response.result.message = "提现申请已提交";
                }
                Accounts.reply(out, response);
            }
        };
    }

    TradeRecordGrpc.TradeRecordImplBase subsidyRecords() {
        return new TradeRecordGrpc.TradeRecordImplBase() {
            @Override
            public void query(SubsidyRecordData.PageRequest request, StreamObserver<SubsidyRecordData.PageResponse> out) {
                List<JsonObject> records = newestFirst(data.where("subsidyRecords", r -> Data.text(r, "agentNo").equals(request.agentNo)), "time");
                SubsidyRecordData.PageResponse response = new SubsidyRecordData.PageResponse();
                response.records = Data.page(records, request.pageIndex, request.pageSize).stream()
                        .map(r -> Data.as(r, SubsidyRecordData.SubsidyRecord.class)).toArray(SubsidyRecordData.SubsidyRecord[]::new);
                response.total = records.size();
                response.status = new SubsidyRecordData.ResultInfo();
                response.status.success = true;
                Accounts.reply(out, response);
            }
        };
    }

    static List<JsonObject> newestFirst(List<JsonObject> records, String timeField) {
        records.sort(Comparator.comparing((JsonObject r) -> Data.text(r, timeField)).reversed());
        return records;
    }

    static AgentServiceProto.ResultInfo ok() {
        AgentServiceProto.ResultInfo result = new AgentServiceProto.ResultInfo();
        result.success = true;
        result.message = "查询成功";
        return result;
    }

    /** Super-push income: credited income ("1") this month and in all, the records, the shares. */
    AgentServiceGrpc.AgentServiceImplBase income() {
        return new AgentServiceGrpc.AgentServiceImplBase() {
            @Override
            public void queryProfitStat(AgentServiceProto.AgentNoRequest request, StreamObserver<AgentServiceProto.ProfitStatResponse> out) {
                String month = YearMonth.now().toString();
                BigDecimal monthIncome = BigDecimal.ZERO, totalIncome = BigDecimal.ZERO;
                for (JsonObject r : data.where("incomeRecords", r -> Data.text(r, "agentNo").equals(request.agentNo)
                        && Data.text(r, "state").equals("1"))) {
                    totalIncome = totalIncome.add(amount(r, "income"));
                    if (Data.text(r, "transactionTime").startsWith(month)) {
                        monthIncome = monthIncome.add(amount(r, "income"));
                    }
                }
                AgentServiceProto.ProfitStatResponse response = new AgentServiceProto.ProfitStatResponse();
                response.monthIncome = text(monthIncome);
                response.totalIncome = text(totalIncome);
                response.result = ok();
                Accounts.reply(out, response);
            }

            /** The agent's switches: enabled while its entries aren't closed ("0"), active while it's normal ("1"). */
            @Override
            public void querySwitchStatus(AgentServiceProto.AgentNoRequest request, StreamObserver<cn.app.api.grpc.proto.AgentStatusProto.AgentSwitchStatusResponse> out) {
                JsonObject agent = data.first("agents", "agentNo", request.agentNo);
                cn.app.api.grpc.proto.AgentStatusProto.AgentSwitchStatusResponse response = new cn.app.api.grpc.proto.AgentStatusProto.AgentSwitchStatusResponse();
                response.enabled = agent != null && !"0".equals(Data.text(agent, "state"));
                response.active = agent != null && "1".equals(Data.text(agent, "state"));
                Accounts.reply(out, response);
            }

            @Override
            public void queryRecordList(AgentServiceProto.RecordListRequest request, StreamObserver<AgentServiceProto.RecordListResponse> out) {
                List<JsonObject> records = newestFirst(data.where("incomeRecords", r -> Data.text(r, "agentNo").equals(request.agentNo)), "transactionTime");
                AgentServiceProto.RecordListResponse response = new AgentServiceProto.RecordListResponse();
                response.items = Data.page(records, request.pageNo, request.pageSize).stream()
                        .map(r -> Data.as(r, AgentServiceProto.RecordItem.class)).toArray(AgentServiceProto.RecordItem[]::new);
                response.totalCount = records.size();
                response.result = ok();
                Accounts.reply(out, response);
            }

            @Override
            public void queryProfitShareList(AgentServiceProto.ProfitShareListRequest request, StreamObserver<AgentServiceProto.ProfitShareListResponse> out) {
                List<JsonObject> records = newestFirst(data.where("profitShares", r -> Data.text(r, "agentNo").equals(request.agentNo)), "inviteTime");
                AgentServiceProto.ProfitShareListResponse response = new AgentServiceProto.ProfitShareListResponse();
                response.items = Data.page(records, request.pageNo, request.pageSize).stream()
                        .map(r -> Data.as(r, AgentServiceProto.ProfitShareItem.class)).toArray(AgentServiceProto.ProfitShareItem[]::new);
                response.totalCount = records.size();
                response.result = ok();
                Accounts.reply(out, response);
            }
        };
    }
}
