package com.gartania.zk.bean;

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
	 * 场景打开的网页和分享内容，showX 为 1 时显示
	 */
	public static class Link implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;

		private String shareTitle;

		private String shareContent;

		private String sharePic;

		private int showCar;

		private int showShare;

		private int showSearch;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public void setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
		}

		public String getShareContent() {
			return shareContent;
		}

		public void setShareContent(String shareContent) {
			this.shareContent = shareContent;
		}

		public String getSharePic() {
			return sharePic;
		}

		public void setSharePic(String sharePic) {
			this.sharePic = sharePic;
		}

		public int getShowCar() {
			return showCar;
		}

		public void setShowCar(int showCar) {
			this.showCar = showCar;
		}

		public int getShowShare() {
			return showShare;
		}

		public void setShowShare(int showShare) {
			this.showShare = showShare;
		}

		public int getShowSearch() {
			return showSearch;
		}

		public void setShowSearch(int showSearch) {
			this.showSearch = showSearch;
		}
	}
}
