/*
 * Wallet record that serves two shapes: a top-up order (code and url) or a history entry (time,
 * type, money, content). Fields of the other shape simply stay unset.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 钱包：充值单（code、二维码 url）或一条明细（time、type 1 充值 2 消费 3 退款、money、content）
 */
public class Wallet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String url;

	private String time;

	/**
	 * Primitive, so a top-up order with no type reads 0, which matches none of the history types 1
	 * to 3.
	 */
	private int type;

	/**
	 * Text amount, parsed by the reader if needed.
	 */
	private String money;

	private String content;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
