/*
 * Walks the merchant registration wizard from the 我要进件 menu through papers, basic data, business
 * info, settlement and service rate to submission, against the stub backend. openHub types the
 * merchant phone and SN, waits for the SN's product 电签POS收款, and moves on to CompleteDataActivity.
 * Each later screen is reached by its next button once the previous screen's checks pass. Besides
 * screens and toasts, tests read the saved wizard state through
 * SharedPrefsHelper.getIntoPiecesInfo and the backend's merEntries and devices records. The other
 * tests cover refusals on the first screen: a bound or foreign SN, and a phone already registered.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.stub.Data;
import com.albeza.v2_library.view.LabelEditText;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** 我要进件, the merchant registration wizard: the sale menu, the steps, the server's checks and the submission. */
@RunWith(RobolectricTestRunner.class)
public class IntoPiecesActivityTest {

    /**
     * JUnit creates a new test instance, and so a new rule and Host, for each test method.
     */
    @Rule
    public final StubBackend backend = new StubBackend();
    private final Host host = new Host();

    /**
     * Logs in, allows up to 30 for the login screen to be left, then puts aside the gesture offer
     * and notices so later taps reach the main screen.
     */
    private void logIn() {
        host.logIn("13800000001", "Agent@2024");
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
        host.putAsideGestureOfferAndNotices();
    }

    /**
     * String.valueOf turns a missing toast into the text "null" rather than null. This lets equals
     * and startsWith inside until run before any toast has appeared without throwing.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The menu entry, the SN's products, then the hub with the items of the chosen product. */
    private void openHub(String phone, String sn) {
        logIn();
        host.await("我要进件", 30);
        host.tap("我要进件");
        assertTrue(host.current() instanceof IntoPiecesActivity);
        host.type("let_merchant_phone", phone);
        host.type("let_sno", sn);
        // The products arrive after the SN is typed. Waiting for 电签POS收款 ensures btn_into_next
        // sees them; without them it refuses, as aDeviceAlreadyBoundOffersNoProducts shows.
        host.await("电签POS收款", 30);
        host.tap("btn_into_next");
        host.until(() -> host.current() instanceof CompleteDataActivity, 30);
    }

