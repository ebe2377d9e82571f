/*
 * Account routes keep members in the server's db. Registration and password or phone changes first
 * check the code stored for the phone through codeOk. Login compares the stored password with the
 * one sent. Login and registration both answer with init's bundle of member info, shop, version,
 * remarks, a fresh key and the default address.
 */
package com.gartania.zk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * Part of the server stand-in (see StubServer). Account: phone check, login, SMS codes, registration, password and phone change, building,
 * avatar upload. A code "sent" to a phone is kept in db "codes" under the phone and printed.
 */
class AccountRoutes {

	static void register(StubServer s) {
		s.route("/app/register/check-phone", req -> {
			JSONObject m = s.find("members", "phone", req.get("phone"));
			if (m == null) {
				return StubServer.ok(null);
			}
			JSONObject o = StubServer.fail("0001", "手机号已注册");
			o.put("data", MemberRoutes.info(s, m));
			return o;
		});
		s.route("/app/user/login31", req -> {
			JSONObject m = s.find("members", "phone", req.get("phone"));
			if (m == null || !m.getString("password").equals(req.get("password"))) {
				return StubServer.fail("0001", "账号或密码不正确");
			}
			return StubServer.ok(init(s, m));
		});
		s.route("/app/common/valid-code-send", req -> {
			String code = String.valueOf(1000 + new Random().nextInt(9000));
			s.db.getJSONObject("codes").put(req.get("phone"), code);
			System.out.println("SMS code for " + req.get("phone") + ": " + code);
			return StubServer.ok(null);
		});
		s.route("/app/register/save", req -> {
			if (!codeOk(s, req)) {
				return StubServer.fail("0002", "验证码不正确");
			}
			if (s.find("members", "phone", req.get("phone")) != null) {
				return StubServer.fail("0001", "手机号已注册");
			}
			JSONObject m = new JSONObject();
			m.put("miid", s.newId());
			for (String k : new String[] { "phone", "password", "nickname", "building", "village" }) {
				m.put(k, req.get(k));
			}
			m.put("ciid", req.getInt("ciid", 0));
			// an upload's imgid is the id of the file it was stored as
			m.put("avatar", "/files/" + req.get("imgid"));
			s.list("members").add(m);
			return StubServer.ok(init(s, m));
		});
		s.route("/app/register/find-password", req -> {
			JSONObject m = s.find("members", "phone", req.get("phone"));
			if (!codeOk(s, req)) {
				return StubServer.fail("0001", "验证码不符或超时");
			}
			if (m == null) {
				return StubServer.fail("0002", "手机号未注册");
			}
			m.put("password", req.get("password"));
			return StubServer.ok(null);
		});
		s.route("/app/user/change-phone", req -> {
			JSONObject m = s.find("members", "miid", req.get("userid"));
			if (!codeOk(s, req)) {
				return StubServer.fail("0002", "验证码错误");
			}
			if (m == null || !m.getString("password").equals(req.get("password"))) {
				return StubServer.fail("0001", "原登陆密码错误");
			}
			if (s.find("members", "phone", req.get("phone")) != null) {
				return StubServer.fail("0003", "手机号码已注册");
			}
			m.put("phone", req.get("phone"));
			return StubServer.ok(null);
		});
		s.route("/app/member/building", req -> {
			JSONObject b = (JSONObject) s.db.getJSONObject("buildings").clone();
			JSONObject m = s.find("members", "miid", req.miid());
			b.put("current", m == null ? null : MemberRoutes.info(s, m));
			return StubServer.ok(b);
		});
		s.route("/app/member/building-save", req -> {
			JSONObject m = s.find("members", "miid", req.miid());
			if (m == null) {
				return StubServer.fail("0001", "请先登录");
			}
			JSONObject data = JSON.parseObject(req.get("data"));
			m.put("village", data.get("village"));
			m.put("building", data.get("building"));
			return StubServer.ok(null);
		});
		for (String name : new String[] { "avatar", "trace", "audio" }) {
			s.route("/app/upload/" + name, req -> {
				String path = s.store(req.files.get("data"));
				String id = path.substring("/files/".length());
				// the upload's fields (type, the length of a voice clip…) are kept by its id
				s.db.getJSONObject("files").put(id, req.fields);
				JSONObject img = new JSONObject();
				img.put("id", id);
				img.put("imgid", id);
				img.put("pic", path);
				img.put("picThumbnail", path);
				return StubServer.ok(img);
			});
		}
	}

	private static boolean codeOk(StubServer s, StubServer.Req req) {
		String code = s.db.getJSONObject("codes").getString(req.get("phone"));
		return code != null && code.equals(req.get("code"));
	}

	/** What login and registration answer: the member, its shop, a user key, the version, remarks, default address. */
	private static JSONObject init(StubServer s, JSONObject m) {
		JSONObject init = new JSONObject();
		JSONObject info = MemberRoutes.info(s, m);
		init.put("info", info);
		init.put("shop", info.get("shopInfo"));
		JSONObject version = new JSONObject();
		version.put("version", s.db.getString("version"));
		init.put("version", version);
		JSONObject user = new JSONObject();
		user.put("userid", m.getString("miid"));
		user.put("key", UUID.randomUUID().toString());
		init.put("user", user);
		JSONObject remarks = s.db.getJSONObject("remarks").getJSONObject(m.getString("miid"));
		init.put("remarkMap", remarks == null ? new JSONObject() : remarks);
		init.put("memberAddress", MemberRoutes.defaultAddress(s, m.getIntValue("miid")));
		return init;
	}
}
