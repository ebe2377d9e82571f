/*
 * Image view measured with its width spec on both sides, so an exact width of 300 px also gives a
 * height of 300 px.
 */
package com.gartania.zk.widget.roamer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高与宽相等的图片
 */
public class SquareCenterImageView extends ImageView {

	public SquareCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
