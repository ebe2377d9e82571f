/*
 * Renders time slots as 38dp text cells, each slot a map with "label", "time" and "busy" entries.
 * A slot is drawn as selected when its "time" value, turned into a string, equals hasLongTime, and
 * it is drawn as busy when "busy" reads "1". Together the two flags choose one of four
 * backgrounds. setHasLongTime and setList only replace fields, so their values show when cells are
 * next bound.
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
public class OrderTimeAdapter extends MyBaseAdapter {

	private Context context;
	private List<Map<String, Object>> mList;
	/**
	 * Starts as "0", so before setHasLongTime is called, a slot whose time converts to "0" is
	 * drawn as selected.
	 */
	private String hasLongTime = "0";

	public OrderTimeAdapter(Context context, List<Map<String, Object>> sqList) {
		super(context);
		mList = sqList;
		this.context = context;
		this.hasLongTime = this.hasLongTime;
	}

	public void setHasLongTime(String hasLongTime) {
		this.hasLongTime = hasLongTime;
	}

	public void setList(List<Map<String, Object>> sqList) {
		mList = sqList;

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
		// Prefixing "" lets values of any type be shown or compared. For example, an Integer time
		// of 3 becomes "3" and matches a hasLongTime of "3".
		holder.time.setText("" + mList.get(position).get("label"));
		holder.time.setHeight(AbViewUtil.dpToPx(context.getResources(), 38));
		// Selected slots get white text and the _p backgrounds; the others get #666666 text and
		// the _d backgrounds.
		if (hasLongTime.equals("" + mList.get(position).get("time"))) {
			if (("" + mList.get(position).get("busy")).equals("1")) {
				holder.time.setBackgroundResource(R.drawable.busy_time_p);
			} else {
				holder.time.setBackgroundResource(R.drawable.o_time_p);
			}
			holder.time.setTextColor(Color.parseColor("#ffffff"));
		} else {
			if (("" + mList.get(position).get("busy")).equals("1")) {
				holder.time.setBackgroundResource(R.drawable.busy_time_d);
			} else {
				holder.time.setBackgroundResource(R.drawable.o_time_d);
			}
			holder.time.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView time;
	}
}
