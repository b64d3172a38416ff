// Part of the stand-in for the app's own backend server, which cannot be had: the "me" area.
package com.br.zallenia.server;

import com.br.zallenia.appconfig.WebSite;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The "me" tab: notice switches, nickname / WeChat account / privacy / WeChat QR edits, the
 * platform's notices (latest, by kind, list, one by id), feedback, central copywriting (paged
 * list, download count, delete own, post), the wallet data of a city and the MM card's data.
 * Notices, copywriting and the served cities come from the seed (me.json).
 */
public class MeApi implements Api {

	/** The area of the running server, for tests that read what it holds. */
	private static MeApi current;

	private final List<JsonObject> notices = new ArrayList<JsonObject>();
	private final List<JsonObject> docs = new ArrayList<JsonObject>();
	private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	private int nextDocId = 1;

	/** Copies of the central copywriting items held now (id, type, usid, content, images, downloadNum, addtime). */
	public static synchronized List<JsonObject> docs() {
		return copies(current.docs);
	}

	/** Copies of the feedback received (usid, content, name, mobile, addtime). */
	public static synchronized List<JsonObject> feedbacks() {
		return copies(current.feedbacks);
	}

	private static List<JsonObject> copies(List<JsonObject> items) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject i : items) {
			out.add(i.deepCopy());
		}
		return out;
	}

	@Override
	public void register(BackendServer s) {
		synchronized (MeApi.class) {
			current = this;
			for (JsonElement e : Store.settingArray("me_notices")) {
				notices.add(e.getAsJsonObject());
			}
			for (JsonElement e : Store.settingArray("central_docs")) {
				JsonObject d = e.getAsJsonObject();
				docs.add(d);
				nextDocId = Math.max(nextDocId, d.get("id").getAsInt() + 1);
			}
		}
		// Volley BaseInfo: notice_auth "1"|"0", type "1" split_notice, "2" payment_notice.
		s.on(WebSite.Set_Notice_Auth_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String on = req.get("notice_auth");
				String type = req.get("type");
				if (!on.equals("1") && !on.equals("0") || !type.equals("1") && !type.equals("2")) {
					throw new ApiException("参数错误");
				}
				synchronized (Store.class) {
					u.profile.addProperty(type.equals("1") ? "split_notice" : "payment_notice", on);
				}
				return Reply.ok("设置成功");
			}
		});
		// Volley NickName_Info / WXName_Info / Pravicy_Info / BaseInfo by type: nickname,
		// wx_account, privacy, wx_qrcode. data holds the saved value.
		s.on(WebSite.Modify_Url, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					return Reply.ok("修改成功", modify(req, u.profile));
				}
			}
		});
		// Volley PushMessageLastInfo: the newest notice's title and content.
		s.on(WebSite.PUSH_MESSAGE_LAST, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				JsonObject n = latest(null);
				if (n == null) {
					throw new ApiException("暂无消息");
				}
				JsonObject data = new JsonObject();
				data.add("title", n.get("title"));
				data.add("content", n.get("content"));
				return Reply.ok("获取成功", data);
			}
		});
		// Volley GetMessageLastInfo: the newest platform, SEO and holiday notice texts.
		s.on(WebSite.PUSH_MESSAGE_TYPE_LAST, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				JsonObject data = new JsonObject();
				data.addProperty("platformInfo", text(latest("platform")));
				data.addProperty("seoInfo", text(latest("seo")));
				data.addProperty("vacationInfo", text(latest("vacation")));
				return Reply.ok("获取成功", data);
			}
		});
		// Connect flag 60 (MyPushMessage): id. data = the notice as a PushMessage.
		s.on(WebSite.MESSAGE_DETAIL_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				synchronized (MeApi.class) {
					for (JsonObject n : notices) {
						if (n.get("id").getAsString().equals(req.get("id"))) {
							return Reply.ok("获取成功", message(n));
						}
					}
				}
				throw new ApiException("消息不存在");
			}
		});
		// Connect flag 33 (PushMessageInfo): data = {list}: the platform notices, newest first.
		s.on(WebSite.NOTICE_LIST_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				JsonArray list = new JsonArray();
				for (JsonObject n : newestFirst(notices)) {
					if (n.get("kind").getAsString().equals("platform")) {
						list.add(message(n));
					}
				}
				return Reply.ok("获取成功", Reply.list(list));
			}
		});
		// Connect flag 34 (RcodeInfo): content, name, mobile.
		s.on(WebSite.FEEDBACK_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String content = req.need("content", "请输入反馈内容");
				if (content.length() > 500) {
					throw new ApiException("反馈内容不能超过500字");
				}
				AccountApi.mobile(req);
				JsonObject f = new JsonObject();
				f.addProperty("usid", u.id);
				f.addProperty("content", content);
				f.addProperty("name", req.get("name"));
				f.addProperty("mobile", req.get("mobile"));
				f.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
				synchronized (MeApi.class) {
					feedbacks.add(f);
				}
				return Reply.ok("感谢您的反馈");
			}
		});
		// Volley CentralDocumnentInfo: p (from 1), type "1" share / "2" material; newest first.
		s.on(WebSite.GET_CENTRALDOCUMENT_DATA, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String type = docType(req);
				int p = req.page();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject d : newestFirst(docs)) {
					if (d.get("type").getAsString().equals(type)) {
						found.add(item(d, u));
					}
				}
				return Reply.ok("获取成功", Reply.list(Reply.page(found, p)));
			}
		});
		// Volley CentralDocNumInfo: cid. Counts a download (text copied or images saved).
		s.on(WebSite.POST_CENTER_DOC_DOWNLOAD, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				BackendServer.user(req);
				synchronized (MeApi.class) {
					JsonObject d = doc(req.get("cid"));
					d.addProperty("downloadNum", d.get("downloadNum").getAsInt() + 1);
					JsonObject data = new JsonObject();
					data.addProperty("downloadNum", d.get("downloadNum").getAsString());
					return Reply.ok("获取成功", data);
				}
			}
		});
		// Volley BaseInfo: id. Only the author may delete an item.
		s.on(WebSite.DELETE_CENTER_DOC_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (MeApi.class) {
					JsonObject d = doc(req.get("id"));
					if (!d.get("usid").getAsString().equals(u.id)) {
						throw new ApiException("无权删除该文案");
					}
					docs.remove(d);
				}
				return Reply.ok("删除成功");
			}
		});
		// Volley BaseInfo: content, type, imgs (comma-joined URLs of 1 to 9 pictures uploaded here).
		s.on(WebSite.POST_CENTER_DOC_PIC, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				JsonElement auth = u.profile.get("central_copy_personal_auth");
				if (auth == null || !auth.getAsString().equals("1")) {
					throw new ApiException("您暂无发布文案的权限");
				}
				String type = docType(req);
				String content = req.need("content", "请输入文案内容");
				JsonArray images = new JsonArray();
				for (String url : req.get("imgs").split(",")) {
					url = url.trim();
					if (url.length() == 0) {
						continue;
					}
					images.add("{host}" + BackendServer.uploadedPath(req, url, "图片未上传"));
				}
				if (images.size() == 0 || images.size() > 9) {
					throw new ApiException("请上传1至9张图片");
				}
				JsonObject d = new JsonObject();
				d.addProperty("type", type);
				d.addProperty("usid", u.id);
				d.addProperty("content", content);
				d.add("images", images);
				d.addProperty("downloadNum", 0);
				d.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
				synchronized (MeApi.class) {
					d.addProperty("id", String.valueOf(nextDocId++));
					docs.add(d);
				}
				return Reply.ok("发布成功");
			}
		});
		// Connect flag 72 (LeWallet_Data2): cityName only (no token). Served cities only.
		s.on(WebSite.PUSH_LE_WALLET_DATA, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				String city = req.get("cityName");
				if (city.endsWith("市")) {
					city = city.substring(0, city.length() - 1);
				}
				if (city.length() == 0) {
					throw new ApiException("请选择城市");
				}
				for (JsonElement c : Store.settingArray("wallet_cities")) {
					if (c.getAsString().equals(city)) {
						JsonObject data = new JsonObject();
						data.addProperty("cityName", city);
						return Reply.ok("获取成功", data);
					}
				}
				throw new ApiException("该城市暂未开通");
			}
		});
		// Volley BaseInfo: name, card_no of a bound MM card (mm_status "1", or "4" again).
		s.on(WebSite.MM_CARD_INFO_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				synchronized (Store.class) {
					JsonObject mm = u.profile.getAsJsonObject("mmcard");
					String status = mm == null ? "0" : mm.get("mm_status").getAsString();
					if (status.equals("0")) {
						throw new ApiException("请先绑定MM卡");
					}
					if (!status.equals("1") && !status.equals("4")) {
						throw new ApiException("资料已提交，请勿重复提交");
					}
					req.need("name", "请输入姓名");
					if (!req.get("card_no").matches("\\d{17}[\\dXx]")) {
						throw new ApiException("请输入正确的身份证号");
					}
					mm.addProperty("mm_status", "2");
					mm.addProperty("name", req.get("name"));
					mm.addProperty("card_no", req.get("card_no"));
				}
				return Reply.ok("提交成功");
			}
		});
		// Volley BaseInfo: mm_no, the MM card the scanner read; binds it (mm_status "0" → "1").
		s.on(WebSite.MM_CARD_BIND_URL, new Endpoint() {
			@Override
			public Reply answer(Request req) throws ApiException {
				Store.User u = BackendServer.user(req);
				String card = req.need("mm_no", "请扫描MM卡");
				synchronized (Store.class) {
					JsonObject mm = u.profile.getAsJsonObject("mmcard");
					if (mm != null && !mm.get("mm_status").getAsString().equals("0")) {
						throw new ApiException("已绑定MM卡");
					}
					mm = new JsonObject();
					mm.addProperty("mm_status", "1");
					mm.addProperty("mm_no", card);
					u.profile.add("mmcard", mm);
				}
				return Reply.ok("绑定成功");
			}
		});
	}

	private static JsonObject modify(Request req, JsonObject profile) throws ApiException {
		String type = req.get("type");
		JsonObject data = new JsonObject();
		if (type.equals("nickname")) {
			String nickname = req.get("nickname");
			if (nickname.length() == 0) {
				throw new ApiException("请输入昵称");
			}
			if (nickname.length() > 16) {
				throw new ApiException("昵称不能超过16个字");
			}
			profile.addProperty("nickname", nickname);
			data.addProperty("nickname", nickname);
		} else if (type.equals("wx_account")) {
			String account = req.get("wx_account");
			if (!account.matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) {
				throw new ApiException("请输入正确的微信号");
			}
			profile.addProperty("wx_account", account);
			data.addProperty("wx_account", account);
		} else if (type.equals("privacy")) {
			String privacy = req.get("privacy");
			if (!privacy.equals("1") && !privacy.equals("0")) {
				throw new ApiException("参数错误");
			}
			String remark = privacy.equals("1") ? "已开放：您推荐的用户可查看您的联系方式" : "已关闭：您推荐的用户无法查看您的联系方式";
			profile.addProperty("privacy", privacy);
			profile.addProperty("privacy_remark", remark);
			data.addProperty("privacy", privacy);
			data.addProperty("privacy_remark", remark);
		} else if (type.equals("wx_qrcode")) {
			String path = BackendServer.uploadedPath(req, req.get("wx_qrcode"), "请先上传二维码图片");
			profile.addProperty("wx_qrcode", "{host}" + path);
			data.add("wx_qrcode", profile.get("wx_qrcode"));
		} else {
			throw new ApiException("参数错误");
		}
		return data;
	}

	/** The newest notice of the kind (any kind for null), or null. */
	private synchronized JsonObject latest(String kind) {
		for (JsonObject n : newestFirst(notices)) {
			if (kind == null || n.get("kind").getAsString().equals(kind)) {
				return n;
			}
		}
		return null;
	}

	private static String text(JsonObject notice) {
		return notice == null ? "暂无" : notice.get("content").getAsString();
	}

	private static JsonObject message(JsonObject n) {
		JsonObject m = new JsonObject();
		m.add("id", n.get("id"));
		m.add("title", n.get("title"));
		m.add("content", n.get("content"));
		m.add("type", n.get("type"));
		m.add("addtime", n.get("addtime"));
		return m;
	}

	/** A copy sorted by addtime, then id, newest first. */
	private synchronized List<JsonObject> newestFirst(List<JsonObject> items) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(items);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong());
				return c != 0 ? c : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
			}
		});
		return sorted;
	}

	private JsonObject doc(String id) throws ApiException {
		for (JsonObject d : docs) {
			if (d.get("id").getAsString().equals(id)) {
				return d;
			}
		}
		throw new ApiException("文案不存在");
	}

	private static String docType(Request req) throws ApiException {
		String type = req.get("type");
		if (!type.equals("1") && !type.equals("2")) {
			throw new ApiException("文案类型错误");
		}
		return type;
	}

	/** An item as the list answers it: images as {imageUrl}, is_auth_del "1" for the author. */
	private static JsonObject item(JsonObject d, Store.User u) {
		JsonObject i = new JsonObject();
		i.add("id", d.get("id"));
		i.add("content", d.get("content"));
		i.addProperty("downloadNum", d.get("downloadNum").getAsString());
		i.addProperty("is_auth_del", d.get("usid").getAsString().equals(u.id) ? "1" : "0");
		JsonArray images = new JsonArray();
		for (JsonElement url : d.getAsJsonArray("images")) {
			JsonObject img = new JsonObject();
			img.add("imageUrl", url);
			images.add(img);
		}
		i.add("images", images);
		Date date = new Date(d.get("addtime").getAsLong() * 1000);
		i.addProperty("day", format("dd", date));
		i.addProperty("month", format("M", date));
		i.add("addtime", d.get("addtime"));
		return i;
	}

	private static String format(String pattern, Date date) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return f.format(date);
	}
}
