/*
 * Renders a row of title buttons for a category list and marks the selected one in green.
 * setLocation stores the new selected index and a direction value, then redraws all buttons;
 * buttons of type order also show an up and a down arrow whose images depend on that value. The
 * selection lives in the public location field, which starts at 0, so the first button is marked
 * until setLocation is called.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.bean.ClassifyLeft;
import com.gartania.zk.global.MyBaseAdapter;

import java.util.ArrayList;

public class ClassifyTitleAdapter extends MyBaseAdapter {
	private ArrayList<ClassifyLeft.buttons> buttonses;
	
	/**
	 * Index of the marked button; getView compares each position with it.
	 */
	public int location = 0;
	private Context context;
	private Integer oldLocation;
	private Boolean judge;
	/**
	 * Direction for the selected order button: 1 picks one arrow image set, any other value picks
	 * the other.
	 */
	private int value;
	public ClassifyTitleAdapter(Context cxt, ArrayList<ClassifyLeft.buttons> buttonses,int value) {
		super(cxt);
		this.buttonses = buttonses;
		context = cxt;
		this.value=value;
	}

	@Override
	public int getCount() {
		return (buttonses != null && buttonses.size() > 0) ? buttonses.size() : 0;
	}

	/**
	 * Index and direction are set together because the arrows read value only on the button at
	 * location.
	 */
	public void setLocation(int location,int value) {
		this.oldLocation = this.location;
		this.location = location;
		this.value=value;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return (buttonses != null && buttonses.size() > 0) ? buttonses.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.title_classify_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.grid_title_item);
			holder.arrowsUp = (ImageView) convertView.findViewById(R.id.arrows_title_grid_up);
			holder.arrowsDown = (ImageView) convertView.findViewById(R.id.arrows_title_grid_down);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.up_down_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(buttonses.get(position).getTxt());

		// Order buttons show their arrow pair; all other buttons hide it and change only the text
		// color.
		if (buttonses.get(position).getType().equals("order")) {
			holder.layout.setVisibility(View.VISIBLE);
			// With value 1 only the up arrow gets the fb_icon_default_49_up image; otherwise only
			// the down arrow gets fb_icon_default_49. The other arrow keeps the image that
			// unselected buttons use.
			if(position == location){
				if(this.value==1){
					holder.arrowsUp.setBackgroundResource(R.drawable.fb_icon_default_49_up);
					holder.arrowsDown.setBackgroundResource(R.drawable.sttus_icon);
					holder.title.setTextColor(Color.parseColor("#63A827"));
					//默认选中时显示的状态
				}else{
					holder.title.setTextColor(Color.parseColor("#63A827"));
					holder.arrowsUp.setBackgroundResource(R.drawable.sttus_icon_up);
					holder.arrowsDown.setBackgroundResource(R.drawable.fb_icon_default_49);
				}
			} else if(position != location){

				//非默认选中时显示的状态
				holder.arrowsUp.setBackgroundResource(R.drawable.sttus_icon_up);
				holder.title.setTextColor(Color.parseColor("#808080"));
				holder.arrowsDown.setBackgroundResource(R.drawable.sttus_icon);
			}
		} else {
			holder.layout.setVisibility(View.GONE);
			if(position == location){
				holder.title.setTextColor(Color.parseColor("#63A827"));
			} else{
				holder.title.setTextColor(Color.parseColor("#808080"));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		ImageView arrowsUp, arrowsDown;
		LinearLayout layout;
	}

}
