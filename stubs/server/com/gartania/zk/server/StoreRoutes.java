package com.gartania.zk.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the server stand-in (see StubServer). Search (the shop's goods by name, the member's search history, the recommended groups), the
 * community's convenience store (its commodities by kind) and the pages that link to its goods.
 */
class StoreRoutes {

	/** Small pages, so that the short seed pages. */
	static final int SIZE = 2;

	static void register(StubServer s) {
		s.route("/app/tuan/search", req -> {
			String name = req.get("name");
			JSONObject community = s.find("communities", "ciid", req.ciid());
			JSONArray list = new JSONArray(), recomm = new JSONArray();
			for (Object o : s.list("commodities")) {
				JSONObject c = (JSONObject) o;
				if (community != null && goods(s, c, community.getJSONObject("shop").get("id")) && c.getString("name").contains(name)) {
					list.add(c);
				}
				if (c.getBooleanValue("recomm")) {
					recomm.add(c);
				}
			}
			int page = req.getInt("page", 0);
			if (page == 0 && req.miid() != 0) {
				JSONArray history = s.list("searches");
				history.removeIf(o -> mine(o, req.miid()) && name.equals(((JSONObject) o).get("content")));
				JSONObject h = new JSONObject();
				h.put("miid", req.miid());
				h.put("content", name);
				history.add(0, h);
			}
			JSONObject data = new JSONObject();
			data.put("list", StubServer.page(list, page, SIZE));
			data.put("recomm", page == 0 && list.isEmpty() ? recomm : new JSONArray());
			return StubServer.ok(ClassifyRoutes.here(s, data));
		});
		s.route("/app/tuan/search-history", req -> {
			JSONArray history = new JSONArray(), recomms = new JSONArray();
			for (Object o : s.list("searches")) {
				if (mine(o, req.miid())) {
					history.add(o);
				}
			}
			for (Object o : s.list("recomms")) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				r.put("tuan", s.find("commodities", "id", r.get("cid")));
				JSONArray members = new JSONArray();
				for (Object miid : r.getJSONArray("members")) {
					JSONObject m = MemberRoutes.info(s, s.find("members", "miid", miid));
					m.getJSONObject("img").put("picThumbnail", "http://server" + m.get("avatar"));
					members.add(m);
				}
				r.put("members", members);
				recomms.add(r);
			}
			JSONObject data = new JSONObject();
			data.put("historyList", history);
			data.put("recommList", recomms);
			return StubServer.ok(ClassifyRoutes.here(s, data));
		});
		s.route("/app/tuan/search-history-clean", req -> {
			s.list("searches").removeIf(o -> mine(o, req.miid()));
			return StubServer.ok(null);
		});
		s.route("/app/shop/index", req -> {
			JSONObject community = s.find("communities", "ciid", req.get("ciid"));
			if (community == null) {
				return StubServer.fail("0001", "本小区暂无便利店");
			}
			JSONObject shop = community.getJSONObject("shop"), kinds = new JSONObject(true);
			for (Object o : s.list("shopKinds")) {
				JSONObject kind = (JSONObject) o, k = new JSONObject();
				JSONArray list = new JSONArray();
				for (Object c : s.list("commodities")) {
					JSONObject cj = (JSONObject) c;
					if (goods(s, cj, shop.get("id")) && cj.get("category").equals(kind.get("id"))) {
						list.add(cj);
					}
				}
				k.put("name", kind.get("name"));
				k.put("commodityList", list);
				kinds.put(kind.getString("id"), k);
			}
			JSONObject data = new JSONObject(true);
			data.put("shopInfo", shop);
			data.put("saleCommodityList", kinds);
			return StubServer.ok(data);
		});
	}

	/** A commodity of the shop's goods: one of its shop kinds (not a group buy, box or coupon); any shop when shopId is null. */
	static boolean goods(StubServer s, JSONObject c, Object shopId) {
		return (shopId == null || c.get("shopId").equals(shopId)) && s.find("shopKinds", "id", c.get("category")) != null;
	}

	/**
	 * A page: "classify" links each of the shop's goods to its buy sheet, a commodity's page
	 * ("commodity-{id}") holds its buy link. Links are "myapp:" and the commodity's JSON, URL-encoded.
	 */
	static String page(StubServer s, String name) {
		StringBuilder html = new StringBuilder("<html><body><h3>" + name + "</h3>");
		for (Object o : s.list("commodities")) {
			JSONObject c = (JSONObject) o, link = new JSONObject(true);
			boolean classify = "classify".equals(name) && goods(s, c, null);
			if (classify || name.equals("commodity-" + c.get("id"))) {
				link.put("type", classify ? "cart" : "buy");
				for (String k : new String[] { "id", "mode", "shopId" }) {
					link.put(k, c.get(k));
				}
				html.append("<p><a href=\"myapp:").append(URLEncoder.encode(link.toJSONString(), StandardCharsets.UTF_8))
						.append("\">").append(classify ? c.get("name") : "立即购买").append("</a></p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	private static boolean mine(Object row, int miid) {
		return ((JSONObject) row).getIntValue("miid") == miid;
	}
}
