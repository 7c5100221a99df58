/*
 * Seeds trades and profits for agent A9001 and opens the seven-day screen in its trade or profit
 * mode, then one day's breakdown by product. Each test adds figures that should not count: a
 * failed trade, a node outside the tree, another agent's profit, or a day outside the window. The
 * sums then show that these are left out.
 */
package com.albeza.albeza_v2.activity;

import static com.albeza.albeza_v2.activity.TradeData.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lecho.lib.hellocharts.view.PieChartView;

/** Seven-day trade and one day; seven-day profit and one day by product. */
@RunWith(RobolectricTestRunner.class)
public class WeekTradeActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Before
    public void signIn() {
        TradeData.signIn(backend.data);
    }

    /**
     * intent_flag selects the mode: week_trade or week_profit.
     */
    private void open(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekTradeActivity.class);
        intent.putExtra("intent_flag", flag);
        host.start(intent);
    }

    /** The list's rows for the last days, as a user scrolls down to them. */
    private void scrollDown() {
        ListView list = (ListView) host.find("lv_content");
        list.setSelection(list.getCount() - 1);
        host.waitFor(0.2);
    }

    /**
     * Reads the pie chart's second centre text, where the day's total shows.
     */
    private String centerText(String chart) {
        return ((PieChartView) host.find(chart)).getPieChartData().getCenterText2();
    }

    @Test
    public void weekTradeSumsTheTreesSuccessfulTradesByDayThenOneDayByProduct() {
        TradeData.trade(backend.data, "T1", "0009", "电签POS", "100.00", "SUCCESS", TODAY, "09:10:00");
        TradeData.trade(backend.data, "T2", "0009.0001", "扫码盒", "50.50", "SUCCESS", TODAY, "10:10:00");
        TradeData.trade(backend.data, "T3", "0009", "电签POS", "20.00", "SUCCESS", TODAY, "11:10:00");
        TradeData.trade(backend.data, "T4", "0009", "电签POS", "999.00", "FAILED", TODAY, "12:10:00");
        TradeData.trade(backend.data, "T5", "00091", "电签POS", "300.00", "SUCCESS", TODAY, "13:10:00");
        TradeData.trade(backend.data, "T6", "0009", "传统POS", "88.00", "SUCCESS", TODAY.minusDays(1), "09:00:00");
        TradeData.trade(backend.data, "T7", "0009", "传统POS", "5.00", "SUCCESS", TODAY.minusDays(7), "09:00:00");
        open("week_trade");
        // Today sums T1, T2 and T3: 100.00 + 50.50 + 20.00 = 170.50. The failed T4 is left out,
        // and so is T5, whose node 00091 starts with 0009 but is not under it.
        assertNotNull(host.describe(), host.await("170.50", 10));
        assertNotNull("the first of seven days is six days back", host.find(TODAY.minusDays(6).toString()));
        // T7, seven days back, falls outside the window that starts six days back.
        assertNull(host.find(TODAY.minusDays(7).toString()));
        scrollDown();
        assertNotNull(host.find("170.50元"));
        assertNotNull(host.find("88.00元"));

        host.tap(TODAY.toString());
        host.await("扫码盒", 10);
        assertTrue(host.current() instanceof OneDayTradeDetailActivity);
        // Today's 电签POS trades T1 and T3 make 120.00, and the 扫码盒 trade T2 makes 50.50.
        assertNotNull(host.find("120.00元"));
        assertNotNull(host.find("50.50元"));
        assertEquals("170.50元", centerText("pie_chart_amount"));

        // Switches the pie to trade counts: two 电签POS trades and one 扫码盒, three in all.
        host.tap("tv_trade_number");
        assertNotNull(host.find("2笔"));
        assertNotNull(host.find("1笔"));
        assertEquals("3笔", centerText("pie_chart_single"));
    }

    @Test
    public void weekProfitSumsTheAgentsSharesByDayThenOneDayByProduct() {
        TradeData.profit(backend.data, "A9001", "电签POS", "1.20", TODAY);
        TradeData.profit(backend.data, "A9001", "电签POS", "0.30", TODAY);
        TradeData.profit(backend.data, "A9001", "扫码盒", "2.05", TODAY);
        TradeData.profit(backend.data, "A1001", "扫码盒", "9.99", TODAY);
        TradeData.profit(backend.data, "A9001", "传统POS", "0.88", TODAY.minusDays(1));
        open("week_profit");
        // Today's A9001 shares are 1.20 + 0.30 + 2.05 = 3.55; the 9.99 of agent A1001 is left out.
        assertNotNull(host.describe(), host.await("3.55", 10));
        scrollDown();
        assertNotNull(host.find("3.55元"));
        assertNotNull(host.find("0.88元"));

        host.tap(TODAY.toString());
        host.await("扫码盒", 10);
        assertTrue(host.current() instanceof MyMerchantActivity);
        assertNotNull(host.find(TODAY + "产品分润明细"));
        // The two 电签POS shares merge into one row of 1.50.
        assertNotNull(host.find("1.50元"));
        assertNotNull(host.find("2.05元"));
        // Yesterday's 传统POS share belongs to another day, so it has no row here.
        assertNull(host.find("传统POS"));
    }

    @Test
    public void aDayWhoseFiguresDidNotLoadKeepsItsTabs() {
        host.start(OneDayTradeDetailActivity.class); // no day given, so no figures come
        host.waitFor(2);
        // With no figures loaded, tapping the count tab must not close the screen or leave it.
        host.tap("tv_trade_number");
        assertTrue(host.current() instanceof OneDayTradeDetailActivity);
    }
}
