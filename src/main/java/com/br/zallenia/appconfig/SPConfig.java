/*
 * Keeps the app's state in one private SharedPreferences file, reached through the lazily created
 * singleton getInstance. Plain values are stored as strings, booleans and ints. Objects go through
 * putObject and getObject as Gson JSON: saving null removes the key, and a missing or unparsable
 * value reads back as null. The push inbox is a JSON array under one key, newest first, with a
 * separate counter issuing local ids. Its methods are synchronized on the instance, so their
 * read-modify-write steps do not interleave, and every write uses commit, so it is on disk when
 * the call returns.
 */
package com.br.zallenia.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.br.zallenia.entity.AD_Data;
import com.br.zallenia.entity.LeWallet_Data2;
import com.br.zallenia.entity.LoginData;
import com.br.zallenia.entity.MerChantCoorpationData;
import com.br.zallenia.entity.PushMessage;
import com.br.zallenia.entity.RateData;
import com.br.zallenia.entity.UserBankData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's stored state, in one SharedPreferences file. Objects are kept as Gson JSON.
 */
public class SPConfig {
	private static final String SP_NAME = "zallenia_config";

	/**
	 * These key strings are what is stored on disk; renaming one leaves values saved earlier
	 * unreachable under the new name.
	 */
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_KEEP_PASSWORD = "keep_password";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_VERSION_NAME = "versionname";
	private static final String KEY_VERSION_CODE = "versioncode";
	private static final String KEY_IMEI = "imei";
	private static final String KEY_LAT = "is_keep_lat";
	private static final String KEY_LON = "is_keep_lon";
	private static final String KEY_LOCATION_ADDRESS = "location_address";
	private static final String KEY_BNS_URL = "bns_url";
	private static final String KEY_AD_DATA = "ad_data";
	private static final String KEY_LEVEL_FREE = "level_free";
	private static final String KEY_USER_BANK = "user_bank";
	private static final String KEY_ADDR = "addr";
	private static final String KEY_LE_WALLET = "le_wallet_data";
	private static final String KEY_OPEN_TIME = "open_time";
	private static final String KEY_MESSAGES = "messages";
	private static final String KEY_MESSAGE_SEQ = "message_seq";
	private static final String KEY_ACCOUNT_MESSAGES = "account_messages";

	private static SPConfig instance;
	private SharedPreferences sp;
	private Gson gson = new Gson();

	private SPConfig(Context context) {
		// Keeps the preferences of the application context, not the caller's, so the singleton
		// holds no reference to the activity that first created it.
		sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that two first callers cannot create two instances; the context argument of
	 * later calls is ignored.
	 */
	public static synchronized SPConfig getInstance(Context context) {
		if (instance == null) {
			instance = new SPConfig(context);
		}
		return instance;
	}

	// ---- account ----

	public void setAccountInfo(String username, String password) {
		// Username and password are written together in a single commit.
		sp.edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password).commit();
	}

