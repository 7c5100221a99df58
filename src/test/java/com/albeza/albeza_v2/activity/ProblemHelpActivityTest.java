/*
 * Tests the feedback screen under the salesperson account: a complaint that needs a target and
 * carries a gallery photo, and a suggestion whose text is cut to 500 characters and whose phone is
 * checked. lastProblem() reads submissions back from the stub backend's problems list, newest
 * last. open() logs in and waits for the screen's staff label before any typing.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Feedback and complaints, with photos picked from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ProblemHelpActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void open() {
        host.logIn("13800000002", "Sales#2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 10);
        host.start(ProblemHelpActivity.class);
        host.await("客服人员", 10);
        assertNull(host.find("btn_confirm")); // the title's 发送反馈 submits
    }

    private JsonObject lastProblem() {
        List<JsonObject> problems = backend.data.list("problems");
        // The newest submission is the last element; an empty list would throw here.
        return problems.get(problems.size() - 1);
    }

    @Test
    public void complaintNeedsItsTargetAndIsStoredWithThePhoto() throws Exception {
        // Writes a 40 by 30 red PNG into the app's files folder so the gallery pick has a real
        // image to read.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        host.tap("投诉");
        host.type("et_content", "业务员承诺的机具押金返还一直未到账");
        host.type("et_problem_phone", "13800000002");
        host.tap("发送反馈");
        // Without a complaint target the form is refused before anything is sent.
        assertEquals("请选择投诉对象", ShadowToast.getTextOfLatestToast());

        host.tap("业务员");
        host.tap("rl_add_image");
        // pick hands the file path back to the screen as the gallery's choice.
        host.pick(picture.getPath());
        host.tap("发送反馈");
        // Success closes the screen, so the wait ends once another activity is on top.
        host.until(() -> host.current() instanceof ProblemHelpActivity == false, 10);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonObject problem = lastProblem();
        // The complaint is stored with problem type 7, target id C03 for 业务员, and one file whose
        // data is not empty.
        assertEquals("7", problem.get("problemType").getAsString());
        assertEquals("C03", problem.get("complaintId").getAsString());
        assertEquals(1, problem.getAsJsonArray("files").size());
        assertFalse(problem.getAsJsonArray("files").get(0).getAsJsonObject().get("data").getAsString().isEmpty());
    }

    @Test
    public void contentIsCutAt500AndThePhoneIsChecked() {
        open();
        host.tap("意见建议");
        StringBuilder text = new StringBuilder();
        // Sixty repeats of a ten-character phrase make 600 characters, more than the field's 500.
        for (int i = 0; i < 60; i++) {
            text.append("希望增加分润明细导出");
        }
        host.type("et_content", text.toString());
        assertEquals(500, ((EditText) host.find("et_content")).getText().length());
        // The counter shows the kept length over the limit.
        assertEquals("500/500", ((TextView) host.find("tv_content")).getText().toString());
        host.type("et_problem_phone", "1380000");
        host.tap("发送反馈");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        host.type("et_problem_phone", "13800000002");
        host.tap("发送反馈");
        assertTrue(host.until(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertEquals(500, lastProblem().get("content").getAsString().length());
        // A suggestion carries no complaint target.
        assertFalse(lastProblem().has("complaintId"));
    }
}
