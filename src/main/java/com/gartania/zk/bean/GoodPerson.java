/*
 * Serializable holder for a delivery staff member's profile: the member record, an introduction
 * text, a motto and a work status flag.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 配货员：会员信息、介绍、格言，workStatus 为 1 时在岗
 */
public class GoodPerson implements Serializable {

	private static final long serialVersionUID = 1L;

	private MemberInfo member;

	private String content;

	private String motto;

	/**
	 * Primitive int, so an unset status reads 0, which is not the on-duty value 1.
	 */
	private int workStatus;

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public int getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(int workStatus) {
		this.workStatus = workStatus;
	}
}
