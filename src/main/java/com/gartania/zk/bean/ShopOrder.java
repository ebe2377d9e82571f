/*
 * Delivery part of an order, reused for the group-buy order. The contact, tel and address fields
 * apply to home delivery, and id to self-pickup. The group-buy order adds an order time, a text
 * sum, a note and the commodity list.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单的配送部分：送货上门（联系人、电话、地址）或到店自提（自提点 id）；团订单还有下单时间、金额、留言和商品
 */
public class ShopOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String contact;

	private String tel;

	private String address;

	/**
	 * Self-pickup point id, matching PackageDeliver.id; a home delivery uses contact, tel and
	 * address instead.
	 */
	private Integer id;

	/**
	 * Boxed Long, unlike the String times on Orders and Wallet; its unit is not fixed by this
	 * class.
	 */
	private Long time;

	private String sum;

	private String note;

	/**
	 * Items of the group-buy order, separate from Orders.commoditys.
	 */
	private List<Commodity> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public List<Commodity> getList() {
		return list;
	}

	public void setList(List<Commodity> list) {
		this.list = list;
	}
}
