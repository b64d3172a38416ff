/*
 * Drives the app's account screens under Robolectric against a server that AppTestSupport starts
 * once for the class, and checks both sides: toasts, dialogs and started intents in the app, and
 * the user, SMS and order records read back through Store. Each test makes its own users with
 * numbers from newPhone. It logs in either by writing the server's login data straight into
 * SPConfig (logInAs) or by going through the welcome and login screens (logIn). setUp clears the
 * stored user before every test, so no test inherits another's session. Checks that follow a
 * server call go through AppTestSupport.waitFor instead of reading the result right after the
 * click.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.br.zallenia.activity.DirectRegisterActivity;
import com.br.zallenia.activity.IDCardAndBankTakePhotoActivity;
import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.activity.Main_Tab_Activity;
import com.br.zallenia.activity.MoreSettingActivity;
import com.br.zallenia.activity.MyDataNewWayActivity;
import com.br.zallenia.activity.MyWeiViewActivity;
import com.br.zallenia.activity.My_Info_ListActivity;
import com.br.zallenia.activity.NewUserReminderActivity;
import com.br.zallenia.activity.PwdSafetyActivity;
import com.br.zallenia.activity.RegisterActivity;
import com.br.zallenia.activity.ReminderActivity;
import com.br.zallenia.activity.SMS_Activity;
import com.br.zallenia.activity.WelcomeActivity;
import com.br.zallenia.appconfig.Constant;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.server.Store;
import com.br.zallenia.service.YunfuServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, reset and change password, update check, push, reminders, SMS payment link. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Static, so the counter keeps running across all tests of the class; the random start below
     * 40,000,000 makes the numbers differ between runs.
     */
    private static int nextPhone = new Random().nextInt(40000000);
    private SPConfig sp;
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() {
        AppTestSupport.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        sp = SPConfig.getInstance(app);
        // Every test starts logged out.
        sp.clearUserInfo();
    }

    // ---- helpers ----

    /** A mobile number no other test uses. */
    private static synchronized String newPhone() {
        // Always 11 digits: a counter of 5 gives "13710000005", and the largest start, 39,999,999,
        // gives "13749999999".
        return "137" + (10000000 + nextPhone++);
    }

    private static Store.User newUser(String password) {
        // Every user made here names 13800000001 as its referrer, the same number the register
        // tests type as a referrer and expect to be already registered.
        return Store.addUser(newPhone(), password, "13800000001");
    }

    /** Stores the LoginData the server gives for the user, as a login does. */
    private void logInAs(Store.User u) {
        // Skips the login screen: the JSON the server gives for a fresh token becomes the stored
        // LoginData, and the mobile and password become the remembered account.
        sp.saveUserInfo(new Gson().fromJson(Store.loginData(u, Store.newToken(u)), LoginData.class));
        sp.setAccountInfo(u.mobile, u.password);
    }

    /** Logs in through the login screen as a user would; returns the screen to wait on. */
    private LoginActivity logIn(String phone, String password) throws Exception {
        sp.clearUserInfo();
        // The welcome screen stores the platform settings the login screen reads.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp.getBNS_url() != null;
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_account_et, phone);
        type(login, R.id.login_passowrd_et, password);
        // Clearing toasts before the click means a later toastIs only matches toasts raised by
        // this login attempt.
        ShadowToast.reset();
        login.findViewById(R.id.login_btn_ok).performClick();
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap after the double-click guard's interval. */
    private static void tap(View v) throws InterruptedException {
        Thread.sleep(850);
        v.performClick();
    }

    private static boolean toastIs(final String text) throws Exception {
        return AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Any toast of this text: a late server answer may toast after it.
                return ShadowToast.showedToast(text);
            }
        });
    }

    private static boolean finishes(final Activity a) throws Exception {
        return AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    private static boolean latestDialogShows(final String text) throws Exception {
        return AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent dialog counts, so an older dialog with the same text cannot
                // satisfy the check.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing()
                        && AppTestSupport.visibleTexts(d.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private static View findText(View view, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // text, or null when none does; a caller that clicks the result fails with a
        // NullPointerException on null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private RegisterActivity registerScreen(int mode) throws Exception {
        Intent i = new Intent(app, RegisterActivity.class);
        // Mode 0 is what the login screen's register button sends, 1 what its forgot-password link
        // sends, and 3 what DirectRegisterActivity sends.
        i.putExtra("register", mode);
        return AppTestSupport.open(i);
    }

    /** Types the phone, asks for a code and returns the code the server's SMS stand-in sent. */
    private static String requestCode(RegisterActivity reg, final String phone) throws Exception {
        type(reg, R.id.register_edit_tel, phone);
        tap(reg.findViewById(R.id.register_getcode));
        // The code is read from Store's record of sent SMS codes, not from the screen; it is read
        // again after the wait, so the result is null if no code was recorded.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Store.lastSmsCode(phone) != null;
            }
        });
        return Store.lastSmsCode(phone);
    }

    private static String otherCode(String code) {
        // Always differs from the real code: "111111" maps to "222222" and any other code to
        // "111111", so only the code check can refuse it.
        return code.equals("111111") ? "222222" : "111111";
    }

    // ---- register ----

    @Test
    public void registerWithTheTextedCodeStoresTheUserWhoCanThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register_ok).performClick();
        // The mode in the register button's intent is checked before that screen is opened.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("register", -1));
        RegisterActivity reg = AppTestSupport.open(next);
        String phone = newPhone();
        String code = requestCode(reg, phone);
        assertNotNull(code);
        type(reg, R.id.register_edit_getcode, code);
        type(reg, R.id.register_edit_password, "abc123");
        type(reg, R.id.register_edit_share_tel, "13800000001");
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(finishes(reg));
        // The toast is read only after the screen finishes, so the latest toast is the success
        // message.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Store.user reads the server's record, so this shows the referrer typed on the form
        // reached the server.
        assertEquals("13800000001", Store.user(phone).invite_mobile);
        Intent main = AppTestSupport.waitForStarted(logIn(phone, "abc123"));
        assertEquals(Main_Tab_Activity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensItsPageInAWebView() throws Exception {
        RegisterActivity reg = registerScreen(0);
        reg.findViewById(R.id.text_protocal).performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(MyWeiViewActivity.class.getName(), next.getComponent().getClassName());
        MyWeiViewActivity web = AppTestSupport.open(next);
        assertTrue(AppTestSupport.visibleTexts(web.getWindow().getDecorView()).contains("用户注册协议"));
        WebView view = (WebView) web.findViewById(R.id.my_wei_view_webview);
        // The web view must load exactly the address passed in the intent.
        assertEquals(next.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(next.getStringExtra("url").contains("user_agreement"));
    }

    @Test
    public void registerRefusesATakenPhoneAWrongCodeAMissingReferrerAndAnUntickedAgreement() throws Exception {
        // One screen runs four refusals in turn, and each step corrects only the previous error,
        // so each toast comes from the single rule being broken.
        RegisterActivity reg = registerScreen(0);
        type(reg, R.id.register_edit_tel, "13800000001");
        tap(reg.findViewById(R.id.register_getcode));
        // The test relies on 13800000001 already being registered on the server.
        assertTrue(toastIs("该手机号已注册"));

        String phone = newPhone();
        String code = requestCode(reg, phone);
        type(reg, R.id.register_edit_getcode, otherCode(code));
        type(reg, R.id.register_edit_password, "abc123");
        type(reg, R.id.register_edit_share_tel, "13800000001");
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(toastIs("验证码错误"));

        type(reg, R.id.register_edit_getcode, code);
        type(reg, R.id.register_edit_share_tel, "");
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(toastIs(reg.getString(R.string.correct_share_phone)));

        type(reg, R.id.register_edit_share_tel, "13800000001");
        // The test relies on one click leaving the agreement unticked; code and referrer are now
        // right, so the agreement is the only error left.
        reg.findViewById(R.id.protocal_img_select).performClick();
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(toastIs("请同意注册协议"));
        // None of the four attempts may have created the user or closed the screen.
        assertNull(Store.user(phone));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void directRegisterMakesTheLoggedInUserTheReferrer() throws Exception {
        Store.User referrer = newUser("abc123");
        logInAs(referrer);
        DirectRegisterActivity direct = Robolectric.buildActivity(DirectRegisterActivity.class).setup().get();
        // The screen only forwards: it finishes at once and starts the register screen in mode 3.
        assertTrue(direct.isFinishing());
        Intent next = shadowOf(direct).getNextStartedActivity();
        assertEquals(3, next.getIntExtra("register", -1));
        RegisterActivity reg = AppTestSupport.open(next);
        String phone = newPhone();
        type(reg, R.id.register_edit_getcode, requestCode(reg, phone));
        type(reg, R.id.register_edit_password, "xyz789");
        // No referrer is typed here; the assertion below shows the server took it from the
        // logged-in user.
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(finishes(reg));
        assertEquals(referrer.mobile, Store.user(phone).invite_mobile);
    }

    // ---- passwords ----

    @Test
    public void forgotPasswordSetsANewOneAndTheOldOneStopsWorking() throws Exception {
        Store.User u = newUser("old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loging_text_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("register", -1));
        RegisterActivity reg = AppTestSupport.open(next);
        type(reg, R.id.register_edit_getcode, requestCode(reg, u.mobile));
        type(reg, R.id.register_edit_password, "new456");
        type(reg, R.id.register_edit_password_again, "new456");
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(finishes(reg));
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The old password must now be refused; logIn resets toasts first, so the error toast
        // belongs to this attempt.
        logIn(u.mobile, "old123");
        assertTrue(toastIs("密码错误"));
        Intent main = AppTestSupport.waitForStarted(logIn(u.mobile, "new456"));
        assertEquals(Main_Tab_Activity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordRefusesAnUnknownPhoneAndDifferingPasswords() throws Exception {
        RegisterActivity reg = registerScreen(1);
        String unknown = newPhone();
        type(reg, R.id.register_edit_tel, unknown);
        tap(reg.findViewById(R.id.register_getcode));
        assertTrue(toastIs("该手机号未注册"));
        // A refused phone gets no code at all, not just a toast.
        assertNull(Store.lastSmsCode(unknown));

        Store.User u = newUser("old123");
        type(reg, R.id.register_edit_getcode, requestCode(reg, u.mobile));
        type(reg, R.id.register_edit_password, "new456");
        type(reg, R.id.register_edit_password_again, "new457");
        tap(reg.findViewById(R.id.register_text_ok));
        assertTrue(toastIs(reg.getString(R.string.password_differ)));
        // u is the server's user record, which the change-password test shows being updated in
        // place, so an unchanged field proves the server kept the old password.
        assertEquals("old123", u.password);
    }

    @Test
    public void changePasswordFromSettingsUpdatesTheServerAndTheStoredAccount() throws Exception {
        Store.User u = newUser("old123");
        logInAs(u);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        more.findViewById(R.id.change_pwd_layout).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(PwdSafetyActivity.class.getName(), next.getComponent().getClassName());
        PwdSafetyActivity pwd = AppTestSupport.open(next);
        type(pwd, R.id.pwd_saft_old_et, "old123");
        type(pwd, R.id.pwd_saft_new_et, "new789");
        type(pwd, R.id.pwd_saft_again_et, "new789");
        pwd.findViewById(R.id.btn_submit).performClick();
        assertTrue(finishes(pwd));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new789", u.password);
        // The remembered account in SPConfig must follow the new password, not only the server.
        assertEquals("new789", sp.getAccountInfo().get("password"));
    }

    @Test
    public void changePasswordRefusesAWrongOldPasswordAShortNewOneAndDifferingOnes() throws Exception {
        Store.User u = newUser("old123");
        logInAs(u);
        PwdSafetyActivity pwd = Robolectric.buildActivity(PwdSafetyActivity.class).setup().get();
        type(pwd, R.id.pwd_saft_old_et, "bad123");
        type(pwd, R.id.pwd_saft_new_et, "new789");
        type(pwd, R.id.pwd_saft_again_et, "new789");
        pwd.findViewById(R.id.btn_submit).performClick();
        // A wrong old password is answered with a dialog rather than a toast.
        assertTrue(latestDialogShows("原密码错误"));

        type(pwd, R.id.pwd_saft_old_et, "old123");
        // The old password is right again, so a four-character new one can only fail the length
        // rule.
        type(pwd, R.id.pwd_saft_new_et, "new7");
        type(pwd, R.id.pwd_saft_again_et, "new7");
        pwd.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastIs(pwd.getString(R.string.new_pwd_length)));
        type(pwd, R.id.pwd_saft_new_et, "new789");
        type(pwd, R.id.pwd_saft_again_et, "new780");
        pwd.findViewById(R.id.btn_submit).performClick();
        assertTrue(toastIs("两次输入的新密码不一致"));
        assertEquals("old123", u.password);
        assertFalse(pwd.isFinishing());
    }

    // ---- update check ----

    @Test
    public void updateCheckSaysNoUpdateForTheCurrentVersionAndOffersTheDownloadForAnOlderOne() throws Exception {
        logInAs(newUser("abc123"));
        // Storing the server's own version code makes the app current; if the server says 12,
        // stored 12 gives the no-update dialog and stored 11 offers the download.
        int current = ((com.google.gson.JsonObject) Store.setting("app_version")).get("version_code").getAsInt();
        sp.saveVersionNameInfo("1.0", String.valueOf(current), "000000000000000");
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        more.findViewById(R.id.check_new_version_layout).performClick();
        assertTrue(latestDialogShows("暂无更新"));

        sp.saveVersionNameInfo("0.9", String.valueOf(current - 1), "000000000000000");
        more.findViewById(R.id.check_new_version_layout).performClick();
        String desc = ((com.google.gson.JsonObject) Store.setting("app_version")).get("version_desc").getAsString();
        assertTrue(latestDialogShows(desc));
        // Confirming the offer must open the download page through ACTION_VIEW.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("wap.php/web/download"));
    }

    // ---- push ----

    @Test
    public void customPushMessageIsStoredAndBroadcastByType() throws Exception {
        // The phone number only makes this content unique, so only this test's stored message is
        // counted.
        String content = "收益到账 " + newPhone();
        // A custom message without a body is passed over.
        JPushInterface.deliverCustomMessage(app, "", "{\"other\":{\"is_change\":\"0\",\"user_status\":\"1\"}}");
        JPushInterface.deliverCustomMessage(app, "{\"type\":\"0\",\"title\":\"收益\",\"content\":\"" + content + "\"}",
                "{\"other\":{\"is_change\":\"0\",\"user_status\":\"1\"}}");
        // A type-30 message must not be stored; the loop below checks that its content never shows
        // up.
        JPushInterface.deliverCustomMessage(app, "{\"type\":\"30\",\"title\":\"收益\",\"content\":\"hidden\"}",
                "{\"other\":{\"is_change\":\"0\",\"user_status\":\"1\"}}");
        // MY_INCOME_H is waited for, and MY_INCOME is then expected to have been sent as well.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return broadcast(Constant.MY_INCOME_H) != null;
            }
        }));
        assertNotNull(broadcast(Constant.MY_INCOME));
        int stored = 0;
        for (PushMessage m : sp.getMessage()) {
            if (content.equals(m.getContent())) {
                stored++;
                assertEquals(0, m.getType());
            }
            assertFalse("hidden".equals(m.getContent()));
        }
        // Exactly one copy: a missing or a duplicated message both fail.
        assertEquals(1, stored);
    }

    private Intent broadcast(String action) {
        // Returns the first broadcast with the given action, or null when none was sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void pushWithIsChangeLogsInAgainAndTheServiceShowsTheAuditDialog() throws Exception {
        // The app has already started YunfuServer; the test then creates the service itself and
        // allows overlays so its dialog can appear.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YunfuServer.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(YunfuServer.class).create();
        ShadowSettings.setCanDrawOverlays(true);
        Store.User u = newUser("abc123");
        logInAs(u);
        // Kept to prove that the push caused a fresh login with a new token.
        final String oldToken = sp.getUserInfo().getAccess_token();
        // The server-side profile is changed before the push, so the new login brings back status
        // 3 and the audit memo.
        u.profile.addProperty("status", "3");
        u.profile.addProperty("audit_memo", "身份证照片不清晰");
        JPushInterface.deliverCustomMessage(app, "{\"type\":\"3\",\"title\":\"审核\",\"content\":\"审核未通过\"}",
                "{\"other\":{\"is_change\":\"1\",\"user_status\":\"3\"}}");
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing();
            }
        }));
        assertEquals("1", broadcast(Constant.RELOGIN).getStringExtra("showdialog"));
        assertEquals("3", sp.getUserInfo().getProfile().getStatus());
        assertFalse(oldToken.equals(sp.getUserInfo().getAccess_token()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).contains("身份证照片不清晰"));
        // The dialog's OK button must lead to the profile data screen.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyDataNewWayActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- reminders ----

    @Test
    public void newUserReminderOpensTheProfileListWithTheUploadType() throws Exception {
        logInAs(newUser("abc123"));
        NewUserReminderActivity plain = Robolectric.buildActivity(NewUserReminderActivity.class).setup().get();
        plain.findViewById(R.id.certification_btn_ok).performClick();
        assertEquals(My_Info_ListActivity.class.getName(),
                shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
        // Without an extra the reminder still opens the list and closes itself.
        assertTrue(plain.isFinishing());

        Intent i = new Intent(app, NewUserReminderActivity.class).putExtra("upload_user_type", "2");
        NewUserReminderActivity typed = AppTestSupport.open(i);
        typed.findViewById(R.id.certification_btn_ok).performClick();
        Intent next = shadowOf(typed).getNextStartedActivity();
        assertEquals(My_Info_ListActivity.class.getName(), next.getComponent().getClassName());
        // A passed upload type is forwarded unchanged.
        assertEquals("2", next.getStringExtra("upload_user_type"));
    }

    @Test
    public void reminderOpensThePhotoScreenWithTheProfileOrPassedType() throws Exception {
        logInAs(newUser("abc123"));
        ReminderActivity plain = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        plain.findViewById(R.id.reminder_next_btn_ok).performClick();
        Intent next = shadowOf(plain).getNextStartedActivity();
        assertEquals(IDCardAndBankTakePhotoActivity.class.getName(), next.getComponent().getClassName());
        // Without an extra, the upload type sent on is "1".
        assertEquals("1", next.getStringExtra("upload_user_type"));

        ReminderActivity typed = AppTestSupport.open(
                new Intent(app, ReminderActivity.class).putExtra("upload_user_type", "2"));
        typed.findViewById(R.id.reminder_next_btn_ok).performClick();
        assertEquals("2", shadowOf(typed).getNextStartedActivity().getStringExtra("upload_user_type"));
    }

    // ---- SMS payment link ----

    private Store.Order order(Store.User u, String status) {
        Store.Order o = new Store.Order();
        // The serial number reuses newPhone for uniqueness; in these tests status "0" is an unpaid
        // order and "1" a paid one.
        o.sn = "SN" + newPhone();
        o.usid = u.id;
        o.money = "128.00";
        o.type_name = "购买";
        o.status = status;
        Store.addOrder(o);
        return o;
    }

    private SMS_Activity smsScreen(Store.Order o, String api) throws Exception {
        // The order shown comes from these extras; the api values are used as they stand.
        Intent i = new Intent(app, SMS_Activity.class).putExtra("sn", o.sn).putExtra("money", o.money)
                .putExtra("type_name", o.type_name).putExtra("api", api);
        return AppTestSupport.open(i);
    }

    @Test
    public void smsPaymentLinkIsSentToThePayerForTheOrder() throws Exception {
        Store.User u = newUser("abc123");
        logInAs(u);
        Store.Order o = order(u, "0");
        SMS_Activity sms = smsScreen(o, "cmbc::sms");
        assertTrue(AppTestSupport.visibleTexts(sms.getWindow().getDecorView()).contains("订单号：" + o.sn));
        type(sms, R.id.activity_sms_edit_tel, "13912345678");
        sms.findViewById(R.id.activity_sms_text_pay).performClick();
        assertTrue(finishes(sms));
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        // The last recorded SMS must belong to this order, go to the typed number and mention the
        // amount.
        Store.Sms sent = Store.smsSent().get(Store.smsSent().size() - 1);
        assertEquals(o.sn, sent.sn);
        assertEquals("13912345678", sent.mobile);
        assertTrue(sent.text.contains("128.00"));
    }

    @Test
    public void smsPaymentLinkRefusesABlankPhoneAndAPaidOrder() throws Exception {
        Store.User u = newUser("abc123");
        logInAs(u);
        Store.Order paid = order(u, "1");
        SMS_Activity sms = smsScreen(paid, "cmup::sms");
        sms.findViewById(R.id.activity_sms_text_pay).performClick();
        // The blank-phone refusal is checked right after the click, without waiting.
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.activity_sms_edit_tel, "13912345678");
        sms.findViewById(R.id.activity_sms_text_pay).performClick();
        // The paid-order refusal is waited for, and the screen must stay open.
        assertTrue(toastIs("订单已支付"));
        assertFalse(sms.isFinishing());
        // No SMS for the paid order may appear among those the server recorded.
        for (Store.Sms s : Store.smsSent()) {
            assertFalse(paid.sn.equals(s.sn));
        }
    }
}
