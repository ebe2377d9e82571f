/*
 * An empty activity that only runs the BaseActivity setup in onCreate.
 */
package com.gartania.zk.activity;

import android.os.Bundle;

import com.gartania.zk.global.BaseActivity;

public class SchemeOpenActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
