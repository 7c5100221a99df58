/*
 * Drives the profit withdrawal screen against the stub server. Each test logs in as agent A1001,
 * opens the screen, and reads the fee preview and toasts. It then checks the balance the server
 * holds for that account. Refused amounts are caught on the screen, and only an accepted amount
 * changes the server's balance.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.stub.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Profit withdrawal with its fee preview and checks; the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class ShareBenefitTXActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void openWithdraw() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        host.start(ShareBenefitTXActivity.class);
        host.waitFor(2);
    }

    /**
     * Reads the balance from the stub server's first account row for agent A1001 with business
     * code 224105, so the assertion sees what the submit did on the server rather than what the
     * screen shows.
     */
    private String balance() {
        return Data.text(backend.data.where("accounts", r -> Data.text(r, "agentNo").equals("A1001")
                && Data.text(r, "businessCode").equals("224105")).get(0), "balance");
    }

    private String hint() {
        return ((TextView) host.find("tv_hint")).getText().toString();
    }

    @Test
    public void withdrawingLowersTheBalanceAndHeadsTheRecords() {
        openWithdraw();
        assertEquals("可提现金额:12860.50元", ((TextView) host.find("tv_txmoney")).getText().toString());
        host.type("et_money", "1000");
        // 1000 at 0.6 % gives a fee of 6.00 and leaves 994.00 to be paid out.
        assertEquals("提现手续费为6.00元,到账金额为994.00元", hint());
        host.tap("btn_tx");
        host.waitFor(3);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The full 1000, not the 994.00 paid out, is taken from 12860.50, which leaves 11860.50.
        assertEquals("11860.50", balance());
        host.start(WithdrawalRecordActivity.class);
        host.waitFor(2);
        assertTrue(host.describe().contains("| 分润提现 | 1000.00元 |"));
        assertTrue(host.describe().contains("余额：11860.50元 | 分润提现 | 1000.00元"));
    }

    @Test
    public void amountsNotAboveTheFeeOrAboveTheBalanceAreRefusedBeforeAnyCall() {
        openWithdraw();
        host.type("et_money", "."); // no amount yet
        assertEquals("提现手续费为0.00元,到账金额为0.00元", hint());
        host.tap("btn_tx");
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        // rate 0.6 % with a 2.00 minimum and a 50.00 cap
        host.type("et_money", "2");
        // 0.6 % of 2 is 0.012, raised to the 2.00 minimum, so nothing would be paid out and the
        // amount is refused.
        assertEquals("提现手续费为2.00元,到账金额为0.00元", hint());
        host.tap("btn_tx");
        assertEquals("提现金额小于手续费", ShadowToast.getTextOfLatestToast());
        host.type("et_money", "12860.51");
        // 0.6 % of 12860.51 is about 77.16, which is capped at 50.00; the amount is one cent above
        // the 12860.50 balance.
        assertEquals("提现手续费为50.00元,到账金额为12810.51元", hint());
        host.tap("btn_tx");
        assertEquals("提现金额超过可提现金额", ShadowToast.getTextOfLatestToast());
        // Fills in the whole balance, which the withdrawal then empties to 0.00.
        host.tap("tv_tixian_all");
        host.tap("btn_tx");
        host.waitFor(3);
        assertEquals("0.00", balance());
    }
}
