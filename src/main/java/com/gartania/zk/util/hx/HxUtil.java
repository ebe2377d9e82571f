/*
 * Shared holder whose methods log the chat client in with a member id.
 */
package com.gartania.zk.util.hx;

import android.content.Context;

import com.easemob.chat.EMChatManager;

/**
 * 环信聊天：会员登录后用会员号登录聊天
 */
public class HxUtil {

	private static final HxUtil instance = new HxUtil();

	/**
	 * Returns the same instance for any context passed.
	 */
	public static HxUtil getInstance(Context context) {
		return instance;
	}

	/**
	 * 登录聊天；isLogin 为 true 时是刚用密码登录，from 为来源页
	 */
	public void initHxSdk(String userId, boolean isLogin, String from) {
		// Same login call as register; only the user id is passed on.
		EMChatManager.getInstance().login(userId);
	}

	/**
	 * 新注册的会员登录聊天
	 */
	public void register(String userId) {
		EMChatManager.getInstance().login(userId);
	}
}
