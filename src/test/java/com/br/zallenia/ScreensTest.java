/*
 * Robolectric tests that open single app screens against the test server and check what they show
 * and where they lead. Each test first sets up the app's state: a logged-in user through
 * MeTest.logIn, a LoginData stored through sp(), or inbox messages delivered through the JPush
 * receiver. It then opens a screen with an Intent and clicks its views. It checks the texts shown,
 * the next activity started, toasts, stored data, or the server's Store. MeTest.await takes a
 * condition for work that finishes later, such as a server reply or a receiver update.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.br.zallenia.activity.*;
import com.br.zallenia.adapter.WalletAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.broadcastreseiver.MyReceiver;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.server.Store;
import com.br.zallenia.server.WalletApi;
import com.br.zallenia.zxing.qrcodescan.MipcaActivityCapture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static com.br.zallenia.AppTestSupport.open;
import static com.br.zallenia.AppTestSupport.visibleTexts;
import static com.br.zallenia.AppTestSupport.waitForStarted;
import static com.br.zallenia.MeTest.await;
import static com.br.zallenia.MeTest.logIn;
import static com.br.zallenia.MeTest.rows;
import static com.br.zallenia.MeTest.sp;
import static com.br.zallenia.MeTest.start;
import static com.br.zallenia.MeTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens no area reached from the main tabs, opened as the app opens them, showing the server's or the inbox's data. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs once for the class, before any test, so screens that call the server have one to reach.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void fresh() throws Exception {
        // Runs before each test, so each test starts from AppTestSupport's fresh app state rather
        // than from what the previous test left behind.
        AppTestSupport.freshApp();
    }

    /** Delivers a JPush custom message to the app's receiver, which stores it in the inbox. */
    private static void push(int type, String title, String content) {
        // The message JSON is built by concatenation, so title and content must not contain quotes
        // or backslashes. The type is sent as a JSON string, and the extra part is fixed. The
        // receiver is called directly with the application context, with no broadcast dispatch.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"type\":\"" + type + "\",\"title\":\"" + title + "\",\"content\":\"" + content + "\"}")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"other\":{\"is_change\":\"0\",\"user_status\":\"1\"}}"));
    }

    /**
     * Collects the visible texts of every row, in row order, by asking the adapter for a new view
     * of each row (convertView is null). A list with no adapter gives an empty list.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = rows(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.addAll(visibleTexts(a.getView(i, null, list)));
        }
        return out;
    }

    /** Stores the LoginData the server hands out for this user, as the login does. */
    private static void save(Store.User u) {
        // Replaces the {host} placeholders in the server's login JSON with AppConfig.SERVER_HOST
        // before parsing, so stored URLs point at the test server. A new token is issued for each
        // call.
        sp().saveUserInfo(new Gson().fromJson(Store.loginData(u, Store.newToken(u)).toString()
                .replace("{host}", AppConfig.SERVER_HOST), LoginData.class));
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fails if the screen that `from` starts is a different class. It returns the intent so the
     * caller can open that screen with the same extras.
     */
    private static Intent next(Activity from, Class<?> expected) throws Exception {
        Intent i = waitForStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The first push comes before the tab opens, so that message is already stored. The second
     * comes while the tab is open and must reach the live list.
     */
    @Test
    public void bothInboxesListThePushedMessagesAndTheTabTakesNewOnes() throws Exception {
        logIn("13700000001");
        push(0, "分润通知", "分润到账12.50元");
        NewMessageActivity tab = open(intent(NewMessageActivity.class));
        final ListView list = (ListView) tab.findViewById(R.id.xiaoxilist);
        // The row texts are passed as the failure message so a failing run shows what the list
        // held.
        assertTrue(rowTexts(list).toString(), rowTexts(list).contains("分润到账12.50元"));
        push(2, "订单通知", "订单已支付");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rowTexts(list).contains("订单已支付");
            }
        });
        tab.findViewById(R.id.jump_notice_activity_layout).performClick();
        next(tab, NoticeActivity.class);
        MessageActivity older = open(intent(MessageActivity.class));
        List<String> texts = rowTexts((ListView) older.findViewById(R.id.xiaoxilist));
        // The older inbox is checked for titles, where the tab was checked for contents.
        assertTrue(texts.toString(), texts.contains("订单通知") && texts.contains("分润通知"));
    }

    @Test
    public void bothInboxesOpenedEmptyTakeAPushedMessageAndClearIt() throws Exception {
        logIn("13700000002");
        // Runs the same steps on both inbox screens. Each screen is opened before the push, so it
        // opens with nothing new and must take in the message while open.
        for (Class<?> screen : new Class<?>[]{NewMessageActivity.class, MessageProActivity.class}) {
            Activity tab = open(intent(screen));
            final ListView list = (ListView) tab.findViewById(R.id.xiaoxilist);
            push(0, "分润通知", "分润到账8.00元");
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return rowTexts(list).contains("分润到账8.00元");
                }
            });
            // The click opens a confirmation dialog. Confirming clears the stored inbox, so the
            // second screen also starts from an empty inbox.
            tab.findViewById(R.id.ritht_tv1).performClick();
            MeTest.clickInDialog("确定");
            assertEquals(0, sp().getMessage().size());
        }
    }

    /**
     * The JSON tree round-trip lets the test switch on the cash-password flags in the stored
     * LoginData without setters.
     */
    @Test
    public void theOldWithdrawalScreenShowsTheAccountTheWalletSendsAndChecksTheCashPassword() throws Exception {
        Store.User u = Store.user("13800000001");
        save(u);
        JsonObject data = new Gson().toJsonTree(sp().getUserInfo()).getAsJsonObject();
        data.getAsJsonObject("global").addProperty("set_cashpassword_auth", "1");
        data.getAsJsonObject("profile").addProperty("cash_password_set", "1");
        sp().saveUserInfo(new Gson().fromJson(data, LoginData.class));
        // A plain Activity hosts the adapter, so the screen its row starts can be read from this
        // activity.
        Activity host = start(Activity.class, null);
        ArrayList<User_account_paytypeInfo> paytypes = new Gson().fromJson(WalletApi.account(u).getAsJsonArray("paytype"),
                new TypeToken<ArrayList<User_account_paytypeInfo>>() {
                }.getType());
        // The first paytype's row is built by the wallet adapter, and clicking its text starts the
        // current withdrawal screen.
        new WalletAdapter(host, paytypes).getView(0, null, new FrameLayout(host)).findViewById(R.id.wallet_item_text_one).performClick();
        Intent twin = next(host, BenefitGetmoneyActivity.class);
        // The started intent is pointed at the old screen, so the old screen receives exactly the
        // extras the wallet sends.
        BenefitGetmoneyActivityOld old = open(twin.setClass(host, BenefitGetmoneyActivityOld.class));
        // The balance passes through Float.parseFloat, so a money value of "100" is expected as
        // "余额 ¥100.0".
        assertEquals("余额 ¥" + Float.parseFloat(paytypes.get(0).getMoney()), text(old, R.id.tv_balance));
        assertEquals(paytypes.get(0).getFee_rate().get(0).getCt_name(), text(old, R.id.head_text_middle));
        assertEquals(1, ((ListView) old.findViewById(R.id.listview_getmoney_pay_way)).getAdapter().getCount());
        ((EditText) old.findViewById(R.id.activity_getmoney_edit)).setText("50");
        ((ListView) old.findViewById(R.id.listview_getmoney_pay_way)).performItemClick(null, 0, 0);
        // Choosing the pay way with an amount entered opens the password dialog, which is the
        // newest dialog.
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.pswView)).setText("123456");
        pwd.findViewById(R.id.finish_btn_tv).performClick();
        await(toastIs("您还未设置提现密码"));
    }

    @Test
    public void theOldIdPhotoScreenShowsTheStoredPhotosAsPassedAndStaysOpenWhenTheSubmitFails() throws Exception {
        logIn("13700000003");
        // is_ok true with upload_user_type "1" is the case where every photo counts as already
        // passed.
        IDCardAndBankTakePhotoOldActivity photos = open(intent(IDCardAndBankTakePhotoOldActivity.class).putExtra("is_ok", true).putExtra("upload_user_type", "1"));
        for (int id : new int[]{R.id.tv_front_is_ok, R.id.tv_front_iv2_is_ok, R.id.tv_back_is_ok, R.id.tv_hand_iv_is_ok}) {
            assertEquals("已通过", text(photos, id));
        }
        assertEquals("身份证反面\n信用卡正面", text(photos, R.id.tv_card_fanmian));
        // Makes the next request to IMPROVE_INFORMATION fail once, so the submit gets a network
        // error.
        AppTestSupport.failOnce(WebSite.IMPROVE_INFORMATION);
        photos.findViewById(R.id.tv_next).performClick();
        await(toastIs("网络异常，请稍后再试"));
        // After the failed submit the screen must not close, so the user can try again.
        assertFalse(photos.isFinishing());
    }

    @Test
    public void privacySettingShowsTheStoredSwitchAndTurnsItOffOnTheServer() throws Exception {
        // The stored switch starts on. One click must change the server's profile and the locally
        // stored profile to "0".
        Store.User u = logIn("13700000004");
        PrivacySettingActivity privacy = start(PrivacySettingActivity.class, null);
        privacy.findViewById(R.id.switch_btn).performClick();
        await(toastIs("修改成功"));
        assertEquals("0", u.profile.get("privacy").getAsString());
        assertEquals("0", sp().getUserInfo().getProfile().getPrivacy());
    }

    @Test
    public void faceToFaceWithQrScanOnShowsTheUnionPayCode() throws Exception {
        // the platform's settings (Store hands out copies only)
        java.lang.reflect.Field seed = Store.class.getDeclaredField("seed");
        // Reflection reaches Store's private static seed so the platform setting itself changes,
        // not a copy of it.
        seed.setAccessible(true);
        JsonObject global = ((JsonObject) seed.get(null)).getAsJsonObject("global");
        global.addProperty("is_qr_scan", "1");
        try {
            logIn("13700000005");
            // Stores the merchant cooperation setting with the host replaced, as the welcome
            // screen would, because this test skips the welcome screen.
            sp().saveBNS_url(new Gson().fromJson(Store.setting("merchant_coorpration").toString()
                    .replace("{host}", AppConfig.SERVER_HOST), MerChantCoorpationData.class));
            // pay_type "1" with an amount of 20 and is_qr_scan "1" leads to the UnionPay QR
            // screen. The order's sn travels in the intent.
            InputMoneyActivity input = open(intent(InputMoneyActivity.class).putExtra("pay_type", "1"));
            ((EditText) input.findViewById(R.id.ed_input_money)).setText("20");
            input.findViewById(R.id.next_step_btn).performClick();
            Intent toQr = next(input, YLQrCodeActivity.class);
            YLQrCodeActivity qr = open(toQr);
            assertEquals("订  单  号：" + toQr.getStringExtra("sn"), text(qr, R.id.yl_qr_text_sn));
            // The server must hold the same amount the user typed, as a string.
            assertEquals("20", Store.order(toQr.getStringExtra("sn")).money);
            assertEquals("¥20元", text(qr, R.id.yl_qr_text_money));
            assertEquals("订单金额20元", text(qr, R.id.yl_qr_text_desc2));
        } finally {
            // Puts the flag back so later tests in the same class see is_qr_scan "0".
            global.addProperty("is_qr_scan", "0");
        }
    }

    @Test
    public void theAlipayRowOpensTheStatusScreenForTheServersStatus() throws Exception {
        // A user with the server's default Alipay state goes to AlipayData2Activity, which shows
        // the "待导入" status.
        logIn("13700000006");
        My_Info_ListActivity info = start(My_Info_ListActivity.class, null);
        info.findViewById(R.id.actvity_info_rela_alipay).performClick();
        assertEquals("待导入", text(open(next(info, AlipayData2Activity.class)), R.id.tv_alipay_status));

        // The second user carries an audit memo, and the hint on the status screen must contain
        // it.
        Store.User u = logIn("13700000007", "audit_memo", "门头照不清晰");
        // The status is changed on the server's user. save then stores new login data, so the app
        // sees status "3" without logging in again.
        u.profile.getAsJsonObject("alipay_data").getAsJsonObject("app").addProperty("status", "3");
        save(u);
        info = start(My_Info_ListActivity.class, null);
        info.findViewById(R.id.actvity_info_rela_alipay).performClick();
        AlipayDataActivity data = open(next(info, AlipayDataActivity.class));
        assertEquals("不通过", text(data, R.id.tv_alipay_status));
        assertTrue(text(data, R.id.tv_alipay_hint).contains("门头照不清晰"));
        // From the rejected state, the button leads to merchant onboarding.
        data.findViewById(R.id.next_btn_ok).performClick();
        next(data, MerJinJianActivity.class);
    }

    @Test
    public void theWalletScannerShowsReadTextAndOpensAddresses() throws Exception {
        logIn("13700000008");
        Wallet_Activity wallet = open(intent(Wallet_Activity.class));
        wallet.findViewById(R.id.head_img_right3).performClick();
        MipcaActivityCapture scan = open(next(wallet, MipcaActivityCapture.class));
        assertEquals("二维码扫描", text(scan, R.id.head_text_middle));
        // The edit field stands in for the camera. Clicking the scan button handles its text as a
        // scan result.
        EditText read = (EditText) scan.findViewById(R.id.capture_ed_text);
        read.setText("MM0001");
        scan.findViewById(R.id.capture_btn_scan).performClick();
        // Plain text that is not an address stays on the scanner and is shown as the result.
        assertEquals("MM0001", text(scan, R.id.capture_text_result));
        String page = sp().getUserInfo().getGlobal().getDownload_url();
        // The user's download address is used as the scanned text, and it must open the web share
        // screen with that address as the url extra.
        read.setText(page);
        scan.findViewById(R.id.capture_btn_scan).performClick();
        assertEquals(page, next(scan, ShareH5WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void changingTheSettlementCardLoadsTheServersPageAndItsReturnClosesIt() throws Exception {
        Store.User u = logIn("13700000009");
        MoreSettingActivity more = start(MoreSettingActivity.class, null);
        more.findViewById(R.id.change_debit_card_layout).performClick();
        ChangeBankWebViewActivity change = open(next(more, ChangeBankWebViewActivity.class));
        assertEquals("更换结算卡", text(change, R.id.head_text_middle));
        WebView web = (WebView) change.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the prefix is checked, so further parameters may follow the user id.
        assertTrue(url, url.startsWith(AppConfig.SERVER_HOST + "wap.php/web/change_bankcard?a=1&pfid=" + AppConfig.PFID + "&usid=" + u.id));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yunfu://app/jump2");
        assertTrue(change.isFinishing());
    }

    @Test
    public void aPickedPhotoPreviewsAndItsDeletionReturnsTheRest() throws Exception {
        logIn("13700000010");
        final CenterDocMutiActivity post = start(CenterDocMutiActivity.class, new Intent().putExtra("type", 1));
        final GridView grid = (GridView) post.findViewById(R.id.noScrollgridview);
        // Each pass clicks the last cell, at index n-2 while the count is n-1, and waits for one
        // more cell: 1→2, then 2→3.
        for (final int n : new int[]{2, 3}) {
            grid.performItemClick(null, n - 2, 0);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return grid.getAdapter().getCount() == n;
                }
            });
        }
        // Clicking the second picked photo opens the gallery at it, so the title reads
        // position/total, "2/2".
        grid.performItemClick(null, 1, 1);
        Intent toGallery = next(post, GalleryActivity.class);
        GalleryActivity gallery = open(toGallery);
        assertEquals("2/2", text(gallery, R.id.head_text_middle));
        gallery.findViewById(R.id.head_text_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The gallery's OK result, with its intent, is handed back to the post screen, which must
        // then drop the deleted photo and leave two cells.
        shadowOf(post).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
