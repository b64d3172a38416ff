/*
 * Drives the balance, withdrawal, profit-share and bank-card screens against the in-process server
 * and checks both what the screens show and what the server's Store now holds. setUp reseeds the
 * server, clears the app's static singletons and reloads the seeded user. login then writes the
 * log-in data and card list straight into SPConfig, so no test passes through the log-in screen.
 * Tests build activities, click views and poll the main looper through waitFor-based helpers,
 * asserting on texts, toasts, dialogs, started intents, WalletApi account JSON, BillApi
 * settlements and user.cards.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.br.zallenia.activity.AddBankCardActivity;
import com.br.zallenia.activity.AddBankInfoActivity;
import com.br.zallenia.activity.AddCreditCardActivity;
import com.br.zallenia.activity.BalanceActivity;
import com.br.zallenia.activity.BalanceProActivity;
import com.br.zallenia.activity.Bank_List_Activity;
import com.br.zallenia.activity.BenefitGetmoneyActivity;
import com.br.zallenia.activity.BillDetailTabActivity;
import com.br.zallenia.activity.GetCreditCardInfoActivity;
import com.br.zallenia.activity.OrderPay_add_activity;
import com.br.zallenia.activity.ProfitShareActivity;
import com.br.zallenia.activity.ProfitShareProActivity;
import com.br.zallenia.activity.ReturnsDetailedActivity;
import com.br.zallenia.activity.SelectChannelGetMoneyActivity;
import com.br.zallenia.adapter.WalletAdapter;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.application.YunfuApplication;
import com.br.zallenia.customview.PullToRefreshListView;
import com.br.zallenia.entity.BillDetailGatherItem;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.UserBankData;
import com.br.zallenia.entity.User_account_paytypeInfo;
import com.br.zallenia.server.BackendServer;
import com.br.zallenia.server.BalanceApi;
import com.br.zallenia.server.BillApi;
import com.br.zallenia.server.Store;
import com.br.zallenia.server.WalletApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.br.zallenia.AppTestSupport.open;
import static com.br.zallenia.AppTestSupport.visibleTexts;
import static com.br.zallenia.AppTestSupport.waitFor;
import static com.br.zallenia.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

	/**
	 * Reloaded in every setUp, because tests add and delete its cards and the server restart
	 * replaces its state.
	 */
	private Store.User user;

	/** Every test starts from the seed: the server is (re)started, and the seeded user is signed in. */
	@Before
	public void setUp() throws Exception {
		BackendServer.start();
		AppTestSupport.freshApp();
		// Cleared here so the later check that finishing a withdrawal sets the flag proves the
		// finish button set it.
		YunfuApplication.setFreash(false);
		user = Store.user("13800000001");
	}

	/** Stores the LoginData and card list the server hands out at log-in; "group.key=value" overrides a field. */
	private void login(String... overrides) {
		// The seed data carries a "{host}" placeholder; substituting AppConfig.SERVER_HOST makes
		// its URLs point at the running server.
		String json = Store.loginData(user, Store.newToken(user)).toString().replace("{host}", AppConfig.SERVER_HOST);
		JsonObject data = new Gson().fromJson(json, JsonObject.class);
		for (String o : overrides) {
			// Splitting on '.' or '=' turns "global.set_cashpassword_auth=1" into ["global",
			// "set_cashpassword_auth", "1"]; the first part must name a nested object already in
			// the log-in data, and the value must contain neither character, since only the first
			// three parts are used.
			String[] kv = o.split("[.=]");
			data.getAsJsonObject(kv[0]).addProperty(kv[1], kv[2]);
		}
		SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
		// The round trip through Gson keeps only the fields LoginData declares.
		sp.saveUserInfo(new Gson().fromJson(data, LoginData.class));
		JsonObject banks = new JsonObject();
		// The cards are copied as they stand when login runs; cards added on the server afterwards
		// reach the app only through its own requests.
		banks.add("list", new Gson().toJsonTree(user.cards));
		sp.saveUserBank(new Gson().fromJson(banks.toString().replace("{host}", AppConfig.SERVER_HOST), UserBankData.class));
	}

	/**
	 * setup() takes the activity through creation to resumed and visible, so its first server
	 * requests are already under way on return.
	 */
	private static <T extends Activity> ActivityController<T> build(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup();
	}

	/** Runs the main looper, moving the clock on so the counters' animations end. */
	private static boolean waitText(final Activity a, final int id, final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the looper clock 200 ms, so animated counters reach their final
				// text. If the view is missing, the exception escapes through waitFor and fails
				// the test instead of timing out.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	private static boolean waitToast(final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a matching toast already on record
				// satisfies the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for a shown dialog holding the view id, and returns that view. */
	private static View dialogView(final int id) throws Exception {
		// A one-slot array lets the anonymous Callable hand the view back, since it can only
		// capture final locals.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a dialog still showing counts, so a dismissed latest dialog keeps the wait
				// going.
				found[0] = d != null && d.isShowing() ? d.findViewById(id) : null;
				return found[0] != null;
			}
		});
		// Null after the 15 s wait; callers click it directly, so a missing dialog fails with a
		// NullPointerException.
		return found[0];
	}

	private static boolean dialogShows(final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// visibleTexts trims texts and skips hidden views, so the text must equal a
				// visible view's trimmed text exactly.
				return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private JsonObject paytype(String ptid) {
		// Reads the server's account JSON. Tests call addProperty on the returned object to change
		// what the server holds before a request.
		for (Object e : WalletApi.account(user).getAsJsonArray("paytype")) {
			if (((JsonObject) e).get("ptid").getAsString().equals(ptid)) {
				return (JsonObject) e;
			}
		}
		// Null when no pay type has this ptid; callers chain .get on it.
		return null;
	}

	/** 我的账户 → 提现 → the first pay type → the withdrawal screen. */
	private BenefitGetmoneyActivity openWithdrawal() throws Exception {
		BalanceProActivity pro = build(BalanceProActivity.class).get();
		assertTrue(waitText(pro, R.id.balance_num, "150.50"));
		pro.findViewById(R.id.balance_share_get_money).performClick();
		// Read without waiting, because the click starts the next screen synchronously.
		Intent select = shadowOf(pro).getNextStartedActivity();
		assertEquals(SelectChannelGetMoneyActivity.class.getName(), select.getComponent().getClassName());
		SelectChannelGetMoneyActivity sel = open(select);
		((ListView) sel.findViewById(R.id.listview_linear_select_channel)).performItemClick(null, 0, 0);
		Intent next = shadowOf(sel).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("ptid"));
		assertEquals("120.00", next.getStringExtra("money"));
		// The withdrawal screen is built from the real intent, so it sees the same extras.
		return open(next);
	}

	/** Types the amount and taps the first settlement channel. */
	private static void pickChannel(BenefitGetmoneyActivity a, String amount) {
		((EditText) a.findViewById(R.id.activity_getmoney_edit)).setText(amount);
		((ListView) a.findViewById(R.id.listview_getmoney_pay_way)).performItemClick(null, 0, 0);
	}

	/**
	 * An extra paid order is added before log-in and before any screen exists, so the first
	 * fetches already include it.
	 */
	@Test
	public void balanceScreensShowTheAccountAndOpenTheDetail() throws Exception {
		Store.Order paid = new Store.Order();
		paid.sn = "201901010001";
		paid.usid = user.id;
		paid.money = "88.00";
		paid.status = "1";
		Store.addOrder(paid);
		login();

		ActivityController<BalanceProActivity> pro = build(BalanceProActivity.class);
		assertTrue(waitText(pro.get(), R.id.balance_num, "150.50"));
		// 88.00 and the seeded 136.30 of the user's store.
		assertTrue(waitText(pro.get(), R.id.balance_add_total, "224.30"));
		pro.get().findViewById(R.id.head_text_right).performClick();
		assertEquals(BillDetailTabActivity.class.getName(),
				shadowOf(pro.get()).getNextStartedActivity().getComponent().getClassName());

		final BalanceActivity balance = build(BalanceActivity.class).get();
		assertTrue(waitText(balance, R.id.balance_num, "150.50"));
		final PullToRefreshListView list = (PullToRefreshListView) balance.findViewById(R.id.pull_container);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is filled by an asynchronous request, so the count is polled; four rows
				// are the added order plus the seeded entries.
				return list.getList().getAdapter() != null && list.getList().getAdapter().getCount() == 4;
			}
		}));
		// The order added above is expected as the first row.
		assertEquals(paid.sn, ((BillDetailGatherItem) list.getList().getAdapter().getItem(0)).getSn());
		balance.findViewById(R.id.balance_layout_view_log).performClick();
		assertEquals(BillDetailTabActivity.class.getName(),
				shadowOf(balance).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * From the 120.00 of pay type 1, a withdrawal of 100 leaves 120.00 − 100 = 20.00 on the server
	 * and 150.50 − 100 = 50.50 on the account screen.
	 */
	@Test
	public void withdrawingLowersTheBalanceAndRecordsASettlement() throws Exception {
		login();
		ActivityController<BalanceProActivity> pro = build(BalanceProActivity.class);
		assertTrue(waitText(pro.get(), R.id.balance_num, "150.50"));
		BenefitGetmoneyActivity w = openWithdrawal();
		pickChannel(w, "100");
		// The finish dialog appears only after the server has answered, so the server checks below
		// see the settled state.
		View finish = dialogView(R.id.getmoney_text_finish);
		assertEquals("20.00", paytype("1").get("money").getAsString());
		BillApi.Settlement s = BillApi.settlements(user.id).get(0);
		assertEquals("100.00", s.money);
		assertEquals("1", s.type);
		assertEquals("T+1结算", s.ct_name);

		// Tapping finish must set the refresh flag and close the withdrawal screen.
		finish.performClick();
		assertTrue(YunfuApplication.isFreash());
		assertTrue(w.isFinishing());
		// Pausing and resuming makes the account screen fetch again and show the lowered balance.
		pro.pause().resume();
		assertTrue(waitText(pro.get(), R.id.balance_num, "50.50"));
	}

	/**
	 * 500 exceeds the 120.00 the screen holds, while 5 and a lone "." fall under the 10 yuan
	 * minimum; these are refused before any withdrawal reaches the server.
	 */
	@Test
	public void withdrawalsAboveTheBalanceOrBelowTheLimitAreRefused() throws Exception {
		login();
		BenefitGetmoneyActivity w = openWithdrawal();
		pickChannel(w, "500");
		assertTrue(waitToast("结算金额超过可结算金额"));
		pickChannel(w, "5");
		assertTrue(waitToast("结算金额必须大于10元"));
		pickChannel(w, ".");
		assertTrue(waitToast("结算金额必须大于10元"));

		// The screen's balance is stale: the server holds less now, and refuses.
		paytype("1").addProperty("money", "20.00");
		pickChannel(w, "100");
		assertTrue(dialogShows("结算金额超过可结算金额"));
		assertEquals("20.00", paytype("1").get("money").getAsString());
		// The refused request must leave the money and the settlement list untouched.
		assertTrue(BillApi.settlements(user.id).isEmpty());
	}

	/**
	 * With set_cashpassword_auth=1, the first withdrawal goes through ID-card, SMS-code and
	 * new-password dialogs, and no money moves. The second asks for that password and withdraws:
	 * 120.00 − 50 = 70.00.
	 */
	@Test
	public void cashPasswordIsSetTheFirstTimeAndCheckedLater() throws Exception {
		login("global.set_cashpassword_auth=1");
		BenefitGetmoneyActivity w = openWithdrawal();
		pickChannel(w, "50");
		((EditText) dialogView(R.id.ed_idcardnum_check)).setText("110101199001019999");
		dialogView(R.id.idcard_confirm_tv).performClick();
		// The screen refuses this ID number with a toast and keeps the dialog open for another
		// try.
		assertTrue(waitToast("身份证号码不正确"));
		((EditText) dialogView(R.id.ed_idcardnum_check)).setText("110101199001011234");
		dialogView(R.id.idcard_confirm_tv).performClick();

		((EditText) dialogView(R.id.codeView)).setText(Store.lastSmsCode(user.mobile));
		dialogView(R.id.confirm_tv).performClick();
		((EditText) dialogView(R.id.confirm_tv_pwd).getRootView().findViewById(R.id.pswView)).setText("123456");
		dialogView(R.id.confirm_tv_pwd).performClick();
		assertTrue(waitToast("密码设置成功"));
		assertEquals("123456", BalanceApi.cashPassword(user));
		assertEquals("1", SPConfig.getInstance(w).getUserInfo().getProfile().getCash_password_set());
		// Setting the password alone must not create a settlement.
		assertTrue(BillApi.settlements(user.id).isEmpty());

		pickChannel(w, "50");
		View finishPwd = dialogView(R.id.finish_btn_tv);
		((EditText) finishPwd.getRootView().findViewById(R.id.pswView)).setText("654321");
		// A wrong password is answered with a toast, and the same dialog stays open for the retry.
		finishPwd.performClick();
		assertTrue(waitToast("提现密码错误"));
		((EditText) finishPwd.getRootView().findViewById(R.id.pswView)).setText("123456");
		finishPwd.performClick();
		dialogView(R.id.getmoney_text_finish);
		assertEquals("70.00", paytype("1").get("money").getAsString());
	}

	/**
	 * With the profile flag open_taste=1, profit share is withdrawn as ptid "-1" through the OK
	 * button instead of the channel list. From 12.50, taking 12 leaves 12.50 − 12 = 0.50 in
	 * split_usable and records a type "2" settlement of 12.00. The second profit screen then
	 * offers the remaining 0.50 with the same extras.
	 */
	@Test
	public void profitShareIsWithdrawnThroughGetCash() throws Exception {
		login("profile.open_taste=1");
		ProfitShareActivity share = build(ProfitShareActivity.class).get();
		assertTrue(waitText(share, R.id.profit_num, "12.50"));
		share.findViewById(R.id.head_text_right).performClick();
		assertEquals(ReturnsDetailedActivity.class.getName(),
				shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		share.findViewById(R.id.profit_share_get_money).performClick();
		Intent next = shadowOf(share).getNextStartedActivity();
		assertEquals("-1", next.getStringExtra("ptid"));
		assertEquals("12.50", next.getStringExtra("money"));

		BenefitGetmoneyActivity w = open(next);
		assertEquals("分润结算", ((TextView) w.findViewById(R.id.head_text_middle)).getText().toString());
		((EditText) w.findViewById(R.id.activity_getmoney_edit)).setText("12");
		w.findViewById(R.id.getmoney_text_ok).performClick();
		dialogView(R.id.getmoney_text_finish);
		assertEquals("0.50", WalletApi.account(user).get("split_usable").getAsString());
		BillApi.Settlement s = BillApi.settlements(user.id).get(0);
		assertEquals("2", s.type);
		assertEquals("12.00", s.money);

		ProfitShareProActivity pro = build(ProfitShareProActivity.class).get();
		assertTrue(waitText(pro, R.id.profit_num, "0.50"));
		pro.findViewById(R.id.profit_share_get_money).performClick();
		Intent again = shadowOf(pro).getNextStartedActivity();
		assertEquals(BenefitGetmoneyActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("-1", again.getStringExtra("ptid"));
		assertEquals("0.50", again.getStringExtra("money"));
	}

	/**
	 * Every balance is zeroed on the server before log-in, so both screens load 0.00. Each
	 * withdraw button must show a refusal dialog and start no activity.
	 */
	@Test
	public void emptyBalancesAreRefusedBeforeWithdrawing() throws Exception {
		WalletApi.account(user).addProperty("split_usable", "0.00");
		paytype("1").addProperty("money", "0.00");
		paytype("2").addProperty("money", "0");
		login("profile.open_taste=1");
		ProfitShareActivity share = build(ProfitShareActivity.class).get();
		assertTrue(waitText(share, R.id.profit_num, "0.00"));
		share.findViewById(R.id.profit_share_get_money).performClick();
		assertTrue(dialogShows("分润余额不足,不能结算"));
		assertNull(shadowOf(share).getNextStartedActivity());

		BalanceProActivity pro = build(BalanceProActivity.class).get();
		assertTrue(waitText(pro, R.id.balance_num, "0.00"));
		pro.findViewById(R.id.balance_share_get_money).performClick();
		assertTrue(dialogShows("余额不足,不能结算"));
		assertNull(shadowOf(pro).getNextStartedActivity());
	}

	/**
	 * The seeded user has one card. A card scanned into the add screen is bound, which gives two
	 * on the server, and then the first, seeded card is deleted, leaving only the new one.
	 */
	@Test
	public void bankCardsAreListedScannedBoundAndDeleted() throws Exception {
		login();
		ActivityController<Bank_List_Activity> list = build(Bank_List_Activity.class);
		final ListView cards = (ListView) list.get().findViewById(R.id.listview);
		assertEquals(1, cards.getAdapter().getCount());
		list.get().findViewById(R.id.add_bank_card_btn1).performClick();
		AddCreditCardActivity add = open(shadowOf(list.get()).getNextStartedActivity());

		add.findViewById(R.id.scan_btn).performClick();
		Intent scanIntent = shadowOf(add).getNextStartedActivity();
		assertEquals(GetCreditCardInfoActivity.class.getName(), scanIntent.getComponent().getClassName());
		GetCreditCardInfoActivity scan = open(scanIntent);
		((EditText) scan.findViewById(R.id.scan_edit_card_no)).setText("6222 0202 0000 0002");
		((EditText) scan.findViewById(R.id.scan_edit_bank_name)).setText("工商银行");
		((EditText) scan.findViewById(R.id.scan_edit_card_type)).setText("借记卡");
		scan.findViewById(R.id.scan_btn_ok).performClick();
		assertEquals(10011, shadowOf(scan).getResultCode());
		// The scan screen's result is delivered to the add screen by hand, because each activity
		// here is built separately.
		shadowOf(add).receiveResult(scanIntent, 10011, shadowOf(scan).getResultIntent());
		// The spaces typed in the scanned number are stripped before it reaches the card field.
		assertEquals("6222020200000002",
				((EditText) add.findViewById(R.id.activity_edit_credit_belong)).getText().toString());
		((EditText) add.findViewById(R.id.activity_edit_tel)).setText("13800000001");
		add.findViewById(R.id.activity_add_text_ok).performClick();
		Intent back = waitForStarted(add);
		assertEquals(Bank_List_Activity.class.getName(), back.getComponent().getClassName());
		assertEquals(2, user.cards.size());
		assertEquals("工商银行", user.cards.get(1).get("credit_type").getAsString());
		assertEquals("借记卡", user.cards.get(1).get("cardType").getAsString());

		// Cycling the list through stop and restart makes it reload the cards from the server.
		list.pause().stop().restart().start().resume();
		final ListView shown = (ListView) list.get().findViewById(R.id.listview);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getAdapter().getCount() == 2;
			}
		}));
		// The row for position 0 is built through the adapter, and its delete icon is clicked.
		View row = shown.getAdapter().getView(0, null, shown);
		row.findViewById(R.id.bank_img_del).performClick();
		// Its result is not asserted; clickText below fails if no confirmation button is showing.
		dialogShows("你确认要删除？");
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.getAdapter().getCount() == 1 && user.cards.size() == 1;
			}
		}));
		assertEquals("6222020200000002", user.cards.get(0).get("credit_no").getAsString());
	}

	/**
	 * authentication_auth=0 makes the add button open AddBankCardActivity. An eight-digit number
	 * is refused with a toast and no screen is started. Then a wrong SMS code is refused, and the
	 * code recorded for the entered phone binds the card.
	 */
	@Test
	public void debitCardIsAddedWithAnSmsCodeAndShortNumbersAreRefused() throws Exception {
		login("global.authentication_auth=0");
		Bank_List_Activity list = build(Bank_List_Activity.class).get();
		list.findViewById(R.id.add_bank_card_btn1).performClick();
		Intent i = shadowOf(list).getNextStartedActivity();
		assertEquals(AddBankCardActivity.class.getName(), i.getComponent().getClassName());
		AddBankCardActivity card = open(i);
		((EditText) card.findViewById(R.id.add_bank_edit_card_no)).setText("62220202");
		((EditText) card.findViewById(R.id.add_bank_edit_bank_name)).setText("建设银行");
		card.findViewById(R.id.add_bank_btn_next).performClick();
		// Checked without waiting, because the number check runs synchronously on the click.
		assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(card).getNextStartedActivity());
		((EditText) card.findViewById(R.id.add_bank_edit_card_no)).setText("6217000010000003");
		card.findViewById(R.id.add_bank_btn_next).performClick();
		Intent infoIntent = shadowOf(card).getNextStartedActivity();
		assertEquals("6217000010000003", infoIntent.getStringExtra("card"));

		AddBankInfoActivity info = open(infoIntent);
		((EditText) info.findViewById(R.id.activity_edit_bank_tel)).setText("13900000009");
		// The toast count is taken before the tap, so the wait below counts only the toasts this
		// tap produces.
		final int toasts = ShadowToast.shownToastCount();
		info.findViewById(R.id.a_text_getcode).performClick();
		// The screen toasts 验证码已发送 at once and again with the server's answer: wait for both.
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= toasts + 2;
			}
		}));
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.activity_edit_code)).setText("000000");
		((EditText) info.findViewById(R.id.activity_edit_time)).setText("1228");
		info.findViewById(R.id.activity_add_text_ok).performClick();
		assertTrue(waitToast("验证码错误"));
		// A refused code must leave the server with the single seeded card.
		assertEquals(1, user.cards.size());

		((EditText) info.findViewById(R.id.activity_edit_code)).setText(Store.lastSmsCode("13900000009"));
		info.findViewById(R.id.activity_add_text_ok).performClick();
		Intent pay = waitForStarted(info);
		assertEquals(OrderPay_add_activity.class.getName(), pay.getComponent().getClassName());
		assertEquals("建设银行", pay.getStringExtra("bank_type"));
		assertEquals(2, user.cards.size());
		// The expiry typed as "1228" is stored with credit_month "12".
		assertEquals("12", user.cards.get(1).get("credit_month").getAsString());
	}

	/**
	 * WalletAdapter is built directly over the server's pay types and hosted in a bare Activity.
	 * Its first row's button opens the withdrawal screen for pay type 1, and taking 30 of its
	 * 120.00 leaves 90.00.
	 */
	@Test
	public void walletChannelSlotOpensTheWithdrawalScreen() throws Exception {
		login();
		Activity host = build(Activity.class).get();
		JsonArray paytypes = WalletApi.account(user).getAsJsonArray("paytype");
		ArrayList<User_account_paytypeInfo> list = new Gson().fromJson(paytypes,
				new TypeToken<ArrayList<User_account_paytypeInfo>>() {
				}.getType());
		// The FrameLayout only serves as the parent for inflating the row.
		View row = new WalletAdapter(host, list).getView(0, null, new FrameLayout(host));
		row.findViewById(R.id.wallet_item_text_one).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(BenefitGetmoneyActivity.class.getName(), i.getComponent().getClassName());

		BenefitGetmoneyActivity w = open(i);
		assertEquals("余额 ¥120.0", ((TextView) w.findViewById(R.id.tv_balance)).getText().toString());
		assertEquals(1, ((ListView) w.findViewById(R.id.listview_getmoney_pay_way)).getAdapter().getCount());
		pickChannel(w, "30");
		dialogView(R.id.getmoney_text_finish);
		assertEquals("90.00", paytype("1").get("money").getAsString());
		assertFalse(BillApi.settlements(user.id).isEmpty());
	}

	/**
	 * Only touchable views are searched, and the first TextView whose text matches exactly is
	 * clicked. If none matches, the AssertionError names the missing text.
	 */
	private static void clickText(View root, String text) {
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
