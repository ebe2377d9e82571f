package com.gartania.zk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.GroupShopActivity;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbToastUtil;

import java.util.Map;

/**
 * 购买弹框：选规格和数量，确定后加入购物车再回调 IConfirm；团购商品去确认团购订单
 */
public class ShowBuyDetail implements View.OnClickListener {

	private Context context;

	private Commodity commodity;

	private Commodity.Spec spec;

	private int num = 1;

	private Dialog dialog;

	private TextView priceView, numView;

	private IConfirm iConfirm;

	public ShowBuyDetail(Context context, Commodity commodity) {
		this.context = context;
		this.commodity = commodity;
		View v = LayoutInflater.from(context).inflate(R.layout.buy_detail, null);
		((TextView) v.findViewById(R.id.buy_name)).setText(commodity.getName());
		priceView = (TextView) v.findViewById(R.id.buy_price);
		numView = (TextView) v.findViewById(R.id.buy_num);
		RadioGroup specs = (RadioGroup) v.findViewById(R.id.buy_spec);
		for (Commodity.Spec s : commodity.getSpec()) {
			RadioButton rb = new RadioButton(context);
			rb.setText(s.getName());
			rb.setTag(s);
			rb.setOnClickListener(this);
			specs.addView(rb);
		}
		specs.getChildAt(0).performClick();
		v.findViewById(R.id.buy_minus).setOnClickListener(this);
		v.findViewById(R.id.buy_plus).setOnClickListener(this);
		v.findViewById(R.id.buy_confirm).setOnClickListener(this);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void SetIConfirm(IConfirm iConfirm) {
		this.iConfirm = iConfirm;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Commodity.Spec) {
			spec = (Commodity.Spec) v.getTag();
			priceView.setText("￥" + spec.getPrice() + "/" + spec.getUnit());
		} else if (v.getId() == R.id.buy_minus) {
			num = Math.max(1, num - 1);
		} else if (v.getId() == R.id.buy_plus) {
			num++;
		} else if (commodity.getMode() == Commodity.MODE.GROUP.getValue()) {
			dialog.dismiss();
			commodity.setBuyNum(num);
			commodity.setSpecId(spec.getId());
			Intent intent = new Intent(context, GroupShopActivity.class);
			intent.putExtra("commodity", commodity);
			context.startActivity(intent);
		} else {
			addCart();
		}
		numView.setText("" + num);
	}

	private void addCart() {
		AbRequestParams params = new AbRequestParams(context);
		params.put("cid", "" + commodity.getId());
		params.put("mode", "" + commodity.getMode());
		params.put("shopId", "" + commodity.getShopId());
		params.put("specId", "" + spec.getId());
		params.put("num", "" + num);
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/shopping/cart-edit", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						AbToastUtil.showToast(context, "" + result.get("msg"));
						if ("0000".equals("" + result.get("result"))) {
							dialog.dismiss();
							if (iConfirm != null) {
								iConfirm.confirm();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						AbToastUtil.showToast(context, error.getMessage());
					}
				});
	}

	public interface IConfirm {
		void confirm();
	}
}
