/*
 * Describes one wallet button: a type key, title, icon string and target url, plus share text,
 * share picture and int flags for sharing and showing the title.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 钱包的功能按钮
 */
public class MoneyBtn implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	private String title;

	private String img;

	private String url;

	/**
	 * Kept as a raw int flag; unlike Url, this class has no method that turns it into a boolean.
	 */
	private int share;

	private String shareContent;

	private String shareTitle;

	private String sharePic;

	/**
	 * Also a raw int. Url turns its own showTitle into a boolean by testing for exactly 1, but
	 * nothing here does that.
	 */
	private int showTitle;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public int getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(int showTitle) {
		this.showTitle = showTitle;
	}
}
