/*
 * Holds just the action name of an actapp: link.
 */
package com.gartania.zk.bean.browser;

import java.io.Serializable;

/**
 * 网页里 actapp: 链接的动作名
 */
public class Act implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
