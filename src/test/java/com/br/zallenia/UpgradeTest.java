/*
 * Robolectric tests that drive the app's level-upgrade, fee-rate, promotion and sharing screens
 * against the local test server whose state lives in Store. The server is started once for the
 * class, and each test begins with freshApp. It then logs a newly made approved user in by writing
 * the server's login reply straight into SPConfig, without going through the login screen. Screens
 * are opened by intent with start, and polled with waitFor until adapters or texts appear. Their
 * follow-on navigation is read back with waitForStarted. Server-side effects such as orders,
 * target levels and user fields are checked by reading Store and UpgradeApi directly.
 */
package com.br.zallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.br.zallenia.activity.CentralDocumentActivity;
import com.br.zallenia.activity.DirectRegisterActivity;
import com.br.zallenia.activity.DownloadYundianmengActivity;
import com.br.zallenia.activity.FateDetialActivity;
import com.br.zallenia.activity.FateDetialActivityOld;
import com.br.zallenia.activity.FateDetialActivityTabFragment;
import com.br.zallenia.activity.FateDetialFragmentActivity;
import com.br.zallenia.activity.LoginActivity;
import com.br.zallenia.activity.MyWeiViewActivity;
import com.br.zallenia.activity.My_AboutActivity;
import com.br.zallenia.activity.My_fateActivity;
import com.br.zallenia.activity.My_fateActivity_Mvp;
import com.br.zallenia.activity.Order_OtherPayActivity;
import com.br.zallenia.activity.ShareH5WebViewActivity;
import com.br.zallenia.activity.ShareQrcodePicLinkActivity;
import com.br.zallenia.activity.UpdateActivity;
import com.br.zallenia.activity.UpdateFragmentActivity;
import com.br.zallenia.activity.UpdateSpreadActivity;
import com.br.zallenia.activity.Update_Activity;
import com.br.zallenia.activity.Update_Activity_Mvp;
import com.br.zallenia.activity.Update_List;
import com.br.zallenia.activity.Update_SpreadListActivity;
import com.br.zallenia.activity.Update_typeActivity;
import com.br.zallenia.appconfig.AppConfig;
import com.br.zallenia.appconfig.SPConfig;
import com.br.zallenia.entity.IsReadWAEvent;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
import com.br.zallenia.server.Store;
import com.br.zallenia.server.UpgradeApi;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import de.greenrobot.event.EventBus;

