/*
 * Answers news, home-summary, notice-popup and ad queries from the shared Data store. visible
 * keeps news whose oneAgentNo and agentLevel fields are empty or equal the request's, sorted by
 * publishDate text, newest first. queryNews splits pinned items from the rest, sends pinned ones
 * only with page 1, and pages and counts the rest. querySummary finds merchants and today's
 * SUCCESS trades whose agentNode is the request's node or lies below it, sums trade amounts to two
 * decimals, and counts current news the user has no newsReads record for. notices returns current
 * notice-flagged news once the agent's first-level agent matches. ads keeps one position's ads for
 * the channel whose date window holds today, ordered by sort text. News older than 30 days are
 * marked as history.
 */
package com.albeza.stub;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cn.albeza.account.proto.NewsMessages;
import cn.albeza.account.proto.NewsServiceGrpc;
import cn.app.api.grpc.proto.NewsGrpc;
import cn.app.rpc.api.proto.AdvProto;
import cn.app.server.rpc.proto.AdProto;
import cn.app.server.rpc.proto.AdServiceGrpc;
import cn.app.server.rpc.proto.NewsProto;
import io.grpc.stub.StreamObserver;

/**
 * The Sale tab and messages: news and notices an agent may see (all agents, or one first-level
 * agent's network, or one agent level), the unread notices that pop up, the home summary (merchants
 * and today's trade in the agent's tree, unread news) and the home ads.
 */
public class News {

    /** News published more than this many days ago count as history. */
    static final int HISTORY_DAYS = 30;

    private final Data data;

    public News(Data data) {
        this.data = data;
    }

    /** The news the agent may see, newest first: scoped by first-level agent and by agent level. */
    List<JsonObject> visible(String oneAgentNo, String agentLevel) {
        List<JsonObject> found = data.where("news", r -> scoped(r, "oneAgentNo", oneAgentNo) && scoped(r, "agentLevel", agentLevel));
        found.sort(Comparator.comparing((JsonObject r) -> Data.text(r, "publishDate")).reversed());
        return found;
    }

    private static boolean scoped(JsonObject r, String field, String value) {
        return Data.text(r, field).isEmpty() || Data.text(r, field).equals(value);
    }

    static boolean history(JsonObject news) {
        return LocalDate.parse(Data.text(news, "publishDate").substring(0, 10)).isBefore(LocalDate.now().minusDays(HISTORY_DAYS));
    }

    static boolean flag(JsonObject r, String field) {
        return r.has(field) && r.get(field).getAsBoolean();
    }

    static NewsMessages.NewsItem item(JsonObject news) {
        NewsMessages.NewsItem item = Data.as(news, NewsMessages.NewsItem.class);
        item.isHistory = String.valueOf(history(news));
        return item;
    }

    /** Within the agent's tree: the node itself or any node below it. */
    static boolean inTree(JsonObject r, String agentNode) {
        String node = Data.text(r, "agentNode");
        return !agentNode.isEmpty() && (node.equals(agentNode) || node.startsWith(agentNode + "."));
    }

