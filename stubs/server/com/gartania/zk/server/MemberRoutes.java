package com.gartania.zk.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the server stand-in (see StubServer). Members: what the app sees of one.
 */
class MemberRoutes {

	/** The member's default delivery address (empty when none). */
	static JSONObject defaultAddress(StubServer s, int miid) {
		JSONObject address = new JSONObject();
		for (JSONObject a : s.all("addresses", "miid", miid)) {
			if (a.getIntValue("isDefault") == 1) {
				address = a;
			}
		}
		return address;
	}

	/** A member as the app reads it: without the password, with its avatar as img, the shop and community. */
	static JSONObject info(StubServer s, JSONObject member) {
		JSONObject info = (JSONObject) member.clone();
		info.remove("password");
		info.put("img", img(member.get("avatar")));
		JSONObject community = s.find("communities", "ciid", member.get("ciid"));
		if (community != null) {
			info.put("shopInfo", community.get("shop"));
			JSONObject ci = new JSONObject();
			ci.put("ciid", community.get("ciid"));
			ci.put("ciname", community.get("ciname"));
			info.put("communityInfo", ci);
		}
		return info;
	}

	/** An image as the app reads it: the same path in each size. */
	static JSONObject img(Object path) {
		JSONObject img = new JSONObject();
		for (String size : new String[] { "pic", "picSmall", "picThumbnail" }) {
			img.put(size, path);
		}
		return img;
	}

	/** A member as the app reads it, by miid (null when there is none). */
	static JSONObject member(StubServer s, Object miid) {
		JSONObject m = s.find("members", "miid", miid);
		return m == null ? null : info(s, m);
	}
}
