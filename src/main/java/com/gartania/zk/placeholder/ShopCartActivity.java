package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：购物车（第 7 号任务）的 activity/ShopCartActivity.java 加入编译时删去本文件
 */
public class ShopCartActivity extends BaseActivity {
}
