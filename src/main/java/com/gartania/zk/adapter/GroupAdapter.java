/*
 * Binds Commodity items to grid cells showing the first spec's thumbnail, price, content and name,
 * with a recommend label that opens GroupShopActivity. Images go through one AbImageLoader whose
 * error placeholder is the launcher icon. getCount reports 0 for a null or empty list, so the grid
 * shows no cells in that case; cell views are cached in a ViewHolder tag and reused.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.GroupShopActivity;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbImageUtil;

import java.util.List;

public class GroupAdapter extends MyBaseAdapter {

    private List<Commodity> groupList;
    private Context context;
    private AbImageLoader mImameLoader;
    public GroupAdapter(Context context, List<Commodity> groupList) {
        super(context);
        this.context=context;
        this.groupList=groupList;
        mImameLoader = new AbImageLoader(context);
        mImameLoader.setLoadingImage(R.drawable.image_loading);
		mImameLoader.setErrorImage(R.drawable.ic_launcher);
		mImameLoader.setEmptyImage(R.drawable.image_empty);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so with a count of 0 getView is not asked for any cell.
        return groupList != null && groupList.size() > 0 ? groupList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // When the list is null or empty this returns the boxed Integer 0 instead of a Commodity,
        // so callers must not cast it blindly.
        return groupList != null && groupList.size() > 0 ? groupList.get(i) : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
          if (view==null){
              viewHolder=new ViewHolder();
              // Inflating with a null root means the grid item's root layout params are not
              // applied.
              view= LayoutInflater.from(context).inflate(R.layout.group_grid_item,null);
              viewHolder.groupImg = (ImageView) view.findViewById(R.id.prawn_image);
              viewHolder.grouptitle=(TextView) view.findViewById(R.id.prawn_text);
              viewHolder.groupDescribe=(TextView) view.findViewById(R.id.group_describe);
              viewHolder.groupPrice=(TextView) view.findViewById(R.id.price_group);
              viewHolder.shopName=(TextView)view.findViewById(R.id.shop_group_name);
              viewHolder.offered=(TextView) view.findViewById(R.id.offered_recommend);
              view.setTag(viewHolder);
          }
          else {
              viewHolder=(ViewHolder) view.getTag();
          }
       // The spec list must hold at least one entry, or get(0) throws.
       Commodity.Spec sp=groupList.get(i).getSpec().get(0);
       mImameLoader.display(viewHolder.groupImg, AbImageUtil.getImgUrl(sp.getImg().getPicThumbnail()));
       // A spec price of 12.5 displays as ￥12.5.
       viewHolder.groupPrice.setText("￥"+sp.getPrice());
       viewHolder.groupDescribe.setText(sp.getContent());
       viewHolder.shopName.setText(sp.getName());
       // A new listener replaces the old one on every bind; the Intent carries no extras, so each
       // cell opens the same screen.
       viewHolder.offered.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent =new Intent();
               intent.setClass(context,GroupShopActivity.class);
               context.startActivity(intent);
           }
       });
        return view;
    }

    private class ViewHolder{
        ImageView groupImg;
        TextView grouptitle,groupDescribe,groupPrice,offered,shopName;
    }
}
