/*
 * One order, both as placed and as listed. Money is held as text. The delivery part is a ShopOrder
 * and the delivery time a SendTimes. Data used only in the list (status key, progress steps,
 * current step and button names) travels on the same object, so an order built for confirmation
 * may leave those fields empty.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单：商品、金额、状态、配送方式、送达时间、留言；订单列表还有状态进度、可用按钮和各项说明
 */
public class Orders implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	/**
	 * Raw int kind; typeExplain carries its display text.
	 */
	private int type;

	/**
	 * Numeric status, kept next to the string statusButtonKey and the progress index
	 * statusRadioId. Nothing here keeps the three consistent.
	 */
	private int status;

	private List<Commodity> commoditys;

	/**
	 * Text amount, as is sendCost, so arithmetic needs parsing by the caller.
	 */
	private String sum;

	private String time;

	/**
	 * Either home delivery (contact, tel, address) or self-pickup (a PackageDeliver id), following
	 * ShopOrder's own description.
	 */
	private ShopOrder sendMode;

	private SendTimes sendTime;

	private String explain;

	private String note;

	/** 确认页里是否和新订单一起配送 */
	private boolean isChecked;

	private String typeExplain;

	private String sendCost;

	private String lost;

	/** onGoing 进行中，onCancel 已取消，onEnd 已完成 */
	private String statusButtonKey;

	private String sendModeRemark;

	/** 此订单可用的按钮（Order.Buttons 的 name） */
	private List<String> showButtons;

	/**
	 * Progress steps in display order. statusRadioId counts from 1 while this list counts from 0,
	 * so using the id as a position means subtracting one (id 3 is get(2)). The cancelled value 10
	 * is not such a position.
	 */
	private List<Status> statusRadios;

	/** 当前进度（从 1 起），10 为已取消 */
	private int statusRadioId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Commodity> getCommoditys() {
		return commoditys;
	}

	public void setCommoditys(List<Commodity> commoditys) {
		this.commoditys = commoditys;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ShopOrder getSendMode() {
		return sendMode;
	}

	public void setSendMode(ShopOrder sendMode) {
		this.sendMode = sendMode;
	}

	public SendTimes getSendTime() {
		return sendTime;
	}

	public void setSendTime(SendTimes sendTime) {
		this.sendTime = sendTime;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getTypeExplain() {
		return typeExplain;
	}

	public void setTypeExplain(String typeExplain) {
		this.typeExplain = typeExplain;
	}

	public String getSendCost() {
		return sendCost;
	}

	public void setSendCost(String sendCost) {
		this.sendCost = sendCost;
	}

	public String getLost() {
		return lost;
	}

	public void setLost(String lost) {
		this.lost = lost;
	}

	public String getStatusButtonKey() {
		return statusButtonKey;
	}

	public void setStatusButtonKey(String statusButtonKey) {
		this.statusButtonKey = statusButtonKey;
	}

	public String getSendModeRemark() {
		return sendModeRemark;
	}

	public void setSendModeRemark(String sendModeRemark) {
		this.sendModeRemark = sendModeRemark;
	}

	public List<String> getShowButtons() {
		return showButtons;
	}

	public void setShowButtons(List<String> showButtons) {
		this.showButtons = showButtons;
	}

	public List<Status> getStatusRadios() {
		return statusRadios;
	}

	public void setStatusRadios(List<Status> statusRadios) {
		this.statusRadios = statusRadios;
	}

	public int getStatusRadioId() {
		return statusRadioId;
	}

	public void setStatusRadioId(int statusRadioId) {
		this.statusRadioId = statusRadioId;
	}

	/**
	 * 订单进度的一步
	 */
	public static class Status implements Serializable {

		private static final long serialVersionUID = 1L;

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * 订单的送达时间：type 为 "timer" 时是预约时段
	 */
	public static class SendTimes implements Serializable {

		private static final long serialVersionUID = 1L;

		private String type;

		private String time;

		private String label;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}
	}
}
