// Part of the stand-in for the app's own backend server, which cannot be had: an answer.
package com.br.zallenia.server;

import java.nio.charset.StandardCharsets;

/**
 * An answer: the JSON envelope {"result":{"code":..,"msg":..},"data":..} the app reads, or raw
 * bytes (an uploaded file, an HTML page).
 */
public class Reply {
	public static final int CODE_OK = 10000;
	public static final int CODE_FAIL = 10001;
	/** Missing or unknown access_token. The message holds "登录失效", which some screens test for. */
	public static final int CODE_LOGIN = 10002;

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

	public static Reply fail(String msg) {
		return fail(CODE_FAIL, msg);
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

	boolean isRaw() {
		return body != null;
	}
}
