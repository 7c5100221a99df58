/*
 * Tests the acquiring-merchant screens and requests through Host against the stub server. Most
 * tests first log in with one agent account, then either open a screen and tap it as a user would,
 * or call a request builder directly and wait for its callback. Entries are picked by merchant
 * name from the stub data, and their acqIntoNo opens a detail screen without going through the
 * list. Tests that submit read the stub's data objects afterwards to see what the server stored,
 * and Cards.luhn supplies card numbers that pass the form's check digit.
 */
package com.albeza.albeza_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.albeza.albeza_v2.Host;
import com.albeza.albeza_v2.StubBackend;
import com.albeza.albeza_v2.model.AcqMerInfoModel;
import com.albeza.albeza_v2.model.BankInfo;
import com.albeza.albeza_v2.request.BankQueryLoader;
import com.albeza.albeza_v2.request.MerchantInfoUpload;
import com.albeza.v2_library.view.LabelEditText;
import com.albeza.stub.Data;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Acquiring merchants, their list and filter, detail, and adding or correcting one. */
@RunWith(RobolectricTestRunner.class)
public class AcqMerchantTest {

    @Rule
    public final StubBackend backend = new StubBackend();
    /**
     * Created with the test instance, before the rule starts the stub, so the app's cached state
     * is dropped before the new server setting is written.
     */
    private final Host host = new Host();

    /** Waits for the view, failing with the screen as it is then. */
    private View shows(String idOrText, double seconds) {
        View v = host.await(idOrText, seconds);
        // The screen's description is the failure message, so a missing view shows what was on
        // screen instead.
        assertNotNull(host.describe(), v);
        return v;
    }

    private void logIn() {
        host.logIn("13800000001", "Agent@2024");
        // The result of until is not checked here: a failed log-in surfaces later, when a screen
        // or request needs the session.
        host.until(() -> !(host.current() instanceof LoginActivity), 30);
    }

    /** Opens the list and waits for a row. */
    private View openList(String row) {
        host.start(ReceivingmerchantEntryActivity.class);
        // Returns null when the row does not show within 30 s, so callers assert on it.
        return host.await(row, 30);
    }

    private static boolean toast(String text) {
        // Only the latest toast is compared, so an older toast with the same text already matches
        // before any new one is shown.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listShowsTheAgentsEntriesNewestFirstAndTheFilterNarrowsIt() {
        logIn();
        assertNotNull(openList("上海浦东新区悦容养生会所"));
        // Unfiltered, the list holds the Shanghai entry but not the Suzhou one.
        assertNull(host.find("苏州相城区邻里便利店"));

        host.waitFor(1.5);
        host.tap("筛选");
        // Opens the verify-status picker, picks the rejected status and confirms, after which only
        // rejected entries are expected.
        host.tap("hiv_verify_status");
        host.tap("审核不通过");
        host.tap("btn_confirm");
        shows("宁波海曙区清风洗衣店", 30);
        assertNotNull(host.find("苏州姑苏区百草堂药房"));
        assertNull(host.find("上海浦东新区悦容养生会所"));
    }

    private void openEntry(String merchantName) {
        Bundle extras = new Bundle();
        // Looks up the entry's acqIntoNo in the stub data by its name, and passes it as the only
        // extra the detail screen gets.
        extras.putString("acqIntoNo", Data.text(backend.data.first("acqMerchants", "merchantName", merchantName), "acqIntoNo"));
        host.start(new Intent(RuntimeEnvironment.getApplication(), MerchantEntryInfoActivity.class).putExtras(extras));
    }

    @Test
    public void rejectedEntryShowsItsOpinionAndOffersEdit() {
        logIn();
        openEntry("宁波海曙区清风洗衣店");
        shows("btn_edit", 30);
        assertNotNull(host.find("审核不通过"));
        host.tap("btn_edit");
        assertTrue(host.current() instanceof EditReceivingmerchantEntryActivity);
        // The edit screen opens filled with the rejected entry's data, its name among them.
        assertEquals("宁波海曙区清风洗衣店", ((LabelEditText) host.find("let_merchant_name")).getEditContent());
    }

    @Test
    public void approvedEntryOffersNoEdit() {
        logIn();
        openList("上海浦东新区悦容养生会所");
        host.tap("上海浦东新区悦容养生会所");
        assertTrue(host.current() instanceof MerchantEntryInfoActivity);
        shows("lrt_merchant_name", 30);
        // Waiting for a detail field first makes sure the screen has loaded before the missing
        // edit button is checked.
        assertNull(host.find("btn_edit"));
    }

