/*
 * Login credentials delivered inside Init.user: a key for checking API calls and the user number,
 * both as strings.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 登录用户：接口校验用的 key 与用户号
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String userid;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
