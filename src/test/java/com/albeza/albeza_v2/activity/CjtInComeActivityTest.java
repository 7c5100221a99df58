/*
 * Tests the super-push income screen: the month and overall credited totals, the income records,
 * and the invitation tab that only the first-level agent has. The month total is worked out from
 * the backend's records at run time, so the test holds in any month. The last test binds one
 * adapter row twice, checking that a reused row resets to the pending state.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2._recadapter.CJTInComeInfoListAdapter;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.stub.Data;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.Arrays;

import cn.app.api.grpc.proto.AgentServiceProto;

/** Super-push income: credited income this month and in all, the income and invitation records. */
@RunWith(RobolectricTestRunner.class)
public class CjtInComeActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void open(String phone, String password) {
        host.logIn(phone, password);
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        host.start(CjtInComeActivity.class);
        // This waits for the totals and records to load.
        host.waitFor(3);
    }

    @Test
    public void firstLevelAgentSeesItsIncomeRecordsAndInvitations() {
        open("13800000001", "Agent@2024");
        // credited ("1") only: 12.50 + 21.50 + 6.00 + 25.00 + 9.00 in all, those of this month in the month
        BigDecimal month = BigDecimal.ZERO;
        // Sums A1001's credited records whose transactionTime starts with this month in
        // YearMonth's yyyy-MM form.
        for (JsonObject r : backend.data.where("incomeRecords", r -> Data.text(r, "agentNo").equals("A1001")
                && Data.text(r, "state").equals("1") && Data.text(r, "transactionTime").startsWith(YearMonth.now().toString()))) {
            month = month.add(new BigDecimal(Data.text(r, "income")));
        }
        // setScale(2) matches the two-decimal display, so a month with no records expects 0.00.
        assertEquals(month.setScale(2).toString(), ((TextView) host.find("tv_todayincome")).getText().toString());
        // The overall total is the sum of the five credited incomes in the comment above.
        assertEquals("74.00", ((TextView) host.find("tv_grandtotal")).getText().toString());
        String screen = host.describe();
        assertTrue(screen, screen.contains("本月收益 | " + month.setScale(2)));
        // Phones appear only masked in the records.
        assertTrue(screen, screen.contains("136****0231"));
        assertTrue(screen, screen.contains("待入账"));
        host.tap("邀请记录");
        host.waitFor(2);
        assertTrue(host.describe().contains("SP202612001"));
    }

    @Test
    public void otherAgentsSeeOnlyTheirIncomeRecords() {
        open("13900000003", "Second@2024");
        assertEquals("8.40", ((TextView) host.find("tv_grandtotal")).getText().toString());
        // Agents other than the first level have no 邀请记录 tab.
        assertNull(host.find("邀请记录"));
        assertTrue(host.describe().contains("139****5408"));
    }

    @Test
    public void aRowReusedFromCreditedIncomeShowsPendingIncomeAsPending() {
        CJTInComeInfoListAdapter adapter = new CJTInComeInfoListAdapter(RuntimeEnvironment.getApplication());
        AgentServiceProto.RecordItem credited = new AgentServiceProto.RecordItem();
        credited.state = "1";
        AgentServiceProto.RecordItem pending = new AgentServiceProto.RecordItem();
        pending.state = "0";
        adapter.setItems(Arrays.asList(credited, pending));
        // A bare FrameLayout is enough as the parent when building the row with view type 0.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // as the list reuses a row scrolled away
        TextView badge = row.itemView.findViewById(R.id.tv_transactionstate);
        // After the pending item is bound to the row that showed a credited one, the badge must be
        // visible and read 待入账, and the income label must read 贡献收益:.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("待入账", badge.getText().toString());
        assertEquals("贡献收益:", ((TextView) row.itemView.findViewById(R.id.tv_tv_transactionInCome)).getText().toString());
    }
}
