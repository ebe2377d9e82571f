/*
 * Binds a list of Commodity records to product rows. Each row shows the first spec's thumbnail,
 * description and price, a media chip for audio or video, a promotion label picked by the label
 * template, and a buy button whose role depends on whether the item is on sale. Ids of played
 * media are loaded from PointPreferenceUtil into sList when the adapter is built, added to on each
 * tap and written back as a JSON array, so a row's red dot stays hidden afterwards. The nowTime
 * string given to the constructor is the reference clock for both the countdown and the
 * not-yet-on-sale check. For items not on sale, the button calls saleRemind, which on success
 * marks the Commodity and redraws the list.
 */
package com.gartania.zk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.LoginActivity;
import com.gartania.zk.activity.PictureActivity;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Img;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.global.PointPreferenceUtil;
import com.gartania.zk.util.AudioUtil;
import com.gartania.zk.util.SharePreferenceUtil;
import com.gartania.zk.util.ShowBuyDetail;
import com.gartania.zk.util.VideoActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.timeview.CountdownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses mContext and showToast, which are not declared here, so they come from MyBaseAdapter;
 * dataRight keeps the caller's list, so remind flags set on its items show on the next bind.
 */
public class ClassifyRightAdapter extends MyBaseAdapter implements ListAdapter {
	private Context context;
	private List<Commodity> dataRight;
	/**
	 * Parsed with Long.parseLong and subtracted from commodity end and start times on each bind,
	 * so it must be a plain decimal number in the same unit as those times.
	 */
	private String nowTime;
	/**
	 * Ids of media already played, as strings; an empty stored value gives a new empty list
	 * instead of parsing.
	 */
	List<String> sList = null;
	private SharePreferenceUtil spUtil;

	/**
	 * One loader for all rows, given the loading, error and empty placeholders once here.
	 */
	private AbImageLoader mImameLoader = null;
	PointPreferenceUtil pUtil;

