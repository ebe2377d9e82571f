/*
 * Lists the chat conversations that have at least one message, newest first, and keeps that list
 * current. It reloads in onResume and on every new-message broadcast while the screen is in the
 * foreground. A tap opens ChatActivity: as a group chat when the conversation name matches a
 * joined group's id, otherwise as a one-to-one chat with a MemberInfo built from the row's text.
 * Chatting with the signed-in member's own id is refused. A long press offers deletion, which
 * removes the conversation from the chat store and from the adapter. A static instance field
 * exposes the live screen between onCreate and onDestroy.
 */
package com.gartania.zk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.adapter.MessageAdapter;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.gartania.zk.widget.loading.LoadingView;
import com.gartania.zk.widget.view.TitleBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MessageActivity extends BaseActivity{

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists;
	 * other code can use it to call refresh.
	 */
	public static MessageActivity instance;
	
	@AbIocView(id = R.id.list)ListView listView;
	@AbIocView(id = R.id.loading_layout)LoadingView mLoading;
	@AbIocView(id = R.id.rl_error_item)RelativeLayout errorItem;
	@AbIocView(id = R.id.tv_connect_errormsg)TextView errorText;
	
	private MessageAdapter mAdapter;
	private List<EMConversation> conversationList;
	private List<EMGroup> groups;
	private NewMessageBroadcastReceiver msgReceiver;
	// 消息广播intent
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listView is used below right after super.onCreate, so the layout must already be
		// inflated and the @AbIocView fields bound by then.
		super.onCreate(savedInstanceState);
		instance = this;
		
		conversationList = loadConversationsWithRecentChat();
		groups = EMGroupManager.getInstance().getAllGroups();
		
		// The adapter is given conversationList itself; refresh refills this same list object
		// instead of assigning a new one, so the adapter keeps reading current data.
		mAdapter = new MessageAdapter(MessageActivity.this, 1, conversationList);
		listView.setAdapter(mAdapter);
		
		msgReceiver = new NewMessageBroadcastReceiver();
		intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// A priority on the filter orders this receiver among others for the same action when the
		// broadcast is delivered in order.
		intentFilter.setPriority(4);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.message);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EMConversation conversation = mAdapter.getItem(position);
				String username = conversation.getUserName();
				// Compares against the signed-in member id as text; a match shows a toast instead
				// of opening a chat with oneself.
				if(!username.equals(""+spUtil.getMiid())){
					Intent intent = new Intent(MessageActivity.this, ChatActivity.class);
					EMContact chattingUser = null;
					
					// Groups are reloaded on every tap so a group joined after onCreate is still
					// recognised; a user name equal to a group id marks the conversation as a
					// group chat.
					groups = EMGroupManager.getInstance().getAllGroups();
					for (EMGroup group : groups) {
						if (group.getGroupId().equals(username)) {
							chattingUser = group;
							break;
						}
					}
					
					TextView text = (TextView) view.findViewById(R.id.name);
					TextView favatar = (TextView) view.findViewById(R.id.avatar_none);
					intent.putExtra("nickname", ""+text.getText());
					if (chattingUser != null) {
						// 群聊
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId",((EMGroup) chattingUser).getGroupId());
					} else {
						MemberInfo mItem = new MemberInfo();
						// Non-group user names are parsed as integer member ids; a name that is
						// not a number makes parseInt throw.
						mItem.setMiid(Integer.parseInt(username));
						// Member "1" gets a fixed nickname and an empty avatar instead of the
						// values read from the row's name and avatar_none views.
						if (username.equals("1")) {
							mItem.setNickname("众开客服");
							mItem.setAvatar("");
						}else {
							mItem.setNickname(""+text.getText());
							mItem.setAvatar(""+favatar.getText());
						}
						intent.putExtra("memberInfo", mItem);
					}
					startActivity(intent);
				}else{
					AbToastUtil.showToast(MessageActivity.this, "不能和自己聊天");
				}
			}
			
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				CustomDialog mDialog = new CustomDialog.Builder(MessageActivity.this)
						.setTitle("操作")
						.addItem("删除", new CustomDialog.ItemClickListener() {
							@Override
							public void onClick() {
								// position is the one captured when the long press happened; the
								// conversation is removed from both the chat store and the
								// adapter's list.
								EMConversation tobeDeleteCons = mAdapter.getItem(position);
								EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(),tobeDeleteCons.isGroup());
					            mAdapter.remove(tobeDeleteCons);
								mAdapter.notifyDataSetChanged();
							}
						})
						.create();
				mDialog.show();
				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				return true;
			}
			
		});
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(MessageActivity.this, "我的消息");
		titleBar.showBackButton();
	}
	
	/**
	 * 获取所有会话
	 * 
	 * @return 按最后消息时间排序的会话列表
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for(EMConversation conversation:conversations.values()){
			// Empty conversations are dropped; besides hiding blank rows, this lets the comparator
			// read a last message for every entry.
			if(conversation.getAllMessages().size()!=0)
				list.add(conversation);
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}
	
	/****
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Sorts newest first. With last-message times 100 and 200, compare(c100, c200) returns 1,
		// so c200 is placed before c100. Equal times return 0, and Collections.sort keeps such
		// entries in their existing order.
		Collections.sort(conversationList,
				new Comparator<EMConversation>() {
					public int compare(final EMConversation con1,
							final EMConversation con2) {

						EMMessage con2LastMessage = con2.getLastMessage();
						EMMessage con1LastMessage = con1.getLastMessage();
						if (con2LastMessage.getMsgTime() == con1LastMessage
								.getMsgTime()) {
							return 0;
						} else if (con2LastMessage.getMsgTime() > con1LastMessage
								.getMsgTime()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing before registering picks up messages that arrived while paused, when the
		// receiver was not registered.
		refresh();
		// 注册接收消息广播
		registerReceiver(msgReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// 注销广播接收者
		unregisterReceiver(msgReceiver);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}
	
	/**
	 * 刷新页面
	 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		// A non-empty list hides the loading view and shows the list; an empty one shows the
		// loading view's nothing state instead.
		if (conversationList.size() > 0) {
			mAdapter.notifyDataSetChanged();
			mLoading.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			mAdapter.notifyDataSetChanged();
			mLoading.showNothingView();
		}
	}
	
	/**
	 * 消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast rebuilds and re-sorts the whole list rather than updating a single
			// row.
			refresh();
		}
	}
	
}
