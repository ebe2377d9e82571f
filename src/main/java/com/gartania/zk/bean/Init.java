/*
 * Bundles the start-up data returned by login or registration: the member's profile, the shop, the
 * version, the user's credentials and two untyped maps.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 登录、注册返回的初始化信息
 */
public class Init implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Untyped map whose keys and values are whatever the response supplies, so readers must cast
	 * each value themselves.
	 */
	private Map<String,Object> remarkMap;

	private MemberInfo info;

	private ShopInfo shop;

	private Version version;

	private User user;

	/**
	 * Kept as a raw map rather than a MemberAddress, so its keys and value types are not checked
	 * here.
	 */
	private Map<String,Object> memberAddress;

	public Map<String,Object> getRemarkMap() {
		return remarkMap;
	}

	public void setRemarkMap(Map<String,Object> remarkMap) {
		this.remarkMap = remarkMap;
	}

	public MemberInfo getInfo() {
		return info;
	}

	public void setInfo(MemberInfo info) {
		this.info = info;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Map<String,Object> getMemberAddress() {
		return memberAddress;
	}

	public void setMemberAddress(Map<String,Object> memberAddress) {
		this.memberAddress = memberAddress;
	}
}
