/*
 * Pairs a community's id and name with the shop that serves it, so they are serialized as one
 * object.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 社区，带它的便利店
 */
public class Community implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing id stays null.
	 */
	private Integer ciid;

	private String ciname;

	private ShopInfo shop;

	public Integer getCiid() {
		return ciid;
	}

	public void setCiid(Integer ciid) {
		this.ciid = ciid;
	}

	public String getCiname() {
		return ciname;
	}

	public void setCiname(String ciname) {
		this.ciname = ciname;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}
}