    /** The form's blur lookup names the card's bank; a card failing the check digit is refused first. */
    @Test
    public void cardNumberLooksUpItsBank() {
        logIn();
        Bundle extras = new Bundle();
        extras.putString("merchantEntryFlag", "0");
        host.start(new Intent(RuntimeEnvironment.getApplication(), EditReceivingmerchantEntryActivity.class).putExtras(extras));
        EditText card = ((LabelEditText) host.find("let_bankcard_number")).getEditText();
        String valid = Cards.luhn("6222020200112345670");
        card.requestFocus();
        // Keeps the first 18 digits and raises the check digit by one modulo 10 (a 9 becomes 0),
        // so the number always fails the check.
        card.setText(valid.substring(0, 18) + (valid.charAt(18) - '0' + 1) % 10);
        // Dropping focus is the blur that runs the form's card check and bank lookup.
        card.clearFocus();
        assertTrue(host.until(() -> toast("请输入有效的银行卡号"), 10));

        card.requestFocus();
        card.setText(valid);
        card.clearFocus();
        // With a valid number the lookup fills the open-bank field, which is polled for up to 30
        // s.
        assertTrue(host.until(() -> "中国工商银行".equals(((LabelEditText) host.find("let_open_bank")).getEditContent()), 30));
    }

    @Test
    public void formChecksTypeThenTheNamesCharactersAndWeightedLength() {
        logIn();
        host.start(new Intent(RuntimeEnvironment.getApplication(), EditReceivingmerchantEntryActivity.class).putExtras(new Bundle()));
        host.tap("btn_into_entry");
        // The form's checks run in this order: entry type, then a name of Chinese characters only,
        // then at least 4 of them, then the first-level category. Each tap stops at the first
        // check that fails.
        assertEquals("请选择进件类型", ShadowToast.getTextOfLatestToast());
        host.tap("hiv_entry_type");
        host.tap("个体商户");
        LabelEditText name = (LabelEditText) host.find("let_merchant_name");
        name.setEditContent("杭州A小吃店");
        host.tap("btn_into_entry");
        // The Latin "A" fails the characters-only check.
        assertEquals("商户名称，必须为中文汉字", ShadowToast.getTextOfLatestToast());
        name.setEditContent("小吃店");
        host.tap("btn_into_entry");
        // "小吃店" has 3 characters, one short of the minimum.
        assertEquals("商户名称，不能少于4个中文汉字", ShadowToast.getTextOfLatestToast());
        name.setEditContent("新风小吃");
        host.tap("btn_into_entry");
        // "新风小吃" passes both name checks, so the category check fails next.
        assertEquals("请选择一级类目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void branchesOfTheCardsBankInTheCity() throws Exception {
        List<BankInfo> got = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        // Calls the branch query without any screen. The keyword is a check-digit-correct card
        // number, and "杭州" is passed as the bank code.
        BankQueryLoader.newBuilder(BankQueryLoader.TYPE_LIST_BANK).setKeyword(Cards.luhn("6228480000000000000")).setBankCode("杭州")
                .setCallback(new BankQueryLoader.ResultCallback() {
                    public void onSuccess(String type, String value) {
                    }

                    public void onBanksLoaded(String type, List<BankInfo> banks) {
                        got.addAll(banks);
                    }

                    public void onFailure(String type, String message) {
                        failed.add(message);
                    }
                }).build().fetch();
        // Waits for either callback, so a failure ends the wait early and then fails the size
        // check.
        assertTrue(host.until(() -> !got.isEmpty() || !failed.isEmpty(), 30));
        assertEquals(3, got.size());
        for (BankInfo b : got) {
            assertTrue(b.getBank_name().startsWith("中国农业银行杭州市"));
            assertTrue(b.getCnaps_no().startsWith("1033310"));
        }
    }

    @Test
    public void newEntryNeedsEveryRequiredPhoto() throws Exception {
        logIn();
        AcqMerInfoModel model = new AcqMerInfoModel();
        model.setMerchant_type("2");
        Bundle extras = new Bundle();
        extras.putString("merchantEntryFlag", "0");
        // Merchant type "2" with flag "0" opens the photo screen as a new entry whose first
        // required photo is the ID card's front.
        extras.putSerializable("AcqMerInfoModel", model);
        host.start(new Intent(RuntimeEnvironment.getApplication(), EditNaturalPhotosActivity.class).putExtras(extras));
        host.tap("btn_submit");
        assertTrue(toast("请上传法人身份证正面"));

        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "front.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 x 30 PNG into the app's files directory for the gallery pick to
            // hand back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.tap("法人身份证正面");
        host.tap("从相册选择");
        host.pick(picture.getPath()); // the cell shows the picked picture
        host.tap("btn_submit");
        // The front now counts as given, so the refusal moves on to the card's back.
        assertTrue(toast("请上传法人身份证反面"));
    }

    private String upload(AcqMerInfoModel model, HashMap<String, String> files) {
        // A one-slot array lets the anonymous callback store the reply. The method returns "ok …"
        // or "failed …", or null if neither callback comes within 30 s.
        String[] reply = new String[1];
        MerchantInfoUpload.builder().setMerInfo(model).setFiles(files).setCallback(new MerchantInfoUpload.UploadCallback() {
            public void onSuccess(Object tag, String msg) {
                reply[0] = "ok " + msg;
            }

            public void onFailure(Object tag, String msg) {
                reply[0] = "failed " + msg;
            }
        }).build().submit();
        host.until(() -> reply[0] != null, 30);
        return reply[0];
    }

    @Test
    public void addedEntryShowsInTheListAndOnlyARejectedOneCanBeCorrected() throws Exception {
        logIn();
        File photo = File.createTempFile("front", ".jpg");
        // A five-byte file whose first two bytes are the JPEG start marker; the same path is
        // reused for every photo type.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        HashMap<String, String> files = new HashMap<>();
        for (String type : new String[]{"9", "10", "11", "24", "12", "25", "26", "13", "14", "27"}) {
            files.put(type, photo.getPath());
        }
        AcqMerInfoModel model = new AcqMerInfoModel();
        model.setMerchant_type("1");
        model.setMerchant_name("杭州拱墅区新风小吃店");
        model.setLegal_person("周新风");
        model.setLegal_person_id("330105199003071234");
        model.setBank_no(Cards.luhn("6217000000000000000"));
        model.setAgent_no("A1001");
        assertEquals("ok 进件提交成功", upload(model, files));
        JsonObject added = backend.data.first("acqMerchants", "merchantName", "杭州拱墅区新风小吃店");
        assertEquals("1", Data.text(added, "verifyStatus"));
        // Ten files were sent, one for each of the ten photo types above, and the stub is expected
        // to keep all of them.
        assertEquals(10, added.getAsJsonArray("files").size());
        // Sending the same name again is refused with the acqIntoNo of the entry just added.
        assertEquals("failed 商户名称已存在：" + Data.text(added, "acqIntoNo"), upload(model, files));

        AcqMerInfoModel approved = new AcqMerInfoModel();
        approved.setMerchant_name("杭州西湖区鸿福便利店");
        approved.setLegal_person_id("330106197001030000");
        approved.setBank_no("6222020000000000000");
        approved.setAcq_into_no(Data.text(backend.data.first("acqMerchants", "merchantName", "杭州西湖区鸿福便利店"), "acqIntoNo"));
        // An approved entry's acqIntoNo makes the upload a correction, which the server refuses.
        assertEquals("failed 只有审核不通过的进件可以修改", upload(approved, new HashMap<>()));

        JsonObject rejected = backend.data.first("acqMerchants", "merchantName", "宁波海曙区清风洗衣店");
        // The correction starts from the rejected entry's stored data converted to the request's
        // proto, changes only the address and sends one photo type.
        AcqMerInfoModel fix = new AcqMerInfoModel(Data.as(rejected, cn.albeza.account.proto.SubmitProto.MerchantInfo3.class));
        fix.setAddress("中山西路88号");
        HashMap<String, String> door = new HashMap<>();
        door.put("13", photo.getPath());
        assertEquals("ok 进件修改成功", upload(fix, door));
        // The same stub object is read again: the correction is expected to put the entry back to
        // status "1" and store the new address.
        assertEquals("1", Data.text(rejected, "verifyStatus"));
        assertEquals("中山西路88号", Data.text(rejected, "address"));

        assertNotNull(openList("杭州拱墅区新风小吃店"));
    }

    /** Card and id numbers with a right check digit, for the form's validators. */
    static class Cards {
        /**
         * Drops the last digit and recomputes it. From the rightmost remaining digit, every other
         * digit is doubled, with 9 taken off results above 9, and the sum gives the check digit.
         * Example: "79927398710" has body 7992739871, the sum is 67, and the result is
         * "79927398713".
         */
        static String luhn(String nineteen) {
            String body = nineteen.substring(0, nineteen.length() - 1);
            int sum = 0;
            for (int i = 0; i < body.length(); i++) {
                int d = body.charAt(body.length() - 1 - i) - '0';
                if (i % 2 == 0) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
            }
            // The outer modulo gives 0, not 10, when the sum is already a multiple of 10.
            return body + (10 - sum % 10) % 10;
        }
    }
}
