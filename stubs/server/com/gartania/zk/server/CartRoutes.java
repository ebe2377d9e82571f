/*
 * Cart rows live in db "carts" with the member's miid. The cart, sum, checkout and cart-save
 * routes all reread them through rows and checked, so the checked, flag and num fields that edit
 * sets decide what is summed and bought. Prices go through spec, which finds the row's spec by id
 * in its commodity. order turns the confirmation screen's data into a type 1 or type 3 order with
 * status 1. The checked cart rows are removed only when cart-save's order answers "0000".
 */
package com.gartania.zk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer). The cart (the rows cart-edit adds to db.carts), checkout and the orders it makes (db.orders:
 * type 1 from the cart, 3 a group buy; status 1 not sent yet), the delivery addresses and the
 * sort members. A row can't be bought (flag 0) when it is sold out (isOver: its commodity is not on
 * sale), its flag was set to 0 or its commodity's limited time is over; a commodity of category
 * "box" or "coupon" is a storage box or a coupon.
 */
class CartRoutes {

	static void register(StubServer s) {
		s.route("/app/shopping/cart", req -> {
			JSONObject cart = new JSONObject();
			for (String list : new String[] { "commoditys", "storageBoxs", "coupons" }) {
				cart.put(list, new JSONArray());
			}
			for (JSONObject r : rows(s, req)) {
				JSONObject c = s.find("commodities", "id", r.get("cid"));
				JSONObject row = new JSONObject();
				row.put("key", r.get("key"));
				row.put("cid", c.get("id"));
				row.put("csid", r.get("specId"));
				row.put("shopId", c.get("shopId"));
				row.put("mode", c.get("mode"));
				row.put("num", r.get("num"));
				row.put("isChecked", r.getIntValue("checked"));
				row.put("price", spec(c, r.get("specId")).get("price"));
				row.put("validTime", c.getLongValue("endTime"));
				row.put("isOver", c.getIntValue("isSal") == 0 ? 1 : 0);
				row.put("flag", valid(r, c) ? 1 : 0);
				row.put("commodity", c);
				String category = c.getString("category");
				cart.getJSONArray("box".equals(category) ? "storageBoxs" : "coupon".equals(category) ? "coupons" : "commoditys").add(row);
			}
			JSONObject info = new JSONObject();
			info.put("sum", sumText(sum(s, req)));
			cart.put("info", info);
			JSONObject o = StubServer.ok(ClassifyRoutes.here(s, cart));
			o.put("now", "" + System.currentTimeMillis());
			return o;
		});
		s.route("/app/shopping/cart-all-checked", req -> {
			for (JSONObject r : rows(s, req)) {
				r.put("checked", req.getInt("checked", 1));
			}
			JSONObject data = new JSONObject();
			data.put("sum", sumText(sum(s, req)));
			return StubServer.ok(data);
		});
		s.route("/app/shopping/cart-confirm-before",
				req -> checked(s, req).isEmpty() ? StubServer.fail("0001", "请先选择要买的商品") : StubServer.ok(null));
		s.route("/app/shopping/cart-confirm", req -> {
			JSONObject m = s.find("members", "miid", req.miid());
			JSONObject shop = s.find("communities", "ciid", req.ciid()).getJSONObject("shop");
			JSONObject c = s.find("commodities", "id", req.get("cid"));
			JSONObject d = new JSONObject();
			d.put("wallet", m.get("wallet"));
			d.put("selfTimeText", "营业时间 " + shop.get("openTime"));
			d.put("allowSendMode", c != null && c.containsKey("sendModes") ? c.get("sendModes") : JSON.parse("['door','self']"));
			JSONObject door = mode("door", "送货上门", 0);
			door.fluentPutAll(MemberRoutes.defaultAddress(s, req.miid())).put("id", 0);
			JSONArray modes = new JSONArray();
			modes.add(door);
			modes.add(mode("self", "到店自提", m.getIntValue("pickupId")));
			d.put("sendMode", modes);
			d.put("packageDelivers", s.all("packageDelivers", "ciid", req.ciid()));
			JSONArray sorters = new JSONArray();
			for (Object o : sorters(s)) {
				JSONObject member = ((JSONObject) o).getJSONObject("member");
				if (((JSONObject) o).getIntValue("workStatus") == 1) {
					member.getJSONObject("img").put("picThumbnail", s.url() + member.get("avatar"));
					sorters.add(member);
				}
			}
			d.put("sortMembers", sorters);
			d.put("sendTimes", sendTimes());
			JSONArray notSends = new JSONArray();
			for (JSONObject o : s.all("orders", "miid", req.miid())) {
				if (o.getIntValue("status") == 1) {
					notSends.add(o);
				}
			}
			d.put("notSends", notSends);
			return StubServer.ok(d);
		});
		s.route("/app/shopping/cart-check", req -> {
			JSONObject spec = spec(s.find("commodities", "id", req.get("cid")), req.get("specId"));
			JSONObject data = new JSONObject();
			data.put("sumTxt", sumText(spec.getBigDecimal("price").multiply(new BigDecimal(req.get("num")))));
			return StubServer.ok(data);
		});
		s.route("/app/shopping/cart-save", req -> {
			JSONArray goods = new JSONArray();
			for (JSONObject r : checked(s, req)) {
				goods.add(good(s, r.get("cid"), r.get("specId"), r.get("num")));
			}
			if (goods.isEmpty()) {
				return StubServer.fail("0001", "请先选择要买的商品");
			}
			Object answer = order(s, req, 1, goods, sum(s, req));
			if ("0000".equals(((JSONObject) answer).get("result"))) {
				s.list("carts").removeAll(checked(s, req));
			}
			return answer;
		});
		s.route("/app/shopping/buy-save", req -> {
			JSONObject c = JSON.parseObject(req.get("commodity"));
			JSONArray goods = new JSONArray();
			goods.add(good(s, c.get("id"), c.get("specId"), c.get("buyNum")));
			BigDecimal price = spec(s.find("commodities", "id", c.get("id")), c.get("specId")).getBigDecimal("price");
			return order(s, req, 3, goods, price.multiply(new BigDecimal(c.getIntValue("buyNum"))));
		});
		s.route("/app/order/update", req -> {
			JSONObject o = s.find("orders", "id", req.get("soid"));
			if (o == null || o.getIntValue("miid") != req.miid() || o.getIntValue("status") != 1) {
				return StubServer.fail("0001", "订单已配送，不能修改");
			}
			JSONObject data = JSON.parseObject(req.get("data"));
			o.putAll(delivery(data));
			o.put("note", data.get("note"));
			return StubServer.ok(null);
		});
		s.route("/app/order/sort-members", req -> {
			JSONObject data = new JSONObject();
			data.put("sortMemberList", StubServer.page(sorters(s), req.getInt("page", 0), ClassifyRoutes.SIZE));
			return StubServer.ok(data);
		});
		s.route("/app/order-related/addresses", req -> StubServer.ok(s.all("addresses", "miid", req.miid())));
		s.route("/app/order-related/address-create", req -> {
			JSONObject a = JSON.parseObject(req.get("data"));
			a.put("id", s.newId());
			a.put("miid", req.miid());
			a.put("isDefault", s.all("addresses", "miid", req.miid()).isEmpty() ? 1 : 0);
			s.list("addresses").add(a);
			return StubServer.ok(a);
		});
		s.route("/app/order-related/address-update", req -> {
			JSONObject data = JSON.parseObject(req.get("data"));
			JSONObject a = s.find("addresses", "id", data.get("id"));
			if (a == null || a.getIntValue("miid") != req.miid()) {
				return StubServer.fail("0001", "地址不存在");
			}
			a.putAll(data);
			a.put("id", data.getIntValue("id"));
			return StubServer.ok(a);
		});
	}

