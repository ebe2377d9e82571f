/*
 * Shows the Bitmap passed as the "images" parcelable extra in a black full-screen ImageView, and
 * any tap on it finishes the activity; it extends Activity directly rather than BaseActivity.
 */
package com.gartania.zk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 大图：铺满屏幕显示 "images" 的图片，点一下关闭
 */
public class SpaceImageDetailActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setImageBitmap((Bitmap) getIntent().getParcelableExtra("images"));
		image.setOnClickListener(this);
		setContentView(image);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
