/*
 * ORM-mapped row of table remark pairing a member number with the name the local user gave that
 * member.
 */
package com.gartania.zk.bean;

import com.gartania.zk.util.ab.db.orm.annotation.Column;
import com.gartania.zk.util.ab.db.orm.annotation.Table;

import java.io.Serializable;

/**
 * 给其他会员起的备注名
 */
@Table(name = "remark")
public class Remark implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NeighborCircleFragment compares this with MemberInfo.getMiid() and, on a match, copies
	 * remarkName onto that member.
	 */
	@Column(name = "rMiid")
	private int rMiid;

	@Column(name = "remarkName")
	private String remarkName;

	public int getrMiid() {
		return rMiid;
	}

	public void setrMiid(int rMiid) {
		this.rMiid = rMiid;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}
}
