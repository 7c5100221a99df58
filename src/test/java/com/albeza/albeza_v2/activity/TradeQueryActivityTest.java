/*
 * Seeds its own agent tree, opens the trade query form, and checks what the result list holds
 * after each query or sort. It then checks the summaries and one trade's details. Of the six
 * trades seeded, Q4 failed, Q6 belongs to node 0008 outside the agent's tree, and Q5 is two months
 * old. So a default query finds four trades and a last-month query finds three. Every check on the
 * list goes through result(), which waits for both the count and the end of the refresh.
 */
package com.albeza.albeza_v2.activity;

import static com.albeza.albeza_v2.activity.TradeData.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.QueryResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The trade query form, its sorted result, the summaries by agent and product, one trade. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Before
    public void openTheForm() {
        // Registers agent A9001 on the server and as the app's user, so the form opens without a
        // login.
        TradeData.signIn(backend.data);
        TradeData.trade(backend.data, "Q1", "0009", "电签POS", "300.00", "SUCCESS", TODAY, "09:00:00")
                .addProperty("cardKind", "贷记卡");
        TradeData.trade(backend.data, "Q2", "0009.0001", "扫码盒", "1200.00", "SUCCESS", TODAY.minusDays(1), "10:00:00")
                .addProperty("cardNo", "6225880000005678");
        TradeData.trade(backend.data, "Q3", "0009", "电签POS", "50.00", "SUCCESS", TODAY.minusDays(2), "10:00:00");
        TradeData.trade(backend.data, "Q4", "0009", "电签POS", "70.00", "FAILED", TODAY, "10:00:00");
        TradeData.trade(backend.data, "Q5", "0009", "电签POS", "80.00", "SUCCESS", TODAY.minusMonths(2), "10:00:00");
        TradeData.trade(backend.data, "Q6", "0008", "电签POS", "90.00", "SUCCESS", TODAY, "10:00:00");
        host.start(TradeQueryActivity.class);
    }

    /** The order numbers the result list holds, once it holds the given count and its refresh has ended. */
    private List<String> result(int count) {
        // The list view may not exist yet, hence the null check before its count is read.
        host.until(() -> host.find("lv_result") != null && ((ListView) host.find("lv_result")).getCount() == count, 10);
        // The list's refresh ends a second after the answer; till then it takes no new one.
        host.waitFor(1.2);
        ListAdapter adapter = ((ListView) host.find("lv_result")).getAdapter();
        List<String> orders = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            orders.add(((QueryResult) adapter.getItem(i)).getOrderNumber());
        }
        return orders;
    }

    private List<String> sortedBy(String label, int count) {
        host.tap("排序");
        host.tap(label);
        // The popup closes when the new order has come.
        host.until(() -> host.find(label) == null, 10);
        return result(count);
    }

    @Test
    public void lastMonthsSuccessfulTradesNewestFirstThenOneMasked() {
        host.tap("tv_select_1");
        host.tap("btn_confirm");
        // The narrower range drops Q5, which is two months old; the rest come newest first.
        assertEquals("[Q1, Q2, Q3]", result(3).toString());

        ((ListView) host.find("lv_result")).setSelection(1);
        // Gives the list time to lay out the row scrolled into view before it is tapped.
        host.waitFor(0.2);
        host.tap("1200.00");
        assertNotNull(host.await("测试商户Q2", 10));
        assertTrue(host.current() instanceof TradeDetailsActivity);
        ListView rows = (ListView) host.find("lv_trade_details");
        rows.setSelection(rows.getCount() - 1);
        host.waitFor(0.2);
        // Q2's card number shows only its last four digits, behind twelve stars.
        assertNotNull(host.describe(), host.find("************5678"));
    }

    @Test
    public void theFourSortOrders() {
        host.tap("btn_confirm");
        // The default order is newest first by trade time.
        assertEquals("[Q1, Q2, Q3, Q5]", result(4).toString());
        assertEquals("[Q5, Q3, Q2, Q1]", sortedBy("交易时间升序", 4).toString());
        // Ordered by amount: 1200.00, 300.00, 80.00, 50.00.
        assertEquals("[Q2, Q1, Q5, Q3]", sortedBy("交易金额降序", 4).toString());
        assertEquals("[Q3, Q5, Q1, Q2]", sortedBy("交易金额升序", 4).toString());
    }

    @Test
    public void summariesByAgentAndByProductWithTheirSums() {
        host.tap("btn_confirm");
        result(4);
        host.tap("hv_collect");
        // The total of the four trades: 300.00 + 1200.00 + 50.00 + 80.00 = 1630.00.
        assertNotNull(host.describe(), host.await("1630.00元", 10));
        assertTrue(host.current() instanceof TradeCollectActivity);
        assertNotNull(host.find("4笔"));
        assertNotNull(host.find("浙北测试代理"));
        // The agent's own trades Q1, Q3 and Q5 sum to 430.00, and the sub-agent's Q2 holds the
        // other 1200.00.
        assertNotNull(host.find("430.00元"));
        assertNotNull(host.find("下级代理0009.0001"));
        // Waits, as result() does, before the product tab is tapped.
        host.waitFor(1.2);

        host.tap("btn_2");
        assertNotNull(host.describe(), host.await("扫码盒", 10));
        assertNotNull(host.find("电签POS"));
        assertNotNull(host.find("1200.00元"));
        assertNotNull(host.find("1630.00元"));
    }

    @Test
    public void creditCardsOnlyAndAMalformedPhoneIsTold() {
        EditText phone = (EditText) host.find("let_trade_phone").findViewById(com.albeza.albeza_v2_ytb.R.id.et_input);
        phone.requestFocus();
        phone.setText("12345");
        // Moving focus off the phone field is what runs its check and shows the toast.
        host.find("et_agent_input").requestFocus();
        host.settle();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // Clears the bad number so it is not part of the later query.
        phone.setText("");

        host.tap("tv_card_all");
        host.tap("贷记卡");
        assertNotNull(host.find("贷记卡"));
        host.tap("btn_confirm");
        // Only Q1 was paid with a credit card.
        assertEquals("[Q1]", result(1).toString());
    }
}
