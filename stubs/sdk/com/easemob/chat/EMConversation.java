package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the easemob SDK's conversation: the messages with one user or group, in memory,
 * and a text the app keeps with it (extField).
 */
public class EMConversation {

	private final String username;

	private final boolean group;

	/**
	 * The messages are held only in this list, whereas easemob also stores them in its local
	 * database.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	private String extField;

	EMConversation(String username, boolean group) {
		this.username = username;
		this.group = group;
	}

	public String getUserName() {
		return username;
	}

	public boolean isGroup() {
		return group;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}
}
