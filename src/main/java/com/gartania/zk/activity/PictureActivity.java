/*
 * Full-screen image pager over the "imgs" extra, on black, starting at the "position" extra. Each
 * page is a new ImageView loaded through mImameLoader, added to the container in instantiateItem
 * and removed in destroyItem; the view itself is the page key, so isViewFromObject compares by
 * identity.
 */
package com.gartania.zk.activity;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartania.zk.bean.Img;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

/**
 * 看大图：左右滑动，从 position 那张开始
 */
public class PictureActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		final List<Img> imgs = (List<Img>) getIntent().getSerializableExtra("imgs");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PictureActivity.this);
				mImameLoader.display(image, AbImageUtil.getImgUrl(imgs.get(position).getPic()));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after setAdapter so the pages exist; ViewPager clamps a position past the end to the
		// last page.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
		setAbContentView(pager);
	}
}
