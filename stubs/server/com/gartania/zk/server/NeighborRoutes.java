/*
 * Articles in db "articles" carry their own praises and replies arrays: praise and reply append to
 * them, and notice scans them. The list and mine routes go through paged, which filters, sorts by
 * detail time newest first and returns at most SIZE (3) views. paged takes no page number, so a
 * later page is asked for with a smaller "time". Shields are stored under a viewer-author key, and
 * the list filter looks that key up.
 */
package com.gartania.zk.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Part of the server stand-in (see StubServer). The neighbour circle: articles of a community or a member paged by time (newest first, before
 * "time" when given), one article, praise, reply, delete, shield and report, a member's circle
 * notices, a member's page, the company (customer service) page, the trace background.
 */
class NeighborRoutes {

	static final int SIZE = 3;

	static void register(StubServer s) {
		s.route("/app/article/list", req -> StubServer.ok(paged(s, req,
				a -> a.getIntValue("ciid") == req.ciid() && s.find("shields", "key", req.miid() + "-" + a.get("miid")) == null)));
		s.route("/app/article/mine", req -> {
			JSONArray page = paged(s, req, a -> req.get("fmiid").equals(a.getString("miid")));
			JSONObject o = StubServer.ok(page);
			o.put("list", page);
			return o;
		});
		s.route("/app/article/detail", req -> {
			JSONObject a = article(s, req);
			return a == null ? StubServer.fail("0001", "动态已删除") : StubServer.ok(view(s, a, req.miid()));
		});
		s.route("/app/article/praise", req -> {
			JSONObject a = article(s, req);
			if (a == null || req.miid() == 0 || find(a.getJSONArray("praises"), req.miid()) != null) {
				return StubServer.fail("0001", "不能点赞");
			}
			a.getJSONArray("praises").add(event(req.miid()));
			return StubServer.ok(null);
		});
		s.route("/app/article/reply", req -> {
			JSONObject a = article(s, req);
			String content = req.get("content");
			if (a == null || req.miid() == 0 || content == null || content.trim().isEmpty()) {
				return StubServer.fail("0001", "请输入回复内容");
			}
			JSONObject r = event(req.miid());
			r.put("rmiid", req.get("rmiid"));
			r.put("content", content);
			a.getJSONArray("replies").add(r);
			return StubServer.ok(reply(s, r));
		});
		s.route("/app/article/delete", req -> {
			JSONObject a = article(s, req);
			if (a == null || a.getIntValue("miid") != req.miid()) {
				return StubServer.fail("0001", "只能删除自己的动态");
			}
			s.list("articles").remove(a);
			return StubServer.ok(null);
		});
		s.route("/app/common/shield", req -> {
			JSONObject shield = new JSONObject();
			shield.put("key", req.miid() + "-" + req.get("fmiid"));
			shield.put("message", req.get("message"));
			shield.put("community", req.get("community"));
			s.list("shields").add(shield);
			return StubServer.ok(null);
		});
		// anonymous: who reports is not kept
		s.route("/app/common/inform", req -> {
			JSONObject inform = new JSONObject();
			inform.put("artid", req.getInt("artid", 0));
			inform.put("type", req.getInt("type", 0));
			s.list("informs").add(inform);
			return StubServer.ok(null);
		});
		// praises and replies of others on my articles, and replies to me
		s.route("/app/article/notice", req -> {
			int me = req.miid();
			List<JSONObject> out = new ArrayList<>();
			for (Object o : s.list("articles")) {
				JSONObject a = (JSONObject) o;
				boolean mine = a.getIntValue("miid") == me;
				for (Object p : a.getJSONArray("praises")) {
					if (mine && ((JSONObject) p).getIntValue("miid") != me) {
						out.add(notice(s, a, (JSONObject) p, 2, me));
					}
				}
				for (Object p : a.getJSONArray("replies")) {
					JSONObject r = (JSONObject) p;
					if (r.getIntValue("miid") != me && (mine || r.getIntValue("rmiid") == me)) {
						out.add(notice(s, a, r, 1, me));
					}
				}
			}
			out.sort(Comparator.comparingLong((JSONObject n) -> -n.getLongValue("time")));
			return StubServer.ok(out);
		});
		s.route("/app/member/detail", req -> StubServer.ok(MemberRoutes.member(s, req.get("fmiid"))));
		s.route("/app/company/detail", req -> StubServer.ok(s.db.getJSONObject("companies").get(req.get("comid"))));
	}

