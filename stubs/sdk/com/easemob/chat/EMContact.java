package com.easemob.chat;

/**
 * Stand-in for the easemob SDK's contact: what a chat is held with (a user or a group).
 */
public class EMContact {
}