    @Test
    public void walkingTheStepsAndSubmittingAddsTheMerchant() throws Exception {
        openHub("13612345678", "CS20261101000002");

        host.tap("hiv_data");
        // The papers step does not move on while a required photo is missing, and it names the
        // first missing one, 法人身份证正面.
        host.tap("btn_papers_next");
        assertEquals("请上传法人身份证正面 的证件资料", toast());
        // A small 8x8 RGB JPEG is written to a temp file, then picked from 相册 for each of the
        // three papers.
        File photo = File.createTempFile("paper", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        for (String paper : new String[]{"法人身份证正面", "法人身份证反面", "结算银行卡正面"}) {
            host.tap(paper);
            host.tap("相册");
            host.pick(photo.getPath());
        }
        host.tap("btn_papers_next");

        assertTrue(host.current() instanceof BasicDataActivity);
        host.type("let_legal_person", "周敏");
        host.type("let_legal_id", "330106201201011234");
        host.tap("btn_basic_next");
        // The first ID number is refused with the age rule's toast and the second is accepted, so
        // this check runs before BisInfoActivity opens.
        host.until(() -> "法人年龄须在18至65周岁之间".equals(toast()), 30);
        host.type("let_legal_id", "330106198805123216");
        host.tap("btn_basic_next");
        host.until(() -> host.current() instanceof BisInfoActivity, 30);

        host.type("let_bisInfo_merchant_name", "杭州西湖区周记小吃店");
        host.type("let_bisInfo_add_detail", "文二路58号");
        host.tap("hiv_bisInfo_area");
        // tv_confirm is tapped without scrolling, so whatever area the picker opens on is taken.
        // The last part of the test reads that area back apart from the street.
        host.tap("tv_confirm");
        host.tap("btn_bisInfo_next");
        assertTrue(host.until(() -> host.current() instanceof SettlementActivity, 30));

        host.type("let_settle_account_name", "周敏");
        host.type("let_settle_account_number", "6222021202041234567");
        host.tap("lrt_settle_account_bank");
        assertNotNull(host.await("中国工商银行", 30));
        host.tap("lrt_settle_account_area");
        host.tap("tv_confirm");
        host.tap("lrt_settle_account_zh"); // the branches of the card's bank in the picked county's city
        assertNotNull(host.await("中国工商银行杭州市西湖支行", 30));
        host.tap("中国工商银行杭州市西湖支行");
        // By the settlement step, the merchant name typed on BisInfoActivity is already in the
        // saved wizard state.
        assertEquals("杭州西湖区周记小吃店", SharedPrefsHelper.getIntoPiecesInfo().getMerchantName());
        host.tap("btn_settle_next");
        host.until(() -> host.current() instanceof ServiceRateActivity, 30);

        // A rate of 0.40 gets past the rate screen and is refused only at submission, by the
        // debit-card floor of 0.50%.
        host.type("et_rate3", "0.40");
        host.tap("btn_service_rate");
        host.tap("btn_limit_complete");
        host.tap("cb_agreement");
        // One tap on cb_agreement leaves submit disabled and a second tap lets it submit, so the
        // agreement starts checked and submission needs it checked.
        assertFalse(host.find("btn_data_submit").isEnabled());
        host.tap("cb_agreement");
        host.tap("btn_data_submit");
        host.until(() -> "电签POS收款借记卡费率不能低于0.50%".equals(toast()), 30);

        // hiv_service_rate reopens only the rate step from the hub. The other steps keep their
        // data, since the resubmission succeeds without retyping them.
        host.tap("hiv_service_rate");
        host.type("et_rate3", "0.52");
        host.tap("btn_service_rate");
        host.tap("btn_limit_complete");
        host.tap("btn_data_submit");
        assertTrue(host.until(() -> toast().startsWith("进件提交成功"), 30));
        // The new record is found by the merchant phone. Its first rate must be the 0.52 typed,
        // and the device CS..0002 must now carry the entry's number as merchantNo.
        JsonObject entry = backend.data.first("merEntries", "phone", "13612345678");
        assertEquals("杭州西湖区周记小吃店", Data.text(entry, "name"));
        assertEquals("0.52", Data.text(entry.getAsJsonArray("rates").get(0).getAsJsonObject(), "rate"));
        assertEquals(Data.text(entry, "number"), Data.text(backend.data.first("devices", "sn", "CS20261101000002"), "merchantNo"));
        host.start(IntoQueryActivity.class); // its 其他信息 reads the area picked and the street typed apart
        host.await("杭州西湖区周记小吃店", 30);
        host.tap("杭州西湖区周记小吃店");
        host.await("其他信息", 30);
        host.tap("其他信息");
        assertEquals("文二路58号", ((LabelEditText) host.await("let_bisInfo_add_detail", 30)).getEditContent());
    }

    @Test
    public void aDeviceAlreadyBoundOffersNoProducts() {
        logIn();
        host.start(IntoPiecesActivity.class);
        host.type("let_merchant_phone", "13612345678");
        host.type("let_sno", "CS20261101000002");
        host.await("电签POS收款", 30);
        // The bound CS..0003 replaces the SN typed before. Its refusal drops the products fetched
        // for CS..0002, so the next step asks again for a valid SN.
        host.type("let_sno", "CS20261101000003");
        host.until(() -> "该机具已绑定商户".equals(toast()), 30);
        host.tap("btn_into_next"); // the products of the SN typed before are gone
        assertEquals("请输入正确的机具SN号以获取业务产品", toast());
        assertTrue(host.current() instanceof IntoPiecesActivity);
        // CS..0006 gets the other refusal, for a device that is missing or belongs to another
        // agent.
        host.type("let_sno", "CS20261101000006");
        host.until(() -> "机具不存在或不属于本代理商".equals(toast()), 30);
    }

    @Test
    public void backToMerchantAfterPersonPicksThePersonalMerchantTypeAgain() {
        logIn();
        host.start(IntoPiecesActivity.class);
        host.tap("rbtn_merchant");
        host.tap("rbtn_person");
        // After merchant, then person, then merchant again, the saved state must hold merchant
        // type "2", the value of the last choice.
        host.tap("rbtn_merchant");
        host.type("let_merchant_phone", "13612345678");
        host.type("let_sno", "CS20261101000002");
        host.await("电签POS收款", 30);
        host.tap("btn_into_next");
        host.until(() -> host.current() instanceof CompleteDataActivity, 30);
        assertEquals("2", SharedPrefsHelper.getIntoPiecesInfo().getMerchantType());
    }

    @Test
    public void aPhoneThatAlreadyHasAMerchantIsRefused() {
        logIn();
        host.start(IntoPiecesActivity.class);
        // This phone already has a merchant entry in the data, so the next step is refused and the
        // screen stays.
        host.type("let_merchant_phone", "13757100001");
        host.type("let_sno", "CS20261101000002");
        host.await("电签POS收款", 30);
        host.tap("btn_into_next");
        host.until(() -> "该手机号已进件商户，请更换手机号".equals(toast()), 30);
        assertTrue(host.current() instanceof IntoPiecesActivity);
    }
}
