/*
 * Shopping scene with an image string, a type string ("web" for a page) and a Link describing the
 * page to open and how to share it.
 */
package com.gartania.zk.bean;

import com.gartania.zk.bean.browser.Url;

import java.io.Serializable;

/**
 * 购物场景：图片、类型（"web" 为网页）和链接
 */
public class Scene implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img;

	private String type;

	private Link link;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	/**
	 * 场景打开的网页和分享内容；是否显示购物车、分享、搜索以 1、0 取出
	 */
	public static class Link extends Url {

		private static final long serialVersionUID = 1L;

		/**
		 * Converts the inherited boolean back to 1 or 0, so any stored value other than 1 (2, for
		 * example) comes out as 0.
		 */
		public int getShowCar() {
			return isShowCar() ? 1 : 0;
		}

		public int getShowShare() {
			return isShowShare() ? 1 : 0;
		}

		public int getShowSearch() {
			return isShowSearch() ? 1 : 0;
		}
	}
}
