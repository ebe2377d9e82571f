package com.gartania.zk.global;

/**
 * 公用的常量：匿名举报的类型
 */
public class Common {

	/** 色情 */
	public static final Integer INFORM_EROTICISM = 1;

	/** 垃圾广告 */
	public static final Integer INFORM_ADVERTISE = 2;

	/** 虚假信息 */
	public static final Integer INFORM_SHAM = 3;
}
