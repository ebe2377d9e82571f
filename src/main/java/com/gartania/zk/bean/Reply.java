/*
 * One reply on an article: the author, the text and the member being answered.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 动态的一条回复，replyMemberInfo 为被回复的人
 */
public class Reply implements Serializable {

	private static final long serialVersionUID = 1L;

	private MemberInfo memberInfo;

	private String content;

	/**
	 * ReplyBar sends rmiid only when answering a member, then appends the server's returned Reply
	 * unchanged.
	 */
	private MemberInfo replyMemberInfo;

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MemberInfo getReplyMemberInfo() {
		return replyMemberInfo;
	}

	public void setReplyMemberInfo(MemberInfo replyMemberInfo) {
		this.replyMemberInfo = replyMemberInfo;
	}
}
