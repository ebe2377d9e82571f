/*
 * Supplies the thumbnail grid inside a recommendation row, one image cell per MemberInfo, each
 * loaded through the AbImageLoader the caller passes in, so placeholders and loading behaviour are
 * whatever that shared loader was set up with.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartania.zk.R;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;

import java.util.List;

public class RemmodItemAdapter extends MyBaseAdapter {
	private List<MemberInfo> rList;
	private AbImageLoader mInageLoader;
	
	public RemmodItemAdapter(Context context,List<MemberInfo> rList,AbImageLoader mInageLoader) {
		super(context);
		this.rList=rList;
		// Not created here; the same loader serves the parent list and its other rows.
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
			convertView = mInflater.inflate(R.layout.remmod_item_item, null);
			holder.remmodImg=(ImageView)convertView.findViewById(R.id.remmod_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo memberInfo=rList.get(position);
		// Called on every bind, recycled cells included, with the thumbnail of the member now at
		// this position.
		mInageLoader.display(holder.remmodImg, memberInfo.getImg().getPicThumbnail());
		return convertView;
	}

	static class ViewHolder {
		ImageView remmodImg;
	}

}
