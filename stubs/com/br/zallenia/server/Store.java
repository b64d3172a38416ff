// Part of the stand-in for the app's own backend server, which cannot be had: its in-memory state.
package com.br.zallenia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's in-memory state, seeded only from stubs/data/seed.json (or the file named by the
 * system property zallenia.seed) each time the server starts. Endpoints run on the server's single
 * dispatcher thread; the methods are synchronized so a test may read the state from its own thread.
 */
public class Store {

	public static final String SEED_PROPERTY = "zallenia.seed";
	public static final String DEFAULT_SEED = "stubs/data/seed.json";

	/** A user. Profile fields (status, status_data, name ...) live in the JSON object as the app reads them. */
	public static class User {
		public String id;
		public String mobile;
		public String password;
		/** Level id (a row of the seed's "levels"). */
		public String lfid;
		/** The referrer's mobile. */
		public String invite_mobile = "";
		public JsonObject profile = new JsonObject();
		/** Bank cards as the app reads them (id, name, card_no, credit_no, credit_type ...). */
		public List<JsonObject> cards = new ArrayList<JsonObject>();
		/** When the user registered (unix seconds). */
		public long addtime = System.currentTimeMillis() / 1000;
	}

	/** An order the user collects payment for. */
	public static class Order {
		public String sn;
		/** Owner's user id. */
		public String usid;
		public String money;
		public String type_name;
		/** The merchant (store) that took it, or null. */
		public String merid;
		/** "0" unpaid, "1" paid. Only the seed and tests give paid orders: payment is a billing service. */
		public String status = "0";
		public long time = System.currentTimeMillis() / 1000;
	}

	/** A text message the stand-in "sent" (payment links, codes). */
	public static class Sms {
		public final String mobile;
		public final String text;
		/** The order it was sent for, or null. */
		public final String sn;

		Sms(String mobile, String text, String sn) {
			this.mobile = mobile;
			this.text = text;
			this.sn = sn;
		}
	}

	/** An uploaded file served back under files/. */
	public static class StoredFile {
		public final String contentType;
		public final byte[] bytes;

		StoredFile(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private static final Gson GSON = new Gson();
	private static final SecureRandom RANDOM = new SecureRandom();

	private static JsonObject seed = new JsonObject();
	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, User> byToken = new LinkedHashMap<String, User>();
	private static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private static final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private static final List<Sms> smsSent = new ArrayList<Sms>();
	private static final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	private static int nextUserId = 1;
	private static int nextFileId = 1;
	private static int nextCardId = 1;

	/** Clears everything and loads the seed file. */
	public static synchronized void load() throws IOException {
		String name = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
		File f = new File(name);
		Reader reader;
		if (f.isFile()) {
			reader = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8);
		} else {
			InputStream in = Store.class.getResourceAsStream("/data/seed.json");
			if (in == null) {
				throw new IOException("seed file not found: " + f.getAbsolutePath());
			}
			reader = new InputStreamReader(in, StandardCharsets.UTF_8);
		}
		try {
			JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
			mergeAreaFiles(f, all);
			load(all);
		} finally {
			reader.close();
		}
	}

	/** Each area of the server keeps its seed in its own file beside seed.json; their top-level keys join the seed. */
	private static void mergeAreaFiles(File seedFile, JsonObject all) throws IOException {
		File[] others = seedFile.isFile() ? seedFile.getAbsoluteFile().getParentFile().listFiles() : null;
		if (others == null) {
			return;
		}
		java.util.Arrays.sort(others);
		for (File o : others) {
			if (o.getName().endsWith(".json") && !o.getName().equals(seedFile.getName())) {
				Reader r = new InputStreamReader(Files.newInputStream(o.toPath()), StandardCharsets.UTF_8);
				try {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
						all.add(e.getKey(), e.getValue());
					}
				} finally {
					r.close();
				}
			}
		}
	}

	static synchronized void load(JsonObject s) {
		seed = s;
		users.clear();
		byToken.clear();
		orders.clear();
		smsCodes.clear();
		smsSent.clear();
		files.clear();
		nextUserId = 1;
		nextFileId = 1;
		nextCardId = 1;
		if (s.has("users")) {
			for (JsonElement e : s.getAsJsonArray("users")) {
				User u = GSON.fromJson(e, User.class);
				for (JsonObject card : u.cards) {
					giveCardId(card);
				}
				nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
				users.put(u.mobile, u);
			}
		}
		if (s.has("orders")) {
			for (JsonElement e : s.getAsJsonArray("orders")) {
				Order o = GSON.fromJson(e, Order.class);
				orders.put(o.sn, o);
			}
		}
	}

	// ---- platform settings (seed) ----

	/** A top-level entry of the seed (global, levels, ads, merchant_coorpration, app_version, pages ...), or null. */
	public static synchronized JsonElement setting(String key) {
		JsonElement e = seed.get(key);
		return e == null ? null : e.deepCopy();
	}

