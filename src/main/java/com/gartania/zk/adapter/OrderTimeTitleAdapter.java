/*
 * Renders the day tabs of a time picker as 50dp text cells, each from a map with a "timeTitle"
 * entry. titleCheck holds the selected position as a decimal string, and getView compares it with
 * each position to choose the selected or plain style. Position 0 uses the time_now backgrounds
 * and every other position uses the time_tomorrw ones.
 */
package com.gartania.zk.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbViewUtil;

import java.util.List;
import java.util.Map;

/**
 * 下单时间选择适配器
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(16)
public class OrderTimeTitleAdapter extends MyBaseAdapter {

	private Context context;
	private List<Map<String, Object>> mList;
	/**
	 * Defaults to "0", so the first tab starts as selected. setTitleCheck only stores the value,
	 * which shows when cells are next bound.
	 */
	private String titleCheck = "0";

	public OrderTimeTitleAdapter(Context context, List<Map<String, Object>> sqList) {
		super(context);
		mList = sqList;
		this.context = context;
	}

	public void setTitleCheck(String titleCheck) {

		this.titleCheck = titleCheck;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.order_time_item, parent,
					false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText("" + mList.get(position).get("timeTitle"));
		holder.time.setHeight(AbViewUtil.dpToPx(context.getResources(), 50));
		// Example: after setTitleCheck("1"), position 1 gets #74A770 text and time_tomorrw, while
		// position 0 gets #777777 text and time_now_d.
		if (titleCheck.equals("" + position)) {
			holder.time.setTextColor(Color.parseColor("#74A770"));
			if (position == 0) {
				holder.time.setBackgroundResource(R.drawable.time_now);
			} else {
				holder.time.setBackgroundResource(R.drawable.time_tomorrw);
			}
		} else {
			holder.time.setTextColor(Color.parseColor("#777777"));
			if (position == 0) {
				holder.time.setBackgroundResource(R.drawable.time_now_d);
			} else {
				holder.time.setBackgroundResource(R.drawable.time_tomorrw_d);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView time;
	}
}
