/*
 * Read-only grid of uploaded images. Each Img's thumbnail is shown in a 70 dp cell from
 * BaseImgUpLoadAdapter.cell, so it looks the same as the upload grid.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartania.zk.adapter.base.BaseImgUpLoadAdapter;
import com.gartania.zk.bean.Img;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

/**
 * 图片格子（只看）
 */
public class ImgAdapter extends MyBaseAdapter {

	private final List<Img> imgs;

	public ImgAdapter(Context context, List<Img> imgs) {
		super(context);
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// cell returns convertView when there is one, so a recycled cell keeps its size and scale
		// type.
		ImageView image = BaseImgUpLoadAdapter.cell(mContext, convertView);
		// Uses the image loader inherited from MyBaseAdapter.
		mImameLoader.display(image, AbImageUtil.getImgUrl(imgs.get(position).getPicThumbnail()));
		return image;
	}
}
