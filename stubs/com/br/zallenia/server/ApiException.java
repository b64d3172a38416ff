// Part of the stand-in for the app's own backend server, which cannot be had: a refusal.
package com.br.zallenia.server;

/** A refusal: answered as {"result":{"code":code,"msg":msg}}. */
public class ApiException extends Exception {
	public final int code;

	public ApiException(String msg) {
		this(Reply.CODE_FAIL, msg);
	}

	public ApiException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
