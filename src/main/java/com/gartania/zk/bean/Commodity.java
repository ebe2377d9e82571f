package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class Commodity implements Serializable {

	private static final long serialVersionUID = 1L;
}
