/*
 * Shows scene banners as image rows and, when a banner of type web is tapped, opens
 * BrowserActivity with a Url built from that scene's link. The adapter builds its own
 * AbImageLoader with a transparent loading placeholder and turns each scene's image value into a
 * full address through AbImageUtil.getImgUrl before loading.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.bean.Scene;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

public class SceneAdapter extends MyBaseAdapter {
	
	private List<Scene> scene;
	/**
	 * Kept alongside the base class context; used here for inflation and to start the browser.
	 */
	private Context context;
	private AbImageLoader  mImameLoader ;
	
	public SceneAdapter(Context context,List<Scene> scene) {
		super(context);
		this.context = context;
		this.scene = scene;
		
		mImameLoader = new AbImageLoader(context);  
		mImameLoader.setLoadingImage(R.color.transparent_background);
		mImameLoader.setErrorImage(R.drawable.image_error);
		mImameLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (scene != null && scene.size() > 0) ? scene.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty.
		return (scene != null && scene.size() > 0) ? scene.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.scene_list_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.scene_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Read before the listener is made and captured as final, so the click uses the link of
		// the scene bound at this moment.
		final Scene.Link link = scene.get(position).getLink();
		
		mImameLoader.display(holder.img, AbImageUtil.getImgUrl(scene.get(position).getImg()));
		
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only scenes whose type is exactly web react; for any other type the tap does
				// nothing.
				if(scene.get(position).getType().equals("web")){
					
					
					Url url = new Url();
					
					// Copies share, display and search settings from the link into the Url that
					// the browser receives under the url extra; no title is set.
					url.setShareTitle(link.getShareTitle());
					url.setUrl(link.getUrl());
					url.setShowCar(link.getShowCar());
					url.setShowShare(link.getShowShare());
					url.setShowSearch(link.getShowSearch());
					url.setSharePic(link.getSharePic());
					url.setShareContent(link.getShareContent());

					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("url", url);
					context.startActivity(intent);
				
				}
				
				
				
			}
		});
		
		
		return convertView;
		
	}
	
	private class ViewHolder {		
		FrameLayout layout;
		ImageView img;
		TextView title;
	}

}
