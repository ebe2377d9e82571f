/*
 * Feeds the right-hand product list, which is split into pinned sections. Section i is titled
 * leftData[i] and holds the product maps in rightData[i]. The two lists run in parallel, so
 * rightData needs an entry for every index of leftData. Each product map becomes a Commodity by
 * writing it to JSON and parsing it back, and the first spec supplies the price, unit and
 * thumbnail.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartania.zk.R;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.widget.pinned.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 便利店右边的列表：每个分类一段，段标题是分类名，下面是它的商品
 */
public class ShopRightAdapter extends SectionedBaseAdapter {

	/**
	 * The outer list is indexed by section and the inner list by position within that section.
	 * Each map holds the raw Commodity fields.
	 */
	private List<List<Map<String, Object>>> rightData;

	/**
	 * Section titles. Their count sets the number of sections.
	 */
	private List<String> leftData;

	private LayoutInflater mInflater;

	private AbImageLoader mImameLoader;

	public ShopRightAdapter(Context context, List<List<Map<String, Object>>> rightData, List<String> leftData) {
		this.rightData = rightData;
		this.leftData = leftData;
		mInflater = LayoutInflater.from(context);
		mImameLoader = new AbImageLoader(context);
	}

	@Override
	public Object getItem(int section, int position) {
		return rightData.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// This is the position inside the section only, so the same id appears again in other
		// sections.
		return position;
	}

	@Override
	public int getSectionCount() {
		return leftData.size();
	}

	@Override
	public int getCountForSection(int section) {
		return rightData.get(section).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_right_item, parent, false);
		}
		// The JSON round trip maps the loose field map onto Commodity's typed getters.
		Commodity c = JSON.parseObject(JSON.toJSONString(getItem(section, position)), Commodity.class);
		// Expects every product to have at least one spec, and only the first one is shown. For
		// example, price "3.5" and unit "kg" display as "¥3.5/kg".
		Commodity.Spec spec = c.getSpec().get(0);
		((TextView) convertView.findViewById(R.id.product_name)).setText(c.getName());
		((TextView) convertView.findViewById(R.id.product_price)).setText("¥" + spec.getPrice() + "/" + spec.getUnit());
		mImameLoader.display((ImageView) convertView.findViewById(R.id.product),
				AbImageUtil.getImgUrl(spec.getImg().getPicThumbnail()));
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// The header layout's root is used directly as the TextView for the section title.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_right_header, parent, false);
		}
		((TextView) convertView).setText(leftData.get(section));
		return convertView;
	}
}
