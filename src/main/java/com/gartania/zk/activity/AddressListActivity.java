/*
 * Shows the member's saved delivery addresses and reloads them from the server every time the
 * screen resumes, so addresses added or edited in MemberAddressActivity appear on return. The
 * response's "data" array is parsed into the shared list field, which the adapter reads directly.
 * Tapping a row copies that address, contact and phone into spUtil and finishes with result code
 * 300. The edit view inside each row instead opens MemberAddressActivity in "update" mode with
 * that address.
 */
package com.gartania.zk.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.bean.MemberAddress;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.widget.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址：点一条作为这一单的收货信息（结果 300），新建和编辑去 MemberAddressActivity
 */
public class AddressListActivity extends BaseActivity {

	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private final List<MemberAddress> list = new ArrayList<MemberAddress>();

	private ArrayAdapter<MemberAddress> adapter;

	@Override
	protected void initView() {
		ListView listView = new ListView(this);
		setAbContentView(listView);
		// Resource id 0 is passed because getView inflates address_item itself and never calls the
		// super implementation; a new row view is inflated on every call.
		adapter = new ArrayAdapter<MemberAddress>(this, 0, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A default address (getIsDefault() == 1) gets the "[默认] " prefix; contact and tel
				// go on the first line and the address on the second.
				final MemberAddress a = list.get(position);
				View v = mInflater.inflate(R.layout.address_item, parent, false);
				((TextView) v.findViewById(R.id.address_text)).setText((a.getIsDefault() == 1 ? "[默认] " : "")
						+ a.getContact() + " " + a.getTel() + "\n" + a.getAddress());
				// Clicks on this child view are handled here, so editing an address does not count
				// as selecting it for the order.
				v.findViewById(R.id.address_edit).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(AddressListActivity.this, MemberAddressActivity.class)
								.putExtra("type", "update").putExtra("memberAddress", a));
					}
				});
				return v;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberAddress a = list.get(position);
				// The choice is handed back through spUtil; the result carries only the code 300
				// and no intent data.
				spUtil.setBuyAdress(a.getAddress());
				spUtil.setBuyContact(a.getContact());
				spUtil.setBuyPhone(a.getTel());
				setResult(300);
				finish();
			}
		});
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "收货地址");
		titleBar.showBackButton();
		titleBar.showTextButton("新建", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddressListActivity.this, MemberAddressActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData also runs on the first resume, so this one call covers both the initial load
		// and refreshes after the editor closes.
		initData();
	}

	@Override
	protected void initData() {
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/order-related/addresses", new AbRequestParams(this),
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Only a "0000" result replaces the list; any other result keeps the old
						// rows and shows the server's msg.
						if ("0000".equals(result.get("result"))) {
							list.clear();
							list.addAll(JSONArray.parseArray("" + result.get("data"), MemberAddress.class));
							adapter.notifyDataSetChanged();
						} else {
							showToast("" + result.get("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}
				});
	}
}
