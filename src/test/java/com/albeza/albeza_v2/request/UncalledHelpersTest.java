/*
 * Robolectric tests that call request builders directly against the stub server. Each callback
 * records its answer as a string in one shared list. Every request is configured, given a callback
 * and executed without waiting. The test then waits until the list holds as many answers as were
 * asked for, and checks them with contains, so their arrival order does not matter. Success and
 * failure callbacks both add an entry, so a failed call still counts toward the wait and appears
 * in the assertion's message.
 */
package com.albeza.albeza_v2.request;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request helpers nothing in the app calls yet, against the stub server, as agent A1001. */
@RunWith(RobolectricTestRunner.class)
public class UncalledHelpersTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();
    private final List<String> got = new ArrayList<>();

    /**
     * No login happens in these tests, so the user info is given agent A1001 and saved before each
     * one.
     */
    @Before
    public void agent() {
        UserInfo user = UserInfo.getInstance();
        user.setAgentNo("A1001");
        UserInfo.saveUserInfo();
    }

    /**
     * Waits until at least answers entries have come in, with 30 as the limit, and fails with the
     * list so far as its message.
     */
    private void await(int answers) {
        assertTrue(got.toString(), host.until(() -> got.size() >= answers, 30));
    }

    @Test
    public void agentHelpersAnswerFromTheAgentsRecords() {
        QuerySafePhone.newBuilder().setCallback(new QuerySafePhone.Callback() {
            public void onSuccess(Object tag, boolean safeP, String safePN, boolean safePw) {
                got.add("safe " + safeP + " " + safePN + " " + safePw);
            }

            public void onError(Object tag, String errorMsg) {
                got.add("error " + errorMsg);
            }
        }).build().execute();
        // The switch query answers through two callbacks, so together with the safe-phone query
        // three answers are awaited.
        SwitchStatusQuery switches = new SwitchStatusQuery();
        switches.setCallback(new SwitchStatusQuery.SwitchStatusQueryCallback() {
            public void onEnabled(boolean result) {
                got.add("enabled " + result);
            }

            public void onActive(boolean result) {
                got.add("active " + result);
            }
        });
        switches.execute();
        await(3);
        assertTrue(got.contains("safe true 13800000001 true"));
        assertTrue(got.contains("enabled true"));
        assertTrue(got.contains("active true"));
        // One code the stub has a record for and one it has not; the second comes back through
        // onFailure with the server's message. Five answers in all: the three above and these two.
        for (String bizCode : new String[]{"224105", "999999"}) {
            AgentRecordFetcher.newBuilder().setBizCode(bizCode).setBizType("A").setCallback(new AgentRecordFetcher.ResultCallback() {
                public void onSuccess(Object tag, cn.albeza.account.proto.AgentInfo.Record record) {
                    got.add("record " + bizCode);
                }

                public void onFailure(Object tag, String msg) {
                    got.add("no record " + bizCode + " " + msg);
                }
            }).build().fetch();
        }
        await(5);
        assertTrue(got.toString(), got.contains("record 224105"));
        assertTrue(got.toString(), got.contains("no record 999999 暂无该业务记录"));
    }

    @Test
    public void tradeHelpersFindTheTradeItsProfitRowsAndTheProducts() {
        // One order number the stub knows and one it does not; the known one yields a detail list
        // of one row.
        for (String orderNo : new String[]{"T202610080001", "T000000000000"}) {
            TradeDetailRequest.builder().setOrderNo(orderNo).setBatchNo("").setStatus("").setCallback(new TradeDetailRequest.DetailCallback() {
                public void onDetail(Object tag, cn.app.rpc.api.proto.TradeDetailData.Detail detail, List<cn.app.rpc.api.proto.TradeDetailData.Detail> list) {
                    got.add("detail " + orderNo + " " + list.size());
                }

                public void onError(Object tag, String msg) {
                    got.add("error " + orderNo + " " + msg);
                }
            }).build().execute();
        }
        // Three answers are awaited: the two detail lookups and this item list.
        ItemListRequest.builder().setCallback(new ItemListRequest.ListCallback() {
            public void onSuccess(Object tag, List<cn.app.rpc.api.proto.TradeDetailData.Item> list) {
                got.add("products " + list.size());
            }

            public void onError(Object tag, String msg) {
                got.add("error " + msg);
            }
        }).build().execute();
        await(3);
        assertTrue(got.toString(), got.contains("detail T202610080001 1"));
        assertTrue(got.toString(), got.contains("error T000000000000 未找到该交易"));
        assertTrue(got.toString(), got.contains("products 3"));
    }

    @Test
    public void merchantsByKeywordAndTimeAndTheNetworksPosters() {
        String today = java.time.LocalDate.now().toString(), fortnightAgo = java.time.LocalDate.now().minusDays(15).toString();
        // Each row is keyword, start time and end time, and an empty string leaves that filter
        // unset. Answers are keyed by the row joined with bars, so the keyword-only row reads
        // 便利店|| and the date-only row starts with a bar.
        String[][] asks = {{"便利店", "", ""}, {"", today, today}, {"便利店", fortnightAgo, ""}};
        for (String[] ask : asks) {
            // The merchant number is left empty in every request, so only the row's filters apply.
            MerchantInfoRequest.builder().setKeyword(ask[0]).setStartTime(ask[1]).setEndTime(ask[2]).setMerchantNo("")
                    .setCallback(new MerchantInfoRequest.Callback() {
                        public void onSuccess(Object tag, String message) {
                            got.add(String.join("|", ask) + " " + message);
                        }

                        public void onFailure(Object tag, String message) {
                            got.add(String.join("|", ask) + " " + message);
                        }
                    }).build().execute();
        }
        QueryPosters.newBuilder().setCallback(new QueryPosters.Callback() {
            public void onResult(Object tag, List<cn.app.api.grpc.proto.OrderMessages.PosterInfo> datas) {
                got.add("posters " + datas.size());
            }

            public void onError(Object tag, String msg) {
                got.add("posters " + msg);
            }
        }).build().execute();
        // Four answers: the three merchant queries and the poster list.
        await(4);
        assertTrue(got.toString(), got.contains("便利店|| 共 1 户商户"));
        // A1001's tree: its own merchant and A2001's two of that day.
        assertTrue(got.toString(), got.contains("|" + today + "|" + today + " 共 3 户商户"));
        // The keyword together with a start 15 days back and no end matches no merchant, and the
        // failure message is what gets recorded.
        assertTrue(got.toString(), got.contains("便利店|" + fortnightAgo + "| 未查询到商户信息"));
        assertTrue(got.toString(), got.contains("posters 3"));
    }
}
