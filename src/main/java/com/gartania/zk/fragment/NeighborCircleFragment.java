/*
 * Neighbor-circle screen. On start, and on every pull-down refresh, it loads the first page of
 * articles and, in parallel, the list and count of new neighbors, applying local remark names to
 * those neighbors. Pull-up passes the last article's time to load older pages. The fragment owns
 * the lists that both adapters display, so it must call notifyDataSetChanged after changing them.
 * ReplyBar sends comments and appends the returned Reply to the article in place.
 */
package com.gartania.zk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.activity.ArticleDetialActivity;
import com.gartania.zk.adapter.NeighborCircleAdapter;
import com.gartania.zk.adapter.NeighborNewAdapter;
import com.gartania.zk.bean.Article;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.Remark;
import com.gartania.zk.bean.Reply;
import com.gartania.zk.global.BaseApplication;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.post.HttpAppStart;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 邻居圈：社区的动态（按时间分页）、新来的邻居、回复输入
 */
public class NeighborCircleFragment extends SHBaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	/**
	 * Static reference set to the latest instance in initView, readable by other classes without
	 * passing the fragment around.
	 */
	public static NeighborCircleFragment instance;

	private AbPullToRefreshView pullView;

	private ListView listView;

	private TextView newCount;

	/**
	 * Shared with NeighborCircleAdapter, which displays these objects directly.
	 */
	private final List<Article> list = new ArrayList<Article>();

	/**
	 * Shared with NeighborNewAdapter, so it is filled in place and never replaced.
	 */
	private final List<MemberInfo> neighbors = new ArrayList<MemberInfo>();

	private NeighborCircleAdapter adapter;

	private NeighborNewAdapter newAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		instance = this;
		setContentView(R.layout.neighbor_circle);
		pullView = (AbPullToRefreshView) getViewById(R.id.mAbPullToRefreshView);
		listView = (ListView) getViewById(R.id.mListView);
		// The header holds the new-neighbor count and its own list. It is added before setAdapter,
		// and it shifts every row position by one.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.neighbor_header, null);
		newCount = (TextView) header.findViewById(R.id.new_count);
		newAdapter = new NeighborNewAdapter(getActivity(), neighbors);
		((ListView) header.findViewById(R.id.new_list)).setAdapter(newAdapter);
		listView.addHeaderView(header);
		adapter = new NeighborCircleAdapter(getActivity(), list);
		// The reply bar sits in the fragment layout, not the header, and receives the article
		// adapter so it can redraw after a reply.
		adapter.setReplyListener(new ReplyBar(getViewById(R.id.reply_bar), adapter));
		listView.setAdapter(adapter);
	}

	@Override
	protected void initHeader(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Removes the header offset. With one header, tapping the first article gives
				// position 1, which becomes 0; tapping the header gives -1 and is ignored.
				position -= listView.getHeaderViewsCount();
				if (position >= 0) {
					startActivity(new Intent(getActivity(), ArticleDetialActivity.class).putExtra("artId",
							list.get(position).getDetail().get("id") + ""));
				}
			}
		});
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Initial load reuses the pull-down path, so first display and refresh behave the same.
		onHeaderRefresh(pullView);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Fires the first-page article request; it runs independently of the neighbor request
		// below, and the two can finish in either order.
		loadData("");
		final HttpAppStart appStart = new HttpAppStart(getActivity());
		appStart.getDetail(new HttpAppStart.LoadFinish() {
			@Override
			public void finish() {
				// A null start means the request gave no data; the previous neighbors stay shown.
				if (appStart.start == null) {
					return;
				}
				neighbors.clear();
				neighbors.addAll(appStart.start.getNeighborList());
				// For each neighbor, scans every stored Remark. A later match overwrites an
				// earlier one, and neighbors without a match keep a null remark.
				for (MemberInfo info : neighbors) {
					for (Remark remark : BaseApplication.getInstance().remarkList) {
						if (info.getMiid() == remark.getrMiid()) {
							info.setRemark(remark.getRemarkName());
						}
					}
				}
				newCount.setText("新来的邻居(" + appStart.start.getNeighborCount() + ")");
				newAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With no articles loaded yet, this falls back to a first-page request. Otherwise the
		// index of the last article (19 for 20 loaded) goes to the adapter, which supplies that
		// article's time as the cursor.
		loadData(list.isEmpty() ? "" : adapter.getLastArticleTime(list.size() - 1));
	}

	/**
	 * 取一页动态：time 为空时是第一页，否则是这个时间之前的
	 */
	private void loadData(final String time) {
		// Requests one page of articles and updates the list in place. An empty time means the
		// first page; any other value means the page before that time.
		AbRequestParams params = new AbRequestParams(getActivity());
		params.put("time", time);
		AbHttpUtil.getInstance(getActivity()).post("http://api.community.example/app/article/list", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Any result other than "0000" shows the server's message and leaves the
						// list unchanged.
						if (!"0000".equals(result.get("result"))) {
							showToast("" + result.get("msg"));
							return;
						}
						List<Article> page = JSONArray.parseArray("" + result.get("data"), Article.class);
						// Only the first page clears the list, so a refresh replaces the contents
						// while a footer load appends. An empty later page keeps the list and
						// shows "no more" instead.
						if (AbStrUtil.isEmply(time)) {
							list.clear();
						} else if (page.isEmpty()) {
							showToast("没有更多了");
						}
						list.addAll(page);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						// Called for either gesture, so both finish calls run every time; only the
						// one that started is actually running.
						pullView.onHeaderRefreshFinish();
						pullView.onFooterLoadFinish();
					}
				});
	}

	/**
	 * 回复输入：回复动态（memberInfo 为空）或回复某人的回复，发出后加到动态的回复里
	 */
	public static class ReplyBar implements NeighborCircleAdapter.ReplyListener {

		private final View bar;

		private final EditText edit;

		private final BaseAdapter adapter;

		public ReplyBar(View bar, BaseAdapter adapter) {
			this.bar = bar;
			this.adapter = adapter;
			edit = (EditText) bar.findViewById(R.id.reply_content);
		}

		@Override
		public void reply(final MemberInfo memberInfo, final Article article, Integer position) {
			bar.setVisibility(View.VISIBLE);
			// With no member, the hint reads as a comment on the article; otherwise it names the
			// member being answered.
			edit.setHint(memberInfo == null ? "评论" : "回复" + memberInfo.getNickname());
			edit.requestFocus();
			// Replaces any earlier listener, so switching to another article without sending drops
			// the earlier target.
			bar.findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Context context = v.getContext();
					AbRequestParams params = new AbRequestParams(context);
					// The article id is read from the article's detail map and sent as text.
					params.put("artid", article.getDetail().get("id") + "");
					params.put("content", edit.getText().toString());
					// rmiid is sent only when answering a member; without it the reply goes to the
					// article itself.
					if (memberInfo != null) {
						params.put("rmiid", memberInfo.getMiid() + "");
					}
					AbHttpUtil.getInstance(context).post("http://api.community.example/app/article/reply", params,
							new AbMapHttpResponseListener() {
								@Override
								public void onSuccess(int statusCode, Map<String, Object> result) {
									// On failure, a toast shows and the bar stays open with the
									// typed text kept, so the user can resend.
									if (!"0000".equals(result.get("result"))) {
										AbToastUtil.showToast(context, "" + result.get("msg"));
										return;
									}
									// Creates the reply list on first use so the returned Reply
									// can be appended without a refetch.
									if (article.getReplyList() == null) {
										article.setReplyList(new ArrayList<Reply>());
									}
									article.getReplyList().add(JSONObject.parseObject("" + result.get("data"), Reply.class));
									adapter.notifyDataSetChanged();
									// Clearing and hiding happen only after success, so the next
									// reply starts empty.
									edit.setText("");
									bar.setVisibility(View.GONE);
								}
							});
				}
			});
		}
	}
}
