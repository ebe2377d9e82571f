/*
 * Lists the pickup points passed in the "pdList" extra as plain text rows of name, address, phone
 * and remark. Choosing one stores its id in spUtil and finishes with result code 400 and an intent
 * carrying "idd" (the id as a string) and "name".
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gartania.zk.bean.PackageDeliver;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选自提点（"pdList"）：点一个返回结果 400，带上它的 idd 和 name
 */
public class AddressSelfListActivity extends BaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		// The extra must be a serializable List of PackageDeliver; texts is built in the same
		// order, so a row position indexes pdList directly.
		final List<PackageDeliver> pdList = (List<PackageDeliver>) getIntent().getSerializableExtra("pdList");
		List<String> texts = new ArrayList<String>();
		for (PackageDeliver pd : pdList) {
			texts.add(pd.getName() + "\n" + pd.getAddress() + " " + pd.getTel() + "\n" + pd.getRemark());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PackageDeliver pd = pdList.get(position);
				// The id is passed both ways: saved in spUtil and placed in the result intent.
				spUtil.setBuyPDId(pd.getId().toString());
				setResult(400, new Intent().putExtra("idd", pd.getId().toString()).putExtra("name", pd.getName()));
				finish();
			}
		});
		setAbContentView(listView);
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "选择自提点").showBackButton();
	}
}
