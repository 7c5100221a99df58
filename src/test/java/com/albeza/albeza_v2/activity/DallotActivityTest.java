/*
 * Tests the dispute order screens. It filters by type, answers an order, and submits the answer.
 * It also covers what each agent level may see or answer, and reads the reply history and a
 * downloaded attachment. listed returns every order number the list's adapter holds. lastCaptcha
 * reads the newest captcha the backend issued, so the test can type the right one after a wrong
 * one. The backend's dealStatus shows where an order stands: "0" while unanswered, "2" once
 * submitted.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;

import cn.albeza.account.proto.ReplyRecord;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.stub.Data;
import com.albeza.v2_library.file.FileConfig;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Dispute orders (调单管理): filter, list, detail, reply, submit, history and attachments. */
@RunWith(RobolectricTestRunner.class)
public class DallotActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn(String phone, String password) {
        host.logIn(phone, password);
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
        // Called after login so that each test starts from the screens below it.
        host.putAsideGestureOfferAndNotices();
    }

    private String toast() {
        // String.valueOf turns a missing toast into the text "null", so comparisons never meet a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The order numbers the list holds, scrolled or not. */
    private List<String> listed() {
        host.await("lv_result", 30);
        // Waits for at least one item, so an empty result fails only after the wait.
        host.until(() -> ((ListView) host.find("lv_result")).getCount() > 0, 30);
        ListView list = (ListView) host.find("lv_result");
        List<String> orderNos = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getItemAtPosition reads the adapter, so rows scrolled off screen are counted too.
            orderNos.add(((ReplyRecord.OrderItem) list.getItemAtPosition(i)).orderNo);
        }
        return orderNos;
    }

    private String lastCaptcha() {
        List<JsonObject> sent = backend.data.list("captchas");
        return Data.text(sent.get(sent.size() - 1), "code");
    }

    /** Filter by type, open an order, answer it (a wrong captcha first), then submit the answer. */
    @Test
    public void answeringAnOrderShowsTheAnswerAndSubmitsIt() {
        logIn("13800000001", "Agent@2024");
        host.start(DallotActivity.class);
        host.tap("hiv_order_type");
        host.await("风险调单", 30);
        host.tap("风险调单");
        host.tap("btn_confirm");
        // The risk filter gives three orders, newest first.
        assertEquals(Arrays.asList("DD202612140006", "DD202612080004", "DD202612010001"), listed());

        host.tap("DD202612140006");
        assertNotNull(host.await("立即回复", 30));
        host.tap("立即回复");
        host.await("btn_submit", 30);
        // Submitting with no reply result chosen is refused.
        host.tap("btn_submit");
        assertEquals("请选择回复结果", toast());
        host.tap("hiv_reply_result");
        host.await("持卡人本人交易", 30);
        host.tap("持卡人本人交易");
        host.type("let_cardholder_name", "张伟");
        host.type("let_agent_phone", "13800000001");
        host.type("et_reply_remarks", "持卡人确认本人消费");
        host.type("et_captcha", "99999");
        host.tap("btn_submit");
        host.until(() -> "图形验证码错误".equals(toast()), 30);
        // The wrong captcha leaves the order unanswered, at dealStatus "0".
        assertEquals("0", Data.text(backend.data.first("disputeOrders", "orderNo", "DD202612140006"), "dealStatus"));

        // A failed captcha makes the screen fetch a new one, so the test waits for the second
        // record and types its code.
        host.until(() -> backend.data.list("captchas").size() == 2, 30);
        host.type("et_captcha", lastCaptcha());
        host.tap("btn_submit");
        host.until(() -> host.current() instanceof DollotDetailActivity, 30);
        // The answer is saved but not yet submitted, and the detail screen shows its fields.
        assertNotNull(host.await("已回复待提交", 30));
        assertNotNull(host.find("张伟"));
        assertNotNull(host.find("持卡人确认本人消费"));

        host.tap("提交回复");
        assertTrue(host.until(() -> host.current() instanceof DallotListActivity, 30));
        assertEquals("提交成功", toast());
        // Submitting returns to the list and sets dealStatus to "2".
        assertEquals("2", Data.text(backend.data.first("disputeOrders", "orderNo", "DD202612140006"), "dealStatus"));
    }

    /** A first-level agent sees its second level's orders too, but only reads them. */
    @Test
    public void subordinatesOrdersAreListedButNotAnswerable() {
        logIn("13800000001", "Agent@2024");
        host.start(DallotActivity.class);
        host.tap("hiv_order_type");
        host.await("拒付调单", 30);
        host.tap("拒付调单");
        host.tap("btn_confirm");
        // The rejection filter includes an order of the second-level agent.
        assertEquals(Arrays.asList("DD202612100005", "DD202612030002"), listed());
        host.tap("DD202612100005");
        assertNotNull(host.await("苏州二级代理", 30));
        // The subordinate's order is read-only, so neither reply button is shown.
        assertNull(host.find("立即回复"));
        assertNull(host.find("提交回复"));
    }

    @Test
    public void secondLevelAgentSeesOnlyItsOwnOrders() {
        logIn("13900000003", "Second@2024");
        host.start(DallotActivity.class);
        host.tap("btn_confirm");
        // Without a filter, the second-level agent lists only its own order.
        assertEquals(Arrays.asList("DD202612100005"), listed());
    }

    /** The reply history lists every answer; an attachment downloads over HTTP and opens. */
    @Test
    public void historyListsEveryAnswerAndAttachmentsDownload() throws Exception {
        logIn("13800000001", "Agent@2024");
        host.start(DallotActivity.class);
        host.type("let_order_no", "DD202612050003");
        host.tap("btn_confirm");
        host.await("DD202612050003", 30);
        host.tap("DD202612050003");
        assertNotNull(host.await("evidence_DD202612050003.jpg", 30));

        // This is where the download is expected to land under FileConfig.ROOT_PATH.
        File file = new File(FileConfig.ROOT_PATH + "/exampleco_v2/", "evidence_DD202612050003.jpg");
        host.tap("evidence_DD202612050003.jpg");
        try {
            host.tap("继续"); // on mobile data a picture is downloaded only when the user agrees
            host.until(file::exists, 30);
            host.waitFor(1);
        } catch (IllegalArgumentException e) {
            // FileOpener's FileProvider knows only this test's storage, while FileConfig.ROOT_PATH was
            // fixed by the first test of the run: only then opening the file fails.
            if (FileConfig.ROOT_PATH.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                throw e;
            }
        }
        // The file's content is checked whether or not opening it failed.
        assertEquals("调单附件 evidence_DD202612050003.jpg，工单 DD202612050003",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // title_right opens the menu that holds 更多回复.
        host.tap("title_right");
        host.await("更多回复", 30);
        host.tap("更多回复");
        assertTrue(host.until(() -> host.current() instanceof ReplyRecordActivity, 30));
        assertNotNull(host.await("已联系到持卡人，确认本人交易", 30));
        assertEquals(2, ((ListView) host.find("lv_result")).getCount()); // the newest first, then the earlier one
    }
}
