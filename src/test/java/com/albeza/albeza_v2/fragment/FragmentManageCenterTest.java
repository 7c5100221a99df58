/*
 * Robolectric tests that log in against the stub backend, open the Manage tab and check what its
 * views show for three users: a first-level admin, a sales account and an agent whose account
 * record is missing. Tests that need different data change the stub's records before logging in.
 * Most expected figures are fixed strings from the stub's seed data. The week's profit is instead
 * summed from the stub's own profit records, so that check holds on any day the test runs. One
 * test shifts the JVM's default time zone so the device's date falls on the 9th of the month.
 */
package com.albeza.albeza_v2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.activity.SubsidyTXActivity;
import com.albeza.v2_library.view.HorizontalItemView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** The Manage tab: balances, profit, pending device applications, rows by role. */
@RunWith(RobolectricTestRunner.class)
public class FragmentManageCenterTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets a fresh backend
     * and host from these initializers.
     */
    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /**
     * Runs before each test, so every login in this class sees each stubbed news record with
     * notice set to false.
     */
    @Before
    public void noPopup() {
        for (JsonObject news : backend.data.list("news")) {
            news.addProperty("notice", false);
        }
    }

    /**
     * The Manage tab is tapped only after the login has brought it up, and the tab is given time
     * to load before any of its views is read.
     */
    private void openManage(String phone, String password) {
        host.logIn(phone, password);
        host.await("tab_manage", 20);
        host.tap("tab_manage");
        host.waitFor(4);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * Sums the amounts of agentNo's profit records dated from the Monday of the given day's week
     * through that day, both ends included. The dates are ISO yyyy-MM-dd strings, so compareTo
     * orders them as dates. Example: on Wednesday the 10th, records of the 8th, 9th and 10th
     * count; on a Monday only that day's. setScale(2) without a rounding mode throws if an amount
     * has more than two decimals.
     */
    private String weekProfit(String agentNo, LocalDate today) {
        // with(MONDAY) stays inside the ISO week, Monday to Sunday, so on a Sunday it moves six
        // days back.
        String monday = today.with(DayOfWeek.MONDAY).toString();
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject p : backend.data.list("profits")) {
            String date = p.get("date").getAsString();
            if (agentNo.equals(p.get("agentNo").getAsString()) && date.compareTo(monday) >= 0 && date.compareTo(today.toString()) <= 0) {
                sum = sum.add(p.get("amount").getAsBigDecimal());
            }
        }
        return sum.setScale(2).toPlainString();
    }

    @Test
    public void adminSeesBalancesProfitAndPendingApplicationsAndWithdrawsTheSubsidyAboveTheRetainedAmount() {
        openManage("13800000001", "Agent@2024");
        assertEquals("12860.50", text("tv_balance"));
        assertEquals("3580.00", text("tv_subsidiesBalance"));
        // this week (Monday to today) and in all, of A1001's profit records
        assertEquals(weekProfit("A1001", LocalDate.now()), text("tv_profit"));
        assertEquals("54.69", text("tv_history_fenrun"));
        // applications from A2001 and A2002 at A1001, and one passed up to it as first-level agent
        assertEquals("待处理：3", ((HorizontalItemView) host.find("hiv_device")).getRightText());
        assertTrue(host.find("pos_manage").isShown());

        host.tap("rl_subsidiesBalance");
        assertTrue(host.current() instanceof SubsidyTXActivity);
        Bundle extras = host.current().getIntent().getExtras();
        // The amount offered for withdrawal is the subsidy balance less the retained amount:
        // 3580.00 - 500.00 = 3080.00.
        assertEquals("3080.00", extras.getString("subsidiesBalance"));
        assertEquals("500.00", extras.getString("retianAmount"));
        assertEquals("1", extras.getString("defaultStatus"));
    }

    @Test
    public void profitOfTheWeekOnADayTheAppWritesWithOneDigit() {
        // the device's local date on the 9th of this month, by its time zone's offset, so the app
        // sends "yyyy-M-9 H:m:s" (the zone named UTC: the stub in this JVM keeps today)
        LocalDate ninth = LocalDate.now(ZoneOffset.UTC).withDayOfMonth(9);
        JsonObject profit = new JsonObject();
        profit.addProperty("agentNo", "A1001");
        profit.addProperty("date", ninth.toString());
        profit.addProperty("amount", "12.34");
        backend.data.add("profits", profit);
        TimeZone zone = TimeZone.getDefault();
        // The zone's raw offset is the day difference in milliseconds. If today is the 12th, 9 -
        // 12 = -3 days, which is -259200000 ms, and the device's local date becomes the 9th.
        TimeZone.setDefault(new SimpleTimeZone((int) TimeUnit.DAYS.toMillis(ninth.toEpochDay() - LocalDate.now(ZoneOffset.UTC).toEpochDay()), "UTC"));
        // The default zone is JVM-wide, so it is put back in finally; otherwise every later test
        // would run shifted.
        try {
            openManage("13800000001", "Agent@2024");
            // The expected sum covers the 9th's week, from its Monday to the 9th, and includes the
            // record added above.
            assertEquals(weekProfit("A1001", ninth), text("tv_profit"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void salesStaffSeeNeitherTheUserRowNorTheManagementEntries() {
        openManage("13800000002", "Sales#2024");
        assertNull(host.find("ll_userinfo"));
        assertNull(host.find("lLayout_manager"));
        assertEquals("李娜", text("tv_agent_name"));
    }

    @Test
    public void anAgentWithoutAnAccountKeepsZeroAndIsTold() {
        // Every account record is moved to agent A9, so none belongs to the agent who logs in and
        // the balance lookup finds nothing.
        backend.data.list("accounts").forEach(a -> a.addProperty("agentNo", "A9"));
        openManage("13900000003", "Second@2024");
        assertEquals("0.00", text("tv_balance"));
        assertEquals("账户不存在", ShadowToast.getTextOfLatestToast());
        // Pending device applications still load though the account is missing; this agent has
        // one.
        assertEquals("待处理：1", ((HorizontalItemView) host.find("hiv_device")).getRightText());
    }
}
