// Part of the stand-in for the app's own backend server, which cannot be had: an answer.
package com.br.zallenia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * An answer: the JSON envelope {"result":{"code":..,"msg":..},"data":..} the app reads, or raw
 * bytes (an uploaded file, an HTML page).
 */
public class Reply {
	public static final int CODE_OK = 10000;
	public static final int CODE_FAIL = 10001;
	/** Missing or unknown access_token. The message holds "登录失效", which some screens test for. */
	public static final int CODE_LOGIN = 10002;
	/** Rows a page of the paged lists. */
	static final int PAGE_SIZE = 10;

	final int code;
	final String msg;
	/** Serialised with Gson; left out of the envelope when null. */
	final Object data;
	final String contentType;
	final byte[] body;
	final int status;

	private Reply(int code, String msg, Object data, String contentType, byte[] body, int status) {
		this.code = code;
		this.msg = msg;
		this.data = data;
		this.contentType = contentType;
		this.body = body;
		this.status = status;
	}

	public static Reply ok(String msg) {
		return ok(msg, null);
	}

	public static Reply ok(String msg, Object data) {
		return new Reply(CODE_OK, msg, data, null, null, 200);
	}

	public static Reply fail(int code, String msg) {
		return new Reply(code, msg, null, null, null, 200);
	}

	public static Reply html(String title, String bodyHtml) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + bodyHtml + "</body></html>";
		return bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	public static Reply bytes(String contentType, byte[] body) {
		return new Reply(0, null, null, contentType, body, 200);
	}

	public static Reply notFound(String what) {
		return new Reply(0, null, null, "text/plain; charset=utf-8",
				("not found: " + what).getBytes(StandardCharsets.UTF_8), 404);
	}

	/** The data {"list": items}; an empty list for null. */
	public static JsonObject list(JsonElement items) {
		JsonObject data = new JsonObject();
		data.add("list", items == null ? new JsonArray() : items);
		return data;
	}

	public static JsonObject list(List<JsonObject> rows) {
		return list(array(rows));
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows) {
			a.add(r);
		}
		return a;
	}

	/** Page p (from 1) of the rows, PAGE_SIZE a page. */
	static <T> List<T> page(List<T> rows, int p) {
		int from = (int) Math.min(rows.size(), (p - 1L) * PAGE_SIZE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/** An amount as the app shows it, "0.00". */
	static String money(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	boolean isRaw() {
		return body != null;
	}
}
