/*
 * Serializable type with no fields of its own besides the serialization version.
 */
package com.gartania.zk.bean;

import java.io.Serializable;

/**
 * 历史通知
 */
public class HistoryNotice implements Serializable {

	private static final long serialVersionUID = 1L;
}
