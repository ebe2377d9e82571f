package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单：商品、金额、状态、配送方式、送达时间、留言
 */
public class Orders implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private int type;

	private int status;

	private List<Commodity> commoditys;

	private String sum;

	private Long time;

	private ShopOrder sendMode;

	private SendTimes sendTime;

	private String explain;

	private String note;

	/** 确认页里是否和新订单一起配送 */
	private boolean isChecked;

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

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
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
