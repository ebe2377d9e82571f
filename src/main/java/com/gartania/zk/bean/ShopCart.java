/*
 * Serializable data holder for a shopping cart: three lists of the same inner item type
 * (commoditys, storageBoxs and coupons) plus one summary object. The setters store the given lists
 * and objects as they are and the getters return the same references, with no checks or copies.
 * Both inner classes are non-static, so each Infos or Commodityes instance is tied to an enclosing
 * ShopCart and must be created through one, as in cart.new Infos(). Serializing an inner instance
 * also writes its enclosing ShopCart. No serialVersionUID is declared, so the default computed one
 * applies.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

public class ShopCart implements Serializable {

	private List<Commodityes> commoditys;
	private List<Commodityes> storageBoxs;
	/**
	 * Coupons use the same Commodityes type as cart items, so any code reading items can read
	 * coupons the same way.
	 */
	private List<Commodityes> coupons;
	/**
	 * Summary data for the whole cart, held apart from the item lists.
	 */
	private Infos info;

	public Infos getInfo() {
		return info;
	}

	public void setInfo(Infos info) {
		this.info = info;
	}

	public List<Commodityes> getCommoditys() {
		return commoditys;
	}

	public void setCommoditys(List<Commodityes> commoditys) {
		this.commoditys = commoditys;
	}

	public List<Commodityes> getStorageBoxs() {
		return storageBoxs;
	}

	public void setStorageBoxs(List<Commodityes> storageBoxs) {
		this.storageBoxs = storageBoxs;
	}

	public List<Commodityes> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<Commodityes> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Non-static inner class, so it keeps a reference to the ShopCart that created it.
	 */
	public class Infos implements Serializable {
		private String txt;
		/**
		 * Sum is kept as text, so any arithmetic on it needs parsing first.
		 */
		private String sum;
		private String cue;
		/**
		 * An Integer rather than a boolean flag; it may be null when never set.
		 */
		private Integer haveStorageBoxs;

		public String getTxt() {
			return txt;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}

		public String getSum() {
			return sum;
		}

		public void setSum(String sum) {
			this.sum = sum;
		}

		public String getCue() {
			return cue;
		}

		public void setCue(String cue) {
			this.cue = cue;
		}

		public Integer getHaveStorageBoxs() {
			return haveStorageBoxs;
		}

		public void setHaveStorageBoxs(Integer haveStorageBoxs) {
			this.haveStorageBoxs = haveStorageBoxs;
		}

	}

	/**
	 * One row in any of the three cart lists; also non-static, so it needs an enclosing ShopCart.
	 */
	public class Commodityes implements Serializable {
		private Long time;
		private String price;
		private String explain;
		private Integer cid;
		private Integer csid;
		private Integer shopId;
		private Integer num;
		private String key;
		private Integer isChecked; // 用于识别是否选中
		private Integer mode;
		private Long validTime; // 限时购剩余时间
		private Long surplus;
		private Integer isOver;// 是否失效/抢光
		private Integer flag;
		/**
		 * Public unlike the other fields, so it can be read or replaced directly as well as
		 * through getCommodity and setCommodity.
		 */
		public Commodity commodity;

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public Long getTime() {
			return time;
		}

		public Integer getIsChecked() {
			return isChecked;
		}

		public void setIsChecked(Integer isChecked) {
			this.isChecked = isChecked;
		}

		public Integer getMode() {
			return mode;
		}

		public void setMode(Integer mode) {
			this.mode = mode;
		}

		public Integer getShopId() {
			return shopId;
		}

		public void setShopId(Integer shopId) {
			this.shopId = shopId;
		}

		public Integer getCid() {
			return cid;
		}

		public void setCid(Integer cid) {
			this.cid = cid;
		}

		public Integer getCsid() {
			return csid;
		}

		public void setCsid(Integer csid) {
			this.csid = csid;
		}

		public Integer getNum() {
			return num;
		}

		public void setNum(Integer num) {
			this.num = num;
		}

		public void setTime(Long time) {
			this.time = time;
		}

		public Long getValidTime() {
			return validTime;
		}

		public void setValidTime(Long validTime) {
			this.validTime = validTime;
		}

		public Long getSurplus() {
			return surplus;
		}

		public void setSurplus(Long surplus) {
			this.surplus = surplus;
		}

		public Integer getIsOver() {
			return isOver;
		}

		public void setIsOver(Integer isOver) {
			this.isOver = isOver;
		}

		public Integer getFlag() {
			return flag;
		}

		public void setFlag(Integer flag) {
			this.flag = flag;
		}

		public Commodity getCommodity() {
			return commodity;
		}

		public void setCommodity(Commodity commodity) {
			this.commodity = commodity;
		}

	}

}
