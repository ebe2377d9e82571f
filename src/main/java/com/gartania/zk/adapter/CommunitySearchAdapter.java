/*
 * Feeds a list of community search results to an adapter view, one row per Community, showing the
 * shop name, the community id, and the shop's address and range behind fixed Chinese labels. Each
 * row's four TextViews are looked up once and kept in a ViewHolder tag, so recycled rows skip
 * findViewById.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Community;
import com.gartania.zk.global.MyBaseAdapter;

import java.util.List;

public class CommunitySearchAdapter extends MyBaseAdapter {
	private List<Community>list;
	public CommunitySearchAdapter(Context mContext,List<Community>list) {
		super(mContext);
		this.list=list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
    /**
     * Only swaps the backing list; the caller must call notifyDataSetChanged afterwards for the
     * rows to change.
     */
    public void setData(List<Community>map){
    	this.list=map;
    }
	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.community_search, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.c_name);
			holder.address = (TextView) convertView.findViewById(R.id.c_address);
			holder.code = (TextView) convertView.findViewById(R.id.c_code);
			holder.community = (TextView) convertView.findViewById(R.id.c_community);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Community item = list.get(index);
		holder.name.setText(item.getShop().getName());
		// Prefixing an empty string turns the id into text before it reaches setText.
		holder.code.setText(""+item.getCiid());
		holder.address.setText("地址："+item.getShop().getAddress());
		holder.community.setText("范围："+item.getShop().getCommunity());
		return convertView;
	}

	static class ViewHolder {
		TextView name,address,code,community;
	}
}
