/*
 * Robolectric tests that drive the profile, identity, face-check, video and settlement-card
 * screens against a test server that AppTestSupport starts once per class. Each test seeds a
 * Store.User, stores its login reply in SPConfig the way a login would, builds the screens, and
 * clicks through them. It then checks started intents, toasts, dialogs and the server-side profile
 * JSON (status_data_new, status_data, auth_file). Server replies arrive asynchronously, so the
 * helpers poll with AppTestSupport.waitFor instead of asserting at once. logIn must run before a
 * screen is built, because the screens read the stored user.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.br.zallenia.activity.BaseInfoInExamineActivity;
import com.br.zallenia.activity.ChangeBankCardTakePhotoActivity;
import com.br.zallenia.activity.ChangeDebitCardAcitvity;
import com.br.zallenia.activity.CheckReservedFailedActivity;
import com.br.zallenia.activity.CreditCardTakePhotoActivity;
import com.br.zallenia.activity.GetCreditCardInfoActivity;
import com.br.zallenia.activity.GetIDCardBackSideInfoActivity;
import com.br.zallenia.activity.GetIDCardInfoActivity;
import com.br.zallenia.activity.IDCardAndBankTakePhotoActivity;
import com.br.zallenia.activity.MyDataBankInfoActivity;
import com.br.zallenia.activity.MyDataNewWayActivity;
import com.br.zallenia.activity.MyDataNext2Activity;
import com.br.zallenia.activity.MyDataOldActivity;
import com.br.zallenia.activity.MyInfoActivity;
import com.br.zallenia.activity.My_Info_ListActivity;
import com.br.zallenia.activity.My_Info_ListActivityOld;
import com.br.zallenia.activity.My_Info_ListOldActivity;
import com.br.zallenia.activity.My_Info_List_ProActivity;
import com.br.zallenia.activity.RealNameActivity;
import com.br.zallenia.activity.SafePayActivity;
import com.br.zallenia.activity.SearchBankAddrActivity;
import com.br.zallenia.activity.VideoInfoActivity;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.server.ProfileApi;
import com.br.zallenia.server.Store;
import com.br.zallenia.util.ChangeStyleUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qd.recorder.FFmpegPreviewActivity;
import com.qd.recorder.FFmpegRecorderActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.alipay.AlipayAppActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile status, real-name verification (new and old flows, face check, video), settlement-card change. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Counter behind newUser's mobile numbers, so each user in the class gets a distinct one: the
     * first call gives "13900000001", the second "13900000002". It is static and never reset, so
     * it keeps counting across tests, and past 9999 the %04d padding no longer keeps the number at
     * eleven digits.
     */
    private static int nextMobile = 0;

    /**
     * The server is started once for the whole class; per-test state is reset in setUp instead.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        // Cleared so that a toast from an earlier test cannot satisfy a toast assertion in this
        // one.
        ShadowToast.reset();
        // Screens of earlier tests are never destroyed: give each test its own event bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // EventBus.getDefault() builds a new bus when the static defaultInstance is null, so
        // nulling it through reflection detaches every subscriber that screens from earlier tests
        // registered.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    // ---- helpers ----

    /** A new user (the seed's new-user profile) whose LoginData from the server is stored as after a login. */
    private static Store.User newUser() {
        // The mobile is "1390000" plus the counter padded to four digits, giving eleven
        // characters; the other two arguments are passed to Store.addUser unchanged for every
        // user.
        return Store.addUser("1390000" + String.format("%04d", ++nextMobile), "123456", "13800000001");
    }

    private static void logIn(Store.User u) {
        // Asks the Store for the JSON a login with a fresh token would return and parses it with
        // Gson into the same LoginData type the app keeps. Saving it afterwards makes the screens
        // see this user as logged in.
        LoginData data = new Gson().fromJson(Store.loginData(u, Store.newToken(u)), LoginData.class);
        SPConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(data);
    }

    /** A user whose identity and settlement card are verified (status_data_new info and bank "1"). */
    private static Store.User verifiedUser() {
        // Every profile edit below happens before logIn, so the stored LoginData already carries
        // them; editing the profile after logIn would change only the server copy.
        Store.User u = newUser();
        u.profile.addProperty("name", "王五");
        u.profile.addProperty("card_no", "440304199208081239");
        u.profile.addProperty("card", "440304199208081239");
        u.profile.addProperty("bank", "招商银行");
        u.profile.addProperty("bank_no", "6214830100000009");
        u.profile.addProperty("bank_name", "广东省深圳市");
        u.profile.addProperty("bank_address", "招商银行深圳分行");
        // status_data_new holds its flags as strings ("1") while status_data holds numbers (1);
        // status() reads the former with getAsString and the old-flow test reads status_data with
        // getAsInt.
        JsonObject sdn = u.profile.getAsJsonObject("status_data_new");
        sdn.addProperty("info", "1");
        sdn.addProperty("bank", "1");
        u.profile.getAsJsonObject("status_data").addProperty("info", 1);
        logIn(u);
        return u;
    }

    private static String status(Store.User u, String key) {
        // Gson returns null for a key that is absent, so asking for a key the profile lacks ends
        // in a NullPointerException rather than a failed assertion.
        return u.profile.getAsJsonObject("status_data_new").get(key).getAsString();
    }

    private static SPConfig sp() {
        return SPConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitUntil(Callable<Boolean> c) throws Exception {
        // Fails the test outright when AppTestSupport.waitFor gives up and returns false, so
        // callers need no assertion of their own.
        assertTrue(AppTestSupport.waitFor(c));
    }

    private static String waitForToast() throws Exception {
        // Any toast satisfies the wait, so callers reset ShadowToast before the action; otherwise
        // an older toast would end the wait at once and the asynchronous one would be missed.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent started(Activity from, Class<?> expected) throws Exception {
        // Waits for the activity's next started intent and checks its component class by name,
        // then hands the intent back so callers can read extras or open the screen.
        Intent next = AppTestSupport.waitForStarted(from);
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks the view whose text starts with label in the latest dialog. */
    private static void clickInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        // Searches the whole decor view of the latest dialog only, so a dialog opened earlier and
        // still showing is never searched.
        View v = find(d.getWindow().getDecorView(), label);
        assertNotNull("no " + label + " in the dialog", v);
        v.performClick();
        // Idling the main looper runs whatever the click posted, such as dismissing the dialog or
        // starting the next screen, before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        // Depth-first search in child order that returns the first TextView, buttons included,
        // whose text starts with label. The prefix match lets a short label find a button with
        // longer text; the result is null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(label)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it shows; the text must appear among
        // AppTestSupport.visibleTexts for its window.
        return d != null && d.isShowing() && AppTestSupport.visibleTexts(d.getWindow().getDecorView()).contains(text);
    }

    /** Scans one side of the ID card from MyDataNewWayActivity through the scanner screen. */
    private static void scanIdCard(MyDataNewWayActivity form, boolean back, String name, String id, String validity)
            throws Exception {
        // The front and back sides use different image views and different scanner screens; the
        // caller fills only the fields that side yields.
        form.findViewById(back ? R.id.idcard_iv_fanmian : R.id.idcard_iv_zhengmian).performClick();
        Intent scan = started(form, back ? GetIDCardBackSideInfoActivity.class : GetIDCardInfoActivity.class);
        // The default is the opposite of back, so a missing "bBackside" extra fails this check for
        // either side: with back true the default is false, which differs from true.
        assertEquals(back, scan.getBooleanExtra("bBackside", !back));
        GetIDCardInfoActivity scanner = AppTestSupport.open(scan);
        setText(scanner, R.id.et_name, name);
        setText(scanner, R.id.et_idcard_no, id);
        setText(scanner, R.id.et_validity, validity);
        scanner.findViewById(R.id.btn_ok).performClick();
        // Pressing OK must close the scanner by itself; its values reach the form without the test
        // passing any result back.
        assertTrue(scanner.isFinishing());
    }

    /** A small JPEG standing for a camera photo, at path. */
    private static void writePhoto(String path) throws Exception {
        // An 8 by 8 bitmap compressed as JPEG at quality 90 is enough for the screen to decode the
        // file as an image.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(new File(path));
        b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Takes a photo in a GalleryFinal slot: the slot's guide dialog, then "我知道了" opens the camera. */
    private static void takeSlotPhoto(Activity a, int slot) {
        a.findViewById(slot).performClick();
        // Assumes the slot click shows the guide dialog at once, since it takes the latest dialog
        // without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_i_know).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void overviewShowsEachSectionFromTheStoredUserAndOpensTheFormItsRowNames() throws Exception {
        // A fresh user has no verified identity, so the identity row reads "未完善" and the bank row
        // leads to the new-way form in single-step mode.
        logIn(newUser());
        My_Info_ListActivity list = Robolectric.buildActivity(My_Info_ListActivity.class).setup().get();
        assertEquals("未完善", text(list, R.id.activity_info_text_satue_one));
        list.findViewById(R.id.actvity_info_rela_bank).performClick();
        Intent form = started(list, MyDataNewWayActivity.class);
        assertTrue(form.getBooleanExtra("is_single", false));

        // The overview is built anew after verifiedUser because it takes its status from the
        // stored user when it is created.
        verifiedUser();
        list = Robolectric.buildActivity(My_Info_ListActivity.class).setup().get();
        assertEquals("已完善", text(list, R.id.activity_info_text_satue_one));
        assertEquals("已完善", text(list, R.id.activity_info_text_satue_bank));
        assertEquals("未完善", text(list, R.id.activity_info_text_satue_credit));
        list.findViewById(R.id.actvity_info_rela_bank).performClick();
        // With identity and card verified, the same bank row opens the read-only info screen
        // instead of the form.
        started(list, MyInfoActivity.class);
        list.findViewById(R.id.actvity_info_rela_photo_credit).performClick();
        // The credit row is still "未完善" and opens the credit-card photos in single-step mode.
        Intent credit = started(list, CreditCardTakePhotoActivity.class);
        assertTrue(credit.getBooleanExtra("is_single", false));

        // The old-auth overview routes by status_data: info 0 opens the old basic-info form.
        logIn(newUser());
        My_Info_ListActivityOld old = Robolectric.buildActivity(My_Info_ListActivityOld.class).setup().get();
        assertEquals("未完善", text(old, R.id.activity_info_text_satue_one));
        old.findViewById(R.id.actvity_info_rela_bank).performClick();
        assertTrue(started(old, MyDataOldActivity.class).getBooleanExtra("is_single", false));
        // These two overview variants are only checked to stay open on creation.
        assertFalse(Robolectric.buildActivity(My_Info_ListOldActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(My_Info_List_ProActivity.class).setup().get().isFinishing());
    }

    @Test
    public void newFlowScansTheIdCardThenTheDebitCardAndTheServerMovesTheStatus() throws Exception {
        final Store.User u = newUser();
        logIn(u);
        MyDataNewWayActivity form = Robolectric.buildActivity(MyDataNewWayActivity.class).setup().get();
        // The front scan leaves validity empty and the back scan leaves name and number empty,
        // because each side fills only its own fields.
        scanIdCard(form, false, "李四", "110105198503120012", "");
        scanIdCard(form, true, "", "", "2015.03.12-2035.03.12");
        assertEquals("李四", text(form, R.id.activity_edit_name));
        assertEquals("已扫描", text(form, R.id.tv_idcard_iv_fanmian_is_ok));
        form.findViewById(R.id.next_btn_ok).performClick();
        // Next carries the scanned name on to the bank step, and the server has already stored
        // info "1", the ID number and an uploaded back-side image path containing "/files/".
        Intent bankStep = started(form, MyDataBankInfoActivity.class);
        assertEquals("李四", bankStep.getStringExtra("name"));
        assertEquals("1", status(u, "info"));
        assertEquals("110105198503120012", u.profile.get("card_no").getAsString());
        assertTrue(u.profile.getAsJsonObject("auth_file").get("card_back").getAsString().contains("/files/"));

        MyDataBankInfoActivity bank = AppTestSupport.open(bankStep);
        bank.findViewById(R.id.iv_bank_card).performClick();
        Intent scan = started(bank, GetCreditCardInfoActivity.class);
        GetCreditCardInfoActivity scanner = AppTestSupport.open(scan);
        setText(scanner, R.id.scan_edit_card_no, "6222020200112233445");
        setText(scanner, R.id.scan_edit_bank_name, "中国工商银行");
        setText(scanner, R.id.scan_edit_card_type, "借记卡");
        scanner.findViewById(R.id.scan_btn_ok).performClick();
        // Robolectric does not deliver activity results by itself, so the scanner's result code
        // and intent are passed to the bank step explicitly.
        shadowOf(bank).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        setText(bank, R.id.activity_edit_bank_card_no, "6222020200112233445");
        bank.findViewById(R.id.next_btn_ok).performClick();
        // Next on the bank step forwards the card number to the credit-card photos and leaves the
        // server with bank "1" and the bank name from the scan.
        Intent credit = started(bank, CreditCardTakePhotoActivity.class);
        assertEquals("6222020200112233445", credit.getStringExtra("bank_card_no"));
        assertEquals("1", status(u, "bank"));
        assertEquals("中国工商银行", u.profile.get("bank").getAsString());

        // The overview is opened again after the flow and shows both identity and bank rows as
        // "已完善".
        My_Info_ListActivity list = Robolectric.buildActivity(My_Info_ListActivity.class).setup().get();
        assertEquals("已完善", text(list, R.id.activity_info_text_satue_one));
        assertEquals("已完善", text(list, R.id.activity_info_text_satue_bank));
    }

    @Test
    public void idFormRefusesMissingFieldsItselfAndTheServerRefusesABadIdNumber() throws Exception {
        Store.User u = newUser();
        logIn(u);
        MyDataNewWayActivity form = Robolectric.buildActivity(MyDataNewWayActivity.class).setup().get();
        // With nothing entered the form refuses on its own, shows a toast at once and starts no
        // screen.
        form.findViewById(R.id.next_btn_ok).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // Scanned but not the back yet: the form asks for it.
        scanIdCard(form, false, "李四", "110105198503120013", "");
        form.findViewById(R.id.next_btn_ok).performClick();
        assertEquals("请先扫描身份证反面", ShadowToast.getTextOfLatestToast());
        // A wrong check digit passes the form's length rule but not the server.
        scanIdCard(form, true, "", "", "长期");
        // Reset so waitForToast waits for the server's reply and not the earlier "scan the back"
        // toast.
        ShadowToast.reset();
        form.findViewById(R.id.next_btn_ok).performClick();
        assertEquals("身份证号码不正确", waitForToast());
        // The refused number leaves info at "0" and the form stays put.
        assertEquals("0", status(u, "info"));
        assertNull(shadowOf(form).getNextStartedActivity());
        // Edited by hand after the scan: accepted, but left for review.
        form.findViewById(R.id.change_info).performClick();
        setText(form, R.id.activity_edit_idcard_zm, "110105198503120012");
        form.findViewById(R.id.next_btn_ok).performClick();
        started(form, MyDataBankInfoActivity.class);
        // A hand-edited number is accepted with info "2", while the scan-only flow in the previous
        // test ends with info "1".
        assertEquals("2", status(u, "info"));
    }

    @Test
    public void faceVerificationGoesThroughAlipayAndComesBackByTheDeepLink() throws Exception {
        final Store.User u = verifiedUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SafePayActivity.class).putExtra("name", "王五");
        ActivityController<SafePayActivity> controller = Robolectric.buildActivity(SafePayActivity.class, open).setup();
        final SafePayActivity safePay = controller.get();
        // Taken right after setup, the latest dialog is the loading dialog; the name row is read
        // only after it closes.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertTrue(AppTestSupport.visibleTexts(safePay.getWindow().getDecorView()).contains("认证人：王五"));
        safePay.findViewById(R.id.next_btn_ok).performClick();
        // Advances the main looper clock six seconds so that any work delayed after the click has
        // run before the dialog is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        clickInDialog("我不会这么做");
        // Read without waiting, so the link must start while the dialog's click runs; its scheme
        // "alipays" shows it targets the external app.
        Intent toAlipay = shadowOf(safePay).getNextStartedActivity();
        assertEquals("alipays", toAlipay.getData().getScheme());

        AlipayAppActivity alipay = Robolectric.buildActivity(AlipayAppActivity.class, toAlipay).setup().get();
        // The external screen answers by starting a "yunfu" link, which the test delivers back by
        // hand below.
        Intent back = AppTestSupport.waitForStarted(alipay);
        assertEquals("yunfu", back.getData().getScheme());
        // The link comes back to this screen (onNewIntent), not to a second one.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                safePay.getPackageManager().getActivityInfo(safePay.getComponentName(), 0).launchMode);
        // Delivers the returned link to the same SafePayActivity through onNewIntent, which the
        // singleTask launch mode checked above guarantees on a device.
        controller.newIntent(back);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("认证通过");
            }
        });
        assertEquals("1", status(u, "credit"));
        assertEquals("1", u.profile.get("status").getAsString());
        assertEquals("1", sp().getUserInfo().getProfile().getStatus_data_new().getCredit());
        clickInDialog("确定");
        assertTrue(safePay.isFinishing());

        // 跳过 goes to the credit-card photos.
        SafePayActivity again = Robolectric.buildActivity(SafePayActivity.class, open).setup().get();
        again.findViewById(R.id.head_text_right).performClick();
        started(again, CreditCardTakePhotoActivity.class);
    }

    @Test
    public void faceCheckRefusesAReturnWithoutTheAlipayScanOrWithAnUnknownRecord() throws Exception {
        final Store.User u = verifiedUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SafePayActivity.class).putExtra("name", "王五");
        ActivityController<SafePayActivity> controller = Robolectric.buildActivity(SafePayActivity.class, open).setup();
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        controller.get().findViewById(R.id.next_btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        clickInDialog("我不会这么做");
        // The started link carries the real page as its "url" query parameter; its biz_no
        // identifies the pending check record on the server.
        Uri page = Uri.parse(shadowOf(controller.get()).getNextStartedActivity().getData().getQueryParameter("url"));
        // Back in the app without the Alipay scan: not passed, and the dialog offers the photos.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yunfu://app/jump?biz_no=" + page.getQueryParameter("biz_no"))));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("芝麻认证未完成，请上传信用卡照片");
            }
        });
        clickInDialog("确定");
        started(controller.get(), CreditCardTakePhotoActivity.class);
        // A biz_no the server never issued gets a different dialog, and credit stays "0" after
        // both returns.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yunfu://app/jump?biz_no=forged")));
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("认证记录不存在，请重新认证");
            }
        });
        assertEquals("0", status(u, "credit"));

        // The link opened with no one logged in shows the screen with its name row.
        sp().clearUserInfo();
        SafePayActivity loggedOut = Robolectric.buildActivity(SafePayActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yunfu://app"))).setup().get();
        assertTrue(AppTestSupport.visibleTexts(loggedOut.getWindow().getDecorView()).contains("认证人："));
    }

    @Test
    public void creditCardPhotosUploadAndShowTheAuditDialog() throws Exception {
        final Store.User u = verifiedUser();
        CreditCardTakePhotoActivity photos = Robolectric.buildActivity(CreditCardTakePhotoActivity.class).setup().get();
        // Next with no photos shows the toast at once, without a server call.
        photos.findViewById(R.id.tv_next).performClick();
        assertEquals("请先拍手持信用卡正面半身照", ShadowToast.getTextOfLatestToast());
        takeSlotPhoto(photos, R.id.front_iv1);
        takeSlotPhoto(photos, R.id.front_iv2);
        photos.findViewById(R.id.tv_next).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("1-3个工作日");
            }
        });
        // Uploading the photos sets credit "2" and overall status "0", unlike the face check,
        // which set both to "1".
        assertEquals("2", status(u, "credit"));
        assertEquals("0", u.profile.get("status").getAsString());
        assertTrue(u.profile.getAsJsonObject("auth_file").has("creditcard_front"));
    }

    @Test
    public void oldFlowTakesNameAndIdThenTheCardWithBankRegionAndBranch() throws Exception {
        final Store.User u = newUser();
        logIn(u);
        MyDataOldActivity first = Robolectric.buildActivity(MyDataOldActivity.class).setup().get();
        setText(first, R.id.ed_name, "赵六");
        setText(first, R.id.ed_idnum, "110101199001011237");
        first.findViewById(R.id.next_btn_ok).performClick();
        // The ID number typed on the first step travels to the second step as the "idcard" extra.
        Intent nextStep = started(first, MyDataNext2Activity.class);
        assertEquals("110101199001011237", nextStep.getStringExtra("idcard"));
        final MyDataNext2Activity second = AppTestSupport.open(nextStep);
        // The bank name is filled in asynchronously after the second step opens, so the test waits
        // for it.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(second, R.id.text_bank).equals("中国工商银行");
            }
        });
        // The branch search needs a province and city first; without one the toast appears and no
        // screen starts.
        second.findViewById(R.id.layout_bank_addr).performClick();
        assertEquals("请选择省份城市", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.text_bank_city).performClick();
        // Finishing the region dialog without choosing keeps its default choice, shown as province
        // and city run together: "北京市" plus "北京市".
        ShadowDialog.getLatestDialog().findViewById(com.example.android.dialog.R.id.tx_finish).performClick();
        assertEquals("北京市北京市", text(second, R.id.text_bank_city));
        second.findViewById(R.id.layout_bank_addr).performClick();
        Intent search = started(second, SearchBankAddrActivity.class);
        assertEquals("北京市", search.getStringExtra("province"));
        // The branch search is answered directly with an "addr" and "bank_no" result, as
        // SearchBankAddrActivity would return.
        shadowOf(second).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("addr", "中国工商银行北京西单支行").putExtra("bank_no", "102100000030"));
        // Eight digits are refused and nineteen digits are accepted below.
        setText(second, R.id.ed_banknum, "62220202");
        second.findViewById(R.id.next_btn_ok).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        setText(second, R.id.ed_banknum, "6222020200112233445");
        second.findViewById(R.id.next_btn_ok).performClick();
        // Next asks for confirmation in a dialog; only after "确定" does the photo step start.
        clickInDialog("确定");
        Intent photos = started(second, IDCardAndBankTakePhotoActivity.class);
        assertEquals("1", photos.getStringExtra("upload_user_type"));
        // The first step closes once the second step succeeds, and status_data.info on the server
        // is 2.
        assertTrue(first.isFinishing());
        assertEquals("中国工商银行北京西单支行", u.profile.get("bank_address").getAsString());
        assertEquals("6222020200112233445", u.profile.get("bank_no").getAsString());
        assertEquals(2, u.profile.getAsJsonObject("status_data").get("info").getAsInt());

        IDCardAndBankTakePhotoActivity idPhotos = AppTestSupport.open(photos);
        idPhotos.findViewById(R.id.tv_next).performClick();
        // Next on the photo step is refused until both slots hold a photo.
        assertEquals("请先拍身份证正面+储蓄卡正面", ShadowToast.getTextOfLatestToast());
        takeSlotPhoto(idPhotos, R.id.front_iv1);
        takeSlotPhoto(idPhotos, R.id.front_iv2);
        idPhotos.findViewById(R.id.tv_next).performClick();
        started(idPhotos, CreditCardTakePhotoActivity.class);
        // Uploading the two photos sets img_step1 to "2" and stores a bank_front path containing
        // "/files/".
        assertEquals("2", u.profile.getAsJsonObject("status_data").get("img_step1").getAsString());
        assertTrue(u.profile.getAsJsonObject("auth_file").get("bank_front").getAsString().contains("/files/"));

        // Opened again with both photos on the server, Next goes on without taking new ones.
        logIn(u);
        IDCardAndBankTakePhotoActivity again = AppTestSupport.open(photos);
        // The next request to the upload URL fails once; Next still calls that URL when both
        // photos are already on the server, because failing it keeps the screen open with the
        // network toast.
        AppTestSupport.failOnce(WebSite.Upload_Img_Url);
        ShadowToast.reset();
        again.findViewById(R.id.tv_next).performClick();
        assertEquals("网络异常，请稍后再试", waitForToast());
        assertFalse(again.isFinishing());
        // The retry succeeds and the step moves on without any new photo being taken.
        again.findViewById(R.id.tv_next).performClick();
        started(again, CreditCardTakePhotoActivity.class);
    }

    @Test
    public void verifiedInfoMasksNumbersAndAddsTheReservedMobileOnce() throws Exception {
        final Store.User u = verifiedUser();
        final MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The 18-digit ID shows its first six and last four digits with seven stars, and the
        // 16-digit card its first four and last four with ten stars, so the star count is not the
        // number of hidden digits (eight in both).
        assertEquals("440304*******1239", text(info, R.id.text_idnum));
        assertEquals("6214**********0009", text(info, R.id.text_banknum));
        setText(info, R.id.ed_reserved_mobile, "1380");
        info.findViewById(R.id.tv_next).performClick();
        // The refusal arrives as a toast only after a wait, so the four-digit mobile is refused
        // asynchronously.
        assertEquals("请输入正确的银行预留手机号", waitForToast());
        setText(info, R.id.ed_reserved_mobile, "13912345678");
        info.findViewById(R.id.tv_next).performClick();
        // On success the entered mobile appears in a row that becomes visible, and the server
        // stores it as bank_mobile with status_data.mobile set to 1.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return info.findViewById(R.id.text_reserved_mobile).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("13912345678", text(info, R.id.text_reserved_mobile));
        assertEquals("13912345678", u.profile.get("bank_mobile").getAsString());
        assertEquals(1, u.profile.getAsJsonObject("status_data").get("mobile").getAsInt());
    }

    @Test
    public void changingTheSettlementCardRefusesAShortNumberThenTakesTwoPhotos() throws Exception {
        final Store.User u = verifiedUser();
        final ChangeDebitCardAcitvity change = Robolectric.buildActivity(ChangeDebitCardAcitvity.class).setup().get();
        // The bank name appears asynchronously, as in the old flow's second step.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(change, R.id.tv_bank).equals("中国工商银行");
            }
        });
        change.findViewById(R.id.text_bank_city).performClick();
        // Accepts the region dialog's default choice, which is later stored as bank_name "北京市北京市".
        ShadowDialog.getLatestDialog().findViewById(com.example.android.dialog.R.id.tx_finish).performClick();
        change.findViewById(R.id.layout_select_bank_addr).performClick();
        Intent search = started(change, SearchBankAddrActivity.class);
        shadowOf(change).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("addr", "中国工商银行北京西单支行").putExtra("bank_no", "102100000030"));
        // Twelve digits are refused with the message from the correct_bank_number string resource;
        // toasts are reset first so only this refusal can match.
        setText(change, R.id.ed_banknum, "622202020011");
        ShadowToast.reset();
        change.findViewById(R.id.next_btn_ok).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.correct_bank_number),
                ShadowToast.getTextOfLatestToast());
        setText(change, R.id.ed_banknum, "6222020200112233445");
        change.findViewById(R.id.next_btn_ok).performClick();
        clickInDialog("确定");
        Intent next = started(change, ChangeBankCardTakePhotoActivity.class);
        // After confirming, the new number is held as a pending change in ProfileApi.cardChange
        // while the profile keeps the old card number.
        assertEquals("6222020200112233445", ProfileApi.cardChange(u.id).get("bank_no").getAsString());
        assertEquals("6214830100000009", u.profile.get("bank_no").getAsString());

        ChangeBankCardTakePhotoActivity photos = AppTestSupport.open(next);
        // This screen uses the front_iv2 and hand_hold_iv slots; front_iv1 is not taken here.
        takeSlotPhoto(photos, R.id.front_iv2);
        takeSlotPhoto(photos, R.id.hand_hold_iv);
        photos.findViewById(R.id.tv_next).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("您的资料已经上传，请耐心等待客服MM审核");
            }
        });
        // Once the photos are uploaded, the profile takes the new number and region, and the
        // pending change is gone (null).
        assertEquals("6222020200112233445", u.profile.get("bank_no").getAsString());
        assertEquals("北京市北京市", u.profile.get("bank_name").getAsString());
        assertNull(ProfileApi.cardChange(u.id));
    }

    @Test
    public void legacyRealNameSendsThreePhotosAndAVideoAndThePreviewKeepsTheBackPhoto() throws Exception {
        final Store.User u = newUser();
        logIn(u);
        // The legacy form receives name, ID, bank and card through extras instead of reading them
        // from the stored user.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RealNameActivity.class)
                .putExtra("name", "孙七").putExtra("ids", "110101199001011245").putExtra("bank_type", "中国银行")
                .putExtra("address", "中国银行北京分行").putExtra("bank_number", "6216610100001234");
        RealNameActivity form = Robolectric.buildActivity(RealNameActivity.class, open).setup().get();
        // Each slot opens a dialog whose take-photo choice starts the camera for a result with an
        // EXTRA_OUTPUT Uri, which the loop fills with a photo before reporting RESULT_OK.
        for (int slot : new int[]{R.id.front_iv, R.id.back_iv, R.id.inhand_iv}) {
            form.findViewById(slot).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.registertakephoto).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
            Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            // A file Uri gives its path directly; any other Uri is taken to name a file by its
            // last segment under the app's external Pictures directory.
            String path = "file".equals(out.getScheme()) ? out.getPath()
                    : new File(form.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).getPath();
            writePhoto(path);
            shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        }
        // The back photo's Drawable is kept so the identity check below can prove recording and
        // preview left that slot untouched.
        android.graphics.drawable.Drawable backPhoto = ((android.widget.ImageView) form.findViewById(R.id.back_iv)).getDrawable();
        form.findViewById(R.id.vedio_iv).performClick();
        Intent record = started(form, FFmpegRecorderActivity.class);
        // The recorder is only built and set up; its result is then reported as RESULT_OK with no
        // data.
        Robolectric.buildActivity(FFmpegRecorderActivity.class, record).setup();
        shadowOf(form).receiveResult(record, Activity.RESULT_OK, null);
        // Once a video exists, the same image opens the preview instead of the recorder.
        form.findViewById(R.id.vedio_iv).performClick();
        Intent preview = started(form, FFmpegPreviewActivity.class);
        shadowOf(form).receiveResult(preview, Activity.RESULT_OK, null);
        assertTrue(backPhoto == ((android.widget.ImageView) form.findViewById(R.id.back_iv)).getDrawable());

        form.findViewById(R.id.tv_next).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The stored video path starts with "files/" with no leading slash, while photo
                // paths such as card_hand only contain "/files/".
                return u.profile.getAsJsonObject("auth_file").get("video").getAsString().startsWith("files/");
            }
        });
        assertEquals("孙七", u.profile.get("name").getAsString());
        assertTrue(u.profile.getAsJsonObject("auth_file").get("card_hand").getAsString().contains("/files/"));
        // The stored user's status ends at "0" after the submission, and this change arrives
        // asynchronously.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(sp().getUserInfo().getProfile().getStatus());
            }
        });
    }

    @Test
    public void videoStepUploadsTheRecordingThenShowsTheReviewPage() throws Exception {
        final Store.User u = verifiedUser();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoInfoActivity.class).putExtra("is_single", true);
        VideoInfoActivity video = Robolectric.buildActivity(VideoInfoActivity.class, open).setup().get();
        // Submitting before recording is refused with a toast and starts nothing.
        video.findViewById(R.id.tv_ok).performClick();
        assertEquals("请先拍摄视频，再提交", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.vedio_iv).performClick();
        Intent record = started(video, FFmpegRecorderActivity.class);
        Robolectric.buildActivity(FFmpegRecorderActivity.class, record).setup();
        shadowOf(video).receiveResult(record, Activity.RESULT_OK, null);
        video.findViewById(R.id.tv_ok).performClick();
        // By the time the examine page has started, the server already holds the video path.
        Intent next = started(video, BaseInfoInExamineActivity.class);
        assertTrue(u.profile.getAsJsonObject("auth_file").get("video").getAsString().startsWith("files/"));
        BaseInfoInExamineActivity examine = AppTestSupport.open(next);
        assertEquals("您的资料已提交，正在审核中\n审核周期：1-3个工作日", text(examine, R.id.tv_examine_hint));
    }

    @Test
    public void failedCheckShowsTheTextAndTheServicePhone() throws Exception {
        logIn(newUser());
        CheckReservedFailedActivity failed = Robolectric.buildActivity(CheckReservedFailedActivity.class).setup().get();
        // The expected text is a fixed line, a newline, then the service phone from the platform
        // data that ChangeStyleUtil keeps.
        assertEquals("请重新填写或联系客服更换到账卡号\n" + ChangeStyleUtil.getPlatformData().getServietel(),
                text(failed, R.id.tv_contact_service));
    }
}
