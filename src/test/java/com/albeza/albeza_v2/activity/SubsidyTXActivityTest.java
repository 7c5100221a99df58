/*
 * Withdraws a subsidy with the screen's extras set by hand. It checks the fee preview, the
 * refusals, the stub server's account balance and the record list. The balance passed in is
 * already net of the retained amount, and the screen measures amounts against it.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.stub.Data;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Subsidy withdrawal above the retained amount, and the subsidy records. */
@RunWith(RobolectricTestRunner.class)
public class SubsidyTXActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    @Test
    public void onlyTheBalanceAboveTheRetainedAmountIsWithdrawnAndRecorded() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 20);
        // as the Manage tab passes them: 3580.00 less the 500.00 retained
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubsidyTXActivity.class)
                .putExtra("subsidiesBalance", "3080.00").putExtra("defaultStatus", "1").putExtra("retianAmount", "500.00");
        host.start(intent);
        host.waitFor(2);
        assertEquals("留存金额:500.00元", ((TextView) host.find("tv_txretentionmoney")).getText().toString());
        host.type("et_money", "."); // no amount yet
        host.tap("btn_tx");
        // The refusal toast is polled for, for up to 20 seconds, rather than read at once.
        assertTrue(host.until(() -> "请输入正确的提现金额".equals(ShadowToast.getTextOfLatestToast()), 20));
        host.type("et_money", "3100");
        // The preview for 3100 shows a 3.00 fee and 3097.00 paid out, although 3100 is above the
        // 3080.00 passed in; that excess is refused only on submit.
        assertEquals("提现手续费为3.00元,到账金额为3097.00元", ((TextView) host.find("tv_hint")).getText().toString());
        host.tap("btn_tx");
        host.waitFor(2);
        assertEquals("输入金额超过可提现金额，请重新输入", ShadowToast.getTextOfLatestToast());
        host.type("et_money", "1000");
        host.tap("btn_tx");
        host.waitFor(3);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The server account with business code 224106 drops by the full 1000 from 3580.00, to
        // 2580.00.
        assertEquals("2580.00", Data.text(backend.data.where("accounts", r -> Data.text(r, "agentNo").equals("A1001")
                && Data.text(r, "businessCode").equals("224106")).get(0), "balance"));
        host.start(SubsidyRecordActivity.class);
        host.waitFor(2);
        String screen = host.describe();
        // The new record shows the amount withdrawn and today's date.
        assertTrue(screen, screen.contains("¥1000.00") && screen.contains(LocalDate.now().toString()));
    }
}
