package com.easemob.chat;

/**
 * Stand-in for the easemob SDK's message: a text message this device sends.
 */
public class EMMessage {

	private final String to;

	private final String text;

	private final long msgTime = System.currentTimeMillis();

	private EMMessage(String to, String text) {
		this.to = to;
		this.text = text;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(username, content);
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
