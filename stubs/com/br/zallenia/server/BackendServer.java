// Stand-in for the app's own backend server, which cannot be had: a small working replacement on
// 127.0.0.1 (com.sun.net.httpserver), in-memory state seeded only from stubs/data/seed.json.
package com.br.zallenia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The server. Endpoints are registered by WebSite's URL constants (SERVER_HOST + path) through
 * {@link #on(String, Endpoint)}, which keeps only the path, so the app and the server cannot
 * disagree. Every JSON answer is {"result":{"code":10000,"msg":..},"data":..}; a refusal has
 * another code. "{host}" in an answer (seeded image and page URLs) becomes the base URL the client
 * used. GET also serves uploaded files (files/...), placeholder images (static/...) and simple HTML
 * pages for WebViews (the seed's "pages", and any wap.php/... path).
 */
public class BackendServer {

	public static final String PORT_PROPERTY = "zallenia.port";
	public static final int DEFAULT_PORT = 8089;

	/** The areas of endpoints. A new area is one line here. */
	private static Api[] areas() {
		return new Api[] { new PlatformApi(), new AccountApi(), new SmsPayLinkApi(), new WalletApi(), new BalanceApi(),
				new BillApi(), new UpgradeApi(), new MerchantApi(), new ProfileApi(), new MeApi() };
	}

	/** A 1x1 grey PNG, served for every static/ path (placeholder art for seeded images). */
	private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static BackendServer running;

	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
	private HttpServer http;

	public static void main(String[] args) throws IOException {
		start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
		System.out.println("Backend server on http://127.0.0.1:" + running.http.getAddress().getPort() + "/");
	}

	/** Loads the seed afresh and starts serving on 127.0.0.1:port (0 picks a free port). */
	public static synchronized void start(int port) throws IOException {
		if (running != null) {
			stop();
		}
		Store.load();
		final BackendServer s = new BackendServer();
		for (Api api : areas()) {
			api.register(s);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.serve(ex);
			}
		});
		s.http.start();
		running = s;
	}

	/** Starts on the port of the system property zallenia.port (default 8089). */
	public static void start() throws IOException {
		start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running = null;
		}
	}

	/** Registers a handler for the path of a WebSite URL (the host part is dropped, and any query). */
	public void on(String url, Endpoint endpoint) {
		endpoints.put(pathOf(url), endpoint);
	}

	/** Registers a handler that answers anyone {"list": the seed's entry settingKey}. */
	public void onList(String url, final String settingKey) {
		on(url, new Endpoint() {
			@Override
			public Reply answer(Request req) {
				return Reply.ok("获取成功", Reply.list(Store.setting(settingKey)));
			}
		});
	}

	static String pathOf(String url) {
		String p = URI.create(url.trim()).getPath();
		if (p == null) {
			p = url;
		}
		return p.startsWith("/") ? p.substring(1) : p;
	}

	/** The user of the request's access_token; refuses with code 10002 ("登录失效") otherwise. */
	public static Store.User user(Request req) throws ApiException {
		String token = req.get("access_token");
		Store.User u = token.length() == 0 ? null : Store.userByToken(token);
		if (u == null || (req.get("usid").length() > 0 && !req.get("usid").equals(u.id))) {
			throw new ApiException(Reply.CODE_LOGIN, "登录失效，请重新登录");
		}
		return u;
	}

	/** Keeps an uploaded file and returns the absolute URL it is served from. */
	public static String saveUpload(Request req, Request.Upload up) {
		return req.base + Store.saveFile(up.filename, up.contentType, up.bytes);
	}

	/** The path (files/...) of a URL that names a file uploaded here; refuses with msg otherwise. */
	public static String uploadedPath(Request req, String url, String msg) throws ApiException {
		String path = url.startsWith(req.base) ? url.substring(req.base.length()) : null;
		if (path == null || Store.file(path) == null) {
			throw new ApiException(msg);
		}
		return path;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			Reply reply;
			Endpoint e = endpoints.get(req.path);
			if (e != null) {
				try {
					reply = e.answer(req);
				} catch (ApiException refusal) {
					reply = Reply.fail(refusal.code, refusal.getMessage());
				}
			} else {
				reply = servePage(req);
			}
			write(ex, req, reply);
		} catch (RuntimeException bug) {
			bug.printStackTrace();
			byte[] b = ("server error: " + bug).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		}
	}

	/** GET pages: uploaded files, placeholder images, seeded pages and wap.php pages. */
	private Reply servePage(Request req) {
		if (req.path.startsWith("files/")) {
			Store.StoredFile f = Store.file(req.path);
			return f == null ? Reply.notFound(req.path) : Reply.bytes(f.contentType, f.bytes);
		}
		if (req.path.startsWith("static/")) {
			return Reply.bytes("image/png", PLACEHOLDER_PNG);
		}
		JsonElement pages = Store.setting("pages");
		if (pages != null) {
			JsonObject best = null;
			for (JsonElement p : (JsonArray) pages) {
				String prefix = p.getAsJsonObject().get("path").getAsString();
				if (req.path.startsWith(prefix) && (best == null
						|| prefix.length() > best.get("path").getAsString().length())) {
					best = p.getAsJsonObject();
				}
			}
			if (best != null) {
				return Reply.html(best.get("title").getAsString(), best.get("body").getAsString());
			}
		}
		if (req.path.startsWith("wap.php")) {
			return Reply.html("页面", "<p>" + req.path + "</p>");
		}
		System.err.println("BackendServer: no endpoint for " + req.method + " /" + req.path + " " + req.params);
		return Reply.notFound(req.path);
	}

	private static void write(HttpExchange ex, Request req, Reply reply) throws IOException {
		byte[] body;
		String type;
		if (reply.isRaw()) {
			body = reply.body;
			type = reply.contentType;
			if (type.startsWith("text/html")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{host}", req.base)
						.getBytes(StandardCharsets.UTF_8);
			}
		} else {
			JsonObject result = new JsonObject();
			result.addProperty("code", reply.code);
			result.addProperty("msg", reply.msg);
			JsonObject env = new JsonObject();
			env.add("result", result);
			if (reply.data != null) {
				env.add("data", GSON.toJsonTree(reply.data));
			}
			body = GSON.toJson(env).replace("{host}", req.base).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
