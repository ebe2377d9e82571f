package com.gartania.zk.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;

/**
 * 播放 "url"（JSON，其中的 "url" 为视频地址）的视频
 */
public class VideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoURI(Uri.parse(JSONObject.parseObject(getIntent().getStringExtra("url")).getString("url")));
		video.start();
	}
}
