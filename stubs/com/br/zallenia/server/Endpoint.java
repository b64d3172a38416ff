// Part of the stand-in for the app's own backend server, which cannot be had: one handler.
package com.br.zallenia.server;

/** Answers one request. Throw ApiException (or return Reply.fail) for a refusal. */
public interface Endpoint {
	Reply answer(Request request) throws ApiException;
}
