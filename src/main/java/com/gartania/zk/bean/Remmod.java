/*
 * Search-page group-buy suggestion: the commodity, a list of neighbors who rated it well and a
 * separate count.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索页推荐的团购：团购商品、给过好评的邻居和好评人数
 */
public class Remmod implements Serializable {

	private static final long serialVersionUID = 1L;

	private Commodity tuan;

	private List<MemberInfo> members;

	/**
	 * Sent separately, and nothing here keeps it equal to members.size(); a short avatar list can
	 * come with a larger count.
	 */
	private int count;

	public Commodity getTuan() {
		return tuan;
	}

	public void setTuan(Commodity tuan) {
		this.tuan = tuan;
	}

	public List<MemberInfo> getMembers() {
		return members;
	}

	public void setMembers(List<MemberInfo> members) {
		this.members = members;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
