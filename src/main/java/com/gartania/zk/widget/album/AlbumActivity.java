/*
 * Lets the user pick gallery images in a four-column grid and, on the done button, appends the
 * picks to the shared Bimp.drr list. Paths are read from the media store once, in initView. picked
 * holds the current choices and is copied into Bimp.drr only when done is pressed, so the back
 * button discards them. Bimp.bmp and Bimp.max are not touched here.
 */
package com.gartania.zk.widget.album;

import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.gartania.zk.adapter.base.BaseImgUpLoadAdapter;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：手机里的图片，点选（连同已选的最多 4 张），完成时加入 Bimp.drr
 */
public class AlbumActivity extends BaseActivity {

	/**
	 * Image file paths from the media store, newest first; grid position i shows paths.get(i).
	 */
	private final List<String> paths = new ArrayList<String>();

	private final List<String> picked = new ArrayList<String>();

	@Override
	protected void initView() {
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor leaves the grid empty instead of failing.
		while (c != null && c.moveToNext()) {
			paths.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = BaseImgUpLoadAdapter.cell(AlbumActivity.this, convertView);
				// A null bitmap from Bimp.load leaves the cell without a picture.
				image.setImageBitmap(Bimp.load(AlbumActivity.this, paths.get(position)));
				// 选中的带绿框
				boolean on = picked.contains(paths.get(position));
				// The 6 px padding lets the green background show around the picture as a frame.
				image.setPadding(on ? 6 : 0, on ? 6 : 0, on ? 6 : 0, on ? 6 : 0);
				image.setBackgroundColor(on ? Color.parseColor("#63A825") : Color.TRANSPARENT);
				return image;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (Bimp.drr.size() + picked.size() < 4) {
					picked.add(path);
				} else {
					showToast("最多选择4张图片");
				}
				// Redraws every cell so the frames follow the new selection.
				adapter.notifyDataSetChanged();
			}
		});
		setAbContentView(grid);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "相册");
		titleBar.showBackButton();
		titleBar.showTextButton("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends, so the entries already in Bimp.drr keep their indexes.
				Bimp.drr.addAll(picked);
				finish();
			}
		});
	}
}