	/** Keys "username" and "password"; "" when nothing is stored. */
	public HashMap<String, String> getAccountInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", sp.getString(KEY_USERNAME, ""));
		map.put("password", sp.getString(KEY_PASSWORD, ""));
		return map;
	}

	public void setKeepPassword(boolean keep) {
		sp.edit().putBoolean(KEY_KEEP_PASSWORD, keep).commit();
	}

	public boolean getKeepPassword() {
		return sp.getBoolean(KEY_KEEP_PASSWORD, false);
	}

	// ---- session ----

	public void saveUserInfo(LoginData data) {
		putObject(KEY_USER_INFO, data);
	}

	/** The logged-in user, or null when logged out. */
	public LoginData getUserInfo() {
		return getObject(KEY_USER_INFO, LoginData.class);
	}

	/**
	 * After this, getUserInfo returns null until saveUserInfo is called again.
	 */
	public void clearUserInfo() {
		sp.edit().remove(KEY_USER_INFO).commit();
	}

	// ---- device ----

	public void saveVersionNameInfo(String versionName, String versionCode, String imei) {
		sp.edit().putString(KEY_VERSION_NAME, versionName).putString(KEY_VERSION_CODE, versionCode)
				.putString(KEY_IMEI, imei).commit();
	}

	/** Keys "versionname", "versioncode" and "imei". */
	public HashMap<String, String> getVersionNameInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("versionname", sp.getString(KEY_VERSION_NAME, ""));
		map.put("versioncode", sp.getString(KEY_VERSION_CODE, ""));
		map.put("imei", sp.getString(KEY_IMEI, ""));
		return map;
	}

	public void saveLatLon(double lat, double lon, String address) {
		// Coordinates are stored as strings from String.valueOf, so 31.2 becomes "31.2", and
		// getLatLon hands them back as Strings.
		sp.edit().putString(KEY_LAT, String.valueOf(lat)).putString(KEY_LON, String.valueOf(lon))
				.putString(KEY_LOCATION_ADDRESS, address).commit();
	}

	/** Keys "is_keep_lat" and "is_keep_lon", as Strings; "0" before the first fix. */
	public HashMap<String, String> getLatLon() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("is_keep_lat", sp.getString(KEY_LAT, "0"));
		map.put("is_keep_lon", sp.getString(KEY_LON, "0"));
		return map;
	}

	// ---- platform and user data from the server ----

	public void saveBNS_url(MerChantCoorpationData data) {
		putObject(KEY_BNS_URL, data);
	}

	/** Platform settings; null until first saved. */
	public MerChantCoorpationData getBNS_url() {
		return getObject(KEY_BNS_URL, MerChantCoorpationData.class);
	}

	public void saveAD_Data(AD_Data data) {
		putObject(KEY_AD_DATA, data);
	}

	public AD_Data getAD_Data() {
		return getObject(KEY_AD_DATA, AD_Data.class);
	}

	public void clearAD_Data() {
		sp.edit().remove(KEY_AD_DATA).commit();
	}

	public void setLevelFree(RateData data) {
		putObject(KEY_LEVEL_FREE, data);
	}

	public RateData getLevelFree() {
		return getObject(KEY_LEVEL_FREE, RateData.class);
	}

	public void saveUserBank(UserBankData data) {
		putObject(KEY_USER_BANK, data);
	}

	public UserBankData getUserBank() {
		return getObject(KEY_USER_BANK, UserBankData.class);
	}

	public void saveAddr(String addr) {
		sp.edit().putString(KEY_ADDR, addr).commit();
	}

	/** The chosen city; "" when none. */
	public String getAddr() {
		return sp.getString(KEY_ADDR, "");
	}

	public void saveLeWallet_Data(LeWallet_Data2 data) {
		putObject(KEY_LE_WALLET, data);
	}

	public void saveOpenTime(String millis) {
		sp.edit().putString(KEY_OPEN_TIME, millis).commit();
	}

	/** Last opening time in milliseconds; "0" when never opened. */
	public String getOpenTime() {
		return sp.getString(KEY_OPEN_TIME, "0");
	}

	// ---- push inbox ----

	/**
	 * Stores a push message as unread. Each stored message gets its own local id, so that
	 * marking and deleting by id reach exactly that message (msgId, the push's own id, is not
	 * unique: JPush's message id is a String that MyReceiver reads as int, giving 0).
	 */
	public synchronized void addMessage(String content, String title, int type, int msgId) {
		// The counter is read, incremented and saved in the same commit as the array. Ids
		// therefore keep rising even after messages are deleted, and the first message gets 1.
		int id = sp.getInt(KEY_MESSAGE_SEQ, 0) + 1;
		JsonObject object = new JsonObject();
		// The id is written as a String, matching how updateMessage and deleteMessage compare ids
		// with equals.
		object.addProperty("id", String.valueOf(id));
		object.addProperty("title", title);
		object.addProperty("content", content);
		object.addProperty("type", type);
		// addtime is in seconds since the epoch, not milliseconds.
		object.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		// A new message starts unread and unselected, so isRead returns false until the message is
		// saved back through updateMessage with read set.
		object.addProperty("read", false);
		object.addProperty("select", false);
		// Works on the raw JsonArray rather than PushMessage objects, so stored fields pass
		// through unchanged. A stored array that fails to parse is replaced by an empty one,
		// dropping its old messages.
		JsonArray array = getMessageArray();
		// newest first
		JsonArray newArray = new JsonArray();
		newArray.add(object);
		newArray.addAll(array);
		sp.edit().putInt(KEY_MESSAGE_SEQ, id).putString(KEY_MESSAGES, newArray.toString()).commit();
	}

	/** All stored messages, newest first. */
	public synchronized ArrayList<PushMessage> getMessage() {
		// Gson returns null for a stored JSON null, so that case falls back to an empty list.
		ArrayList<PushMessage> list = gson.fromJson(sp.getString(KEY_MESSAGES, "[]"),
				new TypeToken<ArrayList<PushMessage>>() {
				}.getType());
		return list == null ? new ArrayList<PushMessage>() : list;
	}

	/**
	 * Saves the given messages over the stored ones with the same id. Stored messages that are
	 * not in the list stay as they are.
	 */
	public synchronized void updateMessage(ArrayList<PushMessage> messages) {
		ArrayList<PushMessage> stored = getMessage();
		// Each stored entry is replaced by the first passed message with an equal non-null id.
		// Passed messages with no stored match are dropped, not added. With n stored and m passed
		// messages, this is up to n times m comparisons.
		for (int i = 0; i < stored.size(); i++) {
			for (PushMessage message : messages) {
				if (message.getId() != null && message.getId().equals(stored.get(i).getId())) {
					stored.set(i, message);
					break;
				}
			}
		}
		sp.edit().putString(KEY_MESSAGES, gson.toJson(stored)).commit();
	}

	public synchronized void deleteMessage(ArrayList<Integer> ids) {
		ArrayList<PushMessage> stored = getMessage();
		ArrayList<PushMessage> kept = new ArrayList<PushMessage>();
		for (PushMessage message : stored) {
			boolean delete = false;
			for (Integer id : ids) {
				// Ids are matched as text, so Integer 12 matches the stored id "12". A message
				// with a null id never matches and is always kept.
				if (String.valueOf(id).equals(message.getId())) {
					delete = true;
					break;
				}
			}
			if (!delete) {
				kept.add(message);
			}
		}
		sp.edit().putString(KEY_MESSAGES, gson.toJson(kept)).commit();
	}

	/** True when every stored message has been read. */
	public synchronized boolean isRead() {
		// An empty inbox counts as all read.
		for (PushMessage message : getMessage()) {
			if (!message.isRead()) {
				return false;
			}
		}
		return true;
	}

	/** Keeps the content of an account push (type 1). */
	public synchronized void addAccount(String content) {
		JsonArray array;
		try {
			// A stored value that fails to parse starts a new array, which drops the earlier
			// contents.
			array = gson.fromJson(sp.getString(KEY_ACCOUNT_MESSAGES, "[]"), JsonArray.class);
		} catch (Exception e) {
			array = new JsonArray();
		}
		// New content is appended at the end, so account contents are kept oldest first, unlike
		// the message list.
		array.add(content);
		sp.edit().putString(KEY_ACCOUNT_MESSAGES, array.toString()).commit();
	}

	// ---- helpers ----

	private JsonArray getMessageArray() {
		try {
			JsonArray array = gson.fromJson(sp.getString(KEY_MESSAGES, "[]"), JsonArray.class);
			return array == null ? new JsonArray() : array;
		} catch (Exception e) {
			return new JsonArray();
		}
	}

	private void putObject(String key, Object object) {
		// Removing the key makes the matching getter return null again, as before the first save.
		if (object == null) {
			sp.edit().remove(key).commit();
		} else {
			sp.edit().putString(key, gson.toJson(object)).commit();
		}
	}

	private <T> T getObject(String key, Class<T> cls) {
		// A missing key and JSON that fails to parse both give null, so callers cannot tell an
		// absent value from an unreadable one.
		String json = sp.getString(key, null);
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
