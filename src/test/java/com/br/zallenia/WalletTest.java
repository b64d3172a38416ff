/*
 * Robolectric tests for the wallet home and the collection flow: amount entry, then order, then
 * channel, then pay page. They also cover upgrade-order payment and channel activation, against
 * the same local test server and its Store. Users log in through the real login screen. The
 * screens that login starts are drained or skipped before each test checks its own navigation.
 * Orders are either made by the screens or put straight into Store with order. Pay screens are
 * opened with payIntent extras through openPay. Dialogs, toasts and started intents are read
 * through Robolectric shadows. Server effects are checked through Store, WalletApi and the data
 * saved in SPConfig.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.br.zallenia.activity.AddOtherCreditActivity;
import com.br.zallenia.activity.BalanceProActivity;
import com.br.zallenia.activity.CheckReservedFailedActivity;
import com.br.zallenia.activity.CheckReservedMobileActivity;
import com.br.zallenia.activity.Guide_Activity;
import com.br.zallenia.activity.InputMoneyActivity;
import com.br.zallenia.activity.Main_Tab_Activity;
import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.activity.MerJinjianListActivity;
import com.br.zallenia.activity.My_Info_ListActivity;
import com.br.zallenia.activity.OrderPay_new_activity;
import com.br.zallenia.activity.Order_OtherPayActivity;
import com.br.zallenia.activity.Order_PayActivity;
import com.br.zallenia.activity.SelectChannelActivity;
import com.br.zallenia.activity.ShareH5WebViewActivity;
import com.br.zallenia.activity.WX_QR_NEW2Activity;
import com.br.zallenia.activity.Wallet_Activity;
import com.br.zallenia.activity.Wallet_Activity_NEW;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.server.Store;
import com.br.zallenia.server.WalletApi;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet home, collecting a payment (amount → order → channel → pay page), upgrade payments, channel activation. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Added to the time-based part of newUser's phone, so two users made within the same
     * microsecond still get different numbers.
     */
    private static int nextPhone = 0;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the test server once for the whole class.
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // SPConfig keeps the preferences of the first test's application: start each test afresh
        java.lang.reflect.Field instance = SPConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static instance cleared, sp() stops returning the instance cached by an earlier
        // test.
        instance.set(null, null);
        AppTestSupport.grantPermissions();
        // Clears recorded toasts, so toast() and the other toast checks see only this test's
        // toasts.
        ShadowToast.reset();
    }

    // ---- helpers ----

    private static SPConfig sp() {
        return SPConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs in through the login screen and waits for the stored cards. */
    private static void logIn(String phone) throws Exception {
        // Drives the login screen with password 123456; the third argument is passed as false.
        StartTest.logIn(phone, "123456", false);
        // Login counts as done once the saved card list is non-null. On timeout, the failure
        // message carries the phone and the latest toast.
        assertTrue(phone + " " + ShadowToast.getTextOfLatestToast(), AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sp().getUserBank() != null;
            }
        }));
        // Drains every activity the application recorded as started, so a later next does not pick
        // them up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main tabs the login opened
        }
    }

    /** A new server user (referred by the seeded one) whose profile takes the given fields. */
    private static Store.User newUser(String... fields) {
        // The phone is 139 plus eight digits from the microsecond clock plus the counter, taken
        // modulo 100000000. For example, 123456789012 plus 1 gives 56789013, and so 13956789013.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + ++nextPhone) % 100000000L);
        Store.User u = Store.addUser(phone, "123456", "13800000001");
        // Fields come in path/value pairs. A path such as merchant.mer_status walks the nested
        // objects by its dotted parts, and the last part is set to the value as a string. An odd
        // number of arguments throws ArrayIndexOutOfBoundsException on the last path.
        for (int i = 0; i < fields.length; i += 2) {
            String[] path = fields[i].split("\\.");
            JsonObject o = u.profile;
            for (int j = 0; j < path.length - 1; j++) {
                // Each step must already exist in the profile: getAsJsonObject gives null for a
                // missing key, and the next step then throws NullPointerException.
                o = o.getAsJsonObject(path[j]);
            }
            o.addProperty(path[path.length - 1], fields[i + 1]);
        }
        return u;
    }

    /** The wallet, the main tabs' default tab, as the tab host starts it. */
    private static Wallet_Activity walletTab() throws Exception {
        // Opens the wallet alone, without the tab host around it.
        return AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), Wallet_Activity.class));
    }

    private static void tapItem(AdapterView<?> list, int position) {
        // Clicks with a null view, with id equal to position, so only listeners that use position
        // or id work.
        list.performItemClick(null, position, position);
    }

    private static Intent next(Activity from, Class<?> expected) throws Exception {
        // Takes the next started intent, skipping welcome and main-tab screens the login starts
        // late. The first other screen must be the expected class.
        Intent i = AppTestSupport.waitForStarted(from);
        // the welcome and login screens of logIn start their next screens a little later
        while (i != null && (i.getComponent().getClassName().equals(Guide_Activity.class.getName())
                || i.getComponent().getClassName().equals(Main_Tab_Activity.class.getName()))) {
            i = AppTestSupport.waitForStarted(from);
        }
        assertNotNull("nothing started from " + from, i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Nothing but the login's own next screens was started. */
    private static void nothingStarted(Activity from) throws Exception {
        // Waits on a condition that is true at once. The check that follows requires every
        // recorded started screen to be one of the login's own.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            String c = i.getComponent().getClassName();
            assertTrue(c, c.equals(Guide_Activity.class.getName()) || c.equals(Main_Tab_Activity.class.getName()));
        }
    }

    /**
     * The latest showing dialog that holds the view id (or, with id 0, the text); other screens of
     * the run (the welcome screen's checks) may show dialogs of their own meanwhile.
     */
    private static Dialog dialogWith(int id, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans the shown dialogs newest first and skips dismissed ones. With id 0 it matches by
        // text through find; otherwise it looks up the id, and the text may be null.
        for (int k = shown.size() - 1; k >= 0; k--) {
            Dialog d = shown.get(k);
            View root = d.getWindow().getDecorView();
            if (d.isShowing() && (id != 0 ? root.findViewById(id) != null : find(root, text) != null)) {
                return d;
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        return dialogWith(0, text) != null;
    }

    /** Clicks the view showing exactly this text in the showing dialogs. */
    private static void clickInDialog(String text) {
        Dialog d = dialogWith(0, text);
        assertNotNull("no dialog with " + text, d);
        // Clicks the text view itself, not a surrounding row.
        find(d.getWindow().getDecorView(), text).performClick();
    }

    private static AdapterView<?> bankDialogList() {
        // The card-choice dialog is recognised by its list view id.
        Dialog d = dialogWith(R.id.dailog_linear_bank, null);
        assertNotNull("no card dialog", d);
        return (AdapterView<?>) d.findViewById(R.id.dailog_linear_bank);
    }

    private static View find(View v, String text) {
        // Depth-first exact-text match that returns the TextView itself; null when nothing
        // matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String toast() throws Exception {
        // The waitFor result is ignored, so the caller compares whatever toast text is there when
        // waiting ends.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    private static Store.Order order(String usid, String money) {
        Store.Order o = new Store.Order();
        // Puts an order straight into Store, skipping the amount screen. Its sn is T plus
        // nanoTime, and its type name is face-to-face payment.
        o.sn = "T" + System.nanoTime();
        o.usid = usid;
        o.money = money;
        o.type_name = "当面付";
        Store.addOrder(o);
        return o;
    }

    /**
     * Pay screens read sn and money from a Bundle of strings. Extra key/value pairs such as
     * type_name2 and type are added as strings too, including order_type.
     */
    private static Intent payIntent(Class<?> screen, Store.Order o, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle b = new Bundle();
        b.putString("sn", o.sn);
        b.putString("money", o.money);
        for (int k = 0; k < extras.length; k += 2) {
            b.putString(extras[k], extras[k + 1]);
        }
        i.putExtras(b);
        return i;
    }

    /** Opens a pay screen and waits for its channel list. */
    private static <T extends Activity> T openPay(Intent intent) throws Exception {
        // Waits only for the channel list's adapter to be set, not for any item count.
        final T pay = AppTestSupport.open(intent);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) pay.findViewById(R.id.activity_order_pay_list_type)).getAdapter() != null;
            }
        }));
        return pay;
    }

    private static ListView channels(Activity pay) {
        return (ListView) pay.findViewById(R.id.activity_order_pay_list_type);
    }

    /** Types the amount on InputMoneyActivity and taps next. */
    private static InputMoneyActivity inputMoney(Intent intent, String amount) throws Exception {
        InputMoneyActivity input = AppTestSupport.open(intent);
        ((EditText) input.findViewById(R.id.ed_input_money)).setText(amount);
        Thread.sleep(850); // the button ignores a tap within 800 ms of the last one (CommonUtils.isFastDoubleClick)
        // Taps next only after the sleep above, so the tap is not dropped as a double click.
        input.findViewById(R.id.next_step_btn).performClick();
        return input;
    }

    // ---- jobs ----

    @Test
    public void walletHomeShowsBannerAndServerGridAndOpensItsEntries() throws Exception {
        logIn("13800000001");
        final Wallet_Activity wallet = walletTab();
        final AdapterView<?> custom = (AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_custom);
        // The custom grid must hold three server-defined entries. The window must show the wallet
        // title, face-to-face payment and the account entry.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return custom.getAdapter() != null && custom.getAdapter().getCount() == 3;
            }
        }));
        List<String> texts = AppTestSupport.visibleTexts(wallet.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("钱包") && texts.contains("当面付") && texts.contains("我的账户"));
        AdapterView<?> banner = (AdapterView<?>) wallet.findViewById(R.id.viewflow);
        // The banner's first item is the first ad image saved in SPConfig.
        assertEquals(sp().getAD_Data().getList().get(0).getImage(), banner.getAdapter().getItem(0));

        // Item 0 of the first and second grids opens the balance and merchant-list screens. Item 0
        // of the custom grid opens a web page whose URL embeds the saved access token and usid 1.
        tapItem((AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_one), 0);
        next(wallet, BalanceProActivity.class);
        tapItem((AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_second), 0);
        next(wallet, MerJinjianListActivity.class);
        tapItem(custom, 0);
        Intent page = next(wallet, ShareH5WebViewActivity.class);
        LoginData user = sp().getUserInfo();
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(
                AppConfig.SERVER_HOST + "wap.php/web/credit_apply/access_token/" + user.getAccess_token() + "/usid/1/"));
        assertEquals("信用卡申请", page.getStringExtra("title"));
    }

    @Test
    public void aGuestWithoutStoredAdsSeesTheWalletAndIsAskedToLogIn() throws Exception {
        // With no login, no ad data is saved. The wallet is built directly with Robolectric, and
        // tapping the first top item asks the user to log in.
        assertNull(sp().getAD_Data());
        Wallet_Activity wallet = Robolectric.buildActivity(Wallet_Activity.class).setup().get();
        tapItem((AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_top), 0);
        assertTrue(dialogShows("请先登录"));
        clickInDialog("确定");
        next(wallet, LoginActivity.class);
    }

    @Test
    public void theWalletTakesTheMerchantStatusFromTheServer() throws Exception {
        // Dotted paths set mmcard.mm_status and status. At login the saved merchant status is 0;
        // changing only the server profile and reopening the wallet must then update the saved
        // status to 3.
        Store.User u = newUser("mmcard.mm_status", "1", "status", "1");
        logIn(u.mobile);
        assertEquals("0", sp().getUserInfo().getProfile().getMerchant().getMer_status());
        u.profile.getAsJsonObject("merchant").addProperty("mer_status", "3");
        walletTab();
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "3".equals(sp().getUserInfo().getProfile().getMerchant().getMer_status());
            }
        }));
    }

    @Test
    public void theOlderWalletShowsTheAccountTotals() throws Exception {
        logIn("13800000001");
        Store.Order paid = order("1", "88.00");
        paid.status = "1";
        // The expected total is the sum of all paid orders of user 1 in Store, since other tests
        // may have added orders. setScale(2) gives two decimals: 88.00 plus 12.5 makes ¥100.50. A
        // money value with more than two decimals would throw ArithmeticException.
        BigDecimal ftf = BigDecimal.ZERO;
        for (Store.Order o : Store.orders()) {
            if ("1".equals(o.usid) && "1".equals(o.status)) {
                ftf = ftf.add(new BigDecimal(o.money));
            }
        }
        final Wallet_Activity_NEW wallet = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), Wallet_Activity_NEW.class));
        final String expected = "￥" + ftf.setScale(2).toPlainString();
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(((TextView) wallet.findViewById(R.id.wallet_text_total_getmoney)).getText().toString());
            }
        }));
        // The other three totals are checked against fixed values, not derived from Store here.
        assertEquals("￥35.60", ((TextView) wallet.findViewById(R.id.wallet_text_total_getprofit)).getText().toString());
        assertEquals("￥12.5", ((TextView) wallet.findViewById(R.id.wallet_text_getprofit)).getText().toString());
        assertEquals("￥150.5", ((TextView) wallet.findViewById(R.id.wallet_text_getmoney)).getText().toString());
    }

    @Test
    public void faceToFaceCollectionMakesAnOrderAndPaysThroughTheUnionPayPageWhichLeavesItUnpaid() throws Exception {
        logIn("13800000001");
        Wallet_Activity wallet = walletTab();
        // Top item 0 is face-to-face collection with pay_type 1. Entering 88.50 creates the order
        // for user 1 and opens the pay screen.
        tapItem((AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_top), 0);
        Intent toInput = next(wallet, InputMoneyActivity.class);
        assertEquals("1", toInput.getStringExtra("pay_type"));
        Intent toPay = next(inputMoney(toInput, "88.50"), Order_PayActivity.class);
        Store.Order o = Store.order(toPay.getStringExtra("sn"));
        assertEquals("1", o.usid);
        assertEquals("88.50", o.money);
        assertEquals("当面付", toPay.getStringExtra("type_name"));

        Order_PayActivity pay = openPay(toPay);
        // Channel 0 opens the saved-card dialog. Choosing card 0 closes the dialog and opens the
        // UnionPay H5 page, with the order, card number, pfid and phone in the query, and the pay
        // screen finishes.
        tapItem(channels(pay), 0);
        tapItem(bankDialogList(), 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent page = next(pay, ShareH5WebViewActivity.class);
        String url = page.getStringExtra("url");
        assertEquals(AppConfig.SERVER_HOST + "wap.php/pay/yl_h5?channel=yl&order_sn=" + o.sn
                + "&credit_no=6225880100000001&pfid=1&mobile=13800000001", url);
        assertTrue(pay.isFinishing());
        // The page is fetched from the test server itself and must show the order number and the
        // unpaid state. The \A delimiter reads the whole stream as one token.
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains(o.sn) && html.contains("未支付"));
        assertEquals("0", Store.order(o.sn).status);
    }

    @Test
    public void scanCollectionChoosesWeChatAndShowsTheQrCode() throws Exception {
        logIn("13800000001");
        Wallet_Activity wallet = walletTab();
        // Top item 1 is scan collection with pay_type 2. An amount of 20 goes to channel choice,
        // whose first of two kinds leads to a pay screen of type 3.
        tapItem((AdapterView<?>) wallet.findViewById(R.id.wallet_gridview_top), 1);
        Intent toInput = next(wallet, InputMoneyActivity.class);
        assertEquals("2", toInput.getStringExtra("pay_type"));
        Intent toSelect = next(inputMoney(toInput, "20"), SelectChannelActivity.class);
        final SelectChannelActivity select = AppTestSupport.open(toSelect);
        final ListView kinds = (ListView) select.findViewById(R.id.listview_linear_select_channel);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return kinds.getAdapter() != null && kinds.getAdapter().getCount() == 2;
            }
        }));
        tapItem(kinds, 0);
        Intent toPay = next(select, Order_PayActivity.class);
        assertEquals("3", toPay.getStringExtra("type"));
        Order_PayActivity pay = openPay(toPay);
        // Channel row 3 opens the QR screen with the wx QR URL for the order. That screen shows an
        // image and the amount, and the order stays unpaid.
        tapItem(channels(pay), 3);
        Intent toQr = next(pay, WX_QR_NEW2Activity.class);
        assertEquals(AppConfig.SERVER_HOST + "wap.php/pay/qr?order_sn=" + toPay.getStringExtra("sn") + "&channel=wx",
                toQr.getStringExtra("url"));
        WX_QR_NEW2Activity qr = AppTestSupport.open(toQr);
        assertNotNull(((ImageView) qr.findViewById(R.id.wx_qr_img)).getDrawable());
        assertTrue(AppTestSupport.visibleTexts(qr.getWindow().getDecorView()).contains("¥20元"));
        assertEquals("0", Store.order(toPay.getStringExtra("sn")).status);
    }

    @Test
    public void anUpgradeOrderListsTheUpgradeChannelsAndRoutesTheSameWay() throws Exception {
        logIn("13800000001");
        Store.Order o = order("1", "99");
        o.type_name = "付费升级";
        // With order_type 3 the pay screen lists four upgrade channels. Item 2 is the WeChat one
        // and routes to the QR screen with money 99, as in scan collection.
        Order_OtherPayActivity pay = openPay(payIntent(Order_OtherPayActivity.class, o, "type_name", "付费升级", "order_type", "3"));
        ListView list = channels(pay);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("微信收款", list.getAdapter().getItem(2));
        tapItem(list, 2);
        Intent toQr = next(pay, WX_QR_NEW2Activity.class);
        assertEquals("99", toQr.getStringExtra("money"));
        assertTrue(toQr.getStringExtra("url").contains("order_sn=" + o.sn));
    }

    @Test
    public void anUnsavedCardNeedsTwelveDigitsThenOpensTheUnionPayPageAndClosesThePayScreen() throws Exception {
        logIn("13800000001");
        Store.Order o = order("1", "300");
        Order_PayActivity pay = openPay(payIntent(Order_PayActivity.class, o));
        tapItem(channels(pay), 0);
        // The add-card button in channel 0's dialog opens the card form, passing the order number
        // as sno.
        dialogWith(R.id.btn_add_bank_card_other, null).findViewById(R.id.btn_add_bank_card_other).performClick();
        Intent toCard = next(pay, AddOtherCreditActivity.class);
        assertEquals(o.sn, toCard.getStringExtra("sno"));
        AddOtherCreditActivity card = AppTestSupport.open(toCard);
        EditText number = (EditText) card.findViewById(R.id.ed_add_other_bank);
        // An 11-digit number is refused by toast and starts nothing beyond login's screens; a
        // 16-digit one goes on to the page.
        number.setText("62220212345");
        card.findViewById(R.id.next_btn_add).performClick();
        assertEquals("银行卡位数不正确", toast());
        nothingStarted(card);
        number.setText("6222021234567890");
        card.findViewById(R.id.next_btn_add).performClick();
        Intent page = next(card, ShareH5WebViewActivity.class);
        assertTrue(page.getStringExtra("url").contains("order_sn=" + o.sn + "&credit_no=6222021234567890"));
        // Both the card form and the pay screen finish after the page opens.
        assertTrue(card.isFinishing());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void theActivationBannerReactivatesTheChannelOnTheServer() throws Exception {
        logIn("13800000001");
        Gson gson = new Gson();
        // Saved LoginData goes through a JSON tree to switch on the activation banner with a
        // description, then is saved back. Only the app's copy changes, and the server still
        // reports channel 3 as not activated.
        JsonObject stored = gson.toJsonTree(sp().getUserInfo()).getAsJsonObject();
        stored.getAsJsonObject("global").getAsJsonObject("activation").addProperty("ifshow", "1");
        stored.getAsJsonObject("global").getAsJsonObject("activation").addProperty("describe", "通道需重新激活");
        sp().saveUserInfo(gson.fromJson(stored, LoginData.class));
        Store.Order o = order("1", "50");
        Order_PayActivity pay = openPay(payIntent(Order_PayActivity.class, o, "type_name2", "微信", "type", "3"));
        ListView list = channels(pay);
        // Row 0 is built straight from the adapter: its points label is visible, and tapping its
        // top part brings up the activation dialog.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay_points).getVisibility());
        row.findViewById(R.id.layout_top_pay).performClick();
        assertTrue(dialogShows("通道需重新激活"));
        assertFalse(WalletApi.isActivated(Store.user("13800000001"), "3"));
        // Confirming activation closes the pay screen, and the server then reports the channel
        // activated.
        clickInDialog("去激活");
        final Order_PayActivity p = pay;
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.isFinishing();
            }
        }));
        assertTrue(WalletApi.isActivated(Store.user("13800000001"), "3"));
    }

    // ---- rules ----

    @Test
    public void anEmptyOrZeroAmountIsRefusedByTheAppAndATrialUserByTheServersLimit() throws Exception {
        logIn("13800000001");
        // The order count is taken so the refusals can be shown to create no order.
        int orders = Store.orders().size();
        Intent face = new Intent(RuntimeEnvironment.getApplication(), InputMoneyActivity.class).putExtra("pay_type", "1");
        String noMoney = RuntimeEnvironment.getApplication().getString(R.string.money_no);
        // An empty amount is refused with the money_no string. The retry with 0 waits 1100 ms,
        // past the double-tap guard, and is refused the same way.
        InputMoneyActivity input = inputMoney(face, "");
        assertEquals(noMoney, toast());
        ShadowToast.reset();
        ((EditText) input.findViewById(R.id.ed_input_money)).setText("0");
        Thread.sleep(1100);
        input.findViewById(R.id.next_step_btn).performClick();
        assertEquals(noMoney, toast());
        nothingStarted(input);
        assertEquals(orders, Store.orders().size());

        // A trial user with taste_status 1 and status 2 logs in. 150 exceeds the trial limit and
        // brings a dialog with the limit and the remaining amount; 60 passes to channel choice.
        Store.User trial = newUser("taste_status", "1", "status", "2");
        logIn(trial.mobile);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), InputMoneyActivity.class).putExtra("pay_type", "2");
        final InputMoneyActivity over = inputMoney(scan, "150");
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("体验用户收款总额不能超过100元，剩余额度100.00元");
            }
        }));
        nothingStarted(over);
        assertEquals(orders, Store.orders().size());
        // Reuses the same intent; inputMoney opens a new amount screen with it.
        next(inputMoney(scan, "60"), SelectChannelActivity.class);
    }

    @Test
    public void aUserWhoseDataIsNotApprovedIsSentToCompleteIt() throws Exception {
        // A user with no profile fields set is not approved. After the amount, the dialog's
        // confirm opens the info list with upload_user_type 3, and no order is made.
        Store.User u = newUser();
        logIn(u.mobile);
        int orders = Store.orders().size();
        InputMoneyActivity input = inputMoney(new Intent(RuntimeEnvironment.getApplication(), InputMoneyActivity.class)
                .putExtra("pay_type", "1"), "10");
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialogShows("您的资料尚未审核通过，请先完善资料后再收款");
            }
        }));
        clickInDialog("确定");
        Intent toInfo = next(input, My_Info_ListActivity.class);
        assertEquals("3", toInfo.getStringExtra("upload_user_type"));
        assertEquals(orders, Store.orders().size());
    }

    @Test
    public void theCardFormSendsACodeChecksItAndThePaymentStaysUnpaid() throws Exception {
        logIn("13800000001");
        Store.Order o = order("1", "66");
        Order_PayActivity pay = openPay(payIntent(Order_PayActivity.class, o));
        // Channel 1 first needs the reserved-phone notice confirmed, then a card. It then opens
        // the card form, which posts to api/pay/card_pay.
        tapItem(channels(pay), 1);
        assertTrue(dialogShows("该通道需验证信用卡预留手机号"));
        clickInDialog("确定");
        tapItem(bankDialogList(), 0);
        Intent toForm = next(pay, OrderPay_new_activity.class);
        assertEquals(AppConfig.SERVER_HOST + "api/pay/card_pay", toForm.getStringExtra("pay_url"));
        OrderPay_new_activity form = AppTestSupport.open(toForm);
        // Paying with no code is refused. Sending a code stores it on the server, where
        // lastSmsCode reads it back.
        form.findViewById(R.id.order_new_btn_pay).performClick();
        assertEquals("请输入验证码", toast());
        ShadowToast.reset();
        form.findViewById(R.id.order_new_btn_code).performClick();
        assertEquals("验证码已发送", toast());
        String code = Store.lastSmsCode("13800000001");
        assertNotNull(code);
        EditText ed = (EditText) form.findViewById(R.id.order_new_ed_code);
        // Picks a code sure to differ from the sent one: 111111 when the sent code is 000000,
        // otherwise 000000.
        ed.setText(code.equals("000000") ? "111111" : "000000");
        ShadowToast.reset();
        form.findViewById(R.id.order_new_btn_pay).performClick();
        assertEquals("验证码错误", toast());
        ed.setText(code);
        ShadowToast.reset();
        form.findViewById(R.id.order_new_btn_pay).performClick();
        // With the right code the server still reports the order unpaid: the form stays open and
        // Store keeps status 0.
        assertTrue(toast(), toast().contains("订单未支付"));
        assertFalse(form.isFinishing());
        assertEquals("0", Store.order(o.sn).status);
    }

    @Test
    public void weChatNeedsTheReservedPhoneAndAWrongOneOpensTheFailurePage() throws Exception {
        final Store.User u = newUser("status", "1", "bank_mobile", "13711112222");
        // status_data.mobile is set to the number 0, and the test later expects 1 after a matching
        // check.
        u.profile.getAsJsonObject("status_data").addProperty("mobile", 0);
        logIn(u.mobile);
        Store.Order o = order(u.id, "30");
        Order_PayActivity pay = openPay(payIntent(Order_PayActivity.class, o, "type_name2", "微信", "type", "3"));
        // Channel 3 asks for verification, and confirming opens the check screen for this order.
        tapItem(channels(pay), 3);
        clickInDialog("前往验证");
        Intent toCheck = next(pay, CheckReservedMobileActivity.class);
        assertEquals(o.sn, toCheck.getStringExtra("sn"));

        CheckReservedMobileActivity check = AppTestSupport.open(toCheck);
        ((EditText) check.findViewById(R.id.check_mobile_ed_mobile)).setText("13700000000");
        check.findViewById(R.id.check_mobile_btn_submit).performClick();
        next(check, CheckReservedFailedActivity.class);
        assertEquals(0, u.profile.getAsJsonObject("status_data").get("mobile").getAsInt());

        // A fresh check screen from the same intent. The matching phone toasts success and sets
        // mobile to 1, both on the server and in the saved login data.
        check = AppTestSupport.open(toCheck);
        ((EditText) check.findViewById(R.id.check_mobile_ed_mobile)).setText("13711112222");
        ShadowToast.reset();
        check.findViewById(R.id.check_mobile_btn_submit).performClick();
        assertEquals("验证成功", toast());
        assertEquals(1, u.profile.getAsJsonObject("status_data").get("mobile").getAsInt());
        assertEquals(1, sp().getUserInfo().getProfile().getStatus_data().getMobile());
    }
}
