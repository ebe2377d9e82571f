/*
 * Convenience store details, all as text: name, address, community, phone, a delivery-time message
 * and opening hours. Init.shop and MemberInfo.shopInfo both refer to it.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 社区便利店
 */
public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String address;

	private String community;

	private String phone;

	/**
	 * Free text shown as given; no times are parsed from it.
	 */
	private String sendTimeMessage;

	private String openTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSendTimeMessage() {
		return sendTimeMessage;
	}

	public void setSendTimeMessage(String sendTimeMessage) {
		this.sendTimeMessage = sendTimeMessage;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
}
