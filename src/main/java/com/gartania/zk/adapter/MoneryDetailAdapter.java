/*
 * Lists wallet records, one row per Wallet with amount, label and time. The type decides the
 * styling: 1 is a credit in orange with a plus sign, 2 a debit in green with a minus sign, and any
 * other type is shown like a credit. When a record's content is empty, the label falls back to a
 * per-type default.
 */
package com.gartania.zk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Wallet;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MoneryDetailAdapter extends MyBaseAdapter {
	private  List<Wallet> mData;
	public MoneryDetailAdapter(Context mContext,List<Wallet> list) {
		super(mContext);
		mData=list;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int index) {
		return mData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.monery_detail_item, parent,false);
			holder.monery = (TextView) convertView.findViewById(R.id.monery);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Wallet w=mData.get(index);
		// The time field must hold a number string, since Long.parseLong throws
		// NumberFormatException otherwise; the parsed value is then formatted by
		// AbDateUtil.getOrderTimeNo.
		holder.time.setText(AbDateUtil.getOrderTimeNo(Long.parseLong(w.getTime()), mContext));
		if(w.getType()==1){
			holder.monery.setTextColor(Color.parseColor("#FFA500"));
			holder.monery.setText("+ "+w.getMoney());
			holder.type.setText(AbStrUtil.isEmply(w.getContent())? "充值" : w.getContent());
		}else if(w.getType()==2){
			holder.monery.setTextColor(Color.parseColor("#63a826"));
			holder.monery.setText("- "+w.getMoney());
			holder.type.setText(AbStrUtil.isEmply(w.getContent())? "消费" : w.getContent());
		}else{
			holder.monery.setTextColor(Color.parseColor("#FFA500"));
			holder.monery.setText("+ "+w.getMoney());
			holder.type.setText(AbStrUtil.isEmply(w.getContent())? "退款" : w.getContent());
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView monery,time,type;
	}

}
