/*
 * Binds the classification menu list to a left-hand list, one text row per ClassifyLeft name. The
 * row at selectPosition gets a white background and green text, and every other row a transparent
 * background and dark grey text. The caller moves the highlight with setSelectPosition.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.global.MyBaseAdapter;

import java.util.List;

/**
 * 分类页左边的菜单，选中的一行白底绿字
 */
public class ClassifyLeftAdapter extends MyBaseAdapter {
	private List<ClassifyLeft> menus;
	/**
	 * Starts at 0, so the first menu row is highlighted before any selection is made.
	 */
	private int selectPosition = 0;

	public ClassifyLeftAdapter(Context context, List<ClassifyLeft> menus) {
		super(context);
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so both colours are set on every call to clear any
		// highlight it carried from another position.
		TextView view = (TextView) (convertView == null ? mInflater.inflate(R.layout.classify_left_item, parent, false) : convertView);
		view.setText(menus.get(position).getName());
		view.setBackgroundColor(position == selectPosition ? Color.WHITE : Color.TRANSPARENT);
		view.setTextColor(Color.parseColor(position == selectPosition ? "#63A827" : "#333333"));
		return view;
	}

	/**
	 * Only stores the index. Rows repaint with it the next time the list calls getView, for
	 * example after notifyDataSetChanged.
	 */
	public void setSelectPosition(int position) {
		selectPosition = position;
	}
}
