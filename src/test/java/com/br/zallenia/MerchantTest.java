/*
 * Robolectric tests that drive the merchant screens against a test server that AppTestSupport
 * starts once for the class, then check both what the screens show and what the server stored.
 * Before every test the app is reset and a login is saved into SPConfig, so each screen opens
 * already signed in. The tests tap views, type into EditTexts, turn picker wheels in dialogs, and
 * follow each started Intent by opening it with AppTestSupport. Screens opened for a result are
 * reached through openForResult and answered through returnResult. Server state is read back
 * through MerchantApi and Store.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.br.zallenia.activity.Demo_activity;
import com.br.zallenia.activity.DownloadYundianmengActivity;
import com.br.zallenia.activity.LocalActivity;
import com.br.zallenia.activity.MenDianInfoActivity;
import com.br.zallenia.activity.MenDianInfoMapActivity;
import com.br.zallenia.activity.MenDianUpLoadActivity;
import com.br.zallenia.activity.MenDianUpLoadOldActivity;
import com.br.zallenia.activity.MenDianUpLoadPublicActivity;
import com.br.zallenia.activity.MerDataInputActivity;
import com.br.zallenia.activity.MerDataInputPublicActivity;
import com.br.zallenia.activity.MerJinJianActivity;
import com.br.zallenia.activity.MerJinjianListActivity;
import com.br.zallenia.activity.MerSearchActicivity;
import com.br.zallenia.activity.MerSearchResultActicivity;
import com.br.zallenia.activity.MerchantActivity;
import com.br.zallenia.activity.MerchantScanCodeActivity;
import com.br.zallenia.activity.QRcodeCardActivity;
import com.br.zallenia.activity.ReferrerInfoActivity;
import com.br.zallenia.activity.Merchant_LevelActivity;
import com.br.zallenia.activity.SearchBankAddrActivity;
import com.br.zallenia.activity.SelectSettleWaysActivity;
import com.br.zallenia.entity.RefreshActivityEvent;
import com.br.zallenia.photoview.PhotoViewActivity;
import com.br.zallenia.server.MerchantApi;
import com.br.zallenia.server.Store;
import com.example.android.dialog.picker.LoopView;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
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

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merchant onboarding, store photos, store management, the merchant tree, QR cards and the branch search. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {


    /**
     * Runs once before any test, so all tests in the class share one server and its Store data.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    /** The user 13800000001 logged in: the LoginData and platform settings the server hands out, stored as the app does. */
    @Before
    public void logIn() throws Exception {
        // The app is reset before the login is written, so each test starts from the same stored
        // user and settings.
        AppTestSupport.freshApp();
        logIn(Store.user("13800000001"));
    }

    /**
     * Writes a user's login the way the app does, so a test can switch users mid-way, as the QR
     * card test does with its shop user.
     */
    private static void logIn(Store.User u) {
        SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // The server base comes from the system property when it is set, otherwise from the
        // default given here.
        String host = System.getProperty("zallenia.server", "http://127.0.0.1:8089/");
        // A new token is issued, and every "{host}" placeholder in the login JSON is replaced by
        // the server base, so URLs in the stored LoginData point at the running server.
        sp.saveUserInfo(gson.fromJson(Store.loginData(u, Store.newToken(u)).toString().replace("{host}", host),
                LoginData.class));
        sp.saveBNS_url(gson.fromJson(Store.setting("merchant_coorpration"), MerChantCoorpationData.class));
        // Clearing toasts here means a later check of the latest toast only sees toasts raised
        // after the login.
        ShadowToast.reset();
    }

    // ---- helpers ----

    private static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in key/value pairs: ("merid", "4") gives one extra, merid=4. An odd count
        // throws at extras[k + 1], and no extras give a bare Intent.
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        return i;
    }

    /**
     * Throws if the id is missing or the view is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toastSays(final String text) throws Exception {
        // Polls because toasts raised after a server reply appear only later; before any toast the
        // latest text is null and the check is false.
        return AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static Intent started(Activity from, Class<?> expected) throws Exception {
        // Takes the next Intent the activity started; the message names the expected screen when
        // nothing was started.
        Intent next = AppTestSupport.waitForStarted(from);
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        // Compares full class names, so a screen with the same simple name in another package
        // fails.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Turns a picker wheel of the latest dialog to the given text. */
    private static void pick(int wheelId, String text) {
        LoopView wheel = (LoopView) ShadowDialog.getLatestDialog().findViewById(wheelId);
        // indexOf gives -1 when the text is not a displayed value, which the next assertion
        // reports.
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(text);
        assertTrue(text + " not on the wheel", index >= 0);
        wheel.setCurrentPosition(index);
    }

    private static void finishPicker() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The finish button id comes from the picker library's R, not the app's.
        d.findViewById(com.example.android.dialog.R.id.tx_finish).performClick();
        // A dialog that stays open means the picker refused to finish.
        assertFalse(d.isShowing());
    }

    /** Opens a screen for a result, lets the user act on it, and hands its result back to the caller. */
    private static void returnResult(Activity caller, Activity callee) {
        // Hands the callee's result code and result Intent to the caller's result handling. The
        // callee must have set its result first, for example by a confirm tap or an item click.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Opens the screen the activity started for a result. */
    private static <T extends Activity> T openForResult(Activity caller, Class<T> expected) throws Exception {
        // Takes the request from the for-result queue and checks its target before opening it.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Also takes the next entry off the plain started queue, so a later started() call looks
        // past this request.
        shadowOf(caller).getNextStartedActivity();
        assertEquals(expected.getName(), request.getComponent().getClassName());
        return AppTestSupport.open(request);
    }

    /** The texts of the rows the list's adapter gives. */
    private static String rowsText(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter a = list.getAdapter();
        // A list without an adapter gives an empty string, so polling callers simply keep waiting.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row for each position.
            View row = a.getView(i, null, list);
            if (row != null) {
                out.append(AppTestSupport.visibleTexts(row)).append('\n');
            }
        }
        return out.toString();
    }

    /** Taps a photo slot, reads the sample, and takes the photo with the (stand-in) camera. */
    private static void takePhoto(Activity upload, int slotId) {
        // A photo slot first shows a sample dialog; the photo is taken only after it is dismissed.
        upload.findViewById(slotId).performClick();
        Dialog sample = ShadowDialog.getLatestDialog();
        assertTrue(sample.isShowing());
        sample.findViewById(R.id.ll_i_know).performClick();
        // Idling the main looper runs the work posted after the tap, so the slot holds its photo
        // before the next step.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row of the list whose texts contain the text, as the adapter binds it. */
    private static View row(ListView list, String text) {
        // Requires an adapter; a null adapter throws here.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            // Returns the first match, so with several rows containing the text only the first is
            // found.
            if (v != null && AppTestSupport.visibleTexts(v).toString().contains(text)) {
                return v;
            }
        }
        return null;
    }

    private static void openPicker(final Activity a, final int id) throws Exception {
        // The click is repeated on every poll until a showing dialog appears that differs from the
        // one latest before that click, so an older dialog still on screen doesn't count.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog before = ShadowDialog.getLatestDialog();
                a.findViewById(id).performClick();
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing();
            }
        }));
    }

    /** Fills the register form as a user would, except the location and the SMS code. */
    private static void fillRegisterForm(MerJinJianActivity form, String name, String phone) throws Exception {
        type(form, R.id.ed_mer_name, name);
        // The category picker has three linked wheels; each level is picked before the next, so
        // the second and third wheels offer the entries under the choice above them.
        openPicker(form, R.id.layout_select_industry_category);
        pick(com.example.android.dialog.R.id.loop_first, "零售");
        pick(com.example.android.dialog.R.id.loop_second, "超市");
        pick(com.example.android.dialog.R.id.loop_third, "生鲜超市");
        finishPicker();
        // The region picker uses two wheels, province then city.
        openPicker(form, R.id.layout_select_province_and_city);
        pick(com.example.android.dialog.R.id.loop_city, "广东省");
        pick(com.example.android.dialog.R.id.loop_area, "深圳市");
        finishPicker();
        type(form, R.id.ed_detail_addr, "88号");
        type(form, R.id.input_contract_name, "李四");
        type(form, R.id.ed_input_phone, phone);
    }

    /** Stands for a store list waiting for RefreshActivityEvent. */
    public static class RefreshListener {
        /**
         * Holds the message of the last event received; it stays false when no event came.
         */
        boolean refreshed;

        /**
         * EventBus finds this handler by its name and calls it on the main thread.
         */
        public void onEventMainThread(RefreshActivityEvent e) {
            refreshed = e.getMsg();
        }
    }

    // ---- jobs ----

    @Test
    public void registerAMerchantWithCategoryRegionLocationAndCode() throws Exception {
        // The register menu is the starting point, so the test also checks the route from it into
        // the form.
        MerJinjianListActivity menu = Robolectric.buildActivity(MerJinjianListActivity.class).setup().get();
        menu.findViewById(R.id.mer_jinjian_layout).performClick();
        final MerJinJianActivity form = AppTestSupport.open(started(menu, MerJinJianActivity.class));
        fillRegisterForm(form, "李记超市", "13912340001");
        // The three picked levels are shown joined by slashes.
        assertEquals("零售/超市/生鲜超市", ((TextView) form.findViewById(R.id.tv_industry_category)).getText().toString());
        form.findViewById(R.id.layout_location).performClick();
        // The location screen is opened for a result, so its chosen address flows back through
        // returnResult.
        final LocalActivity local = openForResult(form, LocalActivity.class);
        // The location lookup fills the address field asynchronously; confirming before that would
        // return no address.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((EditText) local.findViewById(R.id.ed_local_addr)).getText().length() > 0;
            }
        }));
        local.findViewById(R.id.btn_local_sure).performClick();
        // Confirming sets the result and finishes the location screen, which must happen before
        // returnResult reads that result.
        assertTrue(local.isFinishing());
        returnResult(form, local);
        assertEquals("北京市东城区东长安街", ((TextView) form.findViewById(R.id.tv_addr)).getText().toString());

        form.findViewById(R.id.mer_jinjian_getcode).performClick();
        // The code is read from the server's record of SMS messages sent to that phone, as the
        // user would read it from the message.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Store.lastSmsCode("13912340001") != null;
            }
        }));
        type(form, R.id.input_duanxin_edit, Store.lastSmsCode("13912340001"));
        form.findViewById(R.id.btn_next).performClick();

        // The new merchant's id reaches the settlement choice screen as the "merid" extra.
        String merid = started(form, SelectSettleWaysActivity.class).getStringExtra("merid");
        JsonObject m = MerchantApi.merchant(merid);
        assertEquals("李记超市", m.get("merchant_name").getAsString());
        assertEquals("2015062600004526", m.get("ali_category_code").getAsString());
        assertEquals("深圳市", m.get("city_name").getAsString());
        // The stored detailed address is the located address with the typed detail appended: the
        // value shown in the form plus "88号".
        assertEquals("北京市东城区东长安街88号", m.get("detailed_address").getAsString());
        // The latitude stored is the one from the location screen, checked to six decimal places.
        assertEquals(39.908823, m.get("latitude").getAsDouble(), 1e-6);
        assertEquals("2", m.get("status").getAsString());
    }

    @Test
    public void privateSettlementAccountWithBranchSearchThenThePhotoStep() throws Exception {
        // Merchant "4" is expected to exist on the server before this test.
        SelectSettleWaysActivity ways = AppTestSupport.open(intent(SelectSettleWaysActivity.class, "merid", "4"));
        ways.findViewById(R.id.mer_private_layout).performClick();
        final MerDataInputActivity form = AppTestSupport.open(started(ways, MerDataInputActivity.class));
        type(form, R.id.ed_account_name, "张三");
        type(form, R.id.ed_idcard, "110101199001011234");
        type(form, R.id.ed_card_no, "6214830100000001");
        type(form, R.id.ed_bank, "招商银行");
        type(form, R.id.ed_bank_mobile, "13800000001");
        // Only the city wheel is turned, so the province stays at the wheel's preset value.
        openPicker(form, R.id.layout_bank_region);
        pick(com.example.android.dialog.R.id.loop_city, "北京市");
        finishPicker();
        form.findViewById(R.id.layout_bank_branch).performClick();
        final SearchBankAddrActivity search = openForResult(form, SearchBankAddrActivity.class);
        type(search, R.id.ed_search_bank_addr, "朝阳门");
        search.findViewById(R.id.btn_search_icon).performClick();
        final ListView rows = (ListView) search.findViewById(R.id.search_result_listview);
        // Search results arrive from the server; exactly one branch is expected to match the
        // keyword.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        }));
        // Tapping the only row sets the search screen's result to that branch.
        rows.performItemClick(null, 0, 0);
        returnResult(form, search);
        assertEquals("招商银行北京朝阳门支行", ((TextView) form.findViewById(R.id.tv_bank_branch)).getText().toString());
        form.findViewById(R.id.btn_mer_data_next).performClick();

        // The photo step receives the same merchant id.
        assertEquals("4", started(form, MenDianUpLoadActivity.class).getStringExtra("merid"));
        JsonObject m = MerchantApi.merchant("4");
        assertEquals("1", m.get("pp_status").getAsString());
        JsonObject priv = m.getAsJsonObject("private_data");
        assertEquals("1", priv.get("bank_status").getAsString());
        // The bank number stored is the one of the picked branch row.
        assertEquals("308100005035", priv.getAsJsonObject("account").get("bank_no").getAsString());
        assertEquals("2", m.get("status").getAsString());
    }

    /**
     * Merchant "5" is expected to exist; the flow moves it from data entry into review.
     */
    @Test
    public void sixStorePhotosAreUploadedAndTheMerchantGoesToReview() throws Exception {
        final MenDianUpLoadActivity upload = AppTestSupport.open(intent(MenDianUpLoadActivity.class, "merid", "5"));
        RefreshListener listener = new RefreshListener();
        // EventBus's default bus is shared by the whole process, so the listener is unregistered
        // in finally to keep a failed assertion from leaving it registered for later tests.
        EventBus.getDefault().register(listener);
        try {
            upload.findViewById(R.id.tv_next).performClick();
            // Next is refused until the photos are taken.
            assertEquals("请先拍本人与门店照片", ShadowToast.getTextOfLatestToast());
            upload.findViewById(R.id.tv_id_simple).performClick();
            // The sample link opens a screen showing an example picture.
            Demo_activity sample = AppTestSupport.open(started(upload, Demo_activity.class));
            assertNotNull(((ImageView) sample.findViewById(R.id.iv_demo_pic)).getDrawable());
            // Photos are taken in slot order; each one goes through the sample dialog first.
            for (int slot : new int[]{R.id.front_iv1, R.id.front_iv2, R.id.back_iv, R.id.hand_hold_iv,
                    R.id.business_iv, R.id.furnish_iv}) {
                takePhoto(upload, slot);
            }
            upload.findViewById(R.id.tv_next).performClick();
            // A finished upload leads to the download screen, and the upload screen finishes.
            Intent next = started(upload, DownloadYundianmengActivity.class);
            assertNotNull(next.getStringExtra("download_url"));
            assertTrue(upload.isFinishing());
            // The upload posts a RefreshActivityEvent carrying true, which a store list would act
            // on.
            assertTrue(listener.refreshed);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        JsonObject m = MerchantApi.merchant("5");
        // Status "0" after the upload, where the data-entry steps left "2".
        assertEquals("0", m.get("status").getAsString());
        JsonObject imgs = m.getAsJsonObject("private_data").getAsJsonObject("shop_imgs");
        for (String slot : new String[]{"oneself_store", "cardbank_front", "cardbank_back", "card_hand",
                "business_license", "shop_furnishings"}) {
            String url = imgs.get(slot).getAsString();
            // Cuts each URL down to its "files/" part, which is the path Store keeps. For a URL
            // ending ".../files/a.png" that gives "files/a.png"; a URL without "files/" makes
            // substring throw.
            assertNotNull(Store.file(url.substring(url.indexOf("files/"))));
        }
    }

    @Test
    public void storeListRoutesARejectedMerchantToItsMissingPhotosAndShowsStoresOnTheMap() throws Exception {
        // The list loads asynchronously, so its rows are polled.
        final MenDianInfoActivity stores = AppTestSupport.open(intent(MenDianInfoActivity.class, "title", "门店管理"));
        final ListView list = (ListView) stores.findViewById(R.id.merchant_jinjian_list);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowsText(list).contains("张三面馆");
            }
        }));
        // The rejected filter should leave only rejected stores in the list.
        stores.findViewById(R.id.layout_not_pass).performClick();
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !rowsText(list).contains("张三便利店") && rowsText(list).contains("张三面馆");
            }
        }));
        View view = row(list, "张三面馆");
        assertTrue(AppTestSupport.visibleTexts(view).contains("修改商家资料"));
        // The row's edit link sends the rejected merchant back to its photo screen with "is_ok"
        // true.
        view.findViewById(R.id.layout_exchange_detial).performClick();
        Intent fix = started(stores, MenDianUpLoadActivity.class);
        assertTrue(fix.getBooleanExtra("is_ok", false));

        MenDianUpLoadActivity upload = AppTestSupport.open(fix);
        // The rejected hand-held photo is marked for retaking.
        assertEquals("未通过请重拍", ((TextView) upload.findViewById(R.id.tv_hand_iv_is_ok)).getText().toString());
        // Tapping an accepted photo opens a preview of the stored image instead of taking a new
        // one.
        upload.findViewById(R.id.front_iv1).performClick();
        Intent preview = started(upload, PhotoViewActivity.class);
        assertTrue(preview.getStringExtra("imgurl").endsWith("static/oneself_store.png"));
        // Only the rejected photos are retaken before the upload is sent again.
        takePhoto(upload, R.id.hand_hold_iv);
        takePhoto(upload, R.id.furnish_iv);
        upload.findViewById(R.id.tv_next).performClick();
        started(upload, DownloadYundianmengActivity.class);
        // Merchant "2" is the rejected store; a successful resend puts it back to status "0".
        assertEquals("0", MerchantApi.merchant("2").get("status").getAsString());

        // Switching to the certified filter before opening the map makes the map screen receive
        // type "1".
        stores.findViewById(R.id.layout_certification).performClick();
        stores.findViewById(R.id.head_img_right2).performClick();
        Intent mapIntent = started(stores, MenDianInfoMapActivity.class);
        assertEquals("1", mapIntent.getStringExtra("type"));
        final MenDianInfoMapActivity map = AppTestSupport.open(mapIntent);
        final MapView mapView = (MapView) map.findViewById(R.id.map_view);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One child view is expected on the map, one marker for the single store to show.
                return mapView.getChildCount() == 1;
            }
        }));
        // Tapping the marker lists the store behind it.
        mapView.getChildAt(0).performClick();
        assertTrue(rowsText((ListView) map.findViewById(R.id.lv_map_stores)).contains("张三便利店"));
    }

    @Test
    public void merchantTreeCountsChildrenByLevelAndSearchesThem() throws Exception {
        // The logged-in user gets two direct children, and the first child gets a child of its
        // own, an indirect member of the logged-in user.
        Store.User child = Store.addUser("13908080001", "123456", "13800000001");
        child.profile.addProperty("name", "李四");
        child.profile.addProperty("status", "1");
        // The second direct child is put at level "2", so it is not expected in the first level's
        // counts.
        Store.addUser("13908080002", "123456", "13800000001").lfid = "2";
        Store.addUser("13908080003", "123456", "13908080001");

        MerchantActivity tree = AppTestSupport.open(intent(MerchantActivity.class));
        final ListView levels = ((com.br.zallenia.customview.PullToRefreshListView) tree.findViewById(R.id.pull_container)).getList();
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The tree loads asynchronously; the list counts as loaded once the "VIP会员" row is
                // bound.
                return levels.getAdapter() != null && row(levels, "VIP会员") != null;
            }
        }));
        List<String> first = AppTestSupport.visibleTexts(row(levels, "普通会员"));
        // Expected counts for this level: one direct child, one indirect child, two in all.
        assertTrue(first.toString(), first.contains("直接  1家") && first.contains("间接  1家") && first.contains("2家"));
        // Position 0 is the first level, which reaches the member list as lfid "1".
        levels.performItemClick(null, 0, 0);
        Intent next = started(tree, Merchant_LevelActivity.class);
        assertEquals("1", next.getStringExtra("lfid"));

        final Merchant_LevelActivity members = AppTestSupport.open(next);
        final ListView list = (ListView) members.findViewById(R.id.merchant_item_list);
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Members show their name and a phone with the middle four digits masked.
                return rowsText(list).contains("李四") && rowsText(list).contains("139****0001");
            }
        }));
        members.findViewById(R.id.ritht_tv).performClick();
        MerSearchActicivity search = AppTestSupport.open(started(members, MerSearchActicivity.class));
        search.findViewById(R.id.search_mer_btn).performClick();
        // Searching with every field empty is refused with a toast and opens nothing.
        assertEquals("请至少输入一项查找信息", ShadowToast.getTextOfLatestToast());
        // A fragment of a phone number is enough to find the member.
        type(search, R.id.input_account_et, "0808");
        search.findViewById(R.id.search_mer_btn).performClick();
        final MerSearchResultActicivity result = AppTestSupport.open(started(search, MerSearchResultActicivity.class));
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rowsText((ListView) result.findViewById(R.id.merchant_item_list)).contains("李四");
            }
        }));
    }

    @Test
    public void branchSearchWithoutAMatchReturnsTheTypedText() throws Exception {
        // The bank type, province and city arrive as extras, as the settlement form would send
        // them.
        final SearchBankAddrActivity search = AppTestSupport.open(intent(SearchBankAddrActivity.class,
                "bank_type", "招商银行", "province", "广东省", "city", "深圳市"));
        search.findViewById(R.id.btn_search_icon).performClick();
        // An empty keyword is refused before any search is run.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        type(search, R.id.ed_search_bank_addr, "南山科技园支行");
        search.findViewById(R.id.btn_search_icon).performClick();
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A search with no match hides the result list instead of showing an empty one.
                return search.findViewById(R.id.search_result_listview).getVisibility() == View.GONE;
            }
        }));
        // Finishing without picking a row still returns RESULT_OK, with the typed text as the
        // address.
        search.findViewById(R.id.finish_icon_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("南山科技园支行", shadowOf(search).getResultIntent().getStringExtra("addr"));
        assertEquals("", shadowOf(search).getResultIntent().getStringExtra("bank_no"));
    }

    @Test
    public void merchantQrCodeReferrerAndQrCards() throws Exception {
        // A new user under the logged-in one, given a merchant profile with a shop name.
        Store.User shop = Store.addUser("13908080010", "123456", "13800000001");
        JsonObject merchant = new JsonObject();
        merchant.addProperty("mer_status", "4");
        JsonObject merProfile = new JsonObject();
        merProfile.addProperty("mer_name", "小李便利店");
        merchant.add("mer_profile", merProfile);
        shop.profile.add("merchant", merchant);
        shop.profile.addProperty("nickname", "小李");
        // The placeholder in this URL is left as it stands here.
        Store.user("13800000001").profile.addProperty("wx_qrcode", "{host}static/referrer_qr.png");
        // Logging in as the shop user makes the referrer screens show the first user as its
        // referrer.
        logIn(shop);

        final MerchantScanCodeActivity code = AppTestSupport.open(intent(MerchantScanCodeActivity.class));
        assertEquals("小李便利店", ((TextView) code.findViewById(R.id.mer_shop_name)).getText().toString());
        assertEquals("400-000-0000", ((TextView) code.findViewById(R.id.mer_scan_code_tel)).getText().toString());
        // The merchant QR image loads asynchronously.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) code.findViewById(R.id.mer_qr_img)).getDrawable() != null;
            }
        }));

        ReferrerInfoActivity referrer = AppTestSupport.open(intent(ReferrerInfoActivity.class));
        assertEquals("昵称：张三", ((TextView) referrer.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("电话：13800000001", ((TextView) referrer.findViewById(R.id.tv_tel)).getText().toString());
        final ImageView referrerQr = (ImageView) referrer.findViewById(R.id.iv_refferrer_qrcode);
        // Waits for the served image, one pixel wide, rather than just any drawable; casts and
        // throws while the drawable is null or not a BitmapDrawable.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((BitmapDrawable) referrerQr.getDrawable()).getBitmap().getWidth() == 1;
            }
        }));
        // Saving writes the QR image to the app's cache folder in external storage, checked by
        // file length below.
        referrer.findViewById(R.id.tv_save_referrer_qrcode).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "zallenia/cache/tuijianrenQrCode.png").length() > 0);

        final QRcodeCardActivity cards = AppTestSupport.open(intent(QRcodeCardActivity.class));
        // The card view may not be inflated yet, so a missing view also counts as not ready.
        assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View qr = cards.findViewById(R.id.iv_card_qr);
                return qr != null && ((ImageView) qr).getDrawable() != null;
            }
        }));
        assertEquals("小李便利店", ((TextView) cards.findViewById(R.id.tv_card_name)).getText().toString());
        cards.findViewById(R.id.tv_weishang_card).performClick();
        // Idling runs the switch to the second card, posted to the main looper, before its views
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("小李", ((TextView) cards.findViewById(R.id.tv_ws_name)).getText().toString());
        // The shop user has no WeChat QR stored, so the card shows the no-QR text.
        assertEquals("暂未上传微信二维码", ((TextView) cards.findViewById(R.id.tv_ws_no_qr)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void registerFormChecksFieldsAndTheServerRefusesAWrongCode() throws Exception {
        MerJinJianActivity form = AppTestSupport.open(intent(MerJinJianActivity.class, "title", "商家进件"));
        // With every field empty, the first refusal is the one for the merchant name.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals(form.getString(R.string.mer_name), ShadowToast.getTextOfLatestToast());
        // The count of merchants under user "1" before the attempt; an unchanged count afterwards
        // shows nothing was created.
        int before = MerchantApi.merchantsOf("1").size();
        fillRegisterForm(form, "错码小店", "13912340002");
        // A code the server did not send to this phone.
        type(form, R.id.input_duanxin_edit, "000000");
        form.findViewById(R.id.btn_next).performClick();
        // The refusal comes from the server reply, so the toast is polled.
        assertTrue(toastSays("验证码错误"));
        assertEquals(before, MerchantApi.merchantsOf("1").size());
    }

    @Test
    public void settlementFormChecksAShortCardIsRefusedAndPhotosNeedTheAccountFirst() throws Exception {
        // Merchant "6" is used by all checks in this test; none of them should change its stored
        // state.
        MerDataInputPublicActivity company = AppTestSupport.open(intent(MerDataInputPublicActivity.class, "merid", "6"));
        company.findViewById(R.id.btn_mer_data_next).performClick();
        assertEquals("请输入对公账户名称", ShadowToast.getTextOfLatestToast());

        MerDataInputActivity form = AppTestSupport.open(intent(MerDataInputActivity.class, "merid", "6"));
        type(form, R.id.ed_account_name, "张三");
        type(form, R.id.ed_idcard, "110101199001011234");
        // Six digits, short of the 16 to 19 the rule asks for.
        type(form, R.id.ed_card_no, "621483");
        type(form, R.id.ed_bank, "招商银行");
        type(form, R.id.ed_bank_mobile, "13800000001");
        // The picker is opened and closed without turning a wheel, keeping the preset region.
        openPicker(form, R.id.layout_bank_region);
        finishPicker();
        ((TextView) form.findViewById(R.id.tv_bank_branch)).setText("招商银行北京分行营业部");
        // The branch is set directly on its TextView, skipping the branch search.
        form.findViewById(R.id.btn_mer_data_next).performClick();
        assertTrue(toastSays("结算卡号应为16-19位数字"));
        // A refused form leaves the settlement status at "0".
        assertEquals("0", MerchantApi.merchant("6").get("pp_status").getAsString());

        // The older upload screen opens for the merchant and stays open.
        assertFalse(AppTestSupport.open(intent(MenDianUpLoadOldActivity.class, "merid", "6")).isFinishing());
        MenDianUpLoadPublicActivity photos = AppTestSupport.open(intent(MenDianUpLoadPublicActivity.class, "merid", "6"));
        for (int slot : new int[]{R.id.front_iv1, R.id.front_iv2, R.id.back_iv, R.id.hand_hold_iv,
                R.id.business_iv, R.id.furnish_iv}) {
            takePhoto(photos, slot);
        }
        // Without a settlement account the public photo upload is refused.
        photos.findViewById(R.id.tv_next).performClick();
        assertTrue(toastSays("请先填写结算信息"));
        // The refused upload leaves the public image status at "0".
        assertEquals("0", MerchantApi.merchant("6").getAsJsonObject("public_data").get("imgs_status").getAsString());
    }
}
