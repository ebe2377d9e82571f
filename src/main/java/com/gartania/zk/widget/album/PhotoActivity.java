/*
 * Shows the Bimp.bmp entry whose index arrives as the "ID" extra (0 when absent) and lets the user
 * delete that picture.
 */
package com.gartania.zk.widget.album;

import android.view.View;
import android.widget.ImageView;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.view.TitleBar;

/**
 * 预览第 "ID" 张要上传的图片，可删除
 */
public class PhotoActivity extends BaseActivity {

	@Override
	protected void initView() {
		ImageView image = new ImageView(this);
		image.setImageBitmap(Bimp.bmp.get(getIntent().getIntExtra("ID", 0)));
		setAbContentView(image);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "预览");
		titleBar.showBackButton();
		titleBar.showTextButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = getIntent().getIntExtra("ID", 0);
				// Removes the same index from both lists and lowers max, so bmp, drr and max stay
				// aligned. drr.remove(id) takes the int overload, so it removes by position, not
				// by String.
				Bimp.bmp.remove(id);
				Bimp.drr.remove(id);
				Bimp.max--;
				finish();
			}
		});
	}
}
