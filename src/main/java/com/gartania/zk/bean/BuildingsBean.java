/*
 * Bundles a community's list of area names, the URL of its location map and the member record
 * holding the member's current building, as one serializable object.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小区的区域、位置图和会员当前的楼号
 */
public class BuildingsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A full member record, used here for the member's current building.
	 */
	private MemberInfo current;

	private String imgUrl;

	private List<String> villages;

	public MemberInfo getCurrent() {
		return current;
	}

	public void setCurrent(MemberInfo current) {
		this.current = current;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<String> getVillages() {
		return villages;
	}

	public void setVillages(List<String> villages) {
		this.villages = villages;
	}
}
