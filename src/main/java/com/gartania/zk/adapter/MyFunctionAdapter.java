/*
 * Fills a grid of function buttons from MoneyBtn entries, each cell showing a title and an icon
 * loaded by URL through one AbImageLoader with loading, error and empty placeholders. A null list
 * reads as empty, and cell views are cached in a ViewHolder tag for reuse.
 */
package com.gartania.zk.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.MoneyBtn;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;

import java.util.List;

public class MyFunctionAdapter extends MyBaseAdapter {
	private Context context;
	private List<MoneyBtn> list;
	private AbImageLoader mInageLoader;

	public MyFunctionAdapter(Context context,List<MoneyBtn> list){
		super(context);
		this.context=context;
		this.list=list;
		mInageLoader = new AbImageLoader(context);
		mInageLoader.setLoadingImage(R.drawable.image_loading);
		mInageLoader.setErrorImage(R.drawable.image_error);
		mInageLoader.setEmptyImage(R.drawable.image_empty);
	}
	@Override
	public int getCount() {
		// A null or empty list yields 0 cells, and getItem then returns null.
		return list!=null&&list.size()>0? list.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return list!=null&&list.size()>0? list.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * ImageView.setBackground needs API 16, which this annotation declares for lint.
	 */
	@TargetApi(16)
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.money_button_item, viewGroup,false);
			holder.icon = (ImageView) view.findViewById(R.id.storage_goods);
			holder.name = (TextView) view.findViewById(R.id.function);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A recycled cell may come from a blank entry, so the non-empty branch sets both the title
		// and the icon again.
		MoneyBtn  moneyBtn=list.get(i);
		// A button with an empty title is shown blank: its text is cleared and the icon's
		// background and image removed.
		if(AbStrUtil.isEmply(moneyBtn.getTitle())){
			holder.name.setText("");
			holder.icon.setBackground(null);
			holder.icon.setImageDrawable(null);
		}else{
			holder.name.setText(moneyBtn.getTitle());
			//这里放服务器地址
			mInageLoader.display(holder.icon, AbImageUtil.getImgUrl(moneyBtn.getImg()));
		}
		return view;
	}
	private  class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
