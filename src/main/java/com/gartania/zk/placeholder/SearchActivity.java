package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：搜索（第 6 号任务）的 activity/SearchActivity.java 加入编译时删去本文件
 */
public class SearchActivity extends BaseActivity {
}
