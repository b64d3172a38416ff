// Part of the stand-in for the app's own backend server, which cannot be had: one area of endpoints.
package com.br.zallenia.server;

/**
 * One area of the server's endpoints (accounts, platform settings, ...). An area registers its
 * handlers with {@link BackendServer#on(String, Endpoint)} by WebSite's URL constants; BackendServer
 * lists the areas.
 */
public interface Api {
	void register(BackendServer server);
}