    NewsServiceGrpc.NewsServiceImplBase newsCenter() {
        return new NewsServiceGrpc.NewsServiceImplBase() {
            @Override
            public void queryNews(NewsMessages.NewsRequest request, StreamObserver<NewsMessages.NewsResponse> out) {
                NewsMessages.NewsResponse response = new NewsMessages.NewsResponse();
                response.status = new NewsMessages.ResultInfo();
                if (request.page < 1 || request.rows < 1) {
                    response.status.message = "分页参数错误";
                    Accounts.reply(out, response);
                    return;
                }
                List<NewsMessages.NewsItem> top = new ArrayList<>();
                List<JsonObject> rest = new ArrayList<>();
                for (JsonObject r : visible(request.oneAgentNo, request.agentLevel)) {
                    if (flag(r, "top")) {
                        top.add(item(r));
                    } else {
                        rest.add(r);
                    }
                }
                // Top news come once, with the first page; total counts the others.
                response.topNews = request.page == 1 ? top.toArray(new NewsMessages.NewsItem[0]) : new NewsMessages.NewsItem[0];
                List<NewsMessages.NewsItem> page = new ArrayList<>();
                for (JsonObject r : Data.page(rest, request.page, request.rows)) {
                    page.add(item(r));
                }
                response.news = page.toArray(new NewsMessages.NewsItem[0]);
                response.total = rest.size();
                response.status.success = true;
                response.status.message = "查询成功";
                Accounts.reply(out, response);
            }

            @Override
            public void querySummary(NewsProto.SummaryRequest request, StreamObserver<NewsProto.SummaryResponse> out) {
                NewsProto.SummaryResponse response = new NewsProto.SummaryResponse();
                response.result = new NewsProto.ResultInfo();
                if (data.first("agents", "agentNo", request.agentNo) == null) {
                    response.result.message = "代理商不存在";
                    Accounts.reply(out, response);
                    return;
                }
                String today = LocalDate.now().toString();
                List<JsonObject> merchants = data.where("merchants", r -> inTree(r, request.agentNode));
                long newMerchants = merchants.stream().filter(r -> Data.text(r, "createTime").startsWith(today)).count();
                BigDecimal traded = BigDecimal.ZERO;
                for (JsonObject t : data.where("trades", r -> inTree(r, request.agentNode)
                        && "SUCCESS".equals(Data.text(r, "status")) && Data.text(r, "tradeTime").startsWith(today))) {
                    traded = traded.add(new BigDecimal(Data.text(t, "amount")));
                }
                long unread = visible(request.oneAgentNo, request.agentLevel).stream()
                        .filter(r -> !history(r) && data.where("newsReads", x -> request.userNo.equals(Data.text(x, "userNo"))
                                && Data.text(r, "newsId").equals(Data.text(x, "newsId"))).isEmpty()).count();
                response.merchantCount = String.valueOf(merchants.size());
                response.newMerchantCount = String.valueOf(newMerchants);
                response.tradeAmount = traded.setScale(2).toPlainString();
                response.unreadCount = String.valueOf(unread);
                response.result.success = true;
                response.result.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** The notices to pop up on opening Main: current (not history) notices the agent may see. */
    NewsGrpc.NewsImplBase notices() {
        return new NewsGrpc.NewsImplBase() {
            @Override
            public void queryNews(cn.app.api.grpc.proto.NewsProto.NewsRequest request, StreamObserver<cn.app.api.grpc.proto.NewsProto.NewsResponse> out) {
                cn.app.api.grpc.proto.NewsProto.NewsResponse response = new cn.app.api.grpc.proto.NewsProto.NewsResponse();
                response.result = new cn.app.api.grpc.proto.NewsProto.ResultInfo();
                // firstParam is the agent, secondParam its first-level agent, thirdParam its level.
                JsonObject agent = data.first("agents", "agentNo", request.firstParam);
                if (agent == null || !Data.text(agent, "oneAgentNo").equals(request.secondParam)) {
                    response.result.message = "代理商不存在";
                    Accounts.reply(out, response);
                    return;
                }
                List<NewsMessages.NewsItem> items = new ArrayList<>();
                for (JsonObject r : visible(request.secondParam, request.thirdParam)) {
                    if (flag(r, "notice") && !history(r)) {
                        items.add(item(r));
                    }
                }
                response.items = items.toArray(new NewsMessages.NewsItem[0]);
                response.result.success = true;
                response.result.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }

    /** The ads of one position, for the app's channel (or every channel), shown today. */
    AdServiceGrpc.AdServiceImplBase ads() {
        return new AdServiceGrpc.AdServiceImplBase() {
            @Override
            public void getAdList(AdProto.AdRequest request, StreamObserver<AdProto.AdResponse> out) {
                String today = LocalDate.now().toString();
                List<JsonObject> found = data.where("ads", r -> Data.text(r, "position").equals(request.position)
                        && scoped(r, "channelNo", request.channelNo)
                        && Data.text(r, "startDate").compareTo(today) <= 0 && Data.text(r, "endDate").compareTo(today) >= 0);
                found.sort(Comparator.comparing((JsonObject r) -> Data.text(r, "sort")));
                AdProto.AdResponse response = new AdProto.AdResponse();
                response.ads = new AdvProto.AdvInfo[found.size()];
                for (int i = 0; i < found.size(); i++) {
                    response.ads[i] = Data.as(found.get(i), AdvProto.AdvInfo.class);
                }
                response.result = new AdProto.ResultInfo();
                response.result.success = true;
                response.result.message = "查询成功";
                Accounts.reply(out, response);
            }
        };
    }
}
