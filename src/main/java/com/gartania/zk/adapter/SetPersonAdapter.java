/*
 * Lists delivery members with avatar and nickname and shows a check mark on the one whose miid
 * matches the value given to setCheckMiid. The image loader comes from the caller. Because the
 * mark is set only inside getView, rows already on screen change only after the list redraws.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Delivery;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;

import java.util.List;

public class SetPersonAdapter extends MyBaseAdapter {
	private List<Delivery.SortMembers> rList;
	private AbImageLoader mInageLoader;
	/**
	 * Starts at 0, so before any selection a member whose miid prints as 0 is shown checked.
	 */
	private Integer miid=0;
	public SetPersonAdapter(Context context,List<Delivery.SortMembers> rList,AbImageLoader mInageLoader) {
		super(context);
		this.rList=rList;
		this.mInageLoader=mInageLoader;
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
			convertView = mInflater.inflate(R.layout.set_person_item, null);
			holder.remmodImg=(ImageView)convertView.findViewById(R.id.remmod_img);
			holder.remmodCheck=(ImageView)convertView.findViewById(R.id.remmod_check);
			holder.remmodName=(TextView)convertView.findViewById(R.id.remmod_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Delivery.SortMembers memberInfo=rList.get(position);
		holder.remmodName.setText(memberInfo.getNickname());
		mInageLoader.display(holder.remmodImg, rList.get(position).getImg().getPicThumbnail());
		// Compares the text forms of both ids, so their types need not match: an int 7 and an
		// Integer 7 both become 7 and match, and a null miid becomes null and matches only a
		// member whose id also prints as null.
		if((""+memberInfo.getMiid()).equals(""+miid)){
			holder.remmodCheck.setVisibility(View.VISIBLE);
		}else{
			// The mark is set both ways on every bind because a recycled row may still show the
			// check from its previous member.
			holder.remmodCheck.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView remmodImg;
		ImageView remmodCheck;
		TextView remmodName;
	}
	
	/**
	 * Only stores the id; no redraw is triggered here.
	 */
	public void setCheckMiid(Integer miid){
		this.miid=miid;
	}

}
