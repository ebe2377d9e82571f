/*
 * Wraps a single version string, delivered inside Init at login or registration.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
