/*
 * Renders the chat conversation list. Each EMConversation row shows the other member's nickname,
 * avatar, last message text and that message's time. The member details are not typed fields of
 * the conversation; they sit in its ext field as JSON and are parsed into MemberInfo every time a
 * row is bound.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

/**
 * 会话列表的一行：对方（聊天页存在会话上的会员）、最后一条消息和时间
 */
public class MessageAdapter extends ArrayAdapter<EMConversation> {

	/**
	 * One loader per adapter, created in the constructor, with avatar_detail set as its empty
	 * image.
	 */
	private final AbImageLoader imageLoader;

	public MessageAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		imageLoader = new AbImageLoader(context);
		imageLoader.setEmptyImage(R.drawable.avatar_detail);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_item, parent, false);
		}
		EMConversation conversation = getItem(position);
		// Expects the ext field to hold a MemberInfo JSON object. It is parsed again on every
		// bind, with no caching.
		MemberInfo info = JSON.parseObject(conversation.getExtField(), MemberInfo.class);
		// The last message supplies both the preview text and the timestamp that getChatTime
		// formats.
		EMMessage last = conversation.getLastMessage();
		((TextView) convertView.findViewById(R.id.name)).setText(info.getNickname());
		((TextView) convertView.findViewById(R.id.avatar_none)).setText(info.getAvatar());
		((TextView) convertView.findViewById(R.id.message)).setText(last.getText());
		((TextView) convertView.findViewById(R.id.time)).setText(AbDateUtil.getChatTime(last.getMsgTime()));
		// getImgUrl turns the avatar string from MemberInfo into a full image URL before it is
		// loaded.
		imageLoader.display((ImageView) convertView.findViewById(R.id.avatar), AbImageUtil.getImgUrl(info.getAvatar()));
		return convertView;
	}
}