	/** cart-edit of a row the cart shows (by its key): quantity, checked, lapsed or delete. */
	static JSONObject edit(StubServer s, StubServer.Req req) {
		JSONObject row = null;
		for (JSONObject r : rows(s, req)) {
			if (r.getString("key").equals(req.get("key"))) {
				row = r;
			}
		}
		if (row == null) {
			JSONObject o = StubServer.fail("0001", "该商品已不在购物车");
			o.put("data", JSON.parse("{refresh:1}"));
			return o;
		}
		if ("1".equals(req.get("delete"))) {
			s.list("carts").remove(row);
		} else if ("0".equals(req.get("flag"))) {
			row.put("flag", 0);
		} else {
			row.put("num", req.getInt("num", 1));
			row.put("checked", req.getInt("checked", row.getIntValue("checked")));
		}
		return StubServer.ok(null);
	}

	/** The member's cart rows. */
	private static List<JSONObject> rows(StubServer s, StubServer.Req req) {
		return s.all("carts", "miid", req.miid());
	}

	/** Not lapsed and not sold out. */
	private static boolean valid(JSONObject row, JSONObject c) {
		return !(row.containsKey("flag") && row.getIntValue("flag") == 0) && c.getIntValue("isSal") == 1
				&& !(c.containsKey("endTime") && c.getLongValue("endTime") < System.currentTimeMillis());
	}