import static com.br.zallenia.AppTestSupport.open;
import static com.br.zallenia.AppTestSupport.visibleTexts;
import static com.br.zallenia.AppTestSupport.waitFor;
import static com.br.zallenia.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level upgrades, fee rates, promotion and sharing. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * Counter behind approvedUser's phone suffix, shared by every test in the class because it is
	 * static. The first user gets suffix 0000 and the next 0001, so users made in one run do not
	 * collide.
	 */
	private static int nextMobile = 0;

	/**
	 * Starts the test server once for the whole class, not once per test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		AppTestSupport.startServer();
	}

	@Before
	public void setUp() throws Exception {
		// Calls the shared freshApp helper before every test; the server started above is not
		// restarted.
		AppTestSupport.freshApp();
	}

	/** Stores the LoginData the server gives this user (as LoginActivity does), and the BNS settings. */
	private static Store.User login(Store.User u) {
		Gson gson = new Gson();
		SPConfig sp = SPConfig.getInstance(RuntimeEnvironment.getApplication());
		// The server's login reply for a newly issued token is turned into JSON text, and its
		// {host} placeholders are swapped for the real host. It is then parsed as LoginData and
		// saved, so screens read this user and token from SPConfig.
		sp.saveUserInfo(gson.fromJson(host(Store.loginData(u, Store.newToken(u)).toString()), LoginData.class));
		// The merchant_coorpration setting goes through the same host swap and is saved as the BNS
		// URL data.
		sp.saveBNS_url(gson.fromJson(host(Store.setting("merchant_coorpration").toString()), MerChantCoorpationData.class));
		// Returns the same user, so calls chain as login(approvedUser()).
		return u;
	}

	private static String host(String json) {
		// String.replace swaps every occurrence, so all URLs in the reply point at
		// AppConfig.SERVER_HOST.
		return json.replace("{host}", AppConfig.SERVER_HOST);
	}

	/** A new approved user at level 1 (the seeded user may be changed by no test). */
	private static Store.User approvedUser() {
		// The phone is a fixed prefix plus the counter zero-padded to four digits: counter 0 gives
		// suffix 0000 and 12 gives 0012. From 10000 on, the suffix grows to five digits. The
		// password is 123456, and the third argument is left empty.
		Store.User u = Store.addUser("1587700" + String.format("%04d", nextMobile++), "123456", "");
		// Marks the profile approved, and the info and bank parts of status_data_new as set. The
		// refusal test relies on this: withdrawing status, or using a bare addUser user, makes the
		// paid upgrade fail.
		u.profile.addProperty("status", "1");
		u.profile.getAsJsonObject("status_data_new").addProperty("info", "1");
		u.profile.getAsJsonObject("status_data_new").addProperty("bank", "1");
		return u;
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		// The class is set on the caller's intent itself, which is then opened through
		// AppTestSupport.open; the running activity of that type is returned.
		return open(intent.setClass(RuntimeEnvironment.getApplication(), cls));
	}

	private static <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent());
	}

	private static boolean has(final Activity a, final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Searches the whole window's visible texts. The boolean from waitFor is returned,
				// so callers wrap it in assertTrue to fail when the text never shows.
				return visibleTexts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	private static ListAdapter waitAdapter(final AdapterView<?> list, final int count) throws Exception {
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for an exact item count, because an adapter read before it is set or
				// filled would show null or too few rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		}));
		return (ListAdapter) list.getAdapter();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Uses the most recent dialog Robolectric recorded. With no dialog it yields an empty
		// string, so a contains check fails instead of throwing.
		return d == null ? "" : visibleTexts(d.getWindow().getDecorView()).toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the tasks queued on the main looper after the click, so work the click posted has
		// run before the test checks dialogs or started screens.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Builds the extras Update_typeActivity reads: target lfid and level, display name, price as a
	 * string, flag fixed at "0", and is_update. is_update is an int extra while the others are
	 * strings, matching what the level list sends in the first test.
	 */
	private static Intent levelIntent(String lfid, String level, String name, String money, int isUpdate) {
		return new Intent().putExtra("money", money).putExtra("lfid", lfid).putExtra("level", level)
				.putExtra("level_name", name).putExtra("flag", "0").putExtra("is_update", isUpdate);
	}

	// ---- J1 browse levels ----

	@Test
	public void walletUpgradeListsLevelsAndOpensTheChosenUpgrade() throws Exception {
		login(approvedUser());
		Update_Activity_Mvp a = start(Update_Activity_Mvp.class);
		ListView list = (ListView) a.findViewById(R.id.update_listview);
		// Four levels are expected. Row 0 shows the base level, and row 2 carries the team-reward
		// text.
		ListAdapter adapter = waitAdapter(list, 4);
		View row0 = adapter.getView(0, null, list);
		assertTrue(visibleTexts(row0).contains("普通会员"));
		assertTrue(visibleTexts(adapter.getView(2, null, list)).contains("团队奖励"));

		// Clicking row 1, the second level, must start the choice screen with lfid 2, price 99 and
		// is_update 1. These are the same values levelIntent builds in the paid tests.
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		Intent next = waitForStarted(a);
		assertEquals(Update_typeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("lfid"));
		assertEquals("99", next.getStringExtra("money"));
		assertEquals("VIP会员", next.getStringExtra("level_name"));
		assertEquals(1, next.getIntExtra("is_update", 0));

		// Two sub-views inside row 0 have their own click handling: one opens the rate details,
		// the other the profit-explanation web page with its title.
		row0.findViewById(R.id.layout_all_fate).performClick();
		assertEquals(FateDetialActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
		row0.findViewById(R.id.layout_profit_explain).performClick();
		Intent h5 = waitForStarted(a);
		assertEquals(ShareH5WebViewActivity.class.getName(), h5.getComponent().getClassName());
		assertEquals("盈利模式说明", h5.getStringExtra("title"));
	}

	@Test
	public void otherLevelScreensShowTheSameLevels() throws Exception {
		login(approvedUser());
		Update_Activity old = start(Update_Activity.class);
		// Three older level screens must show the same four levels: the old list, a fixed screen
		// checked by its texts, and a pager with one page per level.
		waitAdapter((ListView) old.findViewById(R.id.update_listview), 4);

		UpdateActivity fixed = start(UpdateActivity.class);
		assertTrue(has(fixed, "合伙人"));
		assertTrue(has(fixed, "费率0.45%"));

		UpdateFragmentActivity tabs = start(UpdateFragmentActivity.class);
		final ViewPager pager = (ViewPager) tabs.findViewById(R.id.mViewPager);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		}));
		// Page index 2 is the third level, whose page must state its promotion target and its
		// price of 299.
		pager.setCurrentItem(2);
		assertTrue(has(tabs, "推广20个商户，或付费299元升级到代理商"));
	}

	// ---- J2 choose how to upgrade ----

	@Test
	public void paidUpgradeMakesAnUnpaidOrderAndOpensPayment() throws Exception {
		Store.User u = login(approvedUser());
		Update_typeActivity a = start(Update_typeActivity.class, levelIntent("2", "2", "VIP会员", "99", 1));
		assertTrue(has(a, "升级到VIP会员"));
		// Both options of the choice screen are exercised in one activity: option one opens the
		// promotion screen, and option two creates an order and opens payment.
		click(a, R.id.activity_update_rela_type_one);
		assertEquals(UpdateSpreadActivity.class.getName(), waitForStarted(a).getComponent().getClassName());

		click(a, R.id.activity_update_rela_type_two);
		Intent pay = waitForStarted(a);
		assertEquals(Order_OtherPayActivity.class.getName(), pay.getComponent().getClassName());
		// The order number carried by the payment intent is looked up in Store. It must belong to
		// this user, cost 99 and be unpaid (status 0), and UpgradeApi must record level 2 as its
		// target.
		String sn = pay.getStringExtra("sn");
		Store.Order o = Store.order(sn);
		assertEquals(u.id, o.usid);
		assertEquals("99", o.money);
		assertEquals("0", o.status);
		assertEquals("付费升级", pay.getStringExtra("type_name"));
		assertEquals("2", UpgradeApi.upgradeLevel(sn));
		// Creating the order leaves the user's level at 1.
		assertEquals("1", Store.user(u.mobile).lfid);
	}

	@Test
	public void paidUpgradeListOrdersAHigherLevel() throws Exception {
		login(approvedUser());
		Update_List a = start(Update_List.class);
		ListView list = (ListView) a.findViewById(R.id.update_list);
		// Levels follow in order after the header at index 0, so index 3 is the third level: price
		// 299, target level 3.
		ListAdapter adapter = waitAdapter(list, 5); // the header and four levels
		assertTrue(visibleTexts(adapter.getView(0, null, list)).contains("当前等级：普通会员"));
		View row = adapter.getView(3, null, list);
		assertTrue(visibleTexts(row).contains("代理商"));
		clickableGo(row).performClick();
		Intent pay = waitForStarted(a);
		assertEquals(Order_OtherPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("3", UpgradeApi.upgradeLevel(pay.getStringExtra("sn")));
		assertEquals("299", pay.getStringExtra("money"));
	}

	/** The row's go button: the visible clickable view inside the row. */
	private static View clickableGo(View row) {
		// A view counts as the go button when it is clickable, visible and not a group with more
		// than one child. A clickable row container holding several views is therefore searched
		// into rather than returned.
		if (row.isClickable() && row.getVisibility() == View.VISIBLE && !(row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1)) {
			return row;
		}
		if (row instanceof ViewGroup) {
			// The search is depth-first and the first match in child order wins; null comes back
			// when the subtree has none.
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				View v = clickableGo(((ViewGroup) row).getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	@Test
	public void upgradeIsRefusedAtOrBelowOwnLevelAndForAnIncompleteProfile() throws Exception {
		// The app's own check: level 1 is the user's own level.
		Store.User u = login(approvedUser());
		// lfid 1 is the user's own level, so the app refuses locally: a dialog shows and nothing
		// is started.
		Update_typeActivity a = start(Update_typeActivity.class, levelIntent("1", "1", "普通会员", "0", 0));
		click(a, R.id.activity_update_rela_type_two);
		assertTrue(dialogText().contains("无法升级到该级别！"));
		assertNull(shadowOf(a).getNextStartedActivity());

		// The server's check: the user was raised to level 3 since logging in.
		u.lfid = "3";
		// The order count is taken before the two server refusals and compared after them, so
		// neither refusal may create an order.
		int orders = Store.orders().size();
		a = start(Update_typeActivity.class, levelIntent("2", "2", "VIP会员", "99", 1));
		click(a, R.id.activity_update_rela_type_two);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "无法升级到该级别".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertNull(shadowOf(a).getNextStartedActivity());
		// ... and its review of the profile, withdrawn since logging in.
		u.lfid = "1";
		// The level is reset to 1 so that only the withdrawn approval status causes this refusal.
		u.profile.addProperty("status", "0");
		a = start(Update_typeActivity.class, levelIntent("2", "2", "VIP会员", "99", 1));
		click(a, R.id.activity_update_rela_type_two);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "您的资料尚未审核通过，无法付费升级".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals(orders, Store.orders().size());

		// A new user whose data is not complete.
		login(Store.addUser("1587700" + String.format("%04d", nextMobile++), "123456", ""));
		a = start(Update_typeActivity.class, levelIntent("2", "2", "VIP会员", "99", 1));
		click(a, R.id.activity_update_rela_type_two);
		assertTrue(dialogText().contains("您现在状态不完善，无法付费升级"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---- J3 fee rates ----

	@Test
	public void myRatesShowTheChannelsOfTheChosenType() throws Exception {
		login(approvedUser());
		// The same checks run against both fee-rate screens.
		for (Class<? extends Activity> cls : new Class[] { My_fateActivity.class, My_fateActivity_Mvp.class }) {
			Activity a = start(cls);
			AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.fatedetial_gridview);
			ListView list = (ListView) a.findViewById(R.id.activity_myfate_listview);
			// The grid holds two payment types, and the list starts on the first. Its single
			// channel row shows a 0.60% rate, a fee of 2 per transaction and the single-payment
			// limit.
			ListAdapter types = waitAdapter(grid, 2);
			assertTrue(visibleTexts(types.getView(1, null, grid)).contains("扫码支付"));
			List<String> quick = visibleTexts(waitAdapter(list, 1).getView(0, null, list));
			assertTrue(quick.toString(), quick.contains("0.60%") && quick.contains("2元/笔") && quick.contains("单笔2万元"));
			// Picking grid item 1 switches the list to the second type. Idling lets the switch
			// finish before row 0 is read again, and it must now show the second type's channel at
			// 0.38% with the dash text.
			grid.performItemClick(types.getView(1, null, grid), 1, 1);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			List<String> scan = visibleTexts(list.getAdapter().getView(0, null, list));
			assertTrue(scan.toString(), scan.contains("微信") && scan.contains("0.38%") && scan.contains("——"));
		}
	}

	@Test
	public void rateDetailsHaveATabPerLevel() throws Exception {
		login(approvedUser());
		FateDetialActivity a = start(FateDetialActivity.class);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		}));
		// Page titles follow level order, so index 2 is the third level.
		assertEquals("代理商", pager.getAdapter().getPageTitle(2));
		View indicator = a.findViewById(R.id.fatedetial_indicator);
		assertTrue(visibleTexts(indicator).containsAll(java.util.Arrays.asList("普通会员", "VIP会员", "代理商", "合伙人")));
		// findText hands back the clickable ancestor of a non-clickable label, so this click
		// reaches the indicator tab for the fourth level, whose list then shows 0.38%.
		findText(indicator, "合伙人").performClick();
		ListView list = (ListView) a.findViewById(R.id.activity_myfate_listview);
		assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).toString().contains("0.38%"));

		// The tab-fragment variant is checked only for its indicator and the first level's 0.60%
		// rate.
		FateDetialActivityTabFragment tabs = start(FateDetialActivityTabFragment.class);
		final ViewPager tabPager = (ViewPager) tabs.findViewById(R.id.mViewPager);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tabPager.getAdapter() != null && tabPager.getAdapter().getCount() == 4;
			}
		}));
		assertTrue(visibleTexts(tabs.findViewById(R.id.fatedetial_indicator)).contains("VIP会员"));
		assertTrue(has(tabs, "0.60%"));
	}

	@Test
	public void levelPagedRateScreensKeepOnePagePerLevelOnASecondVisit() throws Exception {
		login(approvedUser());
		// Opening the screen twice checks the static fee_really_list. It must still hold exactly
		// four entries on the second visit, so the first visit's entries must not add up with the
		// second's.
		for (int visit = 0; visit < 2; visit++) {
			FateDetialFragmentActivity a = start(FateDetialFragmentActivity.class);
			final ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
			assertTrue(waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
				}
			}));
			assertEquals(4, FateDetialFragmentActivity.fee_really_list.size());
			pager.setCurrentItem(1);
			assertTrue(has(a, "推广5个商户，或付费99元升级到VIP会员"));
		}
		// The old screen shows fixed texts: the base-level line and the quick-payment type.
		FateDetialActivityOld old = start(FateDetialActivityOld.class);
		assertTrue(has(old, "注册即为普通会员"));
		assertTrue(has(old, "快捷支付"));
	}

	@Test
	public void levelPageUpgradeButtonOpensTheUpgradeChoice() throws Exception {
		login(approvedUser());
		FateDetialFragmentActivity a = start(FateDetialFragmentActivity.class);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 4;
			}
		}));
		// Page 3 is the fourth level; idling lets the pager attach that page before its text is
		// checked.
		pager.setCurrentItem(3);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(has(a, "推广50个商户，或付费999元升级到合伙人"));
		// Defaults to the first fragment, then keeps the last fragment whose lfid argument is 4. A
		// ViewPager keeps neighbouring pages alive as fragments too, so the first one is not
		// necessarily this page.
		View page = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getView();
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && "4".equals(f.getArguments().getString("lfid"))) {
				page = f.getView();
			}
		}
		// The page's upgrade button must start the choice screen for level 4, at price 999, as a
		// paid upgrade.
		page.findViewById(R.id.fate_detial_text_update).performClick();
		Intent next = waitForStarted(a);
		assertEquals(Update_typeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("lfid"));
		assertEquals("999", next.getStringExtra("money"));
		assertEquals(1, next.getIntExtra("is_update", 0));
	}

	// ---- J4 promote ----

	@Test
	public void promotionSharesTheInviteLink() throws Exception {
		Store.User u = login(approvedUser());
		UpdateSpreadActivity a = start(UpdateSpreadActivity.class);
		assertTrue(has(a, "升级VIP会员"));
		// ShareSDK.shared collects each share made. Its size before the click is where this test's
		// share will land, because earlier tests may have added entries.
		int before = ShareSDK.shared.size();
		click(a, R.id.activity_spread_text_share);
		// The share dialog lists platforms; QQ is picked by its label.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ").performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		Platform.ShareParams sp = ShareSDK.shared.get(before);
		assertEquals("QQ", sp.getPlatform());
		// The shared link must be the registration invite page carrying this user's phone,
		// AppConfig.PFID and source share. The promotion screen then closes itself.
		assertTrue(sp.getTitleUrl(), sp.getTitleUrl().endsWith("wap.php/reg/index/invite_mobile/" + u.mobile + "/pfid/" + AppConfig.PFID + "/source/share"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void meScreenOpensPromotionAndItsQrCode() throws Exception {
		Store.User u = login(approvedUser());
		My_AboutActivity me = start(My_AboutActivity.class);
		// From the me screen, the share entry opens promotion, and the QR entry passes a URL that
		// ends with this user's phone.
		click(me, R.id.activity_my_share);
		assertEquals(UpdateSpreadActivity.class.getName(), waitForStarted(me).getComponent().getClassName());
		click(me, R.id.activity_my_my_qr_code);
		Intent qr = waitForStarted(me);
		assertEquals(ShareQrcodePicLinkActivity.class.getName(), qr.getComponent().getClassName());
		assertTrue(qr.getStringExtra("url").endsWith("&mobile=" + u.mobile));
	}

	// ---- J5 sharing hub ----

	@Test
	public void sharingHubAsksAGuestToLogIn() throws Exception {
		// No login here, so the register-link row asks the user to log in, and the dialog's
		// confirm button opens the login screen.
		Update_SpreadListActivity a = start(Update_SpreadListActivity.class);
		click(a, R.id.share_register_link_layout);
		assertTrue(dialogText().contains("请先登录"));
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(LoginActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
	}

	@Test
	public void sharingHubRowsOpenWhatTheyName() throws Exception {
		Store.User u = login(approvedUser());
		Update_SpreadListActivity a = start(Update_SpreadListActivity.class);
		// Each pair holds a row id and the screen that row must open. Rows are clicked in this
		// order, and only the last intent, from the QR row, is checked for the user's phone.
		Object[][] rows = { { R.id.share_register_link_layout, UpdateSpreadActivity.class },
				{ R.id.direct_register_layout, DirectRegisterActivity.class },
				{ R.id.video_description_layout, MyWeiViewActivity.class },
				{ R.id.share_qr_pic_link_layout, ShareQrcodePicLinkActivity.class } };
		Intent last = null;
		for (Object[] row : rows) {
			click(a, (Integer) row[0]);
			last = waitForStarted(a);
			assertEquals(((Class<?>) row[1]).getName(), last.getComponent().getClassName());
		}
		assertTrue(last.getStringExtra("url").endsWith("&mobile=" + u.mobile));

		// 中央文案库: the red dot goes and the copy is marked read.
		ReadListener subscriber = new ReadListener();
		// greenrobot's EventBus here finds the handler by its onEvent method name, so ReadListener
		// receives the read event posted by the click.
		EventBus.getDefault().register(subscriber);
		try {
			// The dot is forced visible first, so the test can see the click hide it. The click
			// must also store an open time that parses as a number above zero.
			a.findViewById(R.id.update_icon).setVisibility(View.VISIBLE);
			click(a, R.id.zhongyangwenanku_layout);
			assertEquals(CentralDocumentActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
			assertEquals(View.GONE, a.findViewById(R.id.update_icon).getVisibility());
			assertNotNull(subscriber.got);
			assertTrue(Long.parseLong(SPConfig.getInstance(a).getOpenTime()) > 0);
		} finally {
			// Unregistering in finally keeps this subscriber from getting events in later tests,
			// even when an assertion fails.
			EventBus.getDefault().unregister(subscriber);
		}

		// H5营销分享 with no marketing page yet.
		click(a, R.id.h5_share_layout);
		assertEquals("内容正在制作中，敬请期待！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void qrCodePagesShowAndShareTheirLink() throws Exception {
		login(approvedUser());
		// A marketing URL built like those the sharing hub passes, ending with a fixed phone.
		String url = AppConfig.SERVER_HOST + "wap.php?m=index&a=marketing&pfid=" + AppConfig.PFID + "&mobile=15877000000";
		ShareQrcodePicLinkActivity qr = start(ShareQrcodePicLinkActivity.class, new Intent().putExtra("url", url));
		// The screen draws the URL as a QR bitmap as soon as it opens.
		assertTrue(((ImageView) qr.findViewById(R.id.share_qrcode_img)).getDrawable() instanceof BitmapDrawable);
		int before = ShareSDK.shared.size();
		click(qr, R.id.share_qrcode_text_share);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "QQ空间").performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareSDK.shared.size() > 0 && "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		// The QQ空间 option is reported with platform QZone, and the shared title URL must be the
		// page's URL unchanged.
		assertEquals("QZone", ShareSDK.shared.get(before).getPlatform());
		assertEquals(url, ShareSDK.shared.get(before).getTitleUrl());

		// The download screen shares by SMS. Its shared text is a fixed slogan followed directly
		// by the download URL, with no separator.
		String download = AppConfig.SERVER_HOST + "wap.php/web/download";
		DownloadYundianmengActivity d = start(DownloadYundianmengActivity.class, new Intent().putExtra("download_url", download));
		assertTrue(((ImageView) d.findViewById(R.id.download_ydm_qrcode)).getDrawable() instanceof BitmapDrawable);
		before = ShareSDK.shared.size();
		click(d, R.id.activity_download_text_share);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "短信").performClick();
		assertTrue(waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShareSDK.shared.size() > 0 && "分享成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertEquals("扫码支付新时代，商家收银好帮手" + download, ShareSDK.shared.get(before).getText());
	}

	/**
	 * Keeps the last IsReadWAEvent delivered; got stays null until one arrives.
	 */
	public static class ReadListener {
		IsReadWAEvent got;

		public void onEvent(IsReadWAEvent e) {
			got = e;
		}
	}

	/** The view showing this text, or (for a label inside a clickable row) the clickable row holding it. */
	private static View findText(View root, String text) {
		// Only a TextView whose whole text equals the target matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = findText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					// A clickable match is kept, and a non-clickable one is replaced by its parent
					// when the parent is clickable. Repeated on the way up, this yields the
					// nearest clickable ancestor of the label, or the label itself when none is
					// clickable.
					return v.isClickable() || !root.isClickable() ? v : root;
				}
			}
		}
		// No TextView in the subtree has the text.
		return null;
	}
}
