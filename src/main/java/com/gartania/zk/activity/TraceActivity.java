/*
 * Shows one member's article feed under a header with avatar, nickname and background image, and
 * lets the owner delete articles and replace the background. The member comes from the memberInfo
 * extra read in initData, and initHeader and initView build the header and its listeners. loadData
 * fills dataList with cursor paging, keyed on the time of the last loaded article; it shares the
 * lastTime and isRefresh fields with the refresh and footer callbacks. Ownership is decided by
 * comparing info's miid with spUtil's. A new background goes through camera or gallery, then crop,
 * in onActivityResult; the cropped file is then uploaded and updateMember saves the returned image
 * id.
 */
package com.gartania.zk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.TraceAdapter;
import com.gartania.zk.bean.Article;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.CropImageUtil;
import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.http.AbStringHttpResponseListener;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ab.view.pullview.AbPullToRefreshView;
import com.gartania.zk.util.ab.view.titlebar.AbTitleBar;
import com.gartania.zk.widget.dialog.CustomDialog;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个人动态列表
 * 
 */
@SuppressLint("NewApi")
public class TraceActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * True means the next response replaces dataList, false means it appends; onHeaderRefresh and
	 * onFooterLoad set it.
	 */
	private boolean isRefresh = true;
	/**
	 * Paging cursor: the time value of the last article in dataList, sent as the time parameter.
	 * An empty value requests the first page.
	 */
	private String lastTime = "";
	@AbIocView(id = R.id.mAbPullToRefreshView)
	AbPullToRefreshView mAbPullToRefreshView;
	@AbIocView(id = R.id.mListView)
	ListView mListView;
	private List<Article> dataList;
	private Map<String, Object> map;
	private ImageView imgHeadBg;
	private MemberInfo info;
	private TextView noTraceData;
	private TraceAdapter streetAdapter;
	private TextView editBgImgs;
	private AbTitleBar mAbTitleBar;
	/**
	 * File name used for the camera capture, the crop output and the upload file alike.
	 */
	private String imgBgName = "ljq_bg.jpg";
	/**
	 * file and bitmap are set in the crop-result branch and read again in updateMember, which
	 * shows bitmap and deletes file after the server accepts the new background.
	 */
	private File file;
	private Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// dataList must exist before the adapter is built. The adapter holds this same list, so
		// later clear, addAll and remove calls followed by a notify update the list view.
		dataList = new ArrayList<Article>();
		// initData runs before super.onCreate because it sets info, which initView and initHeader
		// dereference; it also starts the first page load.
		initData();
		super.onCreate(savedInstanceState);
		streetAdapter = new TraceAdapter(TraceActivity.this, dataList);
		mListView.setAdapter(streetAdapter);
	}

	@Override
	protected void initData() {
		info = (MemberInfo) getIntent().getSerializableExtra("memberInfo");
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		loadData(isRefresh);
	}

	@Override
	protected void initView() {
		setAbContentView(R.layout.trace);
		// Pull-down refresh is disabled here, so paging forward through the footer is the only way
		// more rows arrive.
		mAbPullToRefreshView.setPullRefreshEnable(false);
		mAbPullToRefreshView.setOnFooterLoadListener(TraceActivity.this);
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		View headView = mInflater.inflate(R.layout.trace_header, null);
		// The header occupies list position 0, which is why item clicks subtract one when indexing
		// dataList.
		mListView.addHeaderView(headView);
		TextView nickName = (TextView) mListView
				.findViewById(R.id.trace_nickname);
		ImageView avatar = (ImageView) mListView
				.findViewById(R.id.trace_avatar);
		noTraceData = (TextView) mListView
				.findViewById(R.id.trace_no_data_notice);
		imgHeadBg = (ImageView) mListView.findViewById(R.id.trace_header_bg);
		imgHeadBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (!AbStrUtil.isEmply(info.getAvatar())) {
			mImameLoader.display(avatar,
					AbImageUtil.getImgUrl(info.getAvatar()));
		} else {
			avatar.setBackgroundResource(R.drawable.avatar_detail);
		}
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TraceActivity.this,
						PersonalInfoActivity.class);
				intent.putExtra("miid", info.getMiid());
				startActivity(intent);
			}
		});
		editBgImgs = (TextView) mListView.findViewById(R.id.trace_edit_bg_imgs);
		// With no stored trace image a default background is shown, and the edit hint becomes
		// visible only for the owner.
		if (AbStrUtil.isEmply(info.getTrace())) {
			imgHeadBg.setBackgroundResource(R.drawable.street_bg);
			if (spUtil.getMiid() == info.getMiid()) {
				editBgImgs.setVisibility(View.VISIBLE);
			}
		} else {
			mImameLoader.display(imgHeadBg,
					AbImageUtil.getImgUrl(info.getTrace()));
		}
		// Only the owner can tap the background to pick a new one; both the camera and the gallery
		// paths return through onActivityResult.
		if (info.getMiid().equals(spUtil.getMiid())) {
			imgHeadBg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomDialog cDialog = new CustomDialog.Builder(
							TraceActivity.this).setTitle("更换背景")
							.addItem("拍照", new CustomDialog.ItemClickListener() {

								@Override
								public void onClick() {
									CropImageUtil.openCameraImage(
											TraceActivity.this, imgBgName);
								}
							}).addItem("从手机中选择", new CustomDialog.ItemClickListener() {

								@Override
								public void onClick() {
									CropImageUtil.openLocalImage(TraceActivity.this);
								}
							}).create();
					cDialog.show();
				}
			});
		}
		nickName.setText(info.getNickname());
		if (info.getMiid() == spUtil.getMiid()) {
			mAbTitleBar.setTitleText(R.string.trace_self);
		} else {
			mAbTitleBar.setTitleText(R.string.trace_other);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the header itself does nothing. For example, position 3 opens
				// dataList.get(2).
				if (position == 0) {
					return;
				}
				Intent intent = new Intent(TraceActivity.this,
						ArticleDetialActivity.class);
				intent.putExtra("artId",
						dataList.get(position - 1).getDetail().get("id") + "");
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Only the owner of the page gets the delete menu, and not on the header view (position 0).
				if (position > 0 && info.getMiid().equals(
						BaseActivity.spUtil.getMiid())) {
					CustomDialog dialog = new CustomDialog.Builder(
							TraceActivity.this).setTitle("操作")
							.addItem("删除", new CustomDialog.ItemClickListener() {

								@Override
								public void onClick() {
									AbDialogUtil.showAlertDialog(
											TraceActivity.this, "提示",
											"确认删除？",
											new AbAlertDialogFragment.AbDialogOnClickListener() {

												@Override
												public void onPositiveClick() {
													// position is final, so the confirm callback, which
													// may run much later, still refers to the pressed
													// row.
													AbRequestParams params = new AbRequestParams(
															TraceActivity.this);
													params.put("artid", dataList
															.get(position - 1)
															.getDetail()
															.get("id")
															+ "");
													AbHttpUtil.getInstance(
															TraceActivity.this)
															.post("http://app.example/app/article/delete",
																	params,
																	new AbMapHttpResponseListener() {
																		@Override
																		public void onStart() {
																		}

																		@Override
																		public void onSuccess(
																				int statusCode,
																				Map<String, Object> maps) {
																			if (maps.get(
																					"result")
																					.equals("0000")) {
																				// The row is removed locally only when the server
																				// answers result "0000", so any other reply leaves
																				// the article in the list.
																				dataList.remove(position - 1);
																				streetAdapter
																						.notifyDataSetChanged();
																				showToast("删除成功");
																			} else {
																				showToast("服务异常");
																			}
																		}

																		@Override
																		public void onFinish() {
																			AbDialogUtil
																					.removeDialog(TraceActivity.this);
																		}

																		@Override
																		public void onFailure(
																				int statusCode,
																				String content,
																				Throwable error) {
																			showToast(error
																					.getMessage());
																		}
																	});

												}

												@Override
												public void onNegativeClick() {
												}
											});
								}
							}).create();
					dialog.show();
					return true;
				}

				return false;
			}
		});

	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "");
		titleBar.showBackButton();
		// The 消息 button, which opens NoticeActivity with isTrace set, appears only on the owner's
		// own page.
		if (info.getMiid().equals(spUtil.getMiid())) {
			titleBar.showTextButton("消息", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(TraceActivity.this,
							NoticeActivity.class).putExtra("isTrace", true));
				}
			});
		}
		// initView calls setTitleText on mAbTitleBar, so initHeader has to run before initView.
		mAbTitleBar = titleBar.getTitleBar();
	}

	/**
	 * The parameter shadows the isRefresh field, so the callback decides by the value passed in.
	 * First-page and later-page responses are parsed from different keys, "data" and "list".
	 */
	private void loadData(Boolean isRefresh) {

		AbRequestParams params = new AbRequestParams(this);
		params.put("fmiid", info.getMiid() + "");
		params.put("time", lastTime);

		AbHttpUtil.getInstance(this).post(
				"http://app.example/app/article/mine", params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject object = JSONObject.parseObject(content);
						// The list is replaced only for a first-page refresh. An empty first page
						// shows the no-data notice and turns off footer loading.
						if (AbStrUtil.isEmply(lastTime) && isRefresh) {
							dataList.clear();
							dataList.addAll(JSONArray.parseArray(
									JSONObject.toJSONString(object.get("data")),
									Article.class));
							if (dataList.size() == 0) {
								noTraceData.setVisibility(View.VISIBLE);
								mAbPullToRefreshView.setLoadMoreEnable(false);
							} else {
								noTraceData.setVisibility(View.GONE);
								streetAdapter.notifyDataSetInvalidated();
								// Advances the cursor: if the last article's detail time is 12345,
								// the next footer load sends time=12345.
								lastTime = dataList.get(dataList.size() - 1)
										.getDetail().get("time")
										+ "";
							}
						} else if (!isRefresh) {
							List<Article> moreList = JSONArray
									.parseArray(
											JSONObject.toJSONString(object
													.get("list")),
											Article.class);
							// An empty or missing list ends paging, with a toast and load-more
							// disabled.
							if (moreList != null && moreList.size() > 0) {
								dataList.addAll(moreList);
								streetAdapter.notifyDataSetChanged();
								lastTime = dataList.get(dataList.size() - 1)
										.getDetail().get("time")
										+ "";
							} else {
								showToast("没有更多了");
								mAbPullToRefreshView.setLoadMoreEnable(false);
							}
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Both finish calls run on every outcome, so whichever spinner is active
						// stops, along with the progress dialog opened in initData.
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						AbDialogUtil.removeDialog(TraceActivity.this);
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}

				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Appends the page that follows lastTime.
		isRefresh = false;
		loadData(false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		// Clearing lastTime makes loadData take the replace branch.
		lastTime = "";
		loadData(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop screen changes nothing.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// 拍照返回
		case 5001:
			// imageUriFromCamera is static state in CropImageUtil; when it is null there is
			// nothing to crop.
			if (CropImageUtil.imageUriFromCamera != null) {
				CropImageUtil.cropImage(TraceActivity.this,
						CropImageUtil.imageUriFromCamera, imgBgName);
			}
			break;
		// 相册选择返回
		case 5002:
			// A gallery result without a Uri is ignored.
			if (data == null || data.getData() == null) {
				break;
			}
			CropImageUtil
					.cropImage(TraceActivity.this, data.getData(), imgBgName);
			break;
		// 裁剪返回，保存并上传背景图
		case 5003:
			if (CropImageUtil.cropImageUri != null) {
				// The cropped image is resized with revitionUriSize and written as JPEG at quality
				// 100 into file. An IOException is only logged, and the upload below still
				// proceeds.
				file = CropImageUtil.creatFile(this, imgBgName);
				try {
					bitmap = AbImageUtil.revitionUriSize(
							CropImageUtil.cropImageUri, this);
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				AbRequestParams params = new AbRequestParams(this);
				params.put("data", file);
				params.put("type", "4");
				params.put("time", "" + System.currentTimeMillis());

				// The progress dialog shown in onStart stays open on success because updateMember
				// continues the chain and closes it in its own onFinish; only the failure path
				// closes it here.
				AbHttpUtil.getInstance(this).post(spUtil.getTraceUrl(),
						params, new AbMapHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode,
									Map<String, Object> maps) {
								// Here map holds the upload result, and updateMember reads imgid
								// and pic from it.
								map = (Map<String, Object>) maps.get("data");
								updateMember();
							}

							@Override
							public void onStart() {
								AbDialogUtil.showMyProgressDialog(
										TraceActivity.this, "上传中...");
							}

							@Override
							public void onFinish() {
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbDialogUtil.removeDialog(TraceActivity.this);
								showToast(error.getMessage());
							}
						});
			}
			break;
		}
		// The superclass receives every result, including those handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the uploaded image id as the member's trace. On result "0000" it shows the cropped
	 * bitmap in the header, stores the returned pic through spUtil.setMyBg and deletes the local
	 * file; on any other result it toasts the server's msg.
	 */
	private void updateMember() {
		AbRequestParams params = new AbRequestParams(this);
		params.put("trace", map.get("imgid") + "");
		AbHttpUtil.getInstance(this).post("http://app.example/app/member/update", params,
				new AbMapHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode,
							Map<String, Object> maps) {
						if (!"0000".equals(maps.get("result"))) {
							showToast("" + maps.get("msg"));
							return;
						}
						// Clearing the background removes any drawable set as background in
						// initView, so only the new bitmap shows.
						imgHeadBg.setBackground(null);
						imgHeadBg.setImageBitmap(bitmap);
						spUtil.setMyBg(map.get("pic").toString());
						if(file.exists()){
							file.delete();
						}
						showToast("保存成功");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						AbDialogUtil.removeDialog(TraceActivity.this);
					}
				});
	}
	
	/**
	 * 友盟统计方法
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
