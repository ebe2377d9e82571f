package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：我的订单（第 8 号任务）的 activity/MyOrderActivity.java 加入编译时删去本文件
 */
public class MyOrderActivity extends BaseActivity {
}
