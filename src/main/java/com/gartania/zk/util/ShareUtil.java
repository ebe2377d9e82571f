package com.gartania.zk.util;

import android.app.Activity;
import android.content.Intent;

import com.gartania.zk.bean.browser.Url;

/**
 * 用系统的分享：标题、内容和网址
 */
public class ShareUtil {

	public static void share(Url url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, url.getShareTitle());
		intent.putExtra(Intent.EXTRA_TEXT, url.getShareContent() + " " + url.getUrl());
		activity.startActivity(Intent.createChooser(intent, url.getShareTitle()));
	}
}
