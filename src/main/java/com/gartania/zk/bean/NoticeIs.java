/*
 * ORM-mapped row of table noticeIs with columns shieldMiid and shieldArticle.
 */
package com.gartania.zk.bean;

import com.gartania.zk.util.ab.db.orm.annotation.Column;
import com.gartania.zk.util.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 已处理的通知：屏蔽的会员
 */
@Table(name = "noticeIs")
public class NoticeIs implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "shieldMiid")
	private Integer shieldMiid;

	/**
	 * Primitive, so it is stored as 0 when never set, while shieldMiid may stay null.
	 */
	@Column(name = "shieldArticle")
	private int shieldArticle;

	public void setShieldMiid(Integer shieldMiid) {
		this.shieldMiid = shieldMiid;
	}

	public void setShieldArticle(int shieldArticle) {
		this.shieldArticle = shieldArticle;
	}
}
