/*
 * Holds one neighbourhood-feed post: the author's info, a loose detail map with the post body, its
 * images, and its like and reply lists. TraceAdapter reads the "time" and "content" keys of detail
 * and the first image's thumbnail.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 邻居圈的一条动态：1 文本，2 团购，3 推荐
 */
public class Article implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing type stays null instead of reading as 0.
	 */
	private Integer articleType;

	private MemberInfo info;

	/**
	 * Untyped, so callers convert each value themselves, as TraceAdapter does with string
	 * concatenation.
	 */
	private Map<String,Object> detail;

	/**
	 * May be null or empty; TraceAdapter treats both as a post with no picture.
	 */
	private List<Img> imgList;

	/**
	 * Boxed like articleType, so it can be null when the value is not sent.
	 */
	private Integer isPraise;

	private List<Praise> praiseList;

	private List<Reply> replyList;

	public Integer getArticleType() {
		return articleType;
	}

	public void setArticleType(Integer articleType) {
		this.articleType = articleType;
	}

	public MemberInfo getInfo() {
		return info;
	}

	public void setInfo(MemberInfo info) {
		this.info = info;
	}

	public Map<String,Object> getDetail() {
		return detail;
	}

	public void setDetail(Map<String,Object> detail) {
		this.detail = detail;
	}

	public List<Img> getImgList() {
		return imgList;
	}

	public void setImgList(List<Img> imgList) {
		this.imgList = imgList;
	}

	public Integer getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(Integer isPraise) {
		this.isPraise = isPraise;
	}

	public List<Praise> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<Praise> praiseList) {
		this.praiseList = praiseList;
	}

	public List<Reply> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<Reply> replyList) {
		this.replyList = replyList;
	}
}
