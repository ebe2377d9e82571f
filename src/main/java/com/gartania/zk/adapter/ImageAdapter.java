/*
 * Shows a grid of thumbnails, one ImageView per Img in the list, and loads each picture through
 * the AbImageLoader the caller passes in. Cells are built in code rather than inflated, and each
 * has a fixed height.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.gartania.zk.bean.Img;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;

import java.util.List;

/**
 * 动态的图片格子：每格一张缩略图
 */
public class ImageAdapter extends MyBaseAdapter {

	/**
	 * The caller's list is kept by reference, so items the caller adds show up once the adapter is
	 * refreshed.
	 */
	private final List<Img> list;

	private final AbImageLoader imageLoader;

	public ImageAdapter(Context context, List<Img> list, AbImageLoader imageLoader) {
		super(context);
		this.list = list;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = (ImageView) convertView;
		// Only a new cell needs set-up. Centre crop fills the cell, the width matches the column,
		// and the height is 80 dp converted to pixels for the screen density.
		if (img == null) {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbViewUtil.dpToPx(mContext.getResources(), 80)));
		}
		// Runs for recycled cells too, so a reused cell is pointed at this row's thumbnail URL,
		// which getImgUrl builds from getPicThumbnail.
		imageLoader.display(img, AbImageUtil.getImgUrl(list.get(position).getPicThumbnail()));
		return img;
	}
}
