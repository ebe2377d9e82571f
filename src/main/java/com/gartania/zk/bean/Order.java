/*
 * One page of the order list: the orders, the catalogue of buttons the page can show, the server's
 * time string and the choices of cancel reason.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单一页：订单、按钮名称、服务器时间、取消原因
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Orders> list;

	/**
	 * Full button catalogue. Each order's showButtons picks which names apply; an order listing
	 * only one name shows only that entry's label.
	 */
	private List<Buttons> buttons;

	private String nowTime;

	/**
	 * Plain strings offered as cancel reasons.
	 */
	private List<String> cancelRemarks;

	public List<Orders> getList() {
		return list;
	}

	public void setList(List<Orders> list) {
		this.list = list;
	}

	public List<Buttons> getButtons() {
		return buttons;
	}

	public void setButtons(List<Buttons> buttons) {
		this.buttons = buttons;
	}

	public String getNowTime() {
		return nowTime;
	}

	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}

	public List<String> getCancelRemarks() {
		return cancelRemarks;
	}

	public void setCancelRemarks(List<String> cancelRemarks) {
		this.cancelRemarks = cancelRemarks;
	}

	/**
	 * 按钮：name 是订单 showButtons 里的键，label 是显示的文字
	 */
	public static class Buttons implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		private String label;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
}
