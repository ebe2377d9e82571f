package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

/**
 * Stand-in for the easemob chat SDK's chat manager, which can't be had here: a small replacement
 * kept on the device. It holds the logged-in user and the conversations in memory; a message sent
 * is added to its conversation and announced with the new-message broadcast.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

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
		conversations.clear();
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with a user or group, made when there is none yet. */
	public EMConversation getConversation(String username, boolean isGroup) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, isGroup);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username, boolean isGroup) {
		return conversations.remove(username) != null;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	/**
	 * The message is only stored on the device and the new-message broadcast fired, whereas the
	 * easemob SDK sends it to its server.
	 */
	public void sendMessage(Context context, EMMessage message) {
		getConversation(message.getTo(), false).getAllMessages().add(message);
		context.sendBroadcast(new Intent(getNewMessageBroadcastAction()));
	}
}
