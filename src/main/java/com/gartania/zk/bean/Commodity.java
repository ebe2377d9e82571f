/*
 * Models a product as it arrives in lists, group buys and orders: base fields, specs with price
 * and image, an optional media clip, and order-line fields. One class serves all these places, so
 * which fields are filled depends on where the object came from. ShopRightAdapter reads the first
 * spec, SuperOrderItemAdapter reads img and buyNum, and AfterSalesResult embeds one. Primitive
 * fields read as 0 when a value is absent, while boxed fields stay null.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品：规格、促销标签、开售时间、语音或视频；团购时带上购买数量和规格，订单里带上所买规格的图片
 */
public class Commodity implements Serializable {

	/**
	 * Fixed at 1, so Java serialization does not work out a new id whenever the fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive, so a missing id reads as 0.
	 */
	private int id;

	private String name;

	/**
	 * Holds one of the MODE numbers: 2 for GROUP or 3 for SUPER_SHOP.
	 */
	private int mode;

	private int shopId;

	private String url;

	private String title;

	private String label;

	private String labelTemplate;

	/**
	 * A primitive flag, so an absent value reads as 0.
	 */
	private int isSal;

	/**
	 * Boxed, unlike isStorageRemind, so null can mean the flag was not sent while 0 remains an
	 * explicit value.
	 */
	private Integer isSaleRemind;

	private int isStorageRemind;

	/**
	 * Boxed, like endTime, so it stays null when no time was given.
	 */
	private Long startTime;

	private Long endTime;

	/**
	 * ShopRightAdapter reads only element 0, so any product shown there must have at least one
	 * spec.
	 */
	private List<Spec> spec;

	private Audio audio;

	/**
	 * Quantity bought. SuperOrderItemAdapter shows it after a "×" sign, so 2 displays as "×2".
	 */
	private int buyNum;

	/**
	 * Boxed; null when no spec id was given.
	 */
	private Integer specId;

	/**
	 * SuperOrderItemAdapter reads this image directly for order rows, rather than going through
	 * spec.
	 */
	private Img img;

	/** 订单里的一行：行 id、售后原因、售后（0 可申请，1 售后中，2 已售后）和评价（0 未评，1 已评）状态 */
	private Integer sodid;

	/**
	 * Reason texts; null when none were sent.
	 */
	private List<String> afterSaleReasons;

	/**
	 * A string, so its status codes must be compared as text, such as "1", not as numbers.
	 */
	private String afterSalesStatus;

	/**
	 * Also a string code, "0" or "1", compared as text.
	 */
	private String recommStatus;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelTemplate() {
		return labelTemplate;
	}

	public void setLabelTemplate(String labelTemplate) {
		this.labelTemplate = labelTemplate;
	}

	public int getIsSal() {
		return isSal;
	}

	public void setIsSal(int isSal) {
		this.isSal = isSal;
	}

	public Integer getIsSaleRemind() {
		return isSaleRemind;
	}

	public void setIsSaleRemind(Integer isSaleRemind) {
		this.isSaleRemind = isSaleRemind;
	}

	public int getIsStorageRemind() {
		return isStorageRemind;
	}

	public void setIsStorageRemind(int isStorageRemind) {
		this.isStorageRemind = isStorageRemind;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public List<Spec> getSpec() {
		return spec;
	}

	public void setSpec(List<Spec> spec) {
		this.spec = spec;
	}

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public Integer getSpecId() {
		return specId;
	}

	public void setSpecId(Integer specId) {
		this.specId = specId;
	}

	public Img getImg() {
		return img;
	}

	public void setImg(Img img) {
		this.img = img;
	}

	public Integer getSodid() {
		return sodid;
	}

	public void setSodid(Integer sodid) {
		this.sodid = sodid;
	}

	public List<String> getAfterSaleReasons() {
		return afterSaleReasons;
	}

	public void setAfterSaleReasons(List<String> afterSaleReasons) {
		this.afterSaleReasons = afterSaleReasons;
	}

	public String getAfterSalesStatus() {
		return afterSalesStatus;
	}

	public void setAfterSalesStatus(String afterSalesStatus) {
		this.afterSalesStatus = afterSalesStatus;
	}

	public String getRecommStatus() {
		return recommStatus;
	}

	public void setRecommStatus(String recommStatus) {
		this.recommStatus = recommStatus;
	}

	/**
	 * 商品来源，getMode() 的取值
	 */
	public enum MODE {
		/**
		 * Only two constants exist; getValue gives the number that is stored in mode.
		 */
		GROUP(2), SUPER_SHOP(3);

		/**
		 * The number matched against getMode().
		 */
		private final int value;

		MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 规格：名称、说明、价格、单位、原价和图片
	 */
	public static class Spec implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Boxed, so it is null when absent.
		 */
		private Integer id;

		private String name;

		private String content;

		/**
		 * Price is kept as text, and ShopRightAdapter joins it unchanged: "¥" + "3.5" + "/" + "kg"
		 * shows "¥3.5/kg".
		 */
		private String price;

		private String unit;

		/**
		 * Also text; this class does no arithmetic on prices.
		 */
		private String originalPrice;

		private String buyUnit;

		/**
		 * ShopRightAdapter shows this image's thumbnail for the product.
		 */
		private Img img;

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getOriginalPrice() {
			return originalPrice;
		}

		public void setOriginalPrice(String originalPrice) {
			this.originalPrice = originalPrice;
		}

		public String getBuyUnit() {
			return buyUnit;
		}

		public void setBuyUnit(String buyUnit) {
			this.buyUnit = buyUnit;
		}

		public Img getImg() {
			return img;
		}

		public void setImg(Img img) {
			this.img = img;
		}
	}

	/**
	 * 商品的语音或视频，mode 为 "audio" 或 "video"，length 为秒数
	 */
	public static class Audio implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A primitive, so it reads as 0 when absent.
		 */
		private int id;

		private String mode;

		private String url;

		private int length;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getMode() {
			return mode;
		}

		public void setMode(String mode) {
			this.mode = mode;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}
	}
}
