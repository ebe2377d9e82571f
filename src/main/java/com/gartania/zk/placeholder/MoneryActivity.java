package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：钱包（第 9 号任务）的 activity/MoneryActivity.java 加入编译时删去本文件
 */
public class MoneryActivity extends BaseActivity {
}
