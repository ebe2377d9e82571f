package com.gartania.zk.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Part of the server stand-in (see StubServer). App start and community search.
 */
class StartRoutes {

	static void register(StubServer s) {
		s.route("/app/common/start", req -> {
			JSONObject start = new JSONObject();
			JSONObject version = new JSONObject();
			version.put("version", s.db.getString("version"));
			start.put("version", version);
			JSONObject urls = new JSONObject();
			for (String name : new String[] { "avatar", "trace", "audio" }) {
				urls.put(name, s.url() + "/app/upload/" + name);
			}
			urls.put("about", s.url() + "/page/about");
			urls.put("question", s.url() + "/page/question");
			start.put("urls", urls);
			JSONObject community = s.find("communities", "ciid", req.ciid());
			JSONArray shops = new JSONArray();
			if (community != null) {
				shops.add(community.get("shop"));
			}
			start.put("shopList", shops);
			JSONArray neighbors = new JSONArray();
			for (Object o : s.list("members")) {
				JSONObject m = (JSONObject) o;
				if (m.getIntValue("ciid") == req.ciid() && m.getIntValue("miid") != req.miid()) {
					neighbors.add(MemberRoutes.info(s, m));
				}
			}
			start.put("neighborCount", neighbors.size());
			start.put("neighborList", StubServer.page(neighbors, 0, 5));
			return StubServer.ok(start);
		});
		s.route("/app/community/search", req -> {
			String name = req.get("ciname") == null ? "" : req.get("ciname").trim();
			JSONArray found = new JSONArray();
			for (Object o : s.list("communities")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("ciname").contains(name) || c.getJSONObject("shop").getString("name").contains(name)) {
					found.add(c);
				}
			}
			return StubServer.ok(StubServer.page(found, req.getInt("page", 0), 10));
		});
	}
}
