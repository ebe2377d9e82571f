/*
 * Serializable delivery address with contact name, phone, address text and a default flag.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 收货地址：联系人、电话、地址，isDefault 为 1 的是默认地址
 */
public class MemberAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it can be null, unlike isDefault, which is a primitive.
	 */
	private Integer id;

	private String contact;

	private String tel;

	private String address;

	/**
	 * Defaults to 0 when unset, which is not the default-address value 1.
	 */
	private int isDefault;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
