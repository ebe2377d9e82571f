/*
 * Lets the user pick a village from a grid supplied by the server and enter a building number,
 * then either returns both to the caller or saves them. getData loads the villages, the current
 * choice and a map image. checkText holds the selected village, and the adapter highlights the
 * grid item equal to it. The isReg extra decides the mode: during registration the pair goes back
 * with result code 103; otherwise it is posted to the server and stored in preferences once the
 * server accepts it.
 */
package com.gartania.zk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.BuildingsBean;
import com.gartania.zk.bean.Img;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResidentialActivity extends BaseActivity implements View.OnClickListener {
	/** 位置说明图片 **/
	@AbIocView(id = R.id.regional_map)
	ImageView mapImage;
	/** 完成按钮 **/
	@AbIocView(id = R.id.submit_residential)
	TextView submitTxt;
	@AbIocView(id = R.id.residential_list)
	GridView mGridView;
	/**
	 * Village names backing the grid, filled by getData.
	 */
	private List<String> mList;

	/** 选中项 **/
	private String checkText = "";
	@AbIocView(id = R.id.input_number_floor)
	TextView buildNum;
	@AbIocView(id = R.id.look)
	RelativeLayout lookText;

	private ResidentialAdapter residentialAdapter;

	/**
	 * The server response is kept so the map viewer can read its image URL later.
	 */
	private BuildingsBean buildingsBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.residential_building_no);
		TitleBar tittleBar = new TitleBar(this, "居住楼号");
		tittleBar.showBackButton();
		tittleBar.center();

		mList = new ArrayList<String>();
		residentialAdapter = new ResidentialAdapter(this);
		mGridView.setAdapter(residentialAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the selection changes here; redrawing the grid moves the highlight to the
				// tapped item.
				checkText = mList.get(position);
				residentialAdapter.notifyDataSetChanged();
			}
		});

		// 注册跳入这个页面时
		if (getIntent().getBooleanExtra("isReg", false)) {
			// Registration mode relabels the submit button, and submit checks the same extra to
			// choose its path.
			submitTxt.setText("确认");
		}

		submitTxt.setOnClickListener(this);

		getData();

	}

	private void getData() {
		// The dialog is shown before the request is made, so onStart is left empty and onFinish
		// removes the dialog.
		AbDialogUtil.showMyProgressDialog(this, "加载中...");
		AbRequestParams params = new AbRequestParams(this);
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/member/building", params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> map) {
				if ("0000".equals(map.get("result") + "")) {

					buildingsBean = JSONObject.parseObject(map.get("data") + "", BuildingsBean.class);
					if (buildingsBean != null) {
						// With no current record the building field starts blank; otherwise it is
						// prefilled with the saved building.
						buildNum.setText(AbStrUtil.isEmply(buildingsBean.getCurrent()) ? "" : buildingsBean.getCurrent().getBuilding());
						mImameLoader.display(mapImage, AbImageUtil.getImgUrl(buildingsBean.getImgUrl()), new AbImageLoader.LoadingDownListener() {
							@Override
							public void loadDown() {
								// The viewer link is attached only after the map image finishes
								// loading, so tapping before then does nothing.
								lookText.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										// The single map URL fills every size of one Img, which
										// PictureActivity opens at position 0.
										List<Img> imgList = new ArrayList<Img>();
										Img img = new Img();
										img.setPicThumbnail(buildingsBean.getImgUrl());
										img.setPic(buildingsBean.getImgUrl());
										img.setPicSmall(buildingsBean.getImgUrl());
										imgList.add(img);
										Intent intent = new Intent(ResidentialActivity.this, PictureActivity.class);
										intent.putExtra("imgs", (Serializable) imgList);
										intent.putExtra("position", 0);
										startActivity(intent);
									}
								});
							}
						});
						// Villages are appended without clearing the list; getData runs only from
						// onCreate, so the list is filled once.
						mList.addAll(buildingsBean.getVillages());
						// Preselects the saved village, or nothing when there is no current
						// record.
						checkText = AbStrUtil.isEmply(buildingsBean.getCurrent()) ? "" : buildingsBean.getCurrent().getVillage();
						residentialAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(map.get("msg") + "");
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ResidentialActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_residential:
			// A village and a building are both required; the first missing one is reported and
			// nothing is submitted.
			if (AbStrUtil.isEmply(checkText)) {
				showToast("请选择您所在区域");
				return;
			}

			if (AbStrUtil.isEmply(buildNum.getText() + "")) {
				showToast("请输入您的居住楼号");
				return;
			}
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Registration mode hands the values back without a request; RegisterFirstActivity matches
		// result code 103 and reads village and building.
		if (getIntent().getBooleanExtra("isReg", false)) {
			Intent iData = new Intent();
			iData.putExtra("village", checkText);
			iData.putExtra("building", buildNum.getText() + "");
			setResult(103, iData);
			finish();
		} else {
			AbDialogUtil.showMyProgressDialog(this, "提交中...");
			AbRequestParams params = new AbRequestParams(this);
			// The pair is sent as one JSON string under the data parameter.
			JSONObject json = new JSONObject();
			json.put("village", checkText);
			json.put("building", buildNum.getText() + "");
			
			params.put("data", json.toString());
			AbHttpUtil.getInstance(this).post("http://app.shop.example/app/member/building-save", params, new AbMapHttpResponseListener() {
				@Override
				public void onSuccess(int statusCode, Map<String, Object> map) {
					if ("0000".equals(map.get("result") + "")) {
						showToast("保存成功");
						// Preferences are updated only after the server reports success.
						spUtil.setBuilding(buildNum.getText() + "");
						spUtil.setVillage(checkText);
						finish();
					} else {
						showToast(map.get("msg") + "");
					}
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(ResidentialActivity.this);

				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(error.getMessage());
				}
			});
		}

	}

	public class ResidentialAdapter extends MyBaseAdapter {
		public ResidentialAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {

				// A row is inflated only when there is no recycled view; recycled rows keep their
				// holder in the tag.
				convertView = LayoutInflater.from(ResidentialActivity.this).inflate(R.layout.suggest_list_pop, null);

				mHolder = new ViewHolder();
				mHolder.itemText = (TextView) convertView.findViewById(R.id.opinion_txt_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.itemText.setText(mList.get(position));

			// checkText starts as an empty string, so no item is highlighted until a village is
			// tapped or preset.
			if (checkText.equals(mList.get(position))) {
				mHolder.itemText.setBackgroundResource(R.drawable.corners_green_all);
				mHolder.itemText.setTextColor(Color.parseColor("#ffffff"));
			} else {
				mHolder.itemText.setBackgroundResource(R.drawable.corners_light_all);
				mHolder.itemText.setTextColor(Color.parseColor("#555555"));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView itemText;
		}
	}

}
