// Part of the stand-in for the app's own backend server, which cannot be had: bills and profit records.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bills: the account statement (paid orders in, settlements out), the gathering / settlement /
 * profit lists with their totals, the earnings per day and a merchant's transactions. Every list
 * is the session user's own, newest first, 10 rows a page (p from 1), limited to the day range
 * starttime..endtime (yyyy-MM-dd, both days included; empty means open). Settlements are recorded
 * by the withdrawal endpoints through {@link #addSettlement}; profit records are seeded from the
 * seed's "profits" (stubs/data/bill.json).
 */
public class BillApi implements Api {

	/** What settlements and profit records share: whose, and when (unix seconds). */
	public static class Entry {
		public String usid;
		public long addtime;
	}

	/** One withdrawal / settlement of a user's money, made now. */
	public static class Settlement extends Entry {
		public String sn;
		public String money;
		/** "1" balance withdrawal, "2" profit withdrawal. */
		public String type = "1";
		public String fee_rate = "0";
		public String fee_static = "0";
		public String ct_name = "";
		public String pt_name = "";
		/** "1" done, "0" processing. */
		public String status = "0";
		/** The pay type's balance after it, for the settlement list; computed when null. */
		public String total;

		public Settlement() {
			addtime = System.currentTimeMillis() / 1000;
		}
	}

	/** One profit-share record: "3" trade profit, "6" upgrade profit, "8" referral profit. */
	public static class Profit extends Entry {
		public String money;
		public String type;
		public String us_name = "";
		public String us_mobile = "";
		public String lf_name = "";
		public String profit_desc = "";
		public String upgrade_memo = "";
		public String upgrade_money = "";
		/** The seed gives days_ago instead of addtime. */
		public int days_ago;
	}

	private static final List<Settlement> settlements = new ArrayList<Settlement>();
	private static final List<Profit> profits = new ArrayList<Profit>();

	public static synchronized void addSettlement(Settlement s) {
		settlements.add(s);
	}

	/** The user's settlements, newest first. */
	public static synchronized List<Settlement> settlements(String usid) {
		return ofUser(settlements, usid);
	}

	public static synchronized void addProfit(Profit p) {
		profits.add(p);
	}

	/** The user's profit records, newest first. */
	public static synchronized List<Profit> profits(String usid) {
		return ofUser(profits, usid);
	}

	private static <T extends Entry> List<T> ofUser(List<T> all, String usid) {
		List<T> out = new ArrayList<T>();
		for (T e : all) {
			if (e.usid.equals(usid)) {
				out.add(e);
			}
		}
		Collections.sort(out, new Comparator<T>() {
			public int compare(T a, T b) {
				return Long.compare(b.addtime, a.addtime);
			}
		});
		return out;
	}

	@Override
	public void register(BackendServer s) {
		synchronized (BillApi.class) {
			settlements.clear();
			profits.clear();
			long now = System.currentTimeMillis() / 1000;
			for (JsonElement e : Store.settingArray("profits")) {
				Profit p = new Gson().fromJson(e, Profit.class);
				if (p.addtime == 0) {
					p.addtime = now - p.days_ago * 86400L;
				}
				profits.add(p);
			}
		}
		// Bill_URL (BillInfo): p, starttime, endtime. Paid orders (type 1) and settlements (type 2).
		s.on(WebSite.Bill_URL, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				long[] range = range(req.get("starttime"), req.get("endtime"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject r : statement(u)) {
					if (in(range, r.get("addtime").getAsLong())) {
						rows.add(r);
					}
				}
				return Reply.ok("获取成功", page(rows, req));
			}
		});
		// BILL_DETAIL_GATHERING (BillDetailGatherInfo): p, starttime, endtime. The paid orders.
		s.on(WebSite.BILL_DETAIL_GATHERING, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				long[] range = range(req.get("starttime"), req.get("endtime"));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				BigDecimal sum = BigDecimal.ZERO;
				for (JsonObject r : statement(u)) {
					if (r.get("type").getAsInt() == 1 && in(range, r.get("addtime").getAsLong())) {
						JsonObject g = new JsonObject();
						g.add("sn", r.get("order_sn"));
						g.add("addtime", r.get("addtime"));
						g.add("money", r.get("money"));
						g.add("pt_name", r.get("remark"));
						g.add("total", r.get("total"));
						g.add("status", r.get("status"));
						rows.add(g);
						sum = sum.add(new BigDecimal(r.get("money").getAsString()));
					}
				}
				JsonObject data = page(rows, req);
				data.addProperty("total_money", Reply.money(sum));
				return Reply.ok("获取成功", data);
			}
		});
		// BILL_DETAIL_SETTLEMENT (BillDetailSettlementInfo): p, type ("1", "2"; -1, 88 or empty: all),
		// starttime, endtime.
		s.on(WebSite.BILL_DETAIL_SETTLEMENT, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				long[] range = range(req.get("starttime"), req.get("endtime"));
				String type = req.get("type");
				boolean all = type.length() == 0 || type.equals("-1") || type.equals("88");
				Map<String, String> totals = balances(u);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				BigDecimal sum = BigDecimal.ZERO;
				for (Settlement st : settlements(u.id)) {
					if ((all || st.type.equals(type)) && in(range, st.addtime)) {
						JsonObject r = new JsonObject();
						r.addProperty("sn", st.sn);
						r.addProperty("addtime", String.valueOf(st.addtime));
						r.addProperty("money", st.money);
						r.addProperty("pt_name", st.pt_name);
						r.addProperty("total", st.total != null ? st.total : totals.get(st.sn));
						r.addProperty("fee_rate", st.fee_rate);
						r.addProperty("fee_static", st.fee_static);
						r.addProperty("ct_name", st.ct_name);
						r.addProperty("status", st.status);
						rows.add(r);
						sum = sum.add(new BigDecimal(st.money));
					}
				}
				JsonObject data = page(rows, req);
				data.addProperty("total_money", Reply.money(sum));
				return Reply.ok("获取成功", data);
			}
		});
		// BILL_DETAIL_PROFIT (BillDetailProfitInfo): p, type ("3", "6", "8"; 88 or empty: all),
		// starttime, endtime, search (part of the payer's mobile).
		s.on(WebSite.BILL_DETAIL_PROFIT, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				long[] range = range(req.get("starttime"), req.get("endtime"));
				String type = req.get("type");
				boolean all = type.length() == 0 || type.equals("88");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (Profit p : profits(u.id)) {
					if ((all || p.type.equals(type)) && in(range, p.addtime) && p.us_mobile.contains(req.get("search"))) {
						rows.add(profitRow(p));
					}
				}
				return Reply.ok("获取成功", page(rows, req));
			}
		});
		// GET_DAY_PROFIT: type "2" (ReturnsDeailed_Info): p, start_time, end_time: one row a day with
		// income; income_sum over the range. type "1" (ReturnsDetailedItemInfo): p, date: that day's
		// profit records.
		s.on(WebSite.GET_DAY_PROFIT, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				if (req.get("type").equals("1")) {
					String date = req.need("date", "请选择日期");
					long[] day = range(date, date);
					List<JsonObject> rows = new ArrayList<JsonObject>();
					for (Profit p : profits(u.id)) {
						if (in(day, p.addtime)) {
							rows.add(profitRow(p));
						}
					}
					return Reply.ok("获取成功", page(rows, req));
				}
				long[] range = range(req.get("start_time"), req.get("end_time"));
				Map<Long, BigDecimal> days = new LinkedHashMap<Long, BigDecimal>();
				BigDecimal sum = BigDecimal.ZERO;
				for (Profit p : profits(u.id)) {
					if (in(range, p.addtime)) {
						long d = dayStart(p.addtime * 1000) / 1000;
						BigDecimal m = new BigDecimal(p.money);
						days.put(d, days.containsKey(d) ? days.get(d).add(m) : m);
						sum = sum.add(m);
					}
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (Map.Entry<Long, BigDecimal> e : days.entrySet()) {
					JsonObject r = new JsonObject();
					r.addProperty("addtime", String.valueOf(e.getKey()));
					r.addProperty("money", Reply.money(e.getValue()));
					rows.add(r);
				}
				JsonObject data = page(rows, req);
				data.addProperty("income_sum", Reply.money(sum));
				return Reply.ok("获取成功", data);
			}
		});
		// Exchange_Detail_Url (ExchangeDetailInfo): p, merid. The user's orders taken by that merchant.
		s.on(WebSite.Exchange_Detail_Url, new Endpoint() {
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String merid = req.get("merid");
				if (merid.length() == 0) {
					throw new ApiException("商户不存在");
				}
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (Store.Order o : newestFirst(Store.orders())) {
					if (u.id.equals(o.usid) && merid.equals(o.merid)) {
						JsonObject r = new JsonObject();
						r.addProperty("order_sn", o.sn);
						r.addProperty("money", o.money);
						r.addProperty("type_name", o.type_name);
						r.addProperty("status", o.status);
						r.addProperty("addtime", String.valueOf(o.time));
						rows.add(r);
					}
				}
				return Reply.ok("获取成功", page(rows, req));
			}
		});
	}

	/**
	 * The statement rows (BillListInfo), newest first: paid orders in, settlements out, each with
	 * the balance after it, worked back from the user's present balance (a profit withdrawal leaves
	 * it as it was).
	 */
	static List<JsonObject> statement(Store.User u) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonObject level = Store.level(u.lfid);
		String rate = level == null || !level.has("level_fee") ? "0"
				: new BigDecimal(level.get("level_fee").getAsString()).movePointLeft(2).toPlainString();
		for (Store.Order o : Store.orders()) {
			if (u.id.equals(o.usid) && "1".equals(o.status)) {
				JsonObject r = new JsonObject();
				r.addProperty("order_sn", o.sn);
				r.addProperty("addtime", String.valueOf(o.time));
				r.addProperty("type", 1);
				r.addProperty("cash_fee", rate);
				r.addProperty("fee_static", "0");
				r.addProperty("ct_name", "");
				r.addProperty("money", o.money);
				r.addProperty("remark", o.type_name == null ? "收款" : o.type_name);
				r.addProperty("status", "1");
				rows.add(r);
			}
		}
		for (Settlement st : settlements(u.id)) {
			JsonObject r = new JsonObject();
			r.addProperty("order_sn", st.sn);
			r.addProperty("addtime", String.valueOf(st.addtime));
			r.addProperty("type", 2);
			r.addProperty("cash_fee", st.fee_rate);
			r.addProperty("fee_static", st.fee_static);
			r.addProperty("ct_name", st.ct_name);
			r.addProperty("money", "-" + st.money);
			r.addProperty("remark", st.type.equals("2") ? "分润提现" : "余额提现");
			r.addProperty("status", st.status);
			r.addProperty("settlement_type", st.type);
			rows.add(r);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong());
			}
		});
		BigDecimal balance = balance(u);
		for (JsonObject r : rows) {
			r.addProperty("total", Reply.money(balance));
			// A profit withdrawal leaves the balance as it was.
			if (!(r.has("settlement_type") && r.get("settlement_type").getAsString().equals("2"))) {
				balance = balance.subtract(new BigDecimal(r.get("money").getAsString()));
			}
			r.remove("settlement_type");
		}
		return rows;
	}

	/** The user's present balance: the money of the live account's pay types, the profit entry (ptid -1) aside. */
	private static BigDecimal balance(Store.User u) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : WalletApi.account(u).getAsJsonArray("paytype")) {
			JsonObject pt = e.getAsJsonObject();
			if (!"-1".equals(pt.get("ptid").getAsString()) && pt.has("money")) {
				sum = sum.add(new BigDecimal(pt.get("money").getAsString()));
			}
		}
		return sum;
	}

	/** The statement's balance after each settlement, by sn. */
	private static Map<String, String> balances(Store.User u) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (JsonObject r : statement(u)) {
			out.put(r.get("order_sn").getAsString(), r.get("total").getAsString());
		}
		return out;
	}

	private static JsonObject profitRow(Profit p) {
		JsonObject r = new JsonObject();
		r.addProperty("addtime", String.valueOf(p.addtime));
		r.addProperty("money", p.money);
		r.addProperty("us_name", p.us_name);
		r.addProperty("us_mobile", p.us_mobile);
		r.addProperty("lf_name", p.lf_name);
		r.addProperty("profit_desc", p.profit_desc);
		r.addProperty("upgrade_memo", p.upgrade_memo);
		r.addProperty("upgrade_money", p.upgrade_money);
		return r;
	}

	private static List<Store.Order> newestFirst(List<Store.Order> orders) {
		Collections.sort(orders, new Comparator<Store.Order>() {
			public int compare(Store.Order a, Store.Order b) {
				return Long.compare(b.time, a.time);
			}
		});
		return orders;
	}

	/** {from, to} in seconds (to exclusive) for the days start..end; an empty end is open. */
	static long[] range(String start, String end) throws ApiException {
		long from = start.length() == 0 ? Long.MIN_VALUE : dayStart(day(start)) / 1000;
		long to = end.length() == 0 ? Long.MAX_VALUE : (dayStart(day(end)) + 86400000L) / 1000;
		if (from >= to) {
			throw new ApiException("起始日期不能大于结束日期");
		}
		return new long[] { from, to };
	}

	private static long day(String text) throws ApiException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		f.setLenient(false);
		try {
			return f.parse(text).getTime();
		} catch (ParseException e) {
			throw new ApiException("请选择起止日期");
		}
	}

	private static long dayStart(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static boolean in(long[] range, long seconds) {
		return seconds >= range[0] && seconds < range[1];
	}

	/** {list: page p (from 1; anything else is 1) of the rows}. */
	private static JsonObject page(List<JsonObject> rows, Request req) {
		int p;
		try {
			p = Math.max(1, Integer.parseInt(req.get("p")));
		} catch (NumberFormatException e) {
			p = 1;
		}
		return Reply.list(Reply.page(rows, p));
	}
}
