/*
 * Binds notices to rows that show who acted, when, and on which article. Each row shows the
 * actor's avatar and nickname and the notice time, then either the reply text for a reply notice
 * or a like icon for any other type. The right side previews the article with its first image's
 * thumbnail when it has images, or with its content text when it has none. Rows reuse a ViewHolder
 * from the view tag, and tapping the avatar opens that member's profile.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.PersonalInfoActivity;
import com.gartania.zk.bean.Article;
import com.gartania.zk.bean.MemberInfo;
import com.gartania.zk.bean.Notice;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;

import java.util.List;

/**
 * 动态通知
 */
public class NoticeAdapter extends MyBaseAdapter {

	private List<Notice> dataList;
	public AbImageLoader mImameLoader;

	public NoticeAdapter(Context context, List<Notice> list) {
		super(context);
		// One loader serves every row, for both avatars and article thumbnails, with fixed
		// loading, error and empty placeholders.
		mImameLoader = new AbImageLoader(mContext);
		mImameLoader.setLoadingImage(R.drawable.image_loading);
		mImameLoader.setErrorImage(R.drawable.image_error);
		mImameLoader.setEmptyImage(R.drawable.image_empty);
		dataList = list;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_item_layout,
					parent, false);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvArtContent = (TextView) convertView
					.findViewById(R.id.tv_art_content);
			holder.ivArtImg = (ImageView) convertView
					.findViewById(R.id.iv_art_img);
			holder.noticeNum = (TextView) convertView
					.findViewById(R.id.notice_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each notice must carry a member and an article with an image list, since all three are
		// read without a null check.
		final Notice notice = dataList.get(position);
		Article article = notice.getArticle();
		final MemberInfo info = notice.getInfo();
		mImameLoader.display(holder.ivAvatar,
				AbImageUtil.getImgUrl(info.getAvatar()));
		// The listener is replaced on every bind and captures this row's member, so a recycled row
		// opens the current actor's profile.
		holder.ivAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent iPersonal = new Intent(mContext,
						PersonalInfoActivity.class);
				iPersonal.putExtra("miid", info.getMiid());
				mContext.startActivity(iPersonal);
			}
		});
		holder.tvNickname.setText(info.getNickname());
		holder.tvTime.setText(AbDateUtil.getStringByFormat(notice.getTime(),
				"yyyy-MM-dd HH:mm"));
		// Only a REPLY notice reads getReply(), so other types need not carry one. Both branches
		// set the visibility of the text and the like icon, because rows are reused.
		if (notice.getType().equals(Notice.Type.REPLY.getValue())) {
			holder.ivLike.setVisibility(View.GONE);
			holder.tvContent.setText(AbViewUtil.convertNormalStringToSpannableString(
					mContext, dataList.get(position).getReply().getContent()));
			holder.tvContent.setVisibility(View.VISIBLE);
		} else {
			holder.tvContent.setVisibility(View.GONE);
			holder.ivLike.setVisibility(View.VISIBLE);
		}
		// With no images, the "content" entry of the article's detail map is shown as text.
		// Otherwise only the first image's thumbnail is loaded and the text is hidden.
		if (notice.getArticle().getImgList().size() <= 0) {
			holder.tvArtContent.setVisibility(View.VISIBLE);
			holder.tvArtContent.setText(""
					+ article.getDetail().get("content"));
			holder.ivArtImg.setVisibility(View.GONE);
		} else {
			holder.tvArtContent.setVisibility(View.GONE);
			mImameLoader.display(holder.ivArtImg, AbImageUtil
					.getImgUrl(article.getImgList().get(0).getPicThumbnail()));
			holder.ivArtImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ImgViewHolder {
		ImageView img;
	}

	static class ViewHolder {
		private ImageView ivAvatar;
		private TextView tvNickname;
		private TextView tvTime;
		private ImageView ivLike;
		private TextView tvContent;
		private TextView tvArtContent;
		private ImageView ivArtImg;
		TextView noticeNum;
	}

}
