/*
 * Notice about an article: its kind, a time string, the member who acted, the article and, for
 * replies, the reply itself.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 动态通知：谁在哪条动态上回复或点赞
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stores the raw number rather than the enum, so compare it with Type.getValue(): for example
	 * 1 is REPLY and 2 is PRAISE.
	 */
	private Integer type;

	private String time;

	private MemberInfo info;

	private Article article;

	private Reply reply;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public MemberInfo getInfo() {
		return info;
	}

	public void setInfo(MemberInfo info) {
		this.info = info;
	}

	public Article getArticle() {
		return article;
	}

	public void setArticle(Article article) {
		this.article = article;
	}

	public Reply getReply() {
		return reply;
	}

	public void setReply(Reply reply) {
		this.reply = reply;
	}

	/**
	 * Maps each notice kind to the integer held in the type field. Both sides are boxed Integers,
	 * so compare them with equals.
	 */
	public enum Type {
		REPLY(1), PRAISE(2);

		private final Integer value;

		Type(Integer value) {
			this.value = value;
		}

		public Integer getValue() {
			return value;
		}
	}
}
