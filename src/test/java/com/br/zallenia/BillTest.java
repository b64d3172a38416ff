/*
 * Exercises the bill screens and the bill endpoints of a local test server under Robolectric. Each
 * test seeds orders, settlements and profit records for a user made in setUp through the order,
 * settlement and profit helpers. It then either logs in and drives an activity, waiting for list
 * rows with rows and for started screens with next, or calls the endpoints directly through post
 * with a token taken from the Store. The server is started once for the class; freshApp and a
 * toast reset run before every test.
 */
package com.br.zallenia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.br.zallenia.activity.BillActivity;
import com.br.zallenia.activity.BillDetailSearchActivity;
import com.br.zallenia.activity.BillDetailSearchActivityNew;
import com.br.zallenia.activity.BillDetailTabActivity;
import com.br.zallenia.activity.BillDetailTabNewActivity;
import com.br.zallenia.activity.BillDetailTabProfitShareActivity;
import com.br.zallenia.activity.ExchangeDetailActivity;
import com.br.zallenia.activity.ReturnsDetailProfitActivity;
import com.br.zallenia.activity.ReturnsDetailedActivity;
import com.br.zallenia.activity.SearchResultActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.appconfig.WebSite;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.server.BillApi;
import com.br.zallenia.server.Store;
import com.br.zallenia.server.WalletApi;
import com.br.zallenia.util.ConvertTime;
import com.br.zallenia.util.XListView;
import com.br.zallenia.entity.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills: the statement, search by date, the detail tabs and their search, earnings per day, a merchant's transactions. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Added to the clock in setUp, so two users made within the same microsecond still get
     * different phones.
     */
    private static int nextPhone = 0;
    /**
     * The user that every seeding helper and logIn work on; a new one is made before each test.
     */
    private Store.User user;

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        // Clears toasts left by earlier tests, so getTextOfLatestToast only sees this test's
        // toasts.
        ShadowToast.reset();
        // Eight digits from the microsecond clock plus the counter, zero-padded: with
        // nanoTime/1000 = 123456789012 and nextPhone becoming 1, 123456789013 % 100000000 =
        // 56789013 gives "13756789013"; a remainder of 42 gives "13700000042".
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + ++nextPhone) % 100000000L);
        user = Store.addUser(phone, "123456", "13800000001");
    }

    // ---- jobs ----

    @Test
    public void billStatementListsPaidOrdersAndSettlementsWithBalance() throws Exception {
        // Gives the wallet account a pay type worth 70.00; the statement expects that as the
        // balance after its newest entry.
        JsonObject payType = new JsonObject();
        payType.addProperty("ptid", "1");
        payType.addProperty("money", "70.00");
        WalletApi.account(user).getAsJsonArray("paytype").add(payType);
        // Status "1" is a paid order; null means no merchant.
        order("100.00", "1", "2024-03-05", null);
        order("55.00", "0", "2024-03-06", null); // unpaid: not on the statement
        // A type 1 settlement dated after both orders, so it sorts first on the statement.
        settlement("30.00", "1", "2024-03-07");
        logIn();
        BillActivity bill = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), BillActivity.class));
        ListView list = ((PullToRefreshListView) bill.findViewById(R.id.pull_container)).getList();
        // Waits for exactly two rows, which also shows that the unpaid order is left out. The fee
        // text comes from the settlement helper's fee_rate 0.006: 0.006 × 100 = 0.60%.
        List<String> rows = rows(list, 2);
        // Newest first: the withdrawal (balance 70 after it), then the order (balance 100 after it).
        assertTrue(rows.get(0), rows.get(0).contains("-") && rows.get(0).contains("30.00")
                && rows.get(0).contains("余额 ￥70.00") && rows.get(0).contains("手续费：0.60%"));
        // Balances run backwards from the current 70.00: adding back the 30.00 withdrawal gives
        // 100.00, the balance right after the order.
        assertTrue(rows.get(1), rows.get(1).contains("+") && rows.get(1).contains("100.00")
                && rows.get(1).contains("余额 ￥100.00"));
        // The short first page asks for page 2, which is empty: the rows shown stay.
        settle();
        // After two seconds of settle the page-2 answer has arrived, and the rows must still show
        // with the empty view hidden, so an empty later page must not wipe the first page.
        assertEquals(View.VISIBLE, bill.findViewById(R.id.pull_container).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.rela_no_data).getVisibility());

        // The right header control of the statement opens the newer tab screen.
        bill.findViewById(R.id.head_text_right).performClick();
        BillDetailTabNewActivity tabs = AppTestSupport.open(next(bill, BillDetailTabNewActivity.class));
        // Its search is the newer form, for the open tab.
        showTab((FragmentTabHost) tabs.findViewById(android.R.id.tabhost), 1);
        // Tab 1 is shown before searching, so the form must get current 1 and not the default tab.
        tabs.findViewById(R.id.img_search).performClick();
        assertEquals(1, next(tabs, BillDetailSearchActivityNew.class).getIntExtra("current", -1));
    }

    @Test
    public void searchBillsByDateShowsOnlyTheRange() throws Exception {
        // One order inside the picked range and one outside it.
        order("10.00", "1", "2024-03-05", null);
        order("20.00", "1", "2024-03-20", null);
        logIn();
        // The current value 3 is expected to pass through the form to the result unchanged.
        BillDetailSearchActivityNew form = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), BillDetailSearchActivityNew.class).putExtra("current", 3));
        assertEquals("账单查询", ((TextView) form.findViewById(R.id.head_text_middle)).getText().toString());
        // pickDate takes a 1-based month.
        pickDate(form, R.id.tv_starttime, 2024, 3, 1);
        pickDate(form, R.id.tv_endtime, 2024, 3, 10);
        form.findViewById(R.id.head_text_right).performClick();
        // The form hands the range on as yyyy-MM-dd strings and closes itself.
        Intent result = next(form, SearchResultActivity.class);
        assertEquals(3, result.getIntExtra("current", -1));
        assertEquals("2024-03-01", result.getStringExtra("start_date"));
        assertEquals("2024-03-10", result.getStringExtra("end_date"));
        assertTrue(form.isFinishing());

        // Only the 10.00 order lies in the range, so exactly one row appears.
        SearchResultActivity shown = AppTestSupport.open(result);
        List<String> rows = rows((ListView) shown.findViewById(R.id.list_result), 1);
        assertTrue(rows.toString(), rows.get(0).contains("10.00"));
    }

    @Test
    public void searchWithoutAnEndDateIsRefused() throws Exception {
        // Only a start date is picked below.
        logIn();
        BillDetailSearchActivityNew form = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), BillDetailSearchActivityNew.class).putExtra("current", 3));
        pickDate(form, R.id.tv_starttime, 2024, 3, 1);
        // The refusal stays on the form: a toast, no screen started, and the form stays open.
        form.findViewById(R.id.head_text_right).performClick();
        assertEquals("请选择起止日期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(!form.isFinishing());

        // The tab search form checks its end date the same way.
        BillDetailSearchActivity tabForm = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), BillDetailSearchActivity.class).putExtra("current", 0));
        // The tab search form is opened with mode 0.
        pickDate(tabForm, R.id.tv_starttime, 2024, 3, 1);
        // Reset so the next assertion reads this form's toast, not the identical one left by the
        // first form.
        ShadowToast.reset();
        tabForm.findViewById(R.id.head_text_right).performClick();
        assertEquals("请选择起止日期", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabForm).getNextStartedActivity());
    }

    @Test
    public void detailTabsListTakingsSettlementsAndProfitAndSearchFromATab() throws Exception {
        // Two orders, one settlement of each of types 1 and 2, and one profit record; each tab of
        // the detail screen lists one kind.
        order("10.00", "1", "2024-03-05", null);
        order("20.00", "1", "2024-03-20", null);
        settlement("8.00", "1", "2024-03-06");
        settlement("5.00", "2", "2024-03-07");
        profit("3", "1.50", "2024-03-08");
        logIn();
        BillDetailTabActivity tabs = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), BillDetailTabActivity.class));
        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        // Tab 0 lists both orders and totals them: 10.00 + 20.00 = ￥30.00.
        assertEquals(2, rows(tabList(tabs), 2).size());
        assertEquals("￥30.00", ((TextView) tabs.findViewById(R.id.realtabcontent).findViewById(R.id.tv_total_money)).getText().toString());
        showTab(host, 1);
        // Tab 1 lists both settlements, whatever their type.
        assertEquals(2, rows(tabList(tabs), 2).size());
        showTab(host, 2);
        // Tab 2 lists the single profit record.
        assertTrue(rows(tabList(tabs), 1).get(0).contains("1.50"));

        // Search from the 收款 tab: the result gets the tab's mode and the dates.
        showTab(host, 0);
        // Tab 0 is shown again first, so the search carries mode 0.
        tabs.findViewById(R.id.img_search).performClick();
        Intent formIntent = next(tabs, BillDetailSearchActivity.class);
        assertEquals(0, formIntent.getIntExtra("current", -1));
        BillDetailSearchActivity form = AppTestSupport.open(formIntent);
        // The form's title follows the mode it was opened with.
        assertEquals("收款搜索", ((TextView) form.findViewById(R.id.head_text_middle)).getText().toString());
        pickDate(form, R.id.tv_starttime, 2024, 3, 1);
        pickDate(form, R.id.tv_endtime, 2024, 3, 10);
        form.findViewById(R.id.head_text_right).performClick();
        Intent result = next(form, SearchResultActivity.class);
        assertEquals(0, result.getIntExtra("current", -1));
        // The open tab heard the same search and now shows the range too.
        assertEquals(1, rows(tabList(tabs), 1).size());
        SearchResultActivity shown = AppTestSupport.open(result);
        // Called only to wait until the result list has filled before the total is read; the total
        // counts just the 10.00 order in the range.
        rows((ListView) shown.findViewById(R.id.list_result), 1);
        assertEquals("￥10.00", ((TextView) shown.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void profitSearchHandsOnTheTypedPhoneWithoutDates() throws Exception {
        // The second record gets a different phone after it is stored, so only it ends in 0077.
        profit("3", "1.50", "2024-03-08");
        profit("3", "2.50", "2024-03-09").us_mobile = "13900000077";
        logIn();
        BillDetailTabActivity tabs = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), BillDetailTabActivity.class));
        showTab((FragmentTabHost) tabs.findViewById(android.R.id.tabhost), 2);
        // Waits for the unfiltered list of two before searching, so the later one-row check sees
        // the filtered list.
        rows(tabList(tabs), 2);
        tabs.findViewById(R.id.img_search).performClick();
        BillDetailSearchActivity form = AppTestSupport.open(next(tabs, BillDetailSearchActivity.class));
        ((EditText) form.findViewById(R.id.ed_search)).setText("0077");
        // Only a phone fragment is typed and no dates are picked, yet the profit-tab form does not
        // refuse it.
        form.findViewById(R.id.head_text_right).performClick();
        Intent result = next(form, SearchResultActivity.class);
        // The typed text goes through as the phone extra exactly as typed.
        assertEquals("0077", result.getStringExtra("phone"));
        // The open profit tab applies the same filter.
        assertTrue(rows(tabList(tabs), 1).get(0).contains("2.50"));
        SearchResultActivity shown = AppTestSupport.open(result);
        assertTrue(rows((ListView) shown.findViewById(R.id.list_result), 1).get(0).contains("2.50"));
    }

    @Test
    public void earningsDetailShowsTheLastWeekByDayAndADaysItems() throws Exception {
        // Two records stamped now, and one moved back 30 × 86400 = 2,592,000 seconds so it falls
        // outside the last seven days.
        profit("3", "1.20", null);
        profit("6", "9.90", null);
        BillApi.Profit old = profit("8", "5.00", null);
        old.addtime -= 30 * 86400L; // outside the last 7 days
        logIn();
        final ReturnsDetailedActivity earnings = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), ReturnsDetailedActivity.class));
        final ListView days = (ListView) earnings.findViewById(R.id.list_result);
        List<String> rows = rows(days, 1);
        // The single day row sums today's records, 1.20 + 9.90 = 11.10; the header shows the same
        // sum without the trailing zero.
        assertTrue(rows.toString(), rows.get(0).contains("+11.10"));
        assertEquals("¥11.1", ((TextView) earnings.findViewById(R.id.current_total_money)).getText().toString());

        // Position 0 is today's row.
        days.performItemClick(null, 0, 0);
        Intent day = next(earnings, ReturnsDetailProfitActivity.class);
        // The day is handed on as yyyy-MM-dd in the default time zone, so this must match how the
        // app formats the current date.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, day.getStringExtra("time"));
        ReturnsDetailProfitActivity items = AppTestSupport.open(day);
        // The day's screen lists each of that day's records separately.
        List<String> itemRows = rows(((PullToRefreshListView) items.findViewById(R.id.pull_container)).getList(), 2);
        assertTrue(itemRows.toString(), itemRows.toString().contains("+1.20") && itemRows.toString().contains("+9.90"));

        // 全部: the profit-share detail, 收入 and 提现 (the profit withdrawals only).
        settlement("8.00", "1", "2024-03-06");
        settlement("5.00", "2", "2024-03-07");
        // The settlements were added after the earnings screen loaded; the profit-share screen,
        // opened only now, fetches its lists when it opens.
        earnings.findViewById(R.id.head_text_right).performClick();
        BillDetailTabProfitShareActivity all = AppTestSupport.open(next(earnings, BillDetailTabProfitShareActivity.class));
        // The first tab is expected to hold three rows.
        assertEquals(3, rows(tabList(all), 3).size());
        showTab((FragmentTabHost) all.findViewById(android.R.id.tabhost), 1);
        // Tab 1 shows only the type 2 settlement of 5.00.
        assertTrue(rows(tabList(all), 1).get(0).contains("5.00"));
    }

    @Test
    public void merchantTransactionsListThatMerchantsOrders() throws Exception {
        // A paid order of merchant M1 and an unpaid one of M2; the screen opened for M1 must show
        // only the first.
        order("66.00", "1", "2024-03-05", "M1");
        order("77.00", "0", "2024-03-06", "M2");
        logIn();
        // The extras the test gives the screen: merchant id, title and list position.
        Bundle b = new Bundle();
        b.putString("merid", "M1");
        b.putString("title", "交易明细");
        b.putInt("pos", 0);
        ExchangeDetailActivity detail = AppTestSupport.open(
                new Intent(RuntimeEnvironment.getApplication(), ExchangeDetailActivity.class).putExtras(b));
        XListView list = (XListView) detail.findViewById(R.id.merchant_exchange_detail_list);
        List<String> rows = rows(list, 1);
        assertTrue(rows.toString(), rows.get(0).contains("¥66.00") && rows.get(0).contains("交易成功"));
    }

    // ---- rules the lists rest on ----

    @Test
    public void listsArePagedFilteredByTypeAndRangeAndOwnOnly() throws Exception {
        // Twelve paid orders of 1.00. Since 1 + i % 9 runs 1..9 and then 1..3 again, the day
        // always has one digit, and the "0" prefix keeps the date well formed.
        for (int i = 0; i < 12; i++) {
            order("1.00", "1", "2024-04-0" + (1 + i % 9), null);
        }
        settlement("8.00", "1", "2024-03-06");
        settlement("5.00", "2", "2024-03-07");
        // A thirteenth paid order, for merchant M9.
        order("9.00", "1", "2024-03-05", "M9");
        // The raw endpoint calls need only this token, not an app log-in.
        String token = Store.newToken(user);
        // Pages hold 10 entries: 13 paid orders give 10 on page 1 and 3 on page 2.
        assertEquals(10, post(WebSite.BILL_DETAIL_GATHERING, token, "p", "1").getAsJsonObject("data").getAsJsonArray("list").size());
        assertEquals(3, post(WebSite.BILL_DETAIL_GATHERING, token, "p", "2").getAsJsonObject("data").getAsJsonArray("list").size());
        // The total covers every page, not just page 2: 12 × 1.00 + 9.00 = 21.00.
        assertEquals("21.00", post(WebSite.BILL_DETAIL_GATHERING, token, "p", "2").getAsJsonObject("data").get("total_money").getAsString());
        // type "2" keeps only the 5.00 settlement, and the total follows that filter.
        JsonObject profitOut = post(WebSite.BILL_DETAIL_SETTLEMENT, token, "p", "1", "type", "2").getAsJsonObject("data");
        assertEquals(1, profitOut.getAsJsonArray("list").size());
        assertEquals("5.00", profitOut.get("total_money").getAsString());
        // A one-day range matches only the 8.00 settlement of that day, because no order falls on
        // it.
        assertEquals(1, post(WebSite.Bill_URL, token, "p", "1", "starttime", "2024-03-06", "endtime", "2024-03-06")
                .getAsJsonObject("data").getAsJsonArray("list").size());

        // Another user sees none of it, not even by the merchant's id.
        Store.User other = Store.addUser("136" + String.format("%08d", System.nanoTime() % 100000000L), "123456", "13800000001");
        String otherToken = Store.newToken(other);
        assertEquals(0, post(WebSite.Bill_URL, otherToken, "p", "1").getAsJsonObject("data").getAsJsonArray("list").size());
        // Passing the merchant id does not widen another user's view; only the owner sees the M9
        // order.
        assertEquals(0, post(WebSite.Exchange_Detail_Url, otherToken, "p", "1", "merid", "M9").getAsJsonObject("data").getAsJsonArray("list").size());
        assertEquals(1, post(WebSite.Exchange_Detail_Url, token, "p", "1", "merid", "M9").getAsJsonObject("data").getAsJsonArray("list").size());
    }

    @Test
    public void badRangesMissingDatesAndNoSessionAreRefused() throws Exception {
        String token = Store.newToken(user);
        // Each refusal is read through refusal, which also asserts that the code is not 10000.
        assertEquals("起始日期不能大于结束日期", refusal(post(WebSite.Bill_URL, token, "p", "1", "starttime", "2024-03-10", "endtime", "2024-03-01")));
        // A form that sent no end date would send the text "null".
        assertEquals("请选择起止日期", refusal(post(WebSite.BILL_DETAIL_SETTLEMENT, token, "p", "1", "starttime", "2024-03-01", "endtime", "null")));
        // The daily profit endpoint needs a date.
        assertEquals("请选择日期", refusal(post(WebSite.GET_DAY_PROFIT, token, "p", "1", "type", "1")));
        // Without merid the exchange detail endpoint refuses.
        assertEquals("商户不存在", refusal(post(WebSite.Exchange_Detail_Url, token, "p", "1")));
        // An unknown token gets code 10002 in the result object.
        JsonObject noSession = post(WebSite.BILL_DETAIL_PROFIT, "nope", "p", "1");
        assertEquals(10002, noSession.getAsJsonObject("result").get("code").getAsInt());
    }

    // ---- helpers ----

    /** Stores the LoginData the server hands out at log-in, as the login screen does. */
    private void logIn() {
        // The login data carries a {host} placeholder, which is replaced with
        // AppConfig.SERVER_HOST before parsing so that stored URLs start with that host.
        String json = Store.loginData(user, Store.newToken(user)).toString().replace("{host}", AppConfig.SERVER_HOST);
        SPConfig.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new Gson().fromJson(json, LoginData.class));
    }

    private static long seconds(String day) throws Exception {
        // Every seeded day is stamped at noon in the default time zone and returned in seconds,
        // the unit the seeded time fields take.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 12:00").getTime() / 1000;
    }

    private Store.Order order(String money, String status, String day, String merid) throws Exception {
        Store.Order o = new Store.Order();
        // nanoTime keeps serials distinct between calls within one test.
        o.sn = "B" + System.nanoTime();
        o.usid = user.id;
        o.money = money;
        o.type_name = "快捷支付";
        o.status = status;
        o.merid = merid;
        o.time = seconds(day);
        Store.addOrder(o);
        return o;
    }

    private void settlement(String money, String type, String day) throws Exception {
        BillApi.Settlement s = new BillApi.Settlement();
        s.sn = "CN" + System.nanoTime();
        s.usid = user.id;
        s.money = money;
        s.type = type;
        // This rate is what the statement shows as 0.60%.
        s.fee_rate = "0.006";
        s.fee_static = "2";
        s.ct_name = "T1结算";
        s.pt_name = "快捷支付";
        s.status = "1";
        s.addtime = seconds(day);
        BillApi.addSettlement(s);
    }

    private BillApi.Profit profit(String type, String money, String day) throws Exception {
        BillApi.Profit p = new BillApi.Profit();
        p.usid = user.id;
        p.type = type;
        p.money = money;
        p.us_name = "李四";
        p.us_mobile = "13800000002";
        p.lf_name = "普通会员";
        p.profit_desc = "交易分润";
        // A null day stamps the record with the current time, so it counts as today on the
        // earnings screens.
        p.addtime = day == null ? System.currentTimeMillis() / 1000 : seconds(day);
        BillApi.addProfit(p);
        return p;
    }

    /** Runs the main looper for two seconds, so that answers still on their way arrive. */
    private static void settle() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            // Each pass drains queued main-thread work; the short sleep gives answers from other
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static Intent next(Activity from, Class<?> expected) throws Exception {
        Intent i = AppTestSupport.waitForStarted(from);
        // Fails unless some screen was started and it is exactly the expected class.
        assertNotNull("nothing started from " + from, i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits until the list holds count rows, then renders each row and joins its visible texts. */
    private static List<String> rows(final ListView list, final int count) throws Exception {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Adapter a = list.getAdapter();
                // Header and footer views are not data rows, so both are subtracted before
                // comparing with count.
                return a != null && a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
        // The result of waitFor is not checked here; a timed-out wait falls through to the size
        // assertion below, which fails and shows the rows it saw.
        Adapter a = list.getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build each row anew.
            out.add(AppTestSupport.visibleTexts(a.getView(i, null, list)).toString());
        }
        assertEquals(out.toString(), count, out.size());
        return out;
    }

    private static void showTab(FragmentTabHost host, int index) {
        host.setCurrentTab(index);
        // Idling lets the tab's fragment attach, so its list can be found right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the tab shown in a FragmentTabHost screen. */
    private static ListView tabList(Activity tabs) {
        // Scoped to realtabcontent, so only the shown tab's list is returned.
        return ((PullToRefreshListView) tabs.findViewById(R.id.realtabcontent).findViewById(R.id.pull_container)).getList();
    }

    /** Taps a date field, sets the picker that opens to the day and taps 确定. */
    private static void pickDate(Activity form, int field, int year, int month, int day) throws Exception {
        form.findViewById(field).performClick();
        PopupWindow popup = null;
        // Only fields declared on the activity's own class are searched; if several popups are
        // showing, the last field found wins.
        for (Field f : form.getClass().getDeclaredFields()) {
            if (PopupWindow.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                PopupWindow p = (PopupWindow) f.get(form);
                if (p != null && p.isShowing()) {
                    popup = p;
                }
            }
        }
        assertNotNull("no date picker open", popup);
        // DatePicker months are 0-based, so March, month 3, is passed on as 2.
        find(popup.getContentView(), DatePicker.class, null).updateDate(year, month - 1, day);
        find(popup.getContentView(), Button.class, "确定").performClick();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Depth-first, returning the first match. When text is given the view is cast to TextView,
        // so text may only be used with TextView types such as Button.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Posts form fields to the server as the app does and returns the parsed answer. */
    private static JsonObject post(String url, String token, String... fields) throws Exception {
        // Names are sent as they are and only values are URL-encoded; fields must come in
        // name/value pairs.
        StringBuilder body = new StringBuilder("access_token=" + URLEncoder.encode(token, "UTF-8"));
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws here on an HTTP error status, so such an answer fails the test.
        InputStream in = c.getInputStream();
        // The \A delimiter makes next() return the whole body as one token.
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String refusal(JsonObject answer) {
        // Any code other than 10000 counts as a refusal.
        assertTrue(answer.toString(), answer.getAsJsonObject("result").get("code").getAsInt() != 10000);
        return answer.getAsJsonObject("result").get("msg").getAsString();
    }
}
