package com.gartania.zk.activity;

import com.gartania.zk.global.BaseActivity;

/**
 * 仅供编译的占位：登录（第 3 号任务）的 activity/LoginActivity.java 加入编译时删去本文件
 */
public class LoginActivity extends BaseActivity {
}
