/*
 * Binds a list of member records to rows of the new_neighbor layout, each showing an avatar, a
 * display name, an optional building label and an optional job. getView reuses rows through a
 * ViewHolder stored in the view's tag, then sets every field for the current member so a recycled
 * row shows nothing from the member it held before. The shared AbImageLoader fetches avatars with
 * fixed loading, error and empty placeholders, and tapping a row opens one of two activities
 * depending on the member's miid.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.PersonalInfoActivity;
import com.gartania.zk.activity.SystemnoDetailActivity;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.util.List;

public class NeighborNewAdapter extends MyBaseAdapter {

	/**
	 * The caller's list is kept as given and read on every getCount and getView call, so it must
	 * not be null.
	 */
	private List<MemberInfo> dataList;
	private AbImageLoader imageLoader;

	public NeighborNewAdapter(Context context, List<MemberInfo> dataList) {
		super(context);
		this.dataList = dataList;
		// One loader serves every row; the three placeholders cover a pending load, a failed load
		// and an empty image.
		imageLoader = new AbImageLoader(context);
		imageLoader.setLoadingImage(R.drawable.image_loading);
		imageLoader.setErrorImage(R.drawable.image_error);
		imageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row brings its holder
		// in the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.new_neighbor, parent,
					false);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tvNeighbor = (TextView) convertView
					.findViewById(R.id.tv_neighbor);
			holder.tvJob = (TextView) convertView.findViewById(R.id.tv_job);
			holder.newItemLayout = (LinearLayout) convertView
					.findViewById(R.id.new_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo info = dataList.get(position);
		// The thumbnail from getImg() takes priority over getAvatar(). When both are absent, the
		// empty image is shown, so a reused row does not keep the previous member's avatar.
		if (info.getImg() != null) {
			// Any exception while building or loading the thumbnail URL is printed, and the row
			// still binds its remaining fields.
			try {
				imageLoader.display(holder.ivAvatar,
						AbImageUtil.getImgUrl(info.getImg().getPicThumbnail()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!AbStrUtil.isEmply(info.getAvatar())) {
			imageLoader.display(holder.ivAvatar,
					AbImageUtil.getImgUrl(info.getAvatar()));
		} else {
			imageLoader.display(holder.ivAvatar, null);
		}
		// A non-empty remark is shown in place of the nickname.
		if (!AbStrUtil.isEmply(info.getRemark())) {
			holder.tvNickname.setText(info.getRemark());
		} else {
			holder.tvNickname.setText(info.getNickname());
		}
		// Each optional label is made visible again when it has a value, because a recycled row
		// may still have it hidden. For example, building "3" shows as "3号楼".
		if (!AbStrUtil.isEmply(info.getBuilding())) {
			holder.tvNeighbor.setText(info.getBuilding() + "号楼");
			holder.tvNeighbor.setVisibility(View.VISIBLE);
		} else {
			holder.tvNeighbor.setVisibility(View.GONE);
		}
		if (!AbStrUtil.isEmply(info.getJob())) {
			holder.tvJob.setText(info.getJob());
			holder.tvJob.setVisibility(View.VISIBLE);
		} else {
			holder.tvJob.setVisibility(View.GONE);
		}
		// A new listener is set on every bind and captures this position, so a recycled row opens
		// the member now at that position.
		holder.newItemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dataList.get(position).getMiid().equals(1)) {
					Intent iPersonal = new Intent(mContext,
							SystemnoDetailActivity.class);
					MemberInfo memberInfo = dataList.get(position);
					// These setters change the MemberInfo held in dataList itself, so the copied
					// comid and name stay on the list item after the activity starts.
					memberInfo.setComid(memberInfo.getMiid());
					memberInfo.setName(memberInfo.getNickname());
					// MemberInfo is passed whole as an extra, which requires it to be Serializable
					// or Parcelable.
					iPersonal.putExtra("memberInfo", memberInfo);
					mContext.startActivity(iPersonal);
				} else {
					Intent iPersonal = new Intent(mContext,
							PersonalInfoActivity.class);
					iPersonal.putExtra("miid", dataList.get(position).getMiid());
					mContext.startActivity(iPersonal);
				}

			}
		});

		return convertView;
	}

	static class ViewHolder {
		private ImageView ivAvatar;
		private TextView tvNickname;
		private TextView tvNeighbor;
		private TextView tvJob;
		LinearLayout newItemLayout;
	}
}
