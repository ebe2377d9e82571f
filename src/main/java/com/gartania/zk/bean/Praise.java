/*
 * One like on an article, identified only by the liking member's profile.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 动态的一个赞
 */
public class Praise implements Serializable {

	private static final long serialVersionUID = 1L;

	private MemberInfo memberInfo;

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}
}
