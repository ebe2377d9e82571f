package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：看大图（第 3 号任务）的 activity/PictureActivity.java 加入编译时删去本文件
 */
public class PictureActivity extends BaseActivity {
}
