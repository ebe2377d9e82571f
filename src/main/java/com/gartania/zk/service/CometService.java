/*
 * Defines the push message types with their numeric codes.
 */
package com.gartania.zk.service;

/**
 * 推送消息的类型，随广播 "com.gartania.zk.MAIN_ACTIVITY" 的 "type" 发出
 */
public class CometService {

	public enum TYPE {
		/**
		 * 购物车数量，"count" 为数量
		 */
		CAR(1);

		private final Integer value;

		TYPE(Integer value) {
			this.value = value;
		}

		/**
		 * CAR has code 1.
		 */
		public Integer getValue() {
			return value;
		}
	}
}
