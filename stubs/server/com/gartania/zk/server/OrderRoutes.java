package com.gartania.zk.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the server stand-in (see StubServer). My orders (db.orders as CartRoutes makes them; status 1 not sent, 2 on the way, 3 delivered, 4
 * cancelled; paid 1 once paid from the wallet): the list with status steps and buttons, cancel,
 * delete, buy again, send now and urge, paying from the wallet, and the review and after-sales of
 * one line (its sodid). A line's commodity is the catalogue's, with what the order holds on top.
 */
class OrderRoutes {

	static void register(StubServer s) {
		s.route("/app/order/index", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject o : s.all("orders", "miid", req.miid())) {
				list.add(0, view(s, o));
			}
			JSONObject data = new JSONObject();
			data.put("list", list);
			data.put("buttons", s.db.get("orderButtons"));
			data.put("nowTime", "" + System.currentTimeMillis());
			data.put("cancelRemarks", s.db.get("cancelRemarks"));
			return StubServer.ok(ClassifyRoutes.here(s, data));
		});
		s.route("/app/order/cancel", req -> {
			JSONObject o = own(s, req);
			if (o == null || o.getIntValue("status") != 1) {
				return no("订单已配送，不能取消");
			}
			if (o.getIntValue("paid") == 1) {
				wallet(s, o, 1, 3, "订单退款");
			}
			o.put("status", 4);
			o.put("cancelRemark", req.get("remark"));
			return StubServer.ok("订单已取消");
		});
		s.route("/app/order/delete", req -> {
			JSONObject o = own(s, req);
			if (o == null || o.getIntValue("status") < 3) {
				return no("进行中的订单不能删除");
			}
			s.list("orders").remove(o);
			return StubServer.ok("删除成功");
		});
		s.route("/app/orders/again", req -> {
			JSONObject o = own(s, req);
			if (o == null) {
				return no("订单不存在");
			}
			for (Object c : o.getJSONArray("commoditys")) {
				JSONObject g = good(s, (JSONObject) c);
				ClassifyRoutes.addToCart(s, req.miid(), g.fluentPut("cid", g.get("id")), g.getIntValue("buyNum"));
			}
			return StubServer.ok(null);
		});
		s.route("/app/orders/notice", req -> {
			JSONObject o = own(s, req);
			boolean send = "send".equals(req.get("type"));
			if (o == null || o.getIntValue("status") != (send ? 1 : 2)) {
				return StubServer.fail("0001", send ? "订单已在配送" : "订单不在配送中");
			}
			o.put("status", 2);
			if (send) {
				return StubServer.ok(null);
			}
			// urged: the delivery man is the order's sort member, else the shop
			JSONObject m = s.find("members", "miid", o.get("sortMember"));
			JSONObject shop = s.find("communities", "ciid", s.find("members", "miid", o.get("miid")).get("ciid")).getJSONObject("shop");
			JSONObject man = new JSONObject();
			man.put("name", m == null ? shop.get("name") : m.get("nickname"));
			man.put("phone", m == null ? shop.get("phone") : m.get("phone"));
			man.put("img", m == null ? "" : s.url() + m.get("avatar"));
			man.put("content", "已提醒尽快为您送达");
			return StubServer.ok(man);
		});
		s.route("/app/orders/pay-before", req -> {
			JSONObject o = own(s, req);
			if (!payable(o)) {
				return StubServer.fail("0002", "订单无需支付");
			}
			BigDecimal wallet = s.find("members", "miid", req.miid()).getBigDecimal("wallet");
			JSONObject d = new JSONObject();
			d.put("pay", o.get("sum"));
			d.put("wallet", wallet.toString());
			d.put("balance", wallet.subtract(o.getBigDecimal("sum")).toString());
			d.put("allowPay", wallet.compareTo(o.getBigDecimal("sum")) < 0 ? "0" : "1");
			return StubServer.ok(d);
		});
		s.route("/app/wallet/pay-out", req -> {
			JSONObject o = own(s, req);
			if (!payable(o)) {
				return StubServer.fail("0002", "订单无需支付");
			}
			if (s.find("members", "miid", req.miid()).getBigDecimal("wallet").compareTo(o.getBigDecimal("sum")) < 0) {
				return StubServer.fail("0001", "钱包余额不足");
			}
			wallet(s, o, -1, 2, "订单支付");
			return StubServer.ok(null);
		});
		s.route("/app/orders/comment-save", req -> {
			JSONObject c = line(s, req);
			if (c == null || c.getIntValue("recommStatus") == 1) {
				return StubServer.fail("0001", c == null ? "送达后可评价" : "您已评价过");
			}
			c.put("recommStatus", "1");
			c.put("comment", req.get("content"));
			return ClassifyRoutes.msg(StubServer.ok(null), "评价成功");
		});
		s.route("/app/orders/after-sales-save", req -> {
			JSONObject c = line(s, req);
			if (c == null || c.getIntValue("afterSalesStatus") != 0) {
				return StubServer.fail("0001", "该商品不能申请售后");
			}
			c.put("afterSalesStatus", "1");
			c.put("afterSales", JSON.parseObject(req.get("data")));
			return ClassifyRoutes.msg(StubServer.ok(null), "我们会尽快处理您的售后申请");
		});
		s.route("/app/orders/after-sales-result", req -> {
			JSONObject c = line(s, req);
			JSONObject a = c == null ? null : c.getJSONObject("afterSales");
			if (a == null) {
				return StubServer.fail("0001", "没有售后申请");
			}
			JSONObject d = new JSONObject();
			d.put("comodity", good(s, c));
			d.put("result", "<font color=\"#63A825\">处理中</font> " + a.get("reason") + ("1".equals(a.get("isNow")) ? "，将为您重新配送" : ""));
			d.put("content", a.get("content"));
			if (a.getIntValue("audios") != 0) {
				JSONObject audio = new JSONObject();
				audio.put("url", s.url() + "/files/" + a.get("audios"));
				audio.put("length", s.db.getJSONObject("files").getJSONObject(a.getString("audios")).get("length"));
				d.put("audio", audio);
			}
			JSONArray imgs = new JSONArray();
			for (Object id : a.getJSONArray("imgs")) {
				imgs.add(JSON.parse("{pic:'/files/" + id + "',picThumbnail:'/files/" + id + "'}"));
			}
			d.put("imgs", imgs);
			return StubServer.ok(ClassifyRoutes.here(s, d));
		});
	}

	/** The member's order (soid). */
	private static JSONObject own(StubServer s, StubServer.Req req) {
		JSONObject o = s.find("orders", "id", req.get("soid"));
		return o != null && o.getIntValue("miid") == req.miid() ? o : null;
	}

	/** The line (sodid) of the member's delivered order (soid). */
	private static JSONObject line(StubServer s, StubServer.Req req) {
		JSONObject o = own(s, req);
		for (Object c : o == null || o.getIntValue("status") != 3 ? new JSONArray() : o.getJSONArray("commoditys")) {
			if (req.get("sodid").equals(((JSONObject) c).getString("sodid"))) {
				return (JSONObject) c;
			}
		}
		return null;
	}

	/** A line's commodity: the catalogue's with the order's fields on top. */
	private static JSONObject good(StubServer s, JSONObject c) {
		JSONObject g = (JSONObject) s.find("commodities", "id", c.get("id")).clone();
		g.putAll(c);
		return g;
	}

	private static boolean payable(JSONObject o) {
		return o != null && o.getIntValue("paid") == 0 && o.getIntValue("status") != 4;
	}

	/** Moves the order's sum into (sign 1) or out of (-1) its member's wallet and records it (type 2 paid, 3 refund). */
	private static void wallet(StubServer s, JSONObject o, int sign, int type, String content) {
		JSONObject m = s.find("members", "miid", o.get("miid"));
		m.put("wallet", m.getBigDecimal("wallet").add(o.getBigDecimal("sum").multiply(new BigDecimal(sign))).toString());
		o.put("paid", sign < 0 ? 1 : 0);
		JSONObject r = new JSONObject();
		r.put("miid", o.get("miid"));
		r.put("time", "" + System.currentTimeMillis());
		r.put("type", type);
		r.put("money", o.get("sum"));
		r.put("content", content);
		s.list("walletRecords").add(0, r);
	}

	/** An order as the list shows it. */
	private static JSONObject view(StubServer s, JSONObject o) {
		int status = o.getIntValue("status");
		JSONObject v = (JSONObject) o.clone();
		v.put("typeExplain", o.getIntValue("type") == 3 ? "团购" : "便利店");
		v.put("sum", "合计：<font color=\"#E53935\">￥" + o.get("sum") + "</font>");
		v.put("sendCost", "免运费");
		v.put("statusButtonKey", status == 4 ? "onCancel" : status == 3 ? "onEnd" : "onGoing");
		v.put("statusRadios", JSON.parse("[{name:'已下单'},{name:'配送中'},{name:'已送达'}]"));
		v.put("statusRadioId", status == 4 ? 10 : status);
		String name = o.getJSONObject("sendMode").getString("name");
		v.put("sendModeRemark", o.getString("note") == null || o.getString("note").isEmpty() ? name : name + "，留言：");
		List<String> buttons = new ArrayList<>();
		buttons.add(o.getIntValue("paid") == 1 ? "havePay" : status == 4 ? "notPay" : "waitPay");
		buttons.addAll(Arrays.asList(status == 1 ? new String[] { "cancel", "startSend", "editSendTime", "editSendMode" }
				: status == 2 ? new String[] { "urged" } : new String[] { "again", "delete" }));
		if (status == 3) {
			buttons.addAll(Arrays.asList("commodityAfterSales", "commodityRecomm"));
		}
		v.put("showButtons", buttons);
		JSONArray goods = new JSONArray();
		for (Object c : o.getJSONArray("commoditys")) {
			JSONObject g = good(s, (JSONObject) c);
			g.put("afterSaleReasons", s.db.get("afterSaleReasons"));
			g.putIfAbsent("afterSalesStatus", "0");
			g.putIfAbsent("recommStatus", "0");
			goods.add(g);
		}
		v.put("commoditys", goods);
		return v;
	}

	/** A refusal whose message is in data, where the order list reads it. */
	private static JSONObject no(String msg) {
		JSONObject o = StubServer.fail("0001", msg);
		o.put("data", msg);
		return o;
	}
}
