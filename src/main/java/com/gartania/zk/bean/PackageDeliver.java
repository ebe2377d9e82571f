/*
 * Self-pickup point: id, name, address, phone and a remark on pickup times.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 自提点：名称、地址、电话、自提时间说明
 */
public class PackageDeliver implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The value ShopOrder.id carries when an order is picked up at the store.
	 */
	private Integer id;

	private String name;

	private String address;

	private String tel;

	private String remark;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
