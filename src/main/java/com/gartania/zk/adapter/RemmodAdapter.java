/*
 * Binds each recommendation entry to a list row showing its tuan's name, a count line and a grid
 * of member thumbnails, and opens the entry's page in BrowserActivity when the row is tapped. One
 * AbImageLoader is built here with loading, error and empty placeholders and is handed to every
 * per-row RemmodItemAdapter, so all thumbnails in the list go through the same loader.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.bean.Remmod;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbViewUtil;

import java.util.List;

public class RemmodAdapter extends MyBaseAdapter {
	private List<Remmod> rList;
	/**
	 * Created once per adapter and shared with each nested grid adapter rather than built per row.
	 */
	private AbImageLoader mInageLoader;
	
	public RemmodAdapter(Context context,List<Remmod> rList) {
		super(context);
		this.rList=rList;
		mInageLoader =new AbImageLoader(mContext);
		mInageLoader.setLoadingImage(R.drawable.image_loading);
		mInageLoader.setErrorImage(R.drawable.image_error);
		mInageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		return rList.size();
	}

	@Override
	public Object getItem(int position) {
		return rList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation and view lookups run only when no recycled view is offered; recycled rows
			// reuse the holder kept in the view's tag.
			convertView = mInflater.inflate(R.layout.remmod_item, null);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.nums=(TextView) convertView.findViewById(R.id.nums);
			holder.remmodAllLayout=(LinearLayout)convertView.findViewById(R.id.remmod_all_layout);
			holder.remmodMember=(GridView)convertView.findViewById(R.id.remmod_member);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture this row's entry; the listener is replaced
		// on every bind, so a recycled row opens the entry now bound to it.
		final Remmod remmod=rList.get(position);
		// A fresh grid adapter is attached on each bind because a recycled row's grid may still
		// hold another entry's members.
		holder.remmodMember.setAdapter(new RemmodItemAdapter(mContext,remmod.getMembers(),mInageLoader));
		// The grid is fixed at 70dp wide and centred vertically; these params are RelativeLayout
		// params, so the grid's parent in the layout must be a RelativeLayout.
		RelativeLayout.LayoutParams pp = 
				new RelativeLayout.LayoutParams(AbViewUtil.dpToPx(mContext.getResources(),70),RelativeLayout.LayoutParams.WRAP_CONTENT);
		pp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		holder.remmodMember.setLayoutParams(pp);
		
		holder.title.setText(remmod.getTuan().getName());
		// The prefix 等 is added only when there are more than three members: 5 members with count
		// 12 give 等12人好评, while 3 members give 12人好评. The number shown is getCount, not the member
		// list size.
		if(remmod.getMembers().size()>3)
			holder.nums.setText("等"+remmod.getCount()+"人好评");
		else
			holder.nums.setText(remmod.getCount()+"人好评");
		holder.remmodAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Url url=new Url();
				url.setUrl(remmod.getTuan().getUrl());
				url.setTitle(remmod.getTuan().getTitle());
				// Browser flags: title display off, car and share on; the share title and share
				// content both reuse the tuan title.
				url.setShowTitle(0);
				url.setShowCar(1);
				url.setShowShare(1);
				url.setShareTitle(remmod.getTuan().getTitle());
				url.setShareContent(remmod.getTuan().getTitle());
				Intent intent=new Intent(mContext, BrowserActivity.class);
				intent.putExtra("url", url);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		LinearLayout remmodAllLayout;
		TextView title;
		TextView nums;
		GridView remmodMember;
	}

}
