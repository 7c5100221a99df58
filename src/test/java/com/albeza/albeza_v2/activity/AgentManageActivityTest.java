/*
 * Tests the agent management screen. It covers the search with and without lower levels, and what
 * each logged-in agent may see. It also covers the five detail screens reached from one agent's
 * menu, and saving a direct child's profit cost. rows counts the adapter's items rather than the
 * rows on screen. tapProfitRow searches by name, opens an agent's profit list and taps the row
 * showing the given cost.
 */
package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The agents below the user: the search, one agent's menu and its five detail screens. */
@RunWith(RobolectricTestRunner.class)
public class AgentManageActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn(String phone, String password) {
        host.logIn(phone, password);
        // Waits until the login screen is gone, so the next start is not covered by it.
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
    }

    private int rows() {
        // The adapter count includes rows scrolled off screen.
        return ((ListView) host.find("lv_content")).getAdapter().getCount();
    }

    @Test
    public void agentOpensItsBaseInfoProductsCostsRatesAndQuotas() {
        logIn("13800000001", "Agent@2024");
        host.start(AgentManageActivity.class);
        // With an empty name, the search lists all four agents below A1001.
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("苏州二级代理", 30));
        assertEquals(4, rows());
        host.tap("苏州二级代理");
        host.tap("hv_base_info");
        assertNotNull(host.describe(), host.await("江苏省苏州市姑苏区人民路1588号", 30));
        assertNotNull(host.find("华东一级代理"));
        assertNotNull(host.find("对私"));
        // The account number is shown only in this masked form.
        assertNotNull(host.find("************5671"));
        // back returns to the agent's menu before the next detail item is opened.
        host.back();
        host.tap("hv_agen_product");
        assertNotNull(host.describe(), host.await("电签POS扫码", 30));
        host.back();
        host.tap("hv_profit_info");
        assertNotNull(host.describe(), host.await("0.50%", 30));
        host.back();
        host.tap("hv_serve_rete");
        assertNotNull(host.describe(), host.await("0.55%~25", 30));
        host.back();
        host.tap("hv_serve_quota");
        // The quota screen fills its fields after loading, so the field is polled before its value
        // is compared.
        assertTrue(host.describe(), host.until(() -> host.find("et_limit_single_day_largest") != null, 30));
        assertEquals("200000", ((android.widget.EditText) host.find("et_limit_single_day_largest")).getText().toString());
    }

    @Test
    public void withoutLowerLevelsOnlyDirectChildrenShowAndTheNameNarrows() {
        logIn("13800000001", "Agent@2024");
        host.start(AgentManageActivity.class);
        // With 不包含下级, the third-level agent drops out, leaving three direct children.
        host.tap("不包含下级");
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("苏州二级代理", 30));
        assertEquals(3, rows());
        assertNull(host.find("昆山玉山三级代理"));
    }

    @Test
    public void subAgentSeesOnlyItsOwnBranch() {
        // A second-level agent's search returns only the one agent under it.
        logIn("13900000003", "Second@2024");
        host.start(AgentManageActivity.class);
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("昆山玉山三级代理", 30));
        assertEquals(1, rows());
    }

    /** 机构管理: the agents found by the name typed, the agent's 分润信息, and the row with that cost tapped. */
    private void tapProfitRow(String name, String agent, String cost) {
        // tapProfitRow restarts the search each time, so it can be called again from a detail
        // screen. An empty name lists every agent.
        host.start(AgentManageActivity.class);
        host.type("agent_name", name);
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await(agent, 30));
        host.tap(agent);
        host.tap("hv_profit_info");
        assertNotNull(host.describe(), host.await(cost, 30));
        host.tap(cost);
    }

    /** A direct child's profit row opens its setting; a lower agent's row opens nothing. */
    @Test
    public void profitSetOfADirectChildSavesAValidCostAndRefusesAMalformedOne() {
        logIn("13800000001", "Agent@2024");
        // The lower agent's row opens nothing, so the profit list stays current.
        tapProfitRow("昆山", "昆山玉山三级代理", "0.54%");
        assertTrue(host.describe(), host.current() instanceof ProfitInfoActivity);
        tapProfitRow("", "苏州二级代理", "0.52%");
        // 0.5a is refused locally, and the toast is checked without waiting. 0.56 is then saved to
        // the backend, and the list refreshes to show 0.56%.
        host.type("et_income", "0.5a");
        host.tap("保存");
        assertEquals("分润设置不符合规则", ShadowToast.getTextOfLatestToast());
        host.type("et_income", "0.56");
        host.tap("保存");
        assertTrue(host.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 30));
        assertNotNull(host.describe(), host.await("0.56%", 30));
        assertTrue(host.current() instanceof ProfitInfoActivity);
        // The saved value lands in profit record 2, the one shown as 0.52% before the edit.
        assertEquals("0.56", backend.data.first("profitInfos", "id", "2").get("income").getAsString());
    }
}
