/*
 * Presents cart items in a horizontal list as one sequence: the storage-box items first, then the
 * coupon items, both read and edited through the lists passed in. Each cell shows the item's
 * quantity with its buy unit, the first spec's thumbnail, and a delete icon. Tapping delete asks
 * for confirmation, then dataRemove posts a cart-edit request; only when the server answers result
 * 0000 is the item dropped from its list and the adapter refreshed, and the horizontal list is
 * hidden once both lists are empty. A progress dialog stays up while the request runs.
 */
package com.gartania.zk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartania.zk.R;
import com.gartania.zk.bean.ShopCart.Commodityes;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.horizontal.HorizontialListView;

import java.util.List;
import java.util.Map;

/**
 * Hozizontal 适配器
 * 
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	/**
	 * Holds the Activity passed in; dialogs, toasts and HTTP calls all use it.
	 */
	private Context context;

	private List<Commodityes> storageBoxs;
	private List<Commodityes> coupons;
	private AbImageLoader imageLoader;
	/**
	 * Hidden from onSuccess once the last item of both lists has been removed.
	 */
	private HorizontialListView horizontialListView;


	public HorizontalScrollViewAdapter(Activity context, List<Commodityes> storageBoxs,List<Commodityes> coupons,HorizontialListView storageScrollView) {
		this.context = context;
		this.horizontialListView=storageScrollView;
		this.storageBoxs = storageBoxs;
		this.coupons = coupons;
		imageLoader = new AbImageLoader(context);
		//设置默认显示的图片
		imageLoader.setLoadingImage(R.drawable.image_loading);
		imageLoader.setErrorImage(R.drawable.image_error);
		imageLoader.setEmptyImage(R.drawable.image_empty);
	}

	@Override
	public int getCount() {
		// Positions 0 to storageBoxs.size()-1 are storage boxes; the rest map to coupons.
		return storageBoxs.size()+coupons.size();
	}

	@Override
	public Object getItem(int position) {
		// With 2 storage boxes, position 3 returns coupons.get(1).
		if(position>=storageBoxs.size()){
			Log.d("HorizontalScrollViewAda","coupons.get(i):"+coupons.get(position-storageBoxs.size()));
			return coupons.get(position-storageBoxs.size());
		}
		return storageBoxs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.storage_shop_item, null);
			holder.delete = (ImageView) view.findViewById(R.id.a_plus_sign);
			holder.num = (TextView) view.findViewById(R.id.number_weight);
			holder.product = (ImageView) view.findViewById(R.id.storage_goods);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The cell text is the quantity followed directly by the first spec's buy unit, so each
		// item's spec list must be non-empty.
		if(i<storageBoxs.size()&&storageBoxs.size()!=0){
			holder.num.setText(storageBoxs.get(i).getNum()+storageBoxs.get(i).getCommodity().getSpec().get(0).getBuyUnit());
			holder.product.setVisibility(View.VISIBLE);
			imageLoader.display(holder.product,storageBoxs.get(i).getCommodity().getSpec().get(0).getImg().getPicThumbnail());
		}else if(coupons.size()!=0){
			Commodityes commodityes= coupons.get(i-storageBoxs.size());
			holder.num.setText(commodityes.getNum()+commodityes.getCommodity().getSpec().get(0).getBuyUnit());
			holder.product.setVisibility(View.VISIBLE);
			imageLoader.display(holder.product,commodityes.getCommodity().getSpec().get(0).getImg().getPicThumbnail());
		}
		// The listener captures the final position i, which dataRemove maps back to a list and an
		// index.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CustomAlertDialog cad=new CustomAlertDialog.Builder(context)
						.setTitle("","不使用此物品？")
						.setOperateTwo("取消", "确认")
						.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
							@Override
							public void click() {
								dataRemove(i);
							}
						}).create();
				cad.show();
			}
		});


		return view;
	}

	private class ViewHolder {
		TextView num;
		ImageView product,delete;
	}

	private void dataRemove(final int i){

		AbDialogUtil.showMyProgressNobgDialog(context, "加载中");
		AbRequestParams params = new AbRequestParams(context);
		List<Commodityes> list;
        int index;
		// Same split as getItem: with 2 storage boxes, i = 4 becomes coupons index 2.
		if(i<storageBoxs.size()){
			list=storageBoxs;
		    index=i;

		}else{
			list=coupons;
            index=i-storageBoxs.size();
		}
		// Sends the entry's key with delete set to 1 and num set to 0 to the cart-edit endpoint.
		params.put("key",list.get(index).getKey());
		params.put("delete","1");
		params.put("num","0");
        final int finalIndex = index;
        AbHttpUtil.getInstance(context).post("http://app.mall.example/app/shopping/cart-edit", params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> responseMap) {
				// The local lists change only after a 0000 result, so any other answer leaves the
				// cart shown as it was and just toasts the server message.
				if (responseMap.get("result").equals("0000")) {
					if (i < storageBoxs.size()) {
						storageBoxs.remove(finalIndex);
					} else {
						coupons.remove(finalIndex);
					}
					if (coupons.size()==0&&storageBoxs.size()==0){
						horizontialListView.setVisibility(View.GONE);
					}
					HorizontalScrollViewAdapter.this.notifyDataSetChanged();
				}else{
					Toast.makeText(context,""+responseMap.get("msg"),Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Toast.makeText(context,""+error.getMessage(),Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {
				// Closes the progress dialog opened at the start of dataRemove.
				AbDialogUtil.removeDialog(context);
			}
		});
	}
}
