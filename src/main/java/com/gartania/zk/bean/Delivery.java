/*
 * Holds everything the delivery confirmation screen offers: the wallet balance, the allowed
 * delivery modes and their defaults, pickup points, sorters, delivery time slots and the orders
 * still waiting to be sent. Each option list has its own nested type. SendTimes and its Times
 * class are inner classes, not static ones, so each instance belongs to an enclosing Delivery or
 * SendTimes object.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 确认配送信息：余额、可选的配送方式、自提点、配货员、送达时间、未配送的订单
 */
public class Delivery implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The balance is kept as text, exactly as sent.
	 */
	private String wallet;

	private String selfTimeText;

	/**
	 * Names of the modes allowed here, while sendMode holds the details for each mode.
	 */
	private List<String> allowSendMode;

	private List<SendMode> sendMode;

	private List<PackageDeliver> packageDelivers;

	private List<SortMembers> sortMembers;

	private List<SendTimes> sendTimes;

	/**
	 * Orders not sent yet; each one carries its own commodities.
	 */
	private List<Orders> notSends;

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getSelfTimeText() {
		return selfTimeText;
	}

	public void setSelfTimeText(String selfTimeText) {
		this.selfTimeText = selfTimeText;
	}

	public List<String> getAllowSendMode() {
		return allowSendMode;
	}

	public void setAllowSendMode(List<String> allowSendMode) {
		this.allowSendMode = allowSendMode;
	}

	public List<SendMode> getSendMode() {
		return sendMode;
	}

	public void setSendMode(List<SendMode> sendMode) {
		this.sendMode = sendMode;
	}

	public List<PackageDeliver> getPackageDelivers() {
		return packageDelivers;
	}

	public void setPackageDelivers(List<PackageDeliver> packageDelivers) {
		this.packageDelivers = packageDelivers;
	}

	public List<SortMembers> getSortMembers() {
		return sortMembers;
	}

	public void setSortMembers(List<SortMembers> sortMembers) {
		this.sortMembers = sortMembers;
	}

	public List<SendTimes> getSendTimes() {
		return sendTimes;
	}

	public void setSendTimes(List<SendTimes> sendTimes) {
		this.sendTimes = sendTimes;
	}

	public List<Orders> getNotSends() {
		return notSends;
	}

	public void setNotSends(List<Orders> notSends) {
		this.notSends = notSends;
	}
	/**
	 * 一种配送方式：door 送货上门（默认收货信息），self 到店自提（选过的自提点 id，0 为未选）
	 */
	public static class SendMode extends ShopOrder {

		private static final long serialVersionUID = 1L;

		private String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	/**
	 * 可选的配货员
	 */
	public static class SortMembers implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Boxed member id, null when absent.
		 */
		private Integer miid;

		private String nickname;

		/**
		 * The sorter's picture.
		 */
		private Img img;

		public Integer getMiid() {
			return miid;
		}

		public void setMiid(Integer miid) {
			this.miid = miid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public Img getImg() {
			return img;
		}

		public void setImg(Img img) {
			this.img = img;
		}
	}

	/**
	 * 一天的送达时段：label 是日子（今天、明天）
	 */
	public class SendTimes implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Day label shown above that day's slots.
		 */
		private String label;

		private List<Times> times;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public List<Times> getTimes() {
			return times;
		}

		public void setTimes(List<Times> times) {
			this.times = times;
		}

		/**
		 * 一个时段：type 为 "timer" 时 time 是时段开始的毫秒数，否则是尽快送达
		 */
		public class Times extends Orders.SendTimes {

			/**
			 * Times declares no fields of its own; everything it holds comes from
			 * Orders.SendTimes. Because it is an inner class of an inner class, creating one needs
			 * a SendTimes instance, which in turn needs a Delivery.
			 */
			private static final long serialVersionUID = 1L;
		}
	}
}