	public ClassifyRightAdapter(Context cxt, List<Commodity> dataRight, String nowTime) {
		super(cxt);
		context = cxt;
		this.dataRight = dataRight;
		this.nowTime = nowTime;
		mImameLoader = new AbImageLoader(cxt);
		mImameLoader.setLoadingImage(R.drawable.image_loading);
		mImameLoader.setErrorImage(R.drawable.image_error);
		mImameLoader.setEmptyImage(R.drawable.image_empty);
		spUtil = SharePreferenceUtil.getInstance(context);
		pUtil = PointPreferenceUtil.getInstance(context);
		//获取播放过的语音集合
		pUtil = PointPreferenceUtil.getInstance(context);
		// Restores played ids from the stored JSON array; for example a stored value of
		// ["12","30"] gives a list of two ids.
		if (!AbStrUtil.isEmply(pUtil.getAudioIds())) {
			sList = JSONObject.parseArray(
					(AbStrUtil.isEmply(pUtil.getAudioIds()) ? "" : pUtil.getAudioIds()),
					String.class);
		}else{
			sList = new ArrayList<>();
		}
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list, otherwise the list size.
		return (dataRight != null && dataRight.size() > 0) ? dataRight.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (dataRight != null && dataRight.size() > 0) ? dataRight.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever items are inserted or removed.
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first pass inflates a row and caches its child views in a ViewHolder; later passes
		// reuse the holder from the tag, so every field shown below must be set again, because a
		// recycled row still holds the previous item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_item, null);

			holder.timeView = (CountdownView) convertView.findViewById(R.id.time_limit);
			holder.newRecommend = (RelativeLayout) convertView.findViewById(R.id.title_new_recommend_layout);
			holder.product = (ImageView) convertView.findViewById(R.id.product);
			holder.voice = (LinearLayout) convertView.findViewById(R.id.voice_recommend);
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			holder.productDescribe = (TextView) convertView.findViewById(R.id.product_describe);
			holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
			holder.productOriginalPrice = (TextView) convertView.findViewById(R.id.product_original_price);
			holder.shopProduct = (TextView) convertView.findViewById(R.id.shop_product);
			holder.second = (TextView) convertView.findViewById(R.id.voice_second);
			holder.point = (ImageView) convertView.findViewById(R.id.red_point);
			holder.startNoSale = (ImageView) convertView.findViewById(R.id.start_no_sale);
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.recommend_item);
			holder.title = (TextView) convertView.findViewById(R.id.new_pin);// 促销标签
			holder.startSale = (TextView) convertView.findViewById(R.id.start_sale);
			holder.limit = (TextView) convertView.findViewById(R.id.limit_txt);
			//视频/语音标示
			holder.mediaType = (ImageView) convertView.findViewById(R.id.media_type_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Commodity commodity = dataRight.get(position);
		// 判断图片信息集合是否为空
		final boolean hasSpec = commodity.getSpec() != null && commodity.getSpec().size() > 0;
		if (hasSpec) {
			// 图片切换
			mImameLoader.display(holder.product, AbImageUtil.getImgUrl(commodity.getSpec().get(0).getImg().getPicThumbnail()));
		} else {
			// 图片引用地址为空
			mImameLoader.display(holder.product, AbImageUtil.getImgUrl(""));
		}
		holder.productName.setText(commodity.getName());

		if (hasSpec && !AbStrUtil.isEmply(commodity.getSpec().get(0).getContent())) {
			holder.productDescribe.setText(commodity.getSpec().get(0).getContent());
			holder.productDescribe.setVisibility(View.VISIBLE);
		} else {
			holder.productDescribe.setVisibility(View.INVISIBLE);
		}
		if (hasSpec) {
			// The price text is the yuan sign, the price, a slash and the unit, so a price of 12.5
			// with unit kg gives ¥12.5/kg.
			holder.productPrice.setText("¥" + commodity.getSpec().get(0).getPrice() + "/" + commodity.getSpec().get(0).getUnit());
		} else {
			holder.productPrice.setText("");
		}

		// 设置语音条数
		if (AbStrUtil.isEmply(commodity.getAudio()) || AbStrUtil.isEmply(commodity.getAudio().getId())) {
			holder.point.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
		} else {
			// The dot marks media not yet played; ids are compared as strings, so an id of 7
			// matches a stored "7".
			if (sList.size() > 0 && sList.contains(commodity.getAudio().getId() + "")) {
				holder.point.setVisibility(View.GONE);
			} else {
				holder.point.setVisibility(View.VISIBLE);
			}
			// Any mode other than the exact string audio is handled as video.
			if(commodity.getAudio().getMode().equals("audio")){
				holder.mediaType.setBackgroundResource(R.drawable.audio_icon);

				holder.voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the media URL and the first-spec thumbnail to AudioUtil as one
						// JSON string.
						final JSONObject json = new JSONObject();
						//语音
						json.put("url", commodity.getAudio().getUrl());
						json.put("img", hasSpec ? commodity.getSpec().get(0).getImg().getPicThumbnail() : "");
						AudioUtil.getInstance(context).showAudio(json.toString());

						// Records the id as played, saves the whole list and redraws so the dot
						// disappears; playing again adds the same id another time.
						sList.add(commodity.getAudio().getId()+"");
						pUtil.setAudioIds(JSONObject.toJSONString(sList).toString());
						notifyDataSetChanged();
					}
				});

			}else{//视频
				holder.mediaType.setBackgroundResource(R.drawable.video_icon);
				holder.voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final JSONObject json = new JSONObject();
						//视频
						json.put("url", commodity.getAudio().getUrl());
						// The video screen gets the URL wrapped in a JSON object under the url
						// extra, not the bare URL.
						Intent intent = new Intent(context,VideoActivity.class);
						intent.putExtra("url", json.toString());
						context.startActivity(intent);
						sList.add(commodity.getAudio().getId()+"");
						pUtil.setAudioIds(JSONObject.toJSONString(sList).toString());
						notifyDataSetChanged();

					}
				});

			}

			// The length is followed by a backtick, so 15 is shown as 15`.
			holder.second.setText(commodity.getAudio().getLength() + "`");
			holder.voice.setVisibility(View.VISIBLE);
		}

		// 倒计时程序
		if ("start-time".equals(commodity.getLabelTemplate())) {
			// Start-time items show the formatted start date and the on-sale suffix in place of a
			// countdown.
			holder.startSale.setText(AbDateUtil.getMyDate(commodity.getStartTime())+ "开售");
			holder.title.setText(commodity.getLabel());
			holder.title.setBackgroundResource(R.drawable.title_hs01);
			holder.startSale.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);
		} else if ("end-time".equals(commodity.getLabelTemplate())) {
			Long endTime = commodity.getEndTime();
			// Remaining time is end time minus nowTime: an end of 1000 and a now of 400 start a
			// 600 countdown, and zero or less hides every label. nowTime is fixed when the adapter
			// is built, so each re-bind restarts the countdown from the same value.
			Long time = endTime - Long.parseLong(nowTime);
			if (time > 0) {
				holder.timeView.start(time);
				holder.timeView.setVisibility(View.VISIBLE);
				holder.limit.setVisibility(View.VISIBLE);
				holder.title.setVisibility(View.GONE);
				holder.startSale.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
				holder.productOriginalPrice.setVisibility(View.GONE);
				final ViewHolder finalHolder = holder;
				// When the countdown ends, only the limit caption is hidden.
				holder.timeView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

					@Override
					public void onEnd(CountdownView cv) {
						finalHolder.limit.setVisibility(View.GONE);
					}
				});

			} else {
				holder.timeView.setVisibility(View.GONE);
				holder.limit.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
				holder.startSale.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);
				holder.productOriginalPrice.setVisibility(View.GONE);

			}
		} else if ("new".equals(commodity.getLabelTemplate())) {
			holder.title.setText(commodity.getLabel());
			holder.title.setBackgroundResource(R.drawable.title_mh03);
			holder.startSale.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);

		} else if ("system-recomm".equals(commodity.getLabelTemplate())) {
			holder.title.setText(commodity.getLabel());
			holder.title.setBackgroundResource(R.drawable.title_hs02);
			holder.startSale.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);
		} else if ("give".equals(commodity.getLabelTemplate())) {
			holder.title.setBackgroundResource(R.drawable.title_ls01);
			holder.title.setText(commodity.getLabel());
			holder.startSale.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);
		} else if ("discount".equals(commodity.getLabelTemplate())) {
			holder.title.setBackgroundResource(R.drawable.title_lv02);
			holder.title.setText(commodity.getLabel());
			// Discount items show the first spec's original price struck through beside the
			// current price.
			holder.productOriginalPrice.setText(hasSpec ? commodity.getSpec().get(0).getOriginalPrice() : "");
			holder.productOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.productOriginalPrice.setVisibility(View.VISIBLE);
			holder.startSale.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.limit.setVisibility(View.GONE);
		} else if ("limit".equals(commodity.getLabelTemplate())) {
			holder.title.setBackgroundResource(R.drawable.title_hs01);
			holder.title.setText(commodity.getLabel());
			holder.startSale.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);

		}  else {
			// An unknown template that is not empty still shows the label on the default
			// background; an empty template hides the title.
			if(AbStrUtil.isEmply(commodity.getLabelTemplate())){//没数据时不显示
                holder.title.setVisibility(View.GONE);
			} else {
				holder.title.setBackgroundResource(R.drawable.title_hs01);
				holder.title.setText(commodity.getLabel());
				holder.title.setVisibility(View.VISIBLE);
			}
			holder.timeView.setVisibility(View.GONE);
			holder.startSale.setVisibility(View.GONE);
			holder.productOriginalPrice.setVisibility(View.GONE);
			holder.limit.setVisibility(View.GONE);
		}
		// Padding is set again after the backgrounds above, since setting a background can replace
		// padding with the drawable's own.
		holder.title.setPadding(AbViewUtil.dpToPx(context.getResources(), 8), 0, AbViewUtil.dpToPx(context.getResources(), 8), 0);

		// isSal is compared as text, so the number 1 and the string "1" both mean on sale.
		if ("1".equals(commodity.getIsSal()+"")) {
			holder.shopProduct.setEnabled(true);
			holder.shopProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A miid of 0 sends the tap to the login screen instead of the purchase flow.
					if (spUtil.getMiid() == 0) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						// Opens the purchase detail for this commodity; on confirm it calls
						// carNums(false) on a BrowserActivity.
						ShowBuyDetail mShowBuyDetail = new ShowBuyDetail(context, commodity);
						mShowBuyDetail.SetIConfirm(new ShowBuyDetail.IConfirm() {

							@Override
							public void confirm() {
								new BrowserActivity().carNums(false);
							}
						});
					}
				}
			});


			// On-sale rows show the button background with no text, hide the not-on-sale mark and
			// use the larger, darker price.
			holder.shopProduct.setText("");
			holder.shopProduct.setBackgroundResource(R.drawable.zk_32_default);
			holder.startNoSale.setVisibility(View.GONE);
			holder.productPrice.setTextColor(Color.parseColor("#333333"));
			holder.productPrice.setTextSize(14);

		}else{

			// A start time later than nowTime means not yet on sale, anything else is shown as
			// sold out; a start of 500 with a now of 400 gives 100 and the grey pending button.
			final Long startTime = commodity.getStartTime();
			Long time = startTime - Long.parseLong(nowTime);

			if (time > 0) {
				holder.shopProduct.setText("未开售");
				holder.shopProduct.setBackgroundResource(R.drawable.corners_grey_5);
				holder.startNoSale.setVisibility(View.VISIBLE);
			} else {
				holder.shopProduct.setText("已售罄");
				holder.startNoSale.setVisibility(View.GONE);
				holder.shopProduct.setTextColor(Color.parseColor("#969696"));
				holder.shopProduct.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			if(!AbStrUtil.isEmply(commodity.getIsSaleRemind())&&commodity.getIsSaleRemind()!=1&&commodity.getIsStorageRemind()==1){

			}

			holder.productPrice.setTextColor(Color.parseColor("#555555"));
			holder.productPrice.setTextSize(12);
			// In both states a tap asks saleRemind for a reminder: a start-time template asks for
			// a sale-start reminder, any other template for a restock reminder.
			holder.shopProduct.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (spUtil.getMiid() == 0) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						if ("start-time".equals(commodity.getLabelTemplate())) {
							//未开售卖家定制提醒
							saleRemind(position, "http://app.shop.example/app/commodity/remind-sale");
						} else {
							//售罄后定制到货提醒
							saleRemind(position, "http://app.shop.example/app/commodity/remind-storage");
						}

					}
				}
			});

		}
		// Super-shop items open the first spec's image in the picture viewer; all other items open
		// the commodity URL in the in-app browser with the title bar hidden and share and cart
		// shown.
		holder.mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(commodity.getMode() == Commodity.MODE.SUPER_SHOP.getValue()){
					List<Img> imgList = new ArrayList<>();
					imgList.add(commodity.getSpec().get(0).getImg());
					Log.e("pic", JSONObject.toJSONString(commodity.getSpec().get(0).getImg()));

					Intent intent = new Intent(mContext, PictureActivity.class);
					// The list goes as a Serializable extra, so Img must be serializable; position
					// 0 opens on that single image.
					intent.putExtra("imgs", (Serializable) imgList);
					intent.putExtra("position", 0);
					mContext.startActivity(intent);
				}else {
					Url url = new Url();
					url.setTitle(commodity.getName());
					url.setUrl(commodity.getUrl());
					url.setShowTitle(0);
					url.setShowShare(1);
					url.setShowCar(1);
					Intent intent = new Intent(mContext, BrowserActivity.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout newRecommend;
		TextView second, productName, productDescribe, productPrice, shopProduct, limit, title, startSale,productOriginalPrice;
		ImageView product, point, startNoSale,mediaType;
		LinearLayout voice, mLayout;
		CountdownView timeView;

	}


	/**
	 * 定制提醒
	 *
	 * @param url 需要定制提醒的 url
	 */
	private void saleRemind(final int position, final String url) {
		// Shows a progress dialog, then posts the item's mode and id to the given endpoint;
		// onFinish removes the dialog.
		AbDialogUtil.showMyProgressDialog(context, "设置中...");
		AbRequestParams params = new AbRequestParams(context);
		// The item is read by position when the request is built, so position must still point at
		// the same commodity in dataRight.
		params.put("mode", dataRight.get(position).getMode() + "");
		params.put("cid", dataRight.get(position).getId() + "");
		AbHttpUtil.getInstance(context).post(url, params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// Result code 0000 means success: the message appears in a one-button dialog and
				// the matching remind flag is set to 1 before the list is redrawn; any other code
				// shows the message as a toast.
				if (result.get("result").equals("0000")) {
					CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setTitle("", result.get("msg") + "")
							.setOperateOne("关闭").create();
					cad.show();
					// The endpoint string alone decides which flag is set, so it must match
					// exactly the string passed by the click handler.
					if (url.equals("http://app.shop.example/app/commodity/remind-sale")) {
						dataRight.get(position).setIsSaleRemind(1);
					} else {
						dataRight.get(position).setIsStorageRemind(1);
					}
					ClassifyRightAdapter.this.notifyDataSetChanged();
				}else{
					showToast("" + result.get("msg"));
				}
			}

			@Override
			public void onStart() {
				// 开始执行前
			}

			@Override
			public void onFinish() {
				// 完成后执行
				AbDialogUtil.removeDialog(mContext);

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A network failure shows only the exception message as a toast.
				showToast(error.getMessage());
			}
		});
	}


}
