/*
 * Draws a list of text labels, reusing row views through a holder, and highlights the one row
 * whose index matches the selected position. setSelectPosition moves the highlight and redraws the
 * list.
 */
package com.gartania.zk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.global.MyBaseAdapter;

import java.util.List;

public class ShopLeftAdapter extends MyBaseAdapter {
    private List<String> leftData;
    /**
     * Selected index; it starts at 0, so the first row is highlighted before any selection.
     */
    private int pos=0;
    public ShopLeftAdapter(Context context,List<String> list){
        super(context);
        this.leftData=list;
    }
    @Override
    public int getCount() {
        return leftData.size();
    }

    @Override
    public Object getItem(int position) {
        return leftData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){
            holder=new ViewHolder();
            view= mInflater.inflate(R.layout.shop_left,null);
            holder.leftText=(TextView)view.findViewById(R.id.left_content);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        holder.leftText.setText(leftData.get(position));
        // A reused view may still carry the highlight, so every non-selected row explicitly clears
        // its background with 0.
        if (pos==position){
            holder.leftText.setBackgroundResource(R.drawable.shop_click);
        }else{
            holder.leftText.setBackgroundResource(0);
        }
        return view;
    }
    /**
     * Takes any int; a value outside the list leaves no row highlighted.
     */
    public void setSelectPosition(int position){
        pos=position;
        notifyDataSetChanged();
    }
    static class ViewHolder{
        TextView leftText;
    }
}
