/*
 * Holds the outcome of an after-sales request for one commodity: the result text, a reply given as
 * text or as a media clip, and any pictures. It is a plain serializable holder with getters and
 * setters.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 售后处理结果：商品、处理结果、文字或语音、图片
 */
public class AfterSalesResult implements Serializable {

	/**
	 * Fixed at 1, so Java serialization does not work out a new id whenever the fields change.
	 */
	private static final long serialVersionUID = 1L;

	private Commodity comodity;

	private String result;

	private String content;

	/**
	 * Uses Commodity's clip type; its mode field tells whether the clip is audio or video.
	 */
	private Commodity.Audio audio;

	private List<Img> imgs;

	public Commodity getComodity() {
		return comodity;
	}

	public void setComodity(Commodity comodity) {
		this.comodity = comodity;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Commodity.Audio getAudio() {
		return audio;
	}

	public void setAudio(Commodity.Audio audio) {
		this.audio = audio;
	}

	public List<Img> getImgs() {
		return imgs;
	}

	public void setImgs(List<Img> imgs) {
		this.imgs = imgs;
	}
}
