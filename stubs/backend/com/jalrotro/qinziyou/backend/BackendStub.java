// Stand-in for the app's server: index2.php of ios/app.travelguide.example, the payment parameters of m.travel.example and the pictures of img/static.travelguide.example, computed from seed.json.
package com.jalrotro.qinziyou.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.*;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Binds port 80 of the address stubs/hosts gives the app's host (127.0.0.1) once per JVM, and goes back to the seed at each start; keeps the seed's tables in memory and changes them on the user's calls. */
public class BackendStub {
	static final String IMG = "http://img.travelguide.example/";
	static boolean started;
	static JSONObject seed;
	static final Map<String, List<JSONObject>> T = new HashMap<>();
	static int seq = 1000;

	public static synchronized void start() {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), UTF_8));
			for (Iterator<String> it = seed.keys(); it.hasNext();) {
				String n = it.next();
				JSONObject t = seed.optJSONObject(n);
				if (t == null) continue;
				String[] k = t.getString("k").split(",");
				List<JSONObject> l = new ArrayList<>();
				JSONArray v = t.getJSONArray("v");
				for (int r = 0; r < v.length(); r++) {
					JSONObject o = new JSONObject();
					for (int j = 0; j < k.length; j++) o.put(k[j], v.getJSONArray(r).get(j));
					l.add(o);
				}
				T.put(n, l);
			}
			T.put("feedback", new ArrayList<>());
			if (started) return;
			started = true;
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("ios.travelguide.example"), 80), 0);
			s.createContext("/", BackendStub::serve);
			s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
			s.start();
		} catch (BindException e) {
			// another run already serves the port: keep that one
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] a) {
		start();
	}

	static void serve(HttpExchange x) throws java.io.IOException {
		if (x.getRequestURI().getPath().matches("/(scene|face|show|bangdan|line|item|event|app|map|images)/[\\w.]+\\.(jpg|png|gif)")) { // every picture it names: one placeholder
			byte[] b = Files.readAllBytes(Paths.get("stubs/backend/picture.png"));
			x.getResponseHeaders().set("Content-Type", "image/png");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
			return;
		}
		Map<String, String> q = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		if ("POST".equals(x.getRequestMethod())) raw = (raw == null ? "" : raw + "&") + new String(x.getRequestBody().readAllBytes(), UTF_8); // a form body counts as more parameters
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int e = p.indexOf('=');
			String v = e < 0 ? "" : p.substring(e + 1);
			try { v = URLDecoder.decode(v, "UTF-8"); } catch (IllegalArgumentException ex) { }
			if (!p.isEmpty()) q.put(e < 0 ? p : p.substring(0, e), v);
		}
		Object r;
		synchronized (BackendStub.class) {
			try { r = route(x.getRequestURI().getPath(), q); } catch (Exception e) { r = err("服务器错误：" + e); }
		}
		byte[] b = (r == null ? err("no such page") : r).toString().getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		x.sendResponseHeaders(r == null ? 404 : 200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	// ---- JSON and table helpers
	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int k = 0; k < kv.length; k += 2) j.put((String) kv[k], kv[k + 1]);
		} catch (Exception e) { throw new RuntimeException(e); }
		return j;
	}
	static JSONObject o(Object... kv) { return put(new JSONObject(), kv); }
	static JSONArray ja(Object... v) { return new JSONArray(Arrays.asList(v)); }
	static JSONObject err(String m) { return o("error", 1, "result", m); }
	static JSONObject ok(String m) { return o("error", 0, "result", m); }
	static int i(JSONObject r, String k) { return r.optInt(k); }
	static int id(JSONObject r) { return r.optInt("id"); }
	static String s(JSONObject r, String k) { return r.optString(k); }
	static String nm(JSONObject r) { return r.optString("name"); }
	static List<JSONObject> t(String n) { return T.get(n); }
	static JSONObject get(String n, int id) {
		for (JSONObject r : t(n)) if (id(r) == id) return r;
		return null;
	}
	static List<JSONObject> where(String n, Predicate<JSONObject> p) { return t(n).stream().filter(p).collect(Collectors.toCollection(ArrayList::new)); }
	static List<JSONObject> by(String n, String k, int v) { return where(n, r -> i(r, k) == v); }
	static <X> List<X> desc(List<X> l) { Collections.reverse(l); return l; }
	static JSONArray arr(List<JSONObject> l, Function<JSONObject, Object> f) {
		JSONArray a = new JSONArray();
		for (JSONObject r : l) a.put(f.apply(r));
		return a;
	}
	static List<JSONObject> sub(List<JSONObject> l, int p, int size) { return l.subList(Math.min(l.size(), (p - 1) * size), Math.min(l.size(), p * size)); }
	static JSONArray pg(List<JSONObject> l, int p, int size, Function<JSONObject, Object> f) { return arr(sub(l, p, size), f); }
	static JSONObject res(List<JSONObject> l, int p, int size, Function<JSONObject, Object> f) { return o("result", pg(l, p, size, f)); }
	static int n(Map<String, String> q, String k) {
		try { return Integer.parseInt(q.get(k)); } catch (Exception e) { return 0; }
	}
	static String str(Map<String, String> q, String k) { return q.getOrDefault(k, ""); }
	static double d(Map<String, String> q, String k) {
		try { return Double.parseDouble(q.get(k)); } catch (Exception e) { return 0; }
	}
	static List<Integer> ids(JSONObject r, String k) {
		List<Integer> l = new ArrayList<>();
		for (String v : s(r, k).split(",")) if (!v.isEmpty()) l.add(Integer.parseInt(v));
		return l;
	}
	static String md5(String v) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(v.getBytes(UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) { throw new RuntimeException(e); }
	}
	static String now(String f) { return new SimpleDateFormat(f).format(new Date()); }
	static double km(double la, double lo, JSONObject b) {
		double r = Math.PI / 180, la2 = b.optDouble("lat"), h = Math.pow(Math.sin((la2 - la) * r / 2), 2) + Math.cos(la * r) * Math.cos(la2 * r) * Math.pow(Math.sin((b.optDouble("lng") - lo) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
	static String dist(double km) { return km < 1 ? Math.round(km * 1000) + "米" : String.format("%.1f公里", km); }
	static String dist(JSONObject a, JSONObject b) { return dist(km(a.optDouble("lat"), a.optDouble("lng"), b)); }

	// ---- users and their marks (kind: the marked table)
	static JSONObject by(JSONObject r) { return get("users", i(r, "uid")); }
	static String token(JSONObject u) { return md5("qzy:" + id(u) + ":" + s(u, "email") + s(u, "sns")); }
	static int uid(JSONObject u) { return u == null ? 0 : id(u); }
	static String face(JSONObject u) { return u.optString("face", IMG + "face/" + id(u) + ".jpg"); }
	static List<JSONObject> marks(String kind, int uid, int id) { return where("marks", m -> s(m, "kind").equals(kind) && (uid < 0 || i(m, "uid") == uid) && (id < 0 || id(m) == id)); }
	static int has(String kind, JSONObject u, int id) { return marks(kind, uid(u), id).isEmpty() ? 0 : 1; }
	static List<JSONObject> mine(String kind, JSONObject u) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : desc(marks(kind, uid(u), -1))) l.add(get(kind, id(m)));
		return l;
	}
	static JSONObject mark(String kind, JSONObject u, int id, int on, String word) {
		if (get(kind, id) == null) return err("内容不存在");
		t("marks").removeAll(marks(kind, uid(u), id));
		if (on == 1) t("marks").add(o("kind", kind, "uid", uid(u), "id", id));
		return ok((on == 1 ? "已" : "已取消") + word);
	}

	// ---- scenes
	static JSONObject sc(int id) { return get("scenes", id); }
	static JSONObject area(JSONObject x) { return get("areas", i(x, "area")); }
	static int cityId(JSONObject x) { return i(area(x), "city"); }
	static JSONObject city(JSONObject x) { return get("cities", cityId(x)); }
	static String cover(String k, int id) { return IMG + k + "/" + id + ".jpg"; }
	static String img(JSONObject x) { return cover("scene", id(x)); }
	static List<JSONObject> tickets(JSONObject x) { return by("tickets", "sid", id(x)); }
	static boolean tag(JSONObject x, int t) { return ids(x, "tags").contains(t); }
	static String names(List<JSONObject> l) { return l.stream().map(BackendStub::nm).collect(Collectors.joining("、")); }
	static List<JSONObject> rows(JSONObject r, String k, String table) { return ids(r, k).stream().map(v -> get(table, v)).collect(Collectors.toList()); }
	static int price(JSONObject x) { return i(x, "price"); }
	static String ticket(JSONObject x) { return price(x) == 0 ? "免费" : price(x) + "元"; }
	static String addr(JSONObject x) { return nm(city(x)) + "市" + nm(area(x)) + nm(x); }
	static String phone(JSONObject x) { return s(city(x), "tel") + "-" + (5000000 + id(x) * 1237); }
	static String intro(JSONObject x) { return nm(x) + "位于" + nm(city(x)) + nm(area(x)) + "，" + (price(x) == 0 ? "免费开放" : "门票" + ticket(x)) + "，亲子好去处：" + names(rows(x, "tags", "tags")) + "。"; }
	static int likes(JSONObject x) { return i(x, "likes") + marks("scenes", -1, id(x)).size(); }
	static List<JSONObject> scenes(int city, Predicate<JSONObject> p) { return where("scenes", x -> (city == 0 || cityId(x) == city) && p.test(x)); }
	static List<JSONObject> tagged(int city, JSONObject g) { return scenes(city, x -> tag(x, id(g))); }
	static JSONObject tagRow(JSONObject x) { return o("id", id(x), "title", nm(x), "image", img(x)); }
	static List<JSONObject> photos(JSONObject x) {
		List<JSONObject> l = new ArrayList<>();
		for (int k = 1; k <= i(x, "photos"); k++) l.add(o("photo", IMG + "scene/" + id(x) + "_" + k + ".jpg"));
		return l;
	}
	static List<JSONObject> ofScene(String table, int sid) { return where(table, r -> ids(r, "sids").contains(sid)); }
	static JSONObject ticketRow(JSONObject k) {
		return o("id", id(k), "sid", i(k, "sid"), "sname", nm(sc(i(k, "sid"))), "title", s(k, "title"), "price", i(k, "price"), "sell_price", i(k, "sell"),
				"content", s(k, "title") + "，需提前" + (i(k, "before") < 86400 ? i(k, "before") / 3600 + "小时" : i(k, "before") / 86400 + "天") + "预订。", "xieyi", s(seed, "xieyi"), "kefu_tel", seed.optLong("kefu_tel"), "before_day", i(k, "before"));
	}
	static JSONObject scene(JSONObject x, JSONObject u) {
		int id = id(x);
		return o("result", o("id", id, "name", nm(x), "picture", img(x), "photo_num", i(x, "photos"), "like_count", likes(x), "signIn_count", by("signs", "sid", id).size(),
				"ticket", ticket(x), "city_string", addr(x), "phone", phone(x), "item", names(by("items", "sid", id)), "lat", x.optDouble("lat"), "long", x.optDouble("lng"),
				"is_ticket", by("tickets", "sid", id).isEmpty() ? 0 : 1, "ismap", 1, "like", has("scenes", u, id),
				"sign_in", where("signs", g -> i(g, "sid") == id && i(g, "uid") == uid(u) && s(g, "date").equals(now("yyyy-MM-dd"))).isEmpty() ? 0 : 1));
	}
	static JSONObject detail(JSONObject x, JSONObject u) {
		int id = id(x);
		List<JSONObject> items = by("items", "sid", id), cms = desc(by("comments", "sid", id)), tks = by("tickets", "sid", id), lines = ofScene("lines", id),
				bds = ofScene("bangdan", id), shows = desc(by("shows", "sid", id)), asks = by("asks", "sid", id);
		return o("result", o("id", id, "title", nm(x), "cover", img(x), "intro", intro(x), "allstar", i(x, "star"), "address", addr(x), "ticket", ticket(x), "phone", phone(x),
				"content", intro(x) + (items.isEmpty() ? "" : "园内有" + names(items) + "。"), "latitude", x.optDouble("lat"), "longitude", x.optDouble("lng"),
				"grade_people", cms.stream().map(c -> i(c, "uid")).distinct().count(), "is_favorite", has("scenes", u, id), "photo_num", i(x, "photos"), "ask_num", asks.size(),
				"item_num", items.size(), "line_num", lines.size(), "list_num", bds.size(), "comment_num", cms.size(), "show_num", shows.size(), "ticket_list_total", tks.size(),
				"kefu_tel", seed.optLong("kefu_tel"), "item_list", arr(items, m -> o("id", id(m), "name", nm(m), "content", s(m, "content"), "cover", cover("item", id(m)))),
				"comment_list", arr(sub(cms, 1, 3), c -> o("content", s(c, "message"), "nickname", nm(by(c)), "ts_create", s(c, "time"), "face", face(by(c)))),
				"line_list", arr(bds, b -> o("content", "《" + s(b, "title") + "》" + s(b, "content"), "nickname", nm(by(b)), "ts_create", s(b, "time"), "face", face(by(b)))),
				"ask_list", arr(asks, a -> o("id", id(a), "title", s(a, "title"), "ts_create", s(a, "time"), "comment_num", i(a, "replies"))),
				"ticket_list", arr(tks, BackendStub::ticketRow), "luxian_list", arr(lines, l -> o("id", id(l), "title", s(l, "title"), "cover", cover("line", id(l)))),
				"photo_list", pg(photos(x), 1, 6, r -> o("cover", s(r, "photo"))), "show_list", arr(shows, BackendStub::show)));
	}

	// ---- shows, bangdan, lines, cities
	static JSONArray imgs(JSONObject w) {
		JSONArray a = new JSONArray();
		for (int k = 1; k <= i(w, "imgs"); k++) a.put(IMG + "show/" + id(w) + "_" + k + ".jpg");
		return a;
	}
	static JSONObject show(JSONObject w) { return o("id", id(w), "title", s(w, "title"), "day", s(w, "time"), "ts_time", s(w, "time"), "img_list", imgs(w)); }
	static List<JSONObject> shows(int city) { return desc(where("shows", w -> cityId(sc(i(w, "sid"))) == city)); }
	static JSONObject bd(JSONObject b) {
		JSONObject w = by(b);
		return o("id", id(b), "title", s(b, "title"), "cover", cover("bangdan", id(b)), "content", s(b, "content"), "nickname", nm(w), "face_file", face(w),
				"ts_create", s(b, "time"), "view_num", i(b, "views"));
	}
	static JSONObject line(JSONObject l) { return o("id", id(l), "title", s(l, "title"), "subtitle", s(l, "subtitle"), "image", cover("line", id(l))); }
	static JSONObject cityRow(JSONObject c) {
		return o("city_id", id(c), "have_line", i(c, "line"), "have_list", i(c, "list"), "have_home", i(c, "home"), "city_name", nm(c), "city_pinyin", s(c, "pinyin"));
	}
	static JSONObject cities(List<JSONObject> cs) {
		TreeMap<String, JSONArray> g = new TreeMap<>();
		for (JSONObject c : cs) g.computeIfAbsent(s(c, "pinyin").substring(0, 1).toUpperCase(), k -> new JSONArray()).put(cityRow(c));
		JSONArray r = new JSONArray();
		g.forEach((h, cells) -> r.put(o("header", h, "cells", cells)));
		return o("result", r);
	}
	static JSONArray sceneTags(int city) {
		JSONArray r = new JSONArray();
		for (int grp = 0; grp < 4; grp++) {
			JSONArray a = new JSONArray();
			for (JSONObject g : t("tags")) if (i(g, "grp") == grp && !tagged(city, g).isEmpty()) a.put(o("name", nm(g), "pinyin", s(g, "pinyin")));
			if (a.length() > 0) r.put(a);
		}
		return r;
	}
	static JSONObject sceneryAll(Map<String, String> q, int p, int city) {
		int theme = n(q, "theme_id"), ar = n(q, "is_area") == 0 ? 0 : n(q, "area_id"), ord = n(q, "order_id");
		JSONArray band = seed.optJSONArray("prices").optJSONArray(n(q, "price_id")), types = new JSONArray(), areas = new JSONArray(), prices = new JSONArray(), ranks = new JSONArray();
		List<JSONObject> l = scenes(city, x -> (theme == 0 || tag(x, theme)) && (ar == 0 || i(x, "area") == ar) && (band == null || price(x) >= band.optInt(1) && price(x) <= band.optInt(2))
				&& (n(q, "all_class") != 0 || !tickets(x).isEmpty()));
		double la = l.stream().mapToDouble(x -> x.optDouble("lat")).average().orElse(0), lo = l.stream().mapToDouble(x -> x.optDouble("lng")).average().orElse(0);
		l.sort(Comparator.comparingDouble(x -> ord == 1 ? -likes(x) : ord == 2 ? price(x) : ord == 3 ? -i(x, "star") : ord == 4 ? km(la, lo, x) : id(x)));
		types.put(ja("0", "全部"));
		for (JSONObject g : t("tags")) if (!tagged(city, g).isEmpty()) types.put(ja(id(g), nm(g)));
		areas.put(ja("0", "全部地区", "", "1", ""));
		for (JSONObject a : by("areas", "city", city)) areas.put(ja(id(a), nm(a), "", "1", ""));
		for (int k = 0; k < seed.optJSONArray("prices").length(); k++) prices.put(ja(k, seed.optJSONArray("prices").optJSONArray(k).optString(0)));
		for (int k = 0; k < seed.optJSONArray("ranks").length(); k++) ranks.put(ja(k, seed.optJSONArray("ranks").optString(k)));
		return put(res(l, p, 20, x -> o("id", id(x), "name", nm(x), "image", img(x), "describe", intro(x), "price", price(x) == 0 ? -1 : price(x),
				"sell_price", price(x) == 0 ? -1 : tickets(x).stream().mapToInt(k -> i(k, "sell")).min().orElse(price(x)), "city", nm(city(x)) + "·" + nm(area(x)))),
				"other", o("have_next_page", l.size() > p * 20 ? 1 : 0, "menu_type_names", ja("全部分类", "全部地区", "价格", "排序"),
						"menu_data_names", ja(types, areas, prices, ranks), "scene_tags", sceneTags(city)));
	}
	static JSONObject pay(String no, boolean ticket) {
		if (no.isEmpty() || no.charAt(0) != (ticket ? 'A' : 'C')) return err("订单不存在");
		String appid = "wxqzy" + md5("app").substring(0, 13), nonce = md5("nonce" + no).substring(0, 16), prepay = "wx" + md5("prepay" + no).substring(0, 28), ts = "" + System.currentTimeMillis() / 1000;
		String v = "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1220000001&prepayid=" + prepay + "&timestamp=" + ts;
		return o("appid", appid, "noncestr", nonce, "package", "Sign=WXPay", "partnerid", "1220000001", "prepayid", prepay, "timestamp", ts, "sign", md5(v).toUpperCase());
	}

	static Object route(String path, Map<String, String> q) {
		String[] ps = path.split("/");
		if (ps.length == 4 && ps[2].equals("wxGetParamsAPPZhoumo") && ps[1].matches("ticket|xianlu")) return pay(ps[3], ps[1].equals("ticket"));
		if (!path.equals("/index2.php")) return null;
		String c = str(q, "c"), a = str(q, "a"), text = str(q, "text").trim();
		int p = Math.max(1, n(q, "page")), city = n(q, "city_id"), sid = n(q, "sid"), id = n(q, "id"), type = n(q, "type");
		JSONObject u = get("users", n(q, "uid")), x = sc(sid);
		if (u != null && !token(u).equals(q.get("token"))) u = null;
		if ((c.equals("user") && !a.equals("login") || a.equals("likeSceneComment")) && u == null) return err("请先登录");
		JSONObject me = u;
		switch (c + "/" + a) {
		case "/sList2": {
			List<JSONObject> l = where("bangdan", b -> i(b, "city") == city && (type != 1 || i(b, "rec") == 1));
			l.sort(Comparator.comparing(b -> type == 2 ? String.format("%09d", i(b, "views")) : s(b, "time")));
			return res(desc(l), p, 20, BackendStub::bd);
		}
		case "bang/list": {
			List<JSONObject> l = new ArrayList<>();
			if (type != 2) for (JSONObject w : shows(city)) l.add(o("bang_type", 0, "id", id(w), "title", s(w, "title"), "cover", imgs(w).optString(0), "content", s(w, "content"),
					"is_favorite", has("shows", me, id(w)), "favorite_num", (i(w, "favs") + marks("shows", -1, id(w)).size()), "t", s(w, "time")));
			if (type != 1) for (JSONObject b : by("bangdan", "city", city)) l.add(put(bd(b), "bang_type", 1, "t", s(b, "time")));
			l.sort(Comparator.comparing(r -> s(r, "t")));
			return res(desc(l), p, 10, r -> { r.remove("t"); return r; });
		}
		case "ticket/home": {
			int th = n(q, "is_theme") == 0 ? 0 : n(q, "theme_id");
			return res(scenes(city, v -> (th == 0 || tag(v, th)) && !tickets(v).isEmpty()), p, 20, v -> o("id", id(v), "name", nm(v), "image", img(v), "describe", intro(v)));
		}
		case "sceneryIndex/list": return sceneryAll(q, p, city);
		case "/handle": return res(t("links"), p, 20, r -> put(r, "ico", IMG + "app/" + s(r, "package") + ".png", "url", "http://app.travelguide.example/download/" + s(r, "package") + ".apk"));
		case "/sceneList": return res(desc(ofScene("bangdan", sid)), p, 20, BackendStub::bd);
		case "/getLocationCity": {
			String cq = str(q, "city").trim();
			return cities(where("cities", v -> !cq.isEmpty() && (cq.startsWith(nm(v)) || nm(v).startsWith(cq))));
		}
		case "/city": return cities(t("cities"));
		case "/showList": {
			List<JSONObject> l = shows(city);
			JSONObject here = get("cities", seed.optInt("located"));
			return put(res(l, p, 10, BackendStub::show), "other", o("new_num", n(q, "new_id") > 0 ? where("shows", w -> l.contains(w) && id(w) > n(q, "new_id")).size() : 0,
					"is_first_use", "0".equals(q.get("is_second_login")) && p == 1 && city != id(here) ? 1 : 0,
					"city_box", o("msg", "定位到您在" + nm(here) + "，是否切换到" + nm(here) + "？"), "city_info", cityRow(here)));
		}
		case "/SceneShowList": return res(desc(by("shows", "sid", sid)), p, 20, BackendStub::show);
		case "/item": {
			String tg = str(q, "tag");
			return res(where("lines", l -> i(l, "city") == city && (tg.matches("|0|all|null") || s(l, "tag").equals(tg))), p, 20, BackendStub::line);
		}
		case "/lineList": return res(ofScene("lines", sid), p, 20, BackendStub::line);
		case "/tag": return res(scenes(city, v -> n(q, "tid") == 0 || tag(v, n(q, "tid"))), p, 20, BackendStub::tagRow);
		case "/sceneTag": return o("result", sceneTags(city));
		case "/tagName": {
			List<JSONObject> cy = where("cities", v -> s(v, "pinyin").equals(q.get("city_pinyin"))), g = where("tags", v -> s(v, "pinyin").equals(q.get("tname")) || nm(v).equals(q.get("tname")));
			return res(cy.isEmpty() || g.isEmpty() ? cy : tagged(id(cy.get(0)), g.get(0)), p, 20, BackendStub::tagRow);
		}
		case "xianlu/listnew": {
			String tp = str(q, "type");
			List<JSONObject> l = where("events", e -> i(e, "city") == city && (tp.isEmpty() || s(e, "type").equals(tp)));
			return o("other", o("have_next_page", l.size() > p * 20 ? 1 : 0), "result", o("xianlu", pg(l, p, 20, e -> o("id", id(e), "image", cover("event", id(e)), "title", s(e, "title"),
					"describe", s(e, "describe"), "city", nm(get("cities", city)), "age", s(e, "age"), "last_date", s(e, "last_date"), "price", e.opt("price"), "sell_price", e.opt("sell")))));
		}
		case "/recommend": {
			List<JSONObject> l = scenes(city, v -> i(v, "star") >= 4 && (type == 0 || tag(v, type)));
			l.sort(Comparator.comparingInt(v -> -likes(v)));
			return res(l, p, 20, BackendStub::tagRow);
		}
		case "/near": {
			double la = d(q, "latitude"), lo = d(q, "longitude");
			List<JSONObject> l = scenes(0, v -> true);
			l.sort(Comparator.comparingDouble(v -> km(la, lo, v)));
			return res(l, p, 20, v -> put(tagRow(v), "distance", dist(km(la, lo, v))));
		}
		case "/search2": {
			if (text.isEmpty()) return o("result", new JSONArray());
			if (!"hint".equals(q.get("searchtype"))) return res(scenes(city, v -> (addr(v) + intro(v)).contains(text)), p, 20, BackendStub::tagRow);
			List<JSONObject> l = scenes(0, v -> nm(v).contains(text));
			l.sort(Comparator.comparingInt(v -> cityId(v) == city ? 0 : 1));
			return res(l, p, 20, v -> o("id", id(v), "scname", nm(v), "title", text, "province", s(city(v), "prov"), "city", nm(city(v)), "street", nm(area(v))));
		}
		case "/sceneDetail": return x == null ? err("景点不存在") : scene(x, u);
		case "/scenerydetail": return sc(id) == null ? err("景点不存在") : detail(sc(id), u);
		case "/photoList": return x == null ? err("景点不存在") : o("result", pg(photos(x), p, 20, r -> r), "other", o("photo_num", i(x, "photos")));
		case "/commentList": return res(desc(by("comments", "sid", sid)), p, 20, m -> o("id", id(m), "nickname", nm(by(m)), "face", face(by(m)),
				"post_time", s(m, "time"), "message", s(m, "message"), "like_count", i(m, "likes") + marks("comments", -1, id(m)).size(), "is_like", has("comments", me, id(m))));
		case "ticket/ticketList": case "/ticket": return res(by("tickets", "sid", sid), p, 20, BackendStub::ticketRow);
		case "/showdetail": {
			JSONObject w = get("shows", id);
			return w == null ? err("内容不存在") : o("result", o("id", id, "title", s(w, "title"), "author", nm(by(w)), "time", s(w, "time"), "text", s(w, "content"),
					"pictures", imgs(w), "is_favorite", has("shows", u, id)));
		}
		case "/bangdandetail": {
			JSONObject b = get("bangdan", id);
			if (b == null) return err("榜单不存在");
			put(b, "views", i(b, "views") + 1);
			List<JSONObject> l = rows(b, "sids", "scenes");
			JSONObject h = bd(b);
			return o("result", arr(l, v -> { int k = l.indexOf(v);
					return o("pass", (k + 1), "sid", id(v), "content", intro(v), "cover_picture", img(v), "phone", phone(v), "sc_name", nm(v), "ticket", ticket(v),
							"line", k == 0 ? "第1站" : "第" + (k + 1) + "站，距" + nm(l.get(k - 1)) + "约" + dist(l.get(k - 1), v), "tips", "亲子好去处：" + names(rows(v, "tags", "tags"))); }),
					"other", o("content", s(h, "content"), "cover", s(h, "cover"), "nickname", s(h, "nickname"), "title", s(h, "title"), "ts_create", s(h, "ts_create"),
							"is_favorite", has("bangdan", u, id), "view_num", s(h, "view_num")));
		}
		case "/sceneItemList": return x == null ? err("景点不存在") : o("result", arr(by("items", "sid", sid), m -> o("id", id(m), "sid", sid, "name", nm(m), "content", s(m, "content"),
				"picture", cover("item", id(m)), "lat", m.optDouble("lat"), "long", m.optDouble("lng"), "recommend", i(m, "rec"), "distance", dist(x, m), "level", i(m, "level"))),
				"other", o("id", sid, "name", nm(x), "baidu_img", IMG + "map/" + sid + ".png"));
		case "/contact": {
			if (str(q, "content").trim().isEmpty()) return err("反馈内容不能为空");
			t("feedback").add(o("content", q.get("content"), "app", str(q, "app"), "time", now("yyyy-MM-dd HH:mm")));
			return ok("感谢您的反馈");
		}
		case "user/login": {
			if (!md5(str(q, "time") + "_YOUR_SIGN_SALT").equalsIgnoreCase(str(q, "sign"))) return err("签名错误");
			if (q.containsKey("sns_id")) {
				String sns = str(q, "platform") + ":" + q.get("sns_id");
				List<JSONObject> l = where("users", v -> s(v, "sns").equals(sns));
				if (l.isEmpty()) t("users").add(u = o("id", ++seq, "email", "", "password", "", "name", str(q, "sns_name"), "sns", sns, "face", str(q, "sns_avatar")));
				else u = l.get(0);
			} else {
				List<JSONObject> l = where("users", v -> !s(v, "email").isEmpty() && s(v, "email").equalsIgnoreCase(q.get("email")) && s(v, "password").equals(q.get("password")));
				if (l.isEmpty()) return err("邮箱或密码错误");
				u = l.get(0);
			}
			return o("error", 0, "result", o("uid", id(u), "token", token(u), "nickname", nm(u), "face", face(u)));
		}
		case "user/like": return mark("scenes", u, sid, n(q, "like"), "喜欢");
		case "/likeSceneComment": return mark("comments", u, n(q, "cid"), n(q, "like"), "点赞");
		case "user/favorite": return mark("lines", u, n(q, "line_id"), n(q, "is_favorite"), "收藏");
		case "user/faxianFavorite": return mark("shows", u, id, n(q, "favorite"), "收藏");
		case "user/bangdanFavorite": return mark("bangdan", u, id, n(q, "favorite"), "收藏");
		case "user/signIn": {
			if (x == null) return err("景点不存在");
			t("signs").removeIf(g -> i(g, "uid") == id(me) && i(g, "sid") == sid && s(g, "date").equals(now("yyyy-MM-dd")));
			if (n(q, "signIn") != 1) return ok("已取消签到");
			t("signs").add(o("id", ++seq, "uid", id(u), "sid", sid, "date", now("yyyy-MM-dd"), "lat", d(q, "latitude"), "lng", d(q, "longitude")));
			return ok("签到成功");
		}
		case "user/comment": {
			String m = str(q, "message").trim();
			if (x == null || m.isEmpty()) return err(x == null ? "景点不存在" : "评论内容不能为空");
			t("comments").add(o("id", ++seq, "sid", sid, "uid", id(u), "message", m, "time", now("yyyy-MM-dd HH:mm"), "likes", 0));
			return ok("评论成功");
		}
		case "user/signInDelete": case "user/deleteComment":
			return t(a.equals("signInDelete") ? "signs" : "comments").removeIf(g -> id(g) == id && i(g, "uid") == id(me)) ? ok("已删除") : err("记录不存在");
		case "user/likeList": return put(res(mine("scenes", u), p, 20, v -> o("id", id(v), "name", nm(v), "cover", img(v), "like", likes(v))),
				"other", n(q, "have_num") == 0 ? o() : o("like_num", mine("scenes", u).size(), "sign_num", by("signs", "uid", id(u)).size(), "favorite_num", mine("lines", u).size(),
						"show_num", mine("shows", u).size(), "bangdan_num", mine("bangdan", u).size(), "comment_num", by("comments", "uid", id(u)).size()));
		case "user/goneList": {
			LinkedHashMap<String, JSONArray> g = new LinkedHashMap<>();
			for (JSONObject r : sub(desc(by("signs", "uid", id(u))), p, 20)) {
				JSONObject v = sc(i(r, "sid"));
				List<JSONObject> cm = desc(where("comments", m -> i(m, "uid") == id(me) && i(m, "sid") == id(v)));
				g.computeIfAbsent(s(r, "date"), k -> new JSONArray()).put(o("id", id(r), "sid", id(v), "date", s(r, "date"), "title", nm(v), "cover", img(v),
						"sign", where("signs", w -> i(w, "uid") == id(me) && i(w, "sid") == id(v)).size(), "comment", cm.isEmpty() ? "" : s(cm.get(0), "message")));
			}
			JSONArray r = new JSONArray();
			g.forEach((dt, cells) -> r.put(o("date", dt, "cells", cells)));
			return o("result", r);
		}
		case "user/favoriteList": return res(mine("lines", u), p, 20, BackendStub::line);
		case "user/faxianFavoriteList": return res(mine("shows", u), p, 20, BackendStub::show);
		case "user/bangdanFavoriteList": return res(mine("bangdan", u), p, 20, BackendStub::bd);
		case "user/commentList": return res(desc(by("comments", "uid", id(u))), p, 20, m -> o("id", id(m), "cover", img(sc(i(m, "sid"))), "name", nm(sc(i(m, "sid"))),
				"message", s(m, "message"), "post_time", s(m, "time"), "like_count", (i(m, "likes") + marks("comments", -1, id(m)).size()), "sid", i(m, "sid")));
		default: return null;
		}
	}
}
