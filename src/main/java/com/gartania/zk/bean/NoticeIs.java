package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 已处理的通知
 */
public class NoticeIs implements Serializable {

	private static final long serialVersionUID = 1L;
}
