package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer miid;

	private String nickname;

	private String avatar;

	public Integer getMiid() {
		return miid;
	}

	public void setMiid(Integer miid) {
		this.miid = miid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
