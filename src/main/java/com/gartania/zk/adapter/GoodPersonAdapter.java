/*
 * Shows a list of GoodPerson entries, each row with the member's avatar, nickname, building,
 * distribution count and the entry's content. Avatars load through one AbImageLoader created per
 * adapter, with placeholder drawables for loading, failure and empty URLs. A row whose work status
 * is 1 is drawn fully opaque with its status label showing; any other status dims the row and
 * hides the label.
 */
package com.gartania.zk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.GoodPerson;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

public class GoodPersonAdapter extends MyBaseAdapter {
	private List<GoodPerson> mList;
	private AbImageLoader mInageLoader;
	public GoodPersonAdapter(Context mContext,List<GoodPerson> list) {
		super(mContext);
		this.mList = list;
		// One loader serves all rows, so the placeholders set here apply to every avatar.
		mInageLoader = new AbImageLoader(mContext);
		mInageLoader.setLoadingImage(R.drawable.image_loading);
		mInageLoader.setErrorImage(R.drawable.image_error);
		mInageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * View.setAlpha needs API 11, which this annotation declares for the lint check.
	 */
	@TargetApi(11)
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the item layout's own layout
			// params.
			convertView = mInflater.inflate(R.layout.good_person_item, parent,false);
			holder = new ViewHolder();
			holder.mImageView_avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.mTextView_nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.mTextView_bulid_number = (TextView) convertView.findViewById(R.id.bulid_number);
			holder.mTextView_times = (TextView) convertView.findViewById(R.id.times);
			holder.mTextView_content = (TextView) convertView.findViewById(R.id.content);
			holder.select_stutas=(TextView) convertView.findViewById(R.id.select_stutas);
			holder.all_layout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodPerson item = mList.get(index);
		//显示数据
		mInageLoader.display(holder.mImageView_avatar, AbImageUtil.getImgUrl(item.getMember().getAvatar()));
		holder.mTextView_nickname.setText(item.getMember().getNickname());
		holder.mTextView_bulid_number.setText(item.getMember().getBuilding());
		// A sort count of 5 reads as 配货5次.
		holder.mTextView_times.setText("配货"+item.getMember().getSortCount()+"次");
		holder.mTextView_content.setText(item.getContent());
		// Both branches set visibility and alpha, so a recycled row never keeps the previous
		// item's state.
		if(item.getWorkStatus()==1){
			holder.select_stutas.setVisibility(View.VISIBLE);
			holder.all_layout.setAlpha(1);
		}else{
			holder.select_stutas.setVisibility(View.GONE);
			holder.all_layout.setAlpha((float) 0.6);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mImageView_avatar;
	    TextView  mTextView_nickname,mTextView_bulid_number,mTextView_times,mTextView_content,select_stutas;
	    RelativeLayout all_layout;
	}

}
