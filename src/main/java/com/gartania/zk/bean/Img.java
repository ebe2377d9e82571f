/*
 * Holds three string references to one picture at full, small and thumbnail size; nothing here
 * ties the three together or checks them.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 图片：原图、小图、缩略图
 */
public class Img implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pic;

	private String picSmall;

	private String picThumbnail;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicSmall() {
		return picSmall;
	}

	public void setPicSmall(String picSmall) {
		this.picSmall = picSmall;
	}

	public String getPicThumbnail() {
		return picThumbnail;
	}

	public void setPicThumbnail(String picThumbnail) {
		this.picThumbnail = picThumbnail;
	}
}
