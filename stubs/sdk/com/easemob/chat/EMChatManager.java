package com.easemob.chat;

/**
 * Stand-in for the easemob chat SDK's chat manager, which can't be had here: a small replacement
 * kept on the device. It holds the logged-in user.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username) {
		currentUser = username;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void logout() {
		currentUser = null;
	}
}
