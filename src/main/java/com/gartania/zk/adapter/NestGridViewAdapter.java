/*
 * Draws an order's progress as a row of grid cells, one per entry in getStatusRadios(), each with
 * a step name, a marker and left and right connector lines. getStatusRadioId() picks the styling:
 * the step whose index plus one equals it is current, lower indexes are passed, higher ones are
 * not reached, and the value 10 draws every step with the not-reached marker and connector color.
 * Cells reuse a ViewHolder kept in the view's tag.
 */
package com.gartania.zk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbViewUtil;

public class NestGridViewAdapter extends MyBaseAdapter {
	private Context context;
	/**
	 * Every count, item and style choice reads this order, so it must be set and carry a status
	 * list.
	 */
	private Orders shopOrder;
	private int position;

	public NestGridViewAdapter(Context context, Orders shopOrder, int position) {
		super(context);
		this.context = context;
		this.position = position;
		this.shopOrder = shopOrder;
	}

	@Override
	public int getCount() {
		return shopOrder.getStatusRadios().size();
	}

	@Override
	public Object getItem(int i) {
		return shopOrder.getStatusRadios().get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@TargetApi(11)
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// When getStatusRadioId() is -1 a recycled view is returned as it came; with none, a new
		// cell is inflated and bound, its step drawn as not reached.
		if (view == null || shopOrder.getStatusRadioId() != -1) {
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.order_status, null);
				viewHolder.jLine = view.findViewById(R.id.jiedan_line);
				viewHolder.jTxt = (TextView) view.findViewById(R.id.j_text);
				viewHolder.jDan = (TextView) view.findViewById(R.id.jiedan);
				viewHolder.leftLine = view.findViewById(R.id.jiedan_line_left);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The last cell hides its right connector and the first cell hides its left one, so
			// the line does not run past the ends; a recycled cell shows them again elsewhere.
			if (shopOrder.getStatusRadios().size() - 1 == i) {
				viewHolder.jLine.setVisibility(View.GONE);
			} else {
				viewHolder.jLine.setVisibility(View.VISIBLE);
			}
			if (i == 0) {
				viewHolder.leftLine.setVisibility(View.GONE);
			} else {
				viewHolder.leftLine.setVisibility(View.VISIBLE);
			}
			viewHolder.jTxt.setText(shopOrder.getStatusRadios().get(i)
					.getName());
			// Order of the checks matters: testing i + 1 before "greater than i" keeps the current
			// step out of the passed group. Example with status id 3 and five steps: indexes 0 and
			// 1 are passed, 2 is current, and 3 and 4 are not reached.
			if (shopOrder.getStatusRadioId() == 10) {
				viewHolder.jLine.setBackgroundColor(Color.parseColor("#D4E7C3"));
				viewHolder.leftLine.setBackgroundColor(Color
						.parseColor("#D4E7C3"));
				viewHolder.jDan.setBackgroundResource(R.drawable.ststus_d);
			} else if (shopOrder.getStatusRadioId() == i + 1) {
				viewHolder.jDan.setBackgroundResource(R.drawable.ststus_over);
				// The current marker is enlarged to 18dp. The passed and not-reached branches both
				// set 14dp, because a recycled cell may still carry the larger size.
				viewHolder.jDan.getLayoutParams().height = AbViewUtil.dpToPx(
						mContext.getResources(), 18);
				viewHolder.jDan.getLayoutParams().width = AbViewUtil.dpToPx(
						mContext.getResources(), 18);

				viewHolder.jLine.setBackgroundColor(Color.parseColor("#D4E7C3"));
				// The left connector takes #63A825 and the right one #D4E7C3, so the line changes
				// color at the current step.
				viewHolder.leftLine.setBackgroundColor(Color
						.parseColor("#63A825"));

				viewHolder.jTxt.setTextColor(Color.parseColor("#45810F"));
				viewHolder.jTxt.setAlpha(1.0f);

			} else if (shopOrder.getStatusRadioId() > i) {
				viewHolder.jDan.setBackgroundResource(R.drawable.ststus_p);
				viewHolder.jDan.getLayoutParams().height = AbViewUtil.dpToPx(
						mContext.getResources(), 14);
				viewHolder.jDan.getLayoutParams().width = AbViewUtil.dpToPx(
						mContext.getResources(), 14);

				// Passed steps draw both connectors in #63A825, with the name at half opacity.
				viewHolder.jLine.setBackgroundColor(Color.parseColor("#63A825"));
				viewHolder.leftLine.setBackgroundColor(Color
						.parseColor("#63A825"));

				viewHolder.jTxt.setTextColor(Color.parseColor("#63A825"));
				viewHolder.jTxt.setAlpha(0.5f);
			} else {
				// Steps not yet reached keep both connectors in #D4E7C3 and use the ststus_d
				// marker.
				viewHolder.jLine.setBackgroundColor(Color.parseColor("#D4E7C3"));
				viewHolder.leftLine.setBackgroundColor(Color
						.parseColor("#D4E7C3"));
				viewHolder.jDan.getLayoutParams().height = AbViewUtil.dpToPx(
						mContext.getResources(), 14);
				viewHolder.jDan.getLayoutParams().width = AbViewUtil.dpToPx(
						mContext.getResources(), 14);
				viewHolder.jDan.setBackgroundResource(R.drawable.ststus_d);

				viewHolder.jTxt.setTextColor(Color.parseColor("#63A825"));
				viewHolder.jTxt.setAlpha(0.5f);
			}
		}
		return view;
	}

	private class ViewHolder {
		TextView jTxt;
		View jLine;
		View leftLine;
		TextView jDan;
	}

}
