/*
 * Two-list dialog for choosing a delivery day and a time slot from a map. The map's keys are day
 * labels and its values are lists of Delivery.SendTimes.Times. The day list is filled once;
 * tapping a day swaps the slot list's data. Tapping a slot reports the day label and its Times
 * object to the listener, then closes the dialog. The field times always holds the list last
 * passed to slots, which is the one on screen, so a slot position indexes straight into it.
 */
package com.gartania.zk.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gartania.zk.R;
import com.gartania.zk.adapter.OrderTimeAdapter;
import com.gartania.zk.adapter.OrderTimeTitleAdapter;
import com.gartania.zk.bean.Delivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选送达时间：左边是日子（map 的键），右边是这一天的时段（map 的值，List&lt;Times&gt;）
 */
public class ChangeAddressDialog extends Dialog {

	private OnAddressCListener listener;

	/**
	 * Index into days of the day whose slots are shown; it starts at 0 to match the initial slot
	 * list.
	 */
	private int day = 0;

	private List<Delivery.SendTimes.Times> times;

	public ChangeAddressDialog(Context context, final Map<String, Object> map) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_address_dialog);
		// Day order follows the map's own key iteration. The map needs at least one key, because
		// days.get(0) fills the first slot list.
		final List<String> days = new ArrayList<String>(map.keySet());
		List<Map<String, Object>> titles = new ArrayList<Map<String, Object>>();
		for (String label : days) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("timeTitle", label);
			titles.add(m);
		}
		final OrderTimeTitleAdapter titleAdapter = new OrderTimeTitleAdapter(context, titles);
		final OrderTimeAdapter timeAdapter = new OrderTimeAdapter(context, slots(map.get(days.get(0))));
		ListView dayList = (ListView) findViewById(R.id.time_day_list);
		ListView timeList = (ListView) findViewById(R.id.time_list);
		dayList.setAdapter(titleAdapter);
		timeList.setAdapter(timeAdapter);
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				day = position;
				// The title adapter receives the position as a string.
				titleAdapter.setTitleCheck("" + position);
				titleAdapter.notifyDataSetChanged();
				// slots also replaces the times field, keeping it in step with the new list.
				timeAdapter.setList(slots(map.get(days.get(position))));
				timeAdapter.notifyDataSetChanged();
			}
		});
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(days.get(day), times.get(position));
				}
				// Closes even when no listener is set.
				dismiss();
			}
		});
	}

	/** 一天的时段，换成时段填配器读的 label、time */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> slots(Object value) {
		// Values must be lists of Delivery.SendTimes.Times; any other type ends in a
		// ClassCastException here or in the loop.
		times = (List<Delivery.SendTimes.Times>) value;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Delivery.SendTimes.Times t : times) {
			// fastjson turns each bean into a JSONObject, which is a Map keyed by the bean's
			// property names.
			list.add((Map<String, Object>) JSON.toJSON(t));
		}
		return list;
	}

	public void setAddresskListener(OnAddressCListener listener) {
		this.listener = listener;
	}

	public interface OnAddressCListener {
		void onClick(String day, Delivery.SendTimes.Times times);
	}
}
