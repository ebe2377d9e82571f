/*
 * Opens a chat with one member or with a group through the Easemob chat manager and shows the
 * conversation's stored messages as plain text lines. onCreate resolves the peer and the
 * conversation before super.onCreate runs, because initHeader reads info's nickname and initView
 * reads conversation. The peer's MemberInfo is stored as JSON in the conversation's ext field.
 * send, wired through the click attribute, sends trimmed non-empty text and appends it to the
 * list.
 */
package com.gartania.zk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.widget.view.TitleBar;

/**
 * 聊天：与一个会员（memberInfo，或网页给的 miid、nickname）或一个群（chatType 2、groupId）的消息，发送文字
 */
public class ChatActivity extends BaseActivity {

	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView pullView;

	@AbIocView(id = R.id.mListView)
	ListView listView;

	@AbIocView(id = R.id.reply_bar)
	View bar;

	@AbIocView(id = R.id.reply_content)
	EditText content;

	@AbIocView(id = R.id.reply_send, click = "send")
	View sendBtn;

	private MemberInfo info;

	private EMConversation conversation;

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A "memberInfo" extra takes priority; otherwise a MemberInfo is built from "miid"
		// (default 0) and "nickname".
		info = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
		// chatType defaults to 1; only 2 selects a group chat.
		boolean group = getIntent().getIntExtra("chatType", 1) == 2;
		if (info == null) {
			info = new MemberInfo();
			info.setMiid(getIntent().getIntExtra("miid", 0));
			info.setNickname(getIntent().getStringExtra("nickname"));
		}
		// For a group the conversation key is the "groupId" extra; otherwise it is the miid as a
		// string, e.g. miid 42 gives "42".
		conversation = EMChatManager.getInstance().getConversation(
				group ? getIntent().getStringExtra("groupId") : "" + info.getMiid(), group);
		// 会话列表从这里取对方的昵称和头像
		conversation.setExtField(JSON.toJSONString(info));
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.neighbor_circle);
		pullView.setPullRefreshEnable(false);
		pullView.setLoadMoreEnable(false);
		bar.setVisibility(View.VISIBLE);
		// Only message text is shown, with no sender or time; this adapter keeps its own internal
		// list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (EMMessage message : conversation.getAllMessages()) {
			adapter.add(message.getText());
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, info.getNickname()).showBackButton();
	}

	public void send(View v) {
		String text = content.getText().toString().trim();
		// Input that is only whitespace becomes empty after trim and is ignored.
		if (AbStrUtil.isEmply(text)) {
			return;
		}
		// The recipient is the conversation's user name, which is the group id or miid string
		// chosen in onCreate; the text is added to the list as soon as sendMessage returns.
		EMChatManager.getInstance().sendMessage(this, EMMessage.createTxtSendMessage(text, conversation.getUserName()));
		adapter.add(text);
		content.setText("");
	}
}