	private static JSONObject article(StubServer s, StubServer.Req req) {
		for (Object o : s.list("articles")) {
			if (((JSONObject) o).getJSONObject("detail").getString("id").equals(req.get("artid"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static long time(JSONObject a) {
		return a.getJSONObject("detail").getLongValue("time");
	}

	private static JSONArray paged(StubServer s, StubServer.Req req, Predicate<JSONObject> keep) {
		String before = req.get("time");
		List<JSONObject> found = new ArrayList<>();
		for (Object o : s.list("articles")) {
			JSONObject a = (JSONObject) o;
			if (keep.test(a) && (before == null || before.isEmpty() || time(a) < Long.parseLong(before))) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingLong(a -> -time(a)));
		JSONArray page = new JSONArray();
		for (int i = 0; i < found.size() && i < SIZE; i++) {
			page.add(view(s, found.get(i), req.miid()));
		}
		return page;
	}

	/** An article as the app reads it for member me: its author, images, praises and replies. */
	private static JSONObject view(StubServer s, JSONObject a, int me) {
		JSONObject v = new JSONObject();
		v.put("articleType", a.get("articleType"));
		v.put("detail", ClassifyRoutes.here(s, a.get("detail")));
		v.put("info", a.containsKey("info") ? a.get("info") : MemberRoutes.member(s, a.get("miid")));
		JSONArray imgs = new JSONArray();
		for (Object path : a.getJSONArray("imgs")) {
			imgs.add(MemberRoutes.img(path));
		}
		v.put("imgList", imgs);
		JSONArray praises = new JSONArray();
		for (Object p : a.getJSONArray("praises")) {
			JSONObject praise = new JSONObject();
			praise.put("memberInfo", MemberRoutes.member(s, ((JSONObject) p).get("miid")));
			praises.add(praise);
		}
		v.put("praiseList", praises);
		v.put("isPraise", find(a.getJSONArray("praises"), me) == null ? 0 : 1);
		JSONArray replies = new JSONArray();
		for (Object r : a.getJSONArray("replies")) {
			replies.add(reply(s, (JSONObject) r));
		}
		v.put("replyList", replies);
		return v;
	}

	private static JSONObject reply(StubServer s, JSONObject r) {
		JSONObject reply = new JSONObject();
		reply.put("memberInfo", MemberRoutes.member(s, r.get("miid")));
		reply.put("replyMemberInfo", MemberRoutes.member(s, r.get("rmiid")));
		reply.put("content", r.get("content"));
		return reply;
	}

	private static JSONObject notice(StubServer s, JSONObject a, JSONObject e, int type, int me) {
		JSONObject n = new JSONObject();
		n.put("type", type);
		n.put("time", e.get("time"));
		n.put("info", MemberRoutes.member(s, e.get("miid")));
		n.put("article", view(s, a, me));
		n.put("reply", reply(s, e));
		return n;
	}

	/** A praise or reply by a member, now. */
	private static JSONObject event(int miid) {
		JSONObject e = new JSONObject();
		e.put("miid", miid);
		e.put("time", "" + System.currentTimeMillis());
		return e;
	}

	private static JSONObject find(JSONArray events, int miid) {
		for (Object o : events) {
			if (((JSONObject) o).getIntValue("miid") == miid) {
				return (JSONObject) o;
			}
		}
		return null;
	}
}
