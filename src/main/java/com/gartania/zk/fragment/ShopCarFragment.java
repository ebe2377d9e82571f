/*
 * Shows the shopping cart and reloads it from the server every time the fragment becomes visible.
 * onResume (when not hidden) and the base class's onHiddenChanged both lead to onUserVisible,
 * which stores this instance in mInstance and then calls initData. A successful reply is parsed
 * into a ShopCart. A new ShopCarAdapter is then built over its items, together with the bottom
 * bar, empty layout, scroll view, select-all box, button, total, strip and title, so the adapter
 * can switch those views itself. The select-all click goes to whichever adapter the last load
 * created.
 */
package com.gartania.zk.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartania.zk.R;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.MainActivity;
import com.gartania.zk.adapter.HorizontalScrollViewAdapter;
import com.gartania.zk.adapter.ShopCarAdapter;
import com.gartania.zk.bean.ShopCart;
import com.gartania.zk.global.SHBaseFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.widget.horizontal.HorizontialListView;

import java.util.Map;

/**
 * 购物车：主页的购物车标签，也放在购物车页里。商品行、寄存箱和优惠券、全选、合计和"选好了"
 */
public class ShopCarFragment extends SHBaseFragment {

	/** 正在显示的购物车，填配器改过数量后让它重新加载 */
	public static ShopCarFragment mInstance;

	/** 底部一栏：全选、合计、选好了 */
	public RelativeLayout haveLayout;

	/** 购物车空时去分类标签逛逛 */
	public View goBuy;

	private LinearLayout noHaveLayout;

	private ScrollView sl;

	private ListView listView;

	private HorizontialListView storageView;

	private CheckBox allCheck;

	private Button saveBtn;

	private TextView moneyAll;

	private RelativeLayout titleLayout;

	/**
	 * Null until the first successful load; every later load replaces it with a fresh one.
	 */
	private ShopCarAdapter adapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.shop_car_fragment);
		haveLayout = (RelativeLayout) getViewById(R.id.have_layout);
		goBuy = getViewById(R.id.go_buy);
		noHaveLayout = (LinearLayout) getViewById(R.id.no_have_layout);
		sl = (ScrollView) getViewById(R.id.cart_scroll);
		listView = (ListView) getViewById(R.id.cart_list);
		storageView = (HorizontialListView) getViewById(R.id.storage_list);
		allCheck = (CheckBox) getViewById(R.id.all_check);
		saveBtn = (Button) getViewById(R.id.save_btn);
		moneyAll = (TextView) getViewById(R.id.money_all);
		titleLayout = (RelativeLayout) getViewById(R.id.title_layout);
	}

	@Override
	protected void initHeader(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		allCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 1 when the box is now checked and 0 when it is not.
				adapter.isCheck(allCheck.isChecked() ? 1 : 0);
			}
		});
		goBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).selectTab(1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs for a fragment that is added but hidden; this check leaves a hidden
		// cart alone until onHiddenChanged shows it.
		if (!isHidden()) {
			onUserVisible();
		}
	}

	@Override
	protected void onUserVisible() {
		mInstance = this;
		initData();
	}

	/**
	 * 重新加载购物车，关掉改数量时的进度框，并让主页标签上的数量跟着变
	 */
	public void initData() {
		new BrowserActivity().carNums(false);
		AbHttpUtil.getInstance(getActivity()).post("http://app.shop.example/app/shopping/cart", new AbRequestParams(getActivity()),
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode, Map<String, Object> result) {
						// Only the result code "0000" counts as success; any other code shows the
						// server's msg as a toast.
						if ("0000".equals(result.get("result"))) {
							ShopCart cart = JSON.parseObject("" + result.get("data"), ShopCart.class);
							// Select-all is reset to checked on every reload, before the new
							// adapter takes over the box.
							allCheck.setChecked(true);
							adapter = new ShopCarAdapter(getActivity(), cart.getCommoditys(), haveLayout, noHaveLayout, sl,
									allCheck, saveBtn, moneyAll, storageView, titleLayout, "" + result.get("now"));
							listView.setAdapter(adapter);
							adapter.isHaveShops();
							adapter.setOkNum();
							// The sum is rendered as HTML, so markup in it appears as styled text.
							moneyAll.setText(Html.fromHtml(cart.getInfo().getSum()));
							storageView.setAdapter(new HorizontalScrollViewAdapter(getActivity(), cart.getStorageBoxs(),
									cart.getCoupons(), storageView));
							// The strip shows only when boxes plus coupons is above zero: 0 boxes
							// and 2 coupons gives 2, so it is visible, while 0 and 0 hides it.
							storageView.setVisibility(cart.getStorageBoxs().size() + cart.getCoupons().size() > 0 ? View.VISIBLE : View.GONE);
						} else {
							showToast("" + result.get("msg"));
						}
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}

					@Override
					public void onFinish() {
						// Runs when the request ends and removes the activity's progress dialog.
						AbDialogUtil.removeDialog(getActivity());
					}
				});
	}
}
