/*
 * Drives the grid of pictures picked for upload, using static state shared in Bimp: drr holds the
 * picked sources, bmp the loaded bitmaps, and max how many drr entries are already loaded. update
 * must be called after new picks so that bmp catches up and the count label changes. The grid
 * shows at most 4 cells, and while there are fewer than 4 pictures the last cell is an add button.
 */
package com.gartania.zk.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.widget.album.Bimp;

/**
 * 要上传的图片格子：Bimp.bmp 的每张，不满 4 张时最后一格是添加
 */
public class BaseImgUpLoadAdapter extends MyBaseAdapter {

	/**
	 * Label that shows the picture count as "n/4".
	 */
	private final TextView countView;

	public BaseImgUpLoadAdapter(Context context, TextView countView) {
		super(context);
		this.countView = countView;
	}

	/** 把 Bimp.drr 里还没读的图读进 Bimp.bmp，刷新格子和张数 */
	public void update() {
		// Loads only the entries from max onward and advances max, so earlier pictures are not
		// loaded twice. Example: if drr has 3 entries and max is 1, entries 1 and 2 load and max
		// ends at 3.
		for (; Bimp.max < Bimp.drr.size(); Bimp.max++) {
			Bimp.bmp.add(Bimp.load(mContext, Bimp.drr.get(Bimp.max)));
		}
		countView.setText(Bimp.bmp.size() + "/4");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell for the add button, capped at 4. With 2 bitmaps there are 3 cells; with 4
		// bitmaps there are 4 cells and no add cell.
		return Math.min(Bimp.bmp.size() + 1, 4);
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = cell(mContext, convertView);
		// The cell just after the last bitmap is the add button. It exists only while bmp has
		// fewer than 4 entries.
		if (position == Bimp.bmp.size()) {
			image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			image.setImageBitmap(Bimp.bmp.get(position));
		}
		return image;
	}

	/** 图片格子的一格 */
	public static ImageView cell(Context context, View convertView) {
		// A recycled cell already has its layout set, so it is returned as it is.
		if (convertView != null) {
			return (ImageView) convertView;
		}
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The height is 70 dp converted for the screen density, and the width fills the column.
		image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.dpToPx(context.getResources(), 70)));
		return image;
	}
}
