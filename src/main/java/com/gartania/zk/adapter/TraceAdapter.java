/*
 * Lists a member's posts as a timeline. Each row shows the post date as month and day, the HTML
 * content as styled text, and the first image's thumbnail when there is one. The time and content
 * come from the Article's loose detail map, not from typed fields.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Article;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

/**
 * 个人动态的一行：时间、第一张图、内容
 */
public class TraceAdapter extends MyBaseAdapter {

	/**
	 * The caller's list is kept by reference, and getCount counts it directly.
	 */
	private final List<Article> dataList;

	public TraceAdapter(Context context, List<Article> dataList) {
		super(context);
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trace_item, parent, false);
		}
		// detail must not be null; it is read for the "time" and "content" keys. Concatenating
		// with "" turns any stored value into a string before it is formatted or parsed.
		Article article = dataList.get(position);
		((TextView) convertView.findViewById(R.id.trace_time)).setText(AbDateUtil.getStringByFormat(
				"" + article.getDetail().get("time"), "MM-dd"));
		((TextView) convertView.findViewById(R.id.trace_content)).setText(Html.fromHtml("" + article.getDetail().get("content")));
		ImageView img = (ImageView) convertView.findViewById(R.id.trace_img);
		// A null image list and an empty one both count as no image. GONE collapses the view so it
		// takes no space.
		if (article.getImgList() == null || article.getImgList().isEmpty()) {
			img.setVisibility(View.GONE);
		} else {
			// Set back to VISIBLE because a recycled row may have been hidden for a post with no
			// images.
			img.setVisibility(View.VISIBLE);
			mImameLoader.display(img, AbImageUtil.getImgUrl(article.getImgList().get(0).getPicThumbnail()));
		}
		return convertView;
	}
}
