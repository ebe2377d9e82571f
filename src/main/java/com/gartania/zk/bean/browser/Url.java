/*
 * Page description passed to the browser screen: title, url, share text and picture, and four
 * display flags stored as ints and read as booleans. NewUrl builds one from JSON, and Scene.Link
 * extends it.
 */
package com.gartania.zk.bean.browser;

import java.io.Serializable;

/**
 * 网页地址：标题、分享内容，标题栏、分享、购物车、搜索是否显示（1 为是）
 */
public class Url implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	private String url;

	private String shareTitle;

	private String shareContent;

	private String sharePic;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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

	/**
	 * Flags are stored exactly as received. The isShow methods treat only 1 as true, so 0, 2 or an
	 * unset value all mean hidden.
	 */
	private int showTitle;

	private int showShare;

	private int showCar;

	private int showSearch;

	public boolean isShowTitle() {
		return showTitle == 1;
	}

	public void setShowTitle(int showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isShowShare() {
		return showShare == 1;
	}

	public void setShowShare(int showShare) {
		this.showShare = showShare;
	}

	public boolean isShowCar() {
		return showCar == 1;
	}

	public void setShowCar(int showCar) {
		this.showCar = showCar;
	}

	public boolean isShowSearch() {
		return showSearch == 1;
	}

	public void setShowSearch(int showSearch) {
		this.showSearch = showSearch;
	}
}
