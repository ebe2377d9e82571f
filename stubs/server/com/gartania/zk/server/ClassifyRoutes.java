package com.gartania.zk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Map;

/**
 * Part of the server stand-in (see StubServer). The classification tab: its menu and the lists of its panes, one commodity, adding to the cart,
 * the cart count and the sale and restock reminders. "http://server" in the seed is this server.
 */
class ClassifyRoutes {

	static final int SIZE = 4;

	static void register(StubServer s) {
		s.route("/app/classify/menu", req -> StubServer.ok(here(s, s.db.get("classify"))));
		s.route("/app/classify/recomm", req -> {
			JSONArray list = new JSONArray(), groupons = new JSONArray();
			for (Object o : s.list("commodities")) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("mode") == 2) {
					groupons.add(c);
				} else if (c.getBooleanValue("recomm")) {
					list.add(c);
				}
			}
			int page = req.getInt("page", 0);
			JSONObject data = new JSONObject();
			data.put("groupons", page == 0 ? groupons : new JSONArray());
			data.put("commoditys", StubServer.page(list, page, SIZE));
			return withNow(s, data);
		});
		// the fruit pane (category in its api, sorted by an "order" button) and the store tabs
		// (a "category" button)
		s.route("/app/classify/commodity", req -> {
			String type = req.get("type"), name = req.get("paramName");
			String category = "category".equals(type) ? name : req.get("category");
			JSONArray list = new JSONArray();
			for (Object o : s.list("commodities")) {
				if (((JSONObject) o).getString("category").equals(category)) {
					list.add(o);
				}
			}
			if ("order".equals(type)) {
				Comparator<Object> by = Comparator.comparingDouble(o -> value((JSONObject) o, name));
				list.sort("-1".equals(req.get("paramValue")) ? by.reversed() : by);
			}
			JSONObject data = new JSONObject();
			data.put("commoditys", StubServer.page(list, req.getInt("page", 0), SIZE));
			return withNow(s, data);
		});
		s.route("/app/classify/scene", req -> {
			JSONObject data = new JSONObject();
			data.put("buttons", StubServer.page(s.list("scenes"), req.getInt("page", 0), SIZE));
			return StubServer.ok(here(s, data));
		});
		s.route("/app/shopping/commodity", req -> {
			JSONObject c = s.find("commodities", "id", req.get("id"));
			return c == null ? StubServer.fail("0001", "商品已下架") : StubServer.ok(here(s, c));
		});
		s.route("/app/shopping/cart-edit", req -> {
			if (req.get("key") != null) {
				return CartRoutes.edit(s, req);
			}
			return msg(StubServer.ok(addToCart(s, req.miid(), req.fields, req.getInt("num", 1))), "已加入购物车");
		});
		s.route("/app/shopping/cart-count", req -> {
			int count = 0;
			for (JSONObject r : s.all("carts", "miid", req.miid())) {
				count += r.getIntValue("num");
			}
			JSONObject data = new JSONObject();
			data.put("count", count);
			return StubServer.ok(data);
		});
		for (String type : new String[] { "sale", "storage" }) {
			s.route("/app/commodity/remind-" + type, req -> {
				JSONObject r = new JSONObject();
				r.put("miid", req.miid());
				r.put("cid", req.getInt("cid", 0));
				r.put("type", type);
				s.list("reminds").add(r);
				return msg(StubServer.ok(null), "sale".equals(type) ? "开售前会提醒您" : "到货后会提醒您");
			});
		}
	}

	/** Adds num of a spec to the member's cart: more of its row, or a new row (cid, mode, shopId, specId from g). */
	static JSONObject addToCart(StubServer s, int miid, Map<String, ?> g, int num) {
		JSONObject row = null;
		for (Object o : s.list("carts")) {
			JSONObject r = (JSONObject) o;
			if (r.getIntValue("miid") == miid && r.getString("specId").equals(String.valueOf(g.get("specId")))) {
				row = r;
			}
		}
		if (row == null) {
			row = new JSONObject();
			row.put("key", "" + s.newId());
			row.put("miid", miid);
			for (String k : new String[] { "cid", "mode", "shopId", "specId" }) {
				row.put(k, g.get(k));
			}
			row.put("checked", 1);
			s.list("carts").add(row);
		}
		row.put("num", row.getIntValue("num") + num);
		return row;
	}

	/** A sort field: on the commodity (sales) or on its first spec (price). */
	private static double value(JSONObject c, String name) {
		return c.containsKey(name) ? c.getDoubleValue(name) : c.getJSONArray("spec").getJSONObject(0).getDoubleValue(name);
	}

	/** A copy whose "http://server" URLs (pages, backgrounds, pictures) point at this server. */
	static Object here(StubServer s, Object o) {
		return JSON.parse(JSON.toJSONString(o).replace("http://server", s.url()));
	}

	/** A commodity list: its time base "now" at the top. */
	private static JSONObject withNow(StubServer s, JSONObject data) {
		JSONObject o = StubServer.ok(here(s, data));
		o.put("now", "" + System.currentTimeMillis());
		return o;
	}

	static JSONObject msg(JSONObject o, String msg) {
		o.put("msg", msg);
		return o;
	}
}
