/*
 * Reuses ClassifyRightAdapter's product rows for search results, then marks the search term in red
 * inside each product name.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.util.List;

/**
 * 搜索结果：商品行同分类页（购买后的购物车数字由广播更新角标），名字里的关键词标红
 */
public class ShopSearchAdapter extends ClassifyRightAdapter {

	/**
	 * While this is null or empty, names are left unmarked.
	 */
	private String searchText;

	public ShopSearchAdapter(Context context, List<Commodity> list, TextView carShopNum) {
		super(context, list, "" + System.currentTimeMillis());
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent must fill product_name first, because the markup is built from the text the
		// parent set.
		View view = super.getView(position, convertView, parent);
		TextView name = (TextView) view.findViewById(R.id.product_name);
		if (!AbStrUtil.isEmply(searchText)) {
			// Every occurrence of the term is wrapped in a red font tag and the result is parsed
			// as HTML. With the term "apple", the name "green apple" shows "apple" in red. The
			// match is case-sensitive, since replace compares exact characters.
			name.setText(Html.fromHtml(name.getText().toString().replace(searchText,
					"<font color='#E53935'>" + searchText + "</font>")));
		}
		return view;
	}
}