	/** A top-level array of the seed, or an empty array. */
	public static JsonArray settingArray(String key) {
		JsonElement e = setting(key);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	/** The row of the seed's "levels" with this id, or null. */
	public static synchronized JsonObject level(String lfid) {
		JsonArray levels = seed.getAsJsonArray("levels");
		if (levels != null) {
			for (JsonElement e : levels) {
				JsonObject l = e.getAsJsonObject();
				if (l.get("id").getAsString().equals(lfid)) {
					return l.deepCopy();
				}
			}
		}
		return null;
	}

	// ---- users and sessions ----

	public static synchronized User user(String mobile) {
		return users.get(mobile);
	}

	public static synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** Adds a user with the seed's new_user_profile and the lowest level. */
	public static synchronized User addUser(String mobile, String password, String inviteMobile) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.mobile = mobile;
		u.password = password;
		u.invite_mobile = inviteMobile;
		u.lfid = seed.getAsJsonArray("levels").get(0).getAsJsonObject().get("id").getAsString();
		u.profile = seed.getAsJsonObject("new_user_profile").deepCopy();
		users.put(mobile, u);
		return u;
	}

	/** A fresh access_token for the user; earlier ones stay valid. */
	public static synchronized String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		byToken.put(token, u);
		return token;
	}

	public static synchronized User userByToken(String token) {
		return byToken.get(token);
	}

	/**
	 * LoginData as the app stores it: access_token, profile (with id, mobile, level and bank_num
	 * filled from the user), global and message.
	 */
	public static synchronized JsonObject loginData(User u, String token) {
		JsonObject profile = u.profile.deepCopy();
		profile.addProperty("id", u.id);
		profile.addProperty("mobile", u.mobile);
		profile.addProperty("bank_num", String.valueOf(u.cards.size()));
		User referrer = users.get(u.invite_mobile);
		if (referrer != null) {
			profile.addProperty("recommend_mobile", referrer.mobile);
			profile.add("recommend_name", referrer.profile.get("name"));
			profile.add("recommend_wx_account", referrer.profile.get("wx_account"));
			profile.add("recommend_qrcode", referrer.profile.get("wx_qrcode"));
			profile.add("recommend_headpic", referrer.profile.get("headpic"));
			profile.add("recommend_privacy", referrer.profile.get("privacy"));
		}
		JsonObject level = level(u.lfid);
		JsonObject ref = new JsonObject();
		ref.addProperty("id", u.lfid);
		if (level != null) {
			ref.add("name", level.get("name"));
			ref.add("level", level.get("level"));
			ref.add("cash_limit", level.get("cash_limit"));
		}
		profile.add("level", ref);
		JsonObject data = new JsonObject();
		data.addProperty("access_token", token);
		data.add("profile", profile);
		data.add("global", setting("global"));
		data.add("message", setting("message"));
		return data;
	}

	// ---- bank cards ----

	public static synchronized void addCard(User u, JsonObject card) {
		giveCardId(card);
		u.cards.add(card);
	}

	private static void giveCardId(JsonObject card) {
		if (!card.has("id")) {
			card.addProperty("id", String.valueOf(nextCardId));
		}
		nextCardId = Math.max(nextCardId, card.get("id").getAsInt() + 1);
	}

	// ---- orders ----

	public static synchronized void addOrder(Order o) {
		orders.put(o.sn, o);
	}

	public static synchronized Order order(String sn) {
		return orders.get(sn);
	}

	public static synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	// ---- SMS stand-in ----

	/** Makes a 6-digit code for the mobile, keeps it and "sends" it (prints `SMS to <mobile>: <code>`). */
	public static synchronized String sendSmsCode(String mobile) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		smsCodes.put(mobile, code);
		sendSms(mobile, code, null);
		return code;
	}

	/** The last code sent to the mobile, or null. */
	public static synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** True if code is the last one sent to mobile; a matching code is used up. */
	public static synchronized boolean useSmsCode(String mobile, String code) {
		String sent = smsCodes.get(mobile);
		if (sent != null && sent.equals(code)) {
			smsCodes.remove(mobile);
			return true;
		}
		return false;
	}

	/** Records a text message and prints it as `SMS to <mobile>: <text>`. */
	public static synchronized void sendSms(String mobile, String text, String sn) {
		smsSent.add(new Sms(mobile, text, sn));
		System.out.println("SMS to " + mobile + ": " + text);
	}

	public static synchronized List<Sms> smsSent() {
		return new ArrayList<Sms>(smsSent);
	}

	// ---- uploaded files ----

	/** Keeps the bytes and returns the path (under files/) they are served from. */
	public static synchronized String saveFile(String filename, String contentType, byte[] bytes) {
		String safe = filename == null ? "file" : filename.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "files/" + (nextFileId++) + "/" + safe;
		files.put(path, new StoredFile(contentType, bytes));
		return path;
	}

	public static synchronized StoredFile file(String path) {
		return files.get(path);
	}

	/** A field of a JSON object as text; "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
