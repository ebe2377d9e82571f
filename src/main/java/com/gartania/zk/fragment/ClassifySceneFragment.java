/*
 * Shows a paged list of scenes fetched by POST from the path passed in the fragment arguments.
 * Pulling down resets the page counter and replaces the list, while pulling up requests the next
 * page and appends it. Every successful answer also downloads the background image on an AsyncTask
 * and sets it behind the list. A failed or rejected request hides the list and shows a retry
 * layout that reloads the current page.
 */
package com.gartania.zk.fragment;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.SceneAdapter;
import com.gartania.zk.bean.Scene;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifySceneFragment extends SHBaseFragment  implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener{

	private String url;
	private ListView mListView;
	private List<Scene> sceneLists;
	private SceneAdapter adapter;
	private String back;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Index of the next page to request; it starts at 0, grows only after a non-empty page
	 * arrives, and goes back to 0 on a header refresh.
	 */
	private int page = 0;
	@Override
	 protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.classify_fragment_scene);
		mListView = (ListView) getViewById(R.id.scene_list);
		mAbPullToRefreshView = (AbPullToRefreshView) getViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(R.drawable.rotate_loading_github));
		mAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources()
								.getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setPullRefreshEnable(true);
		mAbPullToRefreshView.setLoadMoreEnable(true);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		// 设置属性
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mAbPullToRefreshView.setLayoutParams(params);
		// Arguments must be set before the view is built: "scene" is the path appended to the base
		// address and "background" is the image address.
		Bundle bundle = this.getArguments();
		url = bundle.getString("scene");
		back = bundle.getString("background");
		sceneLists = new ArrayList<Scene>();
		// The dialog shown here is closed in the request's onFinish.
		AbDialogUtil.showMyProgressNobgDialog(getActivity(), "");
		dataRight();
	}
	/**
	 * Posts the current page; the listener decides from page whether the answer replaces or
	 * extends the list.
	 */
	private void dataRight() {
		AbRequestParams params = new AbRequestParams(getActivity());
		params.put("page", "" + page);

		AbHttpUtil.getInstance(getActivity()).post(
				"http://mall.example/" + url,
				params,
				new AbMapHttpResponseListener() {

					@Override
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					public void onSuccess(int statusCode,
							Map<String, Object> result) {
						// A pane whose view is gone before its answer came (taken off by back or by a reload,
						// or a page its pager let go) has nothing left to fill; a new view loads again.
						if (getView() == null) {
							return;
						}
						// The code is turned into a string first, so a missing "result" becomes
						// "null" and falls through to the failure branch.
						if ("0000".equals("" + result.get("result"))) {
							Map<String, Object> map = (Map<String, Object>) result
									.get("data");
							List<Scene> mList = JSONArray.parseArray(""
									+ map.get("buttons"), Scene.class);
							if (mList.size() > 0) {
								// Page 0 builds a new adapter over the cleared list and turns
								// load-more back on, since an earlier empty page may have turned
								// it off.
								if (page == 0) {
									sceneLists.clear();
									sceneLists.addAll(mList);
									adapter = new SceneAdapter(getActivity(),
											sceneLists);
									mListView.setAdapter(adapter);
									mAbPullToRefreshView.setLoadMoreEnable(true);
								} else {
									sceneLists.addAll(mList);
								}
								// adapter is never null here, because page only passes 0 after a
								// page-0 success has created it.
								adapter.notifyDataSetChanged();
								// After pages 0 and 1 have loaded, page is 2 and the next footer
								// load asks for page 2.
								page++;
							} else {
								// An empty first page shows the server message, while an empty
								// later page turns off further footer loads until a refresh brings
								// results.
								if (page == 0) {
									showToast("" + result.get("msg"));
								} else {
									showToast("没有更多了");
									mAbPullToRefreshView.setLoadMoreEnable(false);
								}
							}
							// The background is downloaded again on every success, appended pages
							// included.
							DownImageLoadTask task = new DownImageLoadTask();
							task.execute(back);//加载任务
							
							setFailureView(false);
							mAbPullToRefreshView.setVisibility(View.VISIBLE);
						} else {
							showToast("" + result.get("msg"));
							setFailureView(true);
							mAbPullToRefreshView.setVisibility(View.GONE);
						}

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {
						// Both header and footer animations are ended whichever gesture started
						// the request.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
						AbDialogUtil.removeDialog(getActivity());
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (getView() == null) {
							return;
						}
						setFailureView(true);
						mAbPullToRefreshView.setVisibility(View.GONE);
					}

				});
	}
	/**
	 * Shows the retry layout when judge is true and hides it otherwise. Its click handler reposts
	 * with page unchanged, so a failed load-more retries the same page. getView() must be
	 * non-null, which both callers check first.
	 */
	private void setFailureView(boolean judge){
		View mView = getView();
		RelativeLayout load = (RelativeLayout) mView.findViewById(R.id.resh_layout);
		if(judge){
			load.setVisibility(View.VISIBLE);
		}else{
			load.setVisibility(View.GONE);
		}
		TextView txt = (TextView) load.findViewById(R.id.resh);
		txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataRight();
			}
		});
		
	}
	/**
	 * Runs on the task's background thread; the stream is closed by try-with-resources, and an
	 * IOException is logged and yields null.
	 */
	private Drawable loadImageFromNetwork(String imageUrl) {
	    Drawable drawable = null;
	    try (InputStream in = new URL(imageUrl).openStream()) {
	        drawable = Drawable.createFromStream(
	                in, null);
	    } catch (IOException e) {
	        Log.d("skythinking", e.getMessage());
	    }
	    return drawable;
	}
	// 图片下载类
	private class DownImageLoadTask extends AsyncTask<String, Void, Drawable> {
		@Override
		protected Drawable doInBackground(String... params) {
			return loadImageFromNetwork(params[0]);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		protected void onPostExecute(Drawable result) {
			// A null result from a failed download clears the list's background.
			mAbPullToRefreshView.setBackground(result);
		}

	}
	

	@Override
	 protected void setListener() {

	}
	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}
	@Override
	protected void onUserVisible() {

	}
	@Override
	protected void initHeader(Bundle savedInstanceState) {

	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 0;
		dataRight();
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Requests page as it stands, which is the page after the last one that loaded.
		dataRight();
	}
}
