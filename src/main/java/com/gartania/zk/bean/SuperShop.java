/*
 * Serializable pairing of a member, a shop and an ordered map of items on sale, all stored and
 * returned by reference.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SuperShop implements Serializable {

	private static final long serialVersionUID = -183488276661833663L;

	private MemberInfo memberInfo;
	private ShopInfo shopInfo;
	/**
	 * LinkedHashMap keeps the order entries were put in, and the setter accepts only that type.
	 */
	private LinkedHashMap<String, Object> saleCommodityList;

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public LinkedHashMap<String, Object> getSaleCommodityList() {
		return saleCommodityList;
	}

	public void setSaleCommodityList(
			LinkedHashMap<String, Object> saleCommodityList) {
		this.saleCommodityList = saleCommodityList;
	}

}