	/** The checked rows that can be bought: goods, not sold out, not lapsed. */
	private static List<JSONObject> checked(StubServer s, StubServer.Req req) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows(s, req)) {
			JSONObject c = s.find("commodities", "id", r.get("cid"));
			if (r.getIntValue("checked") == 1 && valid(r, c) && !c.getString("category").matches("box|coupon")) {
				out.add(r);
			}
		}
		return out;
	}

	private static BigDecimal sum(StubServer s, StubServer.Req req) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject r : checked(s, req)) {
			JSONObject spec = spec(s.find("commodities", "id", r.get("cid")), r.get("specId"));
			sum = sum.add(spec.getBigDecimal("price").multiply(new BigDecimal(r.getIntValue("num"))));
		}
		return sum;
	}

	private static String sumText(BigDecimal sum) {
		return "合计：<font color=\"#E53935\">￥" + sum.setScale(2) + "</font>";
	}

	private static JSONObject spec(JSONObject c, Object specId) {
		for (Object o : c.getJSONArray("spec")) {
			if (String.valueOf(specId).equals(((JSONObject) o).getString("id"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject mode(String type, String name, int id) {
		JSONObject m = new JSONObject();
		m.put("type", type);
		m.put("name", name);
		m.put("id", id);
		return m;
	}

	/** The sort members with their member as the app reads it. */
	private static JSONArray sorters(StubServer s) {
		JSONArray out = new JSONArray();
		for (Object o : s.list("sorters")) {
			JSONObject g = (JSONObject) ((JSONObject) o).clone();
			JSONObject m = MemberRoutes.info(s, s.find("members", "miid", g.get("miid")));
			m.put("sortCount", g.remove("sortCount"));
			g.put("member", m);
			out.add(g);
		}
		return out;
	}

	/** Today's and tomorrow's 2-hour slots from 8:00 to 22:00, today first "as soon as possible". */
	private static JSONArray sendTimes() {
		JSONArray days = new JSONArray();
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int day = 0; day < 2; day++) {
			JSONArray times = new JSONArray();
			if (day == 0) {
				times.add(JSON.parse("{type:'now',time:'',label:'尽快送达'}"));
			}
			for (int h = day == 0 ? Math.max(now + 1, 8) : 8; h < 22; h += 2) {
				c.set(Calendar.HOUR_OF_DAY, h);
				JSONObject t = new JSONObject();
				t.put("type", "timer");
				t.put("time", "" + c.getTimeInMillis());
				t.put("label", h + ":00-" + (h + 2) + ":00");
				times.add(t);
			}
			JSONObject d = new JSONObject();
			d.put("label", day == 0 ? "今天" : "明天");
			d.put("times", times);
			days.add(d);
			c.add(Calendar.DATE, 1);
		}
		return days;
	}

	/** The delivery part of an order's data: mode, time and the time as the order list shows it. */
	private static JSONObject delivery(JSONObject data) {
		JSONObject o = new JSONObject();
		JSONObject time = data.getJSONObject("sendTime");
		o.put("sendMode", data.get("sendMode"));
		o.put("sendTime", time);
		o.put("explain", "timer".equals(time.get("type"))
				? new SimpleDateFormat("MM-dd ").format(new Date(time.getLongValue("time"))) + time.get("label")
				: time.getString("label") == null ? "到店自提" : time.get("label"));
		return o;
	}

	/** A commodity as an order holds it: the spec bought, its picture and the number. */
	private static JSONObject good(StubServer s, Object cid, Object specId, Object num) {
		JSONObject c = (JSONObject) s.find("commodities", "id", cid).clone();
		c.put("specId", specId);
		c.put("buyNum", num);
		c.put("sodid", s.newId());
		c.put("img", spec(c, specId).get("img"));
		return c;
	}

	/** Makes an order of the member from the order data the confirmation screen sends. */
	private static Object order(StubServer s, StubServer.Req req, int type, JSONArray goods, BigDecimal sum) {
		JSONObject data = JSON.parseObject(req.get("data"));
		JSONObject mode = data.getJSONObject("sendMode");
		boolean self = "到店自提".equals(mode.get("name"));
		if (self && mode.getIntValue("id") == 0) {
			return StubServer.fail("0001", "请设置自提地址");
		}
		JSONObject o = delivery(data);
		o.put("id", s.newId());
		o.put("miid", req.miid());
		o.put("type", type);
		o.put("status", 1);
		o.put("commoditys", goods);
		o.put("sum", sum.setScale(2).toString());
		o.put("time", System.currentTimeMillis());
		o.put("note", data.get("note"));
		o.put("sortMember", data.getIntValue("sortMember"));
		o.put("notSendOrder", JSON.parse(data.getString("notSendOrder")));
		s.list("orders").add(o);
		if (self) {
			s.find("members", "miid", req.miid()).put("pickupId", mode.getIntValue("id"));
		}
		return StubServer.ok(o);
	}
}
