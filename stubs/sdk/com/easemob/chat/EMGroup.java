package com.easemob.chat;

/**
 * Stand-in for the easemob SDK's chat group.
 */
public class EMGroup extends EMContact {

	private String groupId;

	/**
	 * groupId is never assigned here, so this always gives null, unlike easemob's groups, which
	 * carry their id.
	 */
	public String getGroupId() {
		return groupId;
	}
}
