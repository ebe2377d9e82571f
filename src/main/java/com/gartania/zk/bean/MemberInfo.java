/*
 * Member profile shared across the app: identity, avatar and image, home location, shop and
 * community, personal details, wallet text, and fields filled only for some kinds of member. It is
 * used as the author in Reply and Praise, the sender in Notice, the neighbor in
 * NeighborCircleFragment and the staff member in GoodPerson.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 会员信息
 */
public class MemberInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * NeighborCircleFragment matches this against Remark.getrMiid() to attach local remark names,
	 * and ReplyBar sends it as rmiid when replying to this member.
	 */
	private Integer miid;

	private String nickname;

	private String avatar;

	private String building;

	private String village;

	/**
	 * Structured picture set, separate from the single avatar string above.
	 */
	private Img img;

	private ShopInfo shopInfo;

	private Community communityInfo;

	private String hobby;

	private String room;

	private String trace;

	private String sex;

	private String job;

	private String code;

	/**
	 * Held as text, so any amount must be parsed by the reader.
	 */
	private String wallet;

	/** 配货员的配货次数 */
	private Integer sortCount;
	/** 社区或客服号的名字 */
	private String name;

	/** 本机给此会员起的备注名 */
	private String remark;

	private Integer comid;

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

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public Img getImg() {
		return img;
	}

	public void setImg(Img img) {
		this.img = img;
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

	public Community getCommunityInfo() {
		return communityInfo;
	}

	public void setCommunityInfo(Community communityInfo) {
		this.communityInfo = communityInfo;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public Integer getSortCount() {
		return sortCount;
	}

	public void setSortCount(Integer sortCount) {
		this.sortCount = sortCount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * NeighborCircleFragment calls this after loading neighbors, copying remarkName from every
	 * Remark whose rMiid equals miid. When several remarks match, the last one in the list wins.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setComid(Integer comid) {
		this.comid = comid;
	}
}
