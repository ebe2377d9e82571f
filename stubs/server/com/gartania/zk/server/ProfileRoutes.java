package com.gartania.zk.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the server stand-in (see StubServer). Profile, settings and wallet: member changes, the wallet (balance, buttons, top-up orders) and
 * its records, feedback, logout. An apply without "mode" is the member's own top-up code; mode 4
 * (WeChat) or 5 (Alipay) makes a new top-up order.
 */
class ProfileRoutes {

	static void register(StubServer s) {
		s.route("/app/member/update", req -> {
			JSONObject m = s.find("members", "miid", req.miid());
			if (m == null) {
				return StubServer.fail("0001", "请先登录");
			}
			for (String k : new String[] { "nickname", "job", "sex", "building", "room", "unit", "avatar", "trace" }) {
				if (req.get(k) != null) {
					// an upload's imgid is the id of the file it was stored as
					m.put(k, k.equals("avatar") || k.equals("trace") ? "/files/" + req.get(k) : req.get(k));
				}
			}
			return StubServer.ok(null);
		});
		s.route("/app/wallet/records", req -> StubServer.ok(s.all("walletRecords", "miid", req.miid())));
		s.route("/app/wallet/index", req -> {
			JSONObject m = s.find("members", "miid", req.miid());
			if (m == null) {
				return StubServer.fail("0001", "请先登录");
			}
			JSONObject apply = new JSONObject();
			apply.put("code", req.get("mode") == null ? m.getString("code") : "W" + s.newId());
			apply.put("url", s.url() + "/page/pay-" + apply.get("code"));
			if (req.get("mode") != null) {
				apply.put("miid", m.get("miid"));
				apply.put("mode", req.getInt("mode", 0));
				s.list("walletApplies").add(apply);
			}
			JSONObject data = new JSONObject();
			data.put("wallet", m.get("wallet"));
			data.put("walletApply", apply);
			data.put("buttons", ClassifyRoutes.here(s, s.list("walletButtons")));
			return StubServer.ok(data);
		});
		s.route("/app/suggest/save", req -> {
			JSONObject o = new JSONObject();
			o.put("miid", req.miid());
			o.put("content", req.get("content"));
			s.list("suggests").add(o);
			return StubServer.ok(null);
		});
		s.route("/app/user/logout", req -> StubServer.ok(null));
	}
}
