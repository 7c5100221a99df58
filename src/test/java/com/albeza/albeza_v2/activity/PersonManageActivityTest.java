/*
 * Drives the first-level agent's staff screens: searching by role, state and phone, adding a
 * person, editing one, and the checks that refuse bad input. Results are checked on screen through
 * the summary line with its totals, and in the stub backend's persons data. Server replies come
 * later, so toast() and await poll with a limit, while the form's own checks are read right after
 * the tap.
 */
package com.albeza.albeza_v2.activity;

import android.widget.ListView;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The agent's staff: search by role, state and phone, add a person, change one. */
@RunWith(RobolectricTestRunner.class)
public class PersonManageActivityTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    private void logIn() {
        host.logIn("13800000001", "Agent@2024");
        // Waits until login has moved past LoginActivity before opening the staff screen on top.
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
        host.start(PersonManageActivity.class);
    }

    private int rows() {
        return ((ListView) host.find("lv_person_content")).getAdapter().getCount();
    }

    private boolean toast(String text) {
        // Polls until the latest toast has exactly this text, and returns false if it never does
        // within the limit.
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 30);
    }

    @Test
    public void addedPersonShowsInTheListAndAnEditChangesIt() {
        logIn();
        host.tap("添加");
        host.type("et_name", "周杰");
        host.type("et_phone", "13800000010");
        host.type("et_email", "zhoujie@agent.example");
        host.tap("btn_confirm");
        assertTrue(toast("添加成功"));
        // After the add, searching by the new phone narrows the list to just that person.
        host.type("et_phone", "13800000010");
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("周杰", 30));
        assertEquals(1, rows());
        host.tap("周杰");
        // Choosing 失效 is saved as state 0 in the backend, and the summary then counts the person
        // as invalid.
        host.tap("hv_state");
        host.tap("失效");
        host.type("et_email", "zhou.jie@agent.example");
        host.tap("btn_confirm");
        assertTrue(toast("修改成功"));
        JsonObject p = backend.data.first("persons", "phone", "13800000010");
        assertEquals("0", p.get("state").getAsString());
        assertEquals("zhou.jie@agent.example", p.get("email").getAsString());
        assertNotNull(host.describe(), host.await("人员总数: 1 ( 正常: 0, 失效: 1) ", 30));
    }

    @Test
    public void roleAndStateFiltersCountNormalAndInvalid() {
        logIn();
        // The second role option gives three people, two normal and one invalid; going back and
        // adding the first state option leaves the two normal ones.
        host.tap("tv_select_2");
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("人员总数: 3 ( 正常: 2, 失效: 1) ", 30));
        host.back();
        host.tap("tv_status_select_1");
        host.tap("btn_confirm");
        assertNotNull(host.describe(), host.await("人员总数: 2 ( 正常: 2, 失效: 0) ", 30));
    }

    @Test
    public void serverRefusalsAndFormChecksShowAsToasts() {
        logIn();
        // A seven-digit phone is refused by the form before any search.
        host.type("et_phone", "2380000");
        host.tap("btn_confirm");
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        host.tap("添加");
        host.type("et_name", "李明");
        host.type("et_phone", "13800000002");
        host.type("et_email", "liming@agent");
        // liming@agent fails the form's email check; the next address passes, and the server then
        // refuses 13800000002 as already used, leaving the add screen open.
        host.tap("btn_confirm");
        assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
        host.type("et_email", "liming2@agent.example");
        host.tap("btn_confirm");
        assertTrue(toast("该手机号已被使用"));
        assertTrue(host.current() instanceof PersonAddActivity);
    }
}
