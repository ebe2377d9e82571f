package com.gartania.zk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's server, which can't be reached here: one small in-process HTTP server on
 * 127.0.0.1. Its state is loaded from seed.json and every request reads or changes it. Answers are
 * JSON objects with "result" ("0000" for success), "data" and "msg". Uploaded files are kept and
 * served under /files/{id}; /img/{RRGGBB}.png serves a plain placeholder image of that colour;
 * /page/{name} a plain page (StoreRoutes.page).
 */
public class StubServer {

	/** A handler of one path: returns the answer's JSON object. */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** One request: its form fields and uploaded files. */
	public static class Req {
		public final String path;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Req(String path) {
			this.path = path;
		}

		public String get(String key) {
			return fields.get(key);
		}

		public int getInt(String key, int def) {
			String v = fields.get(key);
			return v == null || v.isEmpty() ? def : Integer.parseInt(v);
		}

		/** The member who sends the request (0 when logged out). */
		public int miid() {
			return getInt("miid", 0);
		}

		public int ciid() {
			return getInt("ciid", 0);
		}
	}

	private final HttpServer http;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> stored = new HashMap<>();
	/** The whole state: seed.json as loaded, then changed by the requests. */
	public JSONObject db;
	private int nextId = 1000;

	public StubServer() throws IOException {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.start();
		StartRoutes.register(this);
		AccountRoutes.register(this);
		ClassifyRoutes.register(this);
		CartRoutes.register(this);
		StoreRoutes.register(this);
		ProfileRoutes.register(this);
		OrderRoutes.register(this);
		NeighborRoutes.register(this);
	}

	/** Loads the seed again: each test starts from the same state. */
	public synchronized void reset() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			db = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		stored.clear();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public synchronized int newId() {
		return nextId++;
	}

	public JSONArray list(String name) {
		return db.getJSONArray(name);
	}

	/** The first object of a list whose field has the value. */
	public JSONObject find(String list, String field, Object value) {
		for (Object o : list(list)) {
			JSONObject j = (JSONObject) o;
			if (String.valueOf(value).equals(String.valueOf(j.get(field)))) {
				return j;
			}
		}
		return null;
	}

	/** The objects of a list whose field has the value. */
	public List<JSONObject> all(String list, String field, int value) {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : list(list)) {
			if (((JSONObject) o).getIntValue(field) == value) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	/** Keeps an uploaded file; returns the path it is served at. */
	public synchronized String store(byte[] data) {
		String path = "/files/" + newId();
		stored.put(path, data);
		return path;
	}

	public static JSONObject ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("result", "0000");
		o.put("msg", "成功");
		o.put("data", data);
		return o;
	}

	public static JSONObject fail(String code, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("result", code);
		o.put("msg", msg);
		return o;
	}

	/** One page (0-based) of a list. */
	public static JSONArray page(JSONArray all, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	/** When the last answer was sent (ms), or -1 while one is being made. */
	private volatile long lastServed;

	/** True when no request came for the given time: the app's late answers have arrived. */
	public boolean quietFor(long millis) {
		return lastServed >= 0 && System.currentTimeMillis() - lastServed > millis;
	}

	private void serve(HttpExchange ex) throws IOException {
		lastServed = -1;
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			byte[] file;
			synchronized (this) {
				file = stored.get(path);
			}
			if (file != null) {
				body = file;
				type = "application/octet-stream";
			} else if (path.startsWith("/img/")) {
				body = placeholder(path.substring(5, 11));
				type = "image/png";
			} else if (path.startsWith("/page/")) {
				synchronized (this) {
					body = StoreRoutes.page(this, path.substring(6)).getBytes(StandardCharsets.UTF_8);
				}
				type = "text/html; charset=UTF-8";
			} else {
				Route route = routes.get(path);
				if (route == null) {
					status = 404;
					body = fail("1111", "no such path " + path).toJSONString().getBytes(StandardCharsets.UTF_8);
				} else {
					Req req = parse(ex, path);
					Object answer;
					synchronized (this) {
						answer = route.handle(req);
					}
					body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = fail("1111", String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		lastServed = System.currentTimeMillis();
	}

	private static byte[] placeholder(String rgb) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int c = new Color(Integer.parseInt(rgb, 16)).getRGB();
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, c);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static Req parse(HttpExchange ex, String path) throws IOException {
		Req req = new Req(path);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, req.fields);
		}
		if (type.startsWith("multipart/form-data")) {
			multipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), req);
		} else {
			form(new String(body, StandardCharsets.UTF_8), req.fields);
		}
		return req;
	}

	private static void form(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String value = part.substring(headEnd + 4, part.length() - 2);
			int n = head.indexOf("name=\"") + 6;
			String name = head.substring(n, head.indexOf('"', n));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				req.files.put(name, bytes);
			} else {
				req.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
