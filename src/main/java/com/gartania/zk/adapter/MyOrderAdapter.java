/*
 * Turns a list of Orders into rows of an order-history list: each row shows the order's date,
 * totals and status, its action buttons, a nested grid sized to the order's status radios and a
 * swipe-menu list of its commodities. setButtons should run before rows are drawn, because the
 * button labels shown on rows and in the popup come from the name-to-label map it fills. Row
 * buttons and the single shared PopupWindow open dialogs or activities, or post the order id
 * through AbHttpUtil; their callbacks then reload through MyOrderActivity.initData("0") or edit
 * ordersList in place. getView and createMenu share menuRow, lastMenuRow and menuCommodityIndex so
 * that each swipe menu is titled for the right commodity. The context is cast to MyOrderActivity
 * in several callbacks, so it must be that activity.
 */
package com.gartania.zk.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.activity.AfterSalesActivity;
import com.gartania.zk.activity.BrowserActivity;
import com.gartania.zk.activity.CommentActivity;
import com.gartania.zk.activity.GroupShopActivity;
import com.gartania.zk.activity.InAfterSalesActivity;
import com.gartania.zk.activity.MoneryActivity;
import com.gartania.zk.activity.MyOrderActivity;
import com.gartania.zk.activity.PictureActivity;
import com.gartania.zk.activity.ShopCartActivity;
import com.gartania.zk.activity.ShopOrderActivity;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Img;
import com.gartania.zk.bean.Order;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.bean.browser.Url;
import com.gartania.zk.global.MyBaseAdapter;
import com.gartania.zk.util.ab.fragment.AbAlertDialogFragment;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDateUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.widget.CircleAllImageView;
import com.gartania.zk.widget.NestGridView;
import com.gartania.zk.widget.SwipeMenu;
import com.gartania.zk.widget.SwipeMenuCreator;
import com.gartania.zk.widget.SwipeMenuItem;
import com.gartania.zk.widget.SwipeMenuListView;
import com.gartania.zk.widget.dialog.CustomAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyOrderAdapter extends MyBaseAdapter {
	private List<Orders> ordersList;
	private Context context;
	private AbImageLoader imageLoader;
	private View popupView;
	private PopupWindow mWindow;
	/**
	 * Maps a button name such as "urged", "waitPay" or "cancel" to the label the server sent for
	 * it; filled only by setButtons and read when rows and popup entries are labelled.
	 */
	private Map<String, Object> map;
	/**
	 * Cancel reasons shown in the cancel dialog; the index picked there is used in cancelOrder to
	 * look up the remark text.
	 */
	private List<String> cancelList;
	private List<Order.Buttons> buttons;
	private String nowTime;
	/**
	 * Cursor shared between getView and createMenu: menuRow is the row being bound, lastMenuRow
	 * the row the previous menu was built for, and menuCommodityIndex the commodity within that
	 * row whose menu is being built.
	 */
	private Integer lastMenuRow,menuRow,menuCommodityIndex;
	/**
	 * When true, getView closes any open swipe menu on a row as it binds it, so a recycled row
	 * does not show a menu left open on another order.
	 */
	public boolean judge;
	/**
	 * Titles for the after-sale swipe item, indexed by the commodity's afterSalesStatus parsed as
	 * an int (for example "2" picks index 2).
	 */
	private String[] afterSale = new String[] { "售后", "售后中", "已售后"};
	/**
	 * Titles for the review swipe item, indexed by the commodity's recommStatus parsed as an int:
	 * "0" picks the first and "1" the second.
	 */
	private String[] recomms = new String[] { "评价", "已评价" };
	/**
	 * Replaced on every getView call, so it always holds the grid adapter of the row bound most
	 * recently, not of any particular order.
	 */
	public NestGridViewAdapter gridViewAdapter;
	/**
	 * Sets up the placeholders for loading, failed and empty images, then inflates the popup
	 * layout once; that single PopupWindow is reused by every row's StatusClickListener.
	 */
	public MyOrderAdapter(Context context, List<Orders> ordersList) {
		super(context);
		this.context = context;
		this.ordersList = ordersList;
		imageLoader = new AbImageLoader(context);
		imageLoader.setLoadingImage(R.drawable.image_loading);
		imageLoader.setErrorImage(R.drawable.image_error);
		imageLoader.setEmptyImage(R.drawable.image_empty);
		popupView = mInflater.inflate(R.layout.order_popu, null);
		mWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		map = new LinkedHashMap<String, Object>();
		buttons = new ArrayList<Order.Buttons>();
		cancelList=new ArrayList<String>();
	}

	/**
	 * Copies both lists into the adapter's own lists, so later changes to the caller's lists do
	 * not reach them. The label map is never cleared: names from earlier calls stay, and a name
	 * given again takes its newest label.
	 */
	public void setButtons(List<Order.Buttons> buttons, String nowTime, List<String> cancelRemarks) {
		this.buttons.clear();
		this.buttons.addAll(buttons);
		this.nowTime = nowTime;
		this.cancelList.clear();
		this.cancelList.addAll(cancelRemarks);
		for (int i = 0; i < this.buttons.size(); i++) {
			this.map.put(this.buttons.get(i).getName(), this.buttons.get(i).getLabel());
		}
	}

	/**
	 * Only swaps the list reference; the caller has to call notifyDataSetChanged for the list view
	 * to redraw.
	 */
	public void setDataList(List<Orders> ordersList){
		this.ordersList=ordersList;
	}
	/**
	 * Returns 0 for both a null and an empty list, so no row is ever requested from a missing
	 * list.
	 */
	public int getCount() {
		return ordersList != null && ordersList.size() > 0 ? ordersList.size() : 0;
	}

	/**
	 * On a null or empty list this returns the boxed position instead of an Orders element.
	 */
	public Object getItem(int position) {
		return ordersList != null && ordersList.size() > 0 ? ordersList.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	public PopupWindow getPopupWindow() {
		return mWindow;
	}
	/**
	 * Swipe view types 0 and 1 get the same two items from createMenu; any other view type gets an
	 * empty menu.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			int viewType = menu.getViewType();
			switch (viewType) {
			case 0:
				createMenu(menu);
				break;
			case 1:
				createMenu(menu);
				break;
			}
		}
	};
	/**
	 * Binds one order row. It reuses the ViewHolder kept in the view tag, sets text, visibility
	 * and enabled state from the order's fields and showButtons keys, and attaches new listeners
	 * that capture this position and order. Because rows are recycled, every widget that one order
	 * changes has to be set again for the next order.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is inflated only when no recycled view is passed in. The looked-up
			// children are kept in a ViewHolder stored as the view tag, so a recycled view skips
			// findViewById.
			convertView = this.mInflater.inflate(R.layout.super_market_item, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tuan_date);
			holder.sum = (TextView) convertView.findViewById(R.id.tuan_sum);
			holder.sListView=(SwipeMenuListView) convertView.findViewById(R.id.item_listview);
			holder.note = (TextView) convertView.findViewById(R.id.note);
			holder.statusArrow=(LinearLayout) convertView.findViewById(R.id.status_arrow);
			holder.payBtn=(TextView) convertView.findViewById(R.id.pay_btn);
			holder.orderNumber=(TextView) convertView.findViewById(R.id.order_number);
			holder.downArrow=(ImageView) convertView.findViewById(R.id.down_arrow);
			holder.jiedanIcon=(TextView) convertView.findViewById(R.id.jiedan);
			holder.jLine=convertView.findViewById(R.id.jiedan_line);
			holder.jText=(TextView) convertView.findViewById(R.id.j_text);
			holder.oStatus=(TextView) convertView.findViewById(R.id.o_status);
			holder.oTimes=(TextView) convertView.findViewById(R.id.order_times);
			holder.reminder=(TextView) convertView.findViewById(R.id.reminder);
			holder.nestGridView=(NestGridView) convertView.findViewById(R.id.nest_gridview);
			holder.orderType=(TextView) convertView.findViewById(R.id.order_type);
			holder.buyAgain=(TextView) convertView.findViewById(R.id.buy_again);
			holder.preferential = (TextView) convertView.findViewById(R.id.preferential_money);
			holder.preferentialDown = (TextView) convertView.findViewById(R.id.down_preferential);
			holder.updateMsg=(TextView) convertView.findViewById(R.id.update_msg);
			holder.sendcost=(TextView) convertView.findViewById(R.id.sendcost);
			holder.pTview = (RelativeLayout) convertView.findViewById(R.id.preferential_text);
			holder.goodNums=(TextView) convertView.findViewById(R.id.good_nums);
			holder.bottomLine=convertView.findViewById(R.id.bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Orders shopOrder = this.ordersList.get(position);
		// One grid column per status radio: an order with 4 radios gets a 4-column grid. With
		// none, the grid is hidden below.
		holder.nestGridView.setNumColumns(shopOrder.getStatusRadios().size());
		gridViewAdapter=new NestGridViewAdapter(context,shopOrder,position);
		holder.nestGridView.setAdapter(gridViewAdapter);
		if(shopOrder.getStatusRadios().size()==0){
			holder.nestGridView.setVisibility(View.GONE);
		}else{
			holder.nestGridView.setVisibility(View.VISIBLE);
		}
		// Resetting lastMenuRow to null makes the next createMenu call see a new row and start
		// again at commodity 0 of this order.
		menuRow=position;
		lastMenuRow=null;
		if(judge){
			holder.sListView.smoothCloseMenu();
		}
		// The order time must be a numeric string that fits a long; any other text makes
		// Long.parseLong throw and the row fails to bind.
		holder.date.setText(AbDateUtil.getChatTime(Long.parseLong(shopOrder.getTime())) + "下单");
		holder.statusArrow.setOnClickListener(new StatusClickListener(position, shopOrder, buttons));
		holder.orderType.setText(shopOrder.getTypeExplain());
	if (shopOrder.getStatusRadios().equals("3")) {
			holder.orderNumber.setText("");
			holder.oTimes.setText("" + shopOrder.getId());
		} else {
		    holder.orderNumber.setText("["+shopOrder.getId()+"]");
			holder.oTimes.setText(shopOrder.getExplain());
		}
		// The explain text may already have been set into oTimes just above; the view is then
		// hidden when the text is null or empty and shown otherwise.
		if (shopOrder.getExplain() == null || shopOrder.getExplain().equals("")) {
			holder.oTimes.setVisibility(View.GONE);
		} else{
			holder.oTimes.setVisibility(View.VISIBLE);
		} 
		// Sum, send cost and discount come from the server as HTML fragments, so they go through
		// Html.fromHtml rather than setText on the raw string.
		holder.sum.setText(Html.fromHtml(shopOrder.getSum()));
		holder.sendcost.setText(Html.fromHtml(shopOrder.getSendCost()));
		// The discount block is shown only when the order's lost text is non-empty and is hidden
		// otherwise, so a recycled row never keeps another order's discount.
		if (!AbStrUtil.isEmply(shopOrder.getLost())) {
			holder.pTview.setVisibility(View.VISIBLE);
			holder.preferential.setText(Html.fromHtml(shopOrder.getLost()));
		}else {
			holder.pTview.setVisibility(View.GONE);
		}
		// Known status keys map to a fixed label and colour: green for "onGoing", grey for
		// "onCancel" and "onEnd". Any other key clears the label.
		if(shopOrder.getStatusButtonKey().equals("onGoing")){
			holder.oStatus.setText("进行中");
			holder.oStatus.setTextColor(Color.parseColor("#63A825"));
		}else if(shopOrder.getStatusButtonKey().equals("onCancel")){
			holder.oStatus.setTextColor(Color.parseColor("#808080"));
			holder.oStatus.setText("已取消");
		}else if(shopOrder.getStatusButtonKey().equals("onEnd")){
			holder.oStatus.setText("已完成");
			holder.oStatus.setTextColor(Color.parseColor("#808080"));
		}else{
			holder.oStatus.setText("");
		}
		holder.note.setText(shopOrder.getSendModeRemark() + shopOrder.getNote());
		final List<String> showButtons = shopOrder.getShowButtons();
		// The reminder button serves one action only. "urged" wins over "startSend" when both are
		// present, and with neither the button is hidden.
		if(showButtons.contains("urged")){
			holder.reminder.setText(""+this.map.get("urged"));
			holder.reminder.setVisibility(View.VISIBLE);
			holder.reminder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rush(position);
				}
			});
		}else if(showButtons.contains("startSend")){
			holder.reminder.setVisibility(View.VISIBLE);
			holder.reminder.setText(""+this.map.get("startSend"));
			holder.reminder.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Asks for confirmation first; the listener registered as operate-one starts
					// the send request for this row.
					CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setOperateTwo("取消", "确认通知").setTitle("", "立即通知小伙伴会为您送单？<br><small><font color=\"#999999\">小伙伴正在随时待命</font></small>")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
									send(position);
								}
							}).create();
					cad.show();
				}
			});
			
		}else{
			holder.reminder.setVisibility(View.GONE);
		}
		// Either edit key enables the row's edit button. A disabled view does not deliver clicks,
		// so a listener left from an earlier order on a recycled view cannot fire.
		if(showButtons.contains("editSendTime")||showButtons.contains("editSendMode")){
			holder.updateMsg.setText("修改订单");
			holder.updateMsg.setEnabled(true);
			holder.updateMsg.setBackgroundResource(R.drawable.corners_green);
			holder.updateMsg.setOnClickListener(new UpdateOrderListener(position));
		}else{
			holder.updateMsg.setEnabled(false);
			holder.updateMsg.setBackgroundResource(R.drawable.corners_grey_p);
		}
		// The keys are checked in the order notPay, waitPay, havePay, and only waitPay makes the
		// button clickable. If none of the three is present the button is left as it was.
		if(showButtons.contains("notPay")){
			holder.payBtn.setEnabled(false);
			holder.payBtn.setBackgroundResource(R.drawable.corners_grey_p);
			holder.payBtn.setText(""+this.map.get("notPay"));
		}else if(showButtons.contains("waitPay")){
			holder.payBtn.setEnabled(true);
			holder.payBtn.setText(""+this.map.get("waitPay"));
			holder.payBtn.setBackgroundResource(R.drawable.corners_green);
			holder.payBtn.setOnClickListener(new PayClickListener(position,shopOrder));
		}else if(showButtons.contains("havePay")){
			holder.payBtn.setText(""+this.map.get("havePay"));
			holder.payBtn.setBackgroundResource(R.drawable.corners_grey_p);
			holder.payBtn.setEnabled(false);
		}
		
	  // Buying again is confirmed in a dialog before the request is made, because every commodity
	  // of the order gets added to the cart.
	  if(showButtons.contains("again")){
		    holder.buyAgain.setBackgroundResource(R.drawable.corners_green);
		    holder.buyAgain.setEnabled(true);
		    holder.buyAgain.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setOperateTwo("取消", "确认").setTitle("", "将该订单所有商品加入购物车？")
								.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
									@Override
									public void click() {
										buyAgain(position);
									}
								}).create();
						cad.show();
				}
			});
		}else{
			holder.buyAgain.setBackgroundResource(R.drawable.corners_grey_p);
			holder.buyAgain.setEnabled(false);
		}
	  holder.goodNums.setText("商品清单("+shopOrder.getCommoditys().size()+")");
	  // Each bind creates a new commodity adapter for this order, so the inner list always shows
	  // the current order's commodities.
	  holder.sListView.setAdapter(new SuperOrderItemAdapter(mContext, imageLoader, shopOrder, position));
	  holder.sListView.setMenuCreator(creator);
	  holder.sListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			// Here position is the commodity's index inside this order, not the row position.
			// Index 0 is the after-sale item and 1 the review item, matching the order in which
			// createMenu adds them. The extras are filled before the switch so both target
			// activities get the same data.
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				Commodity commodity = shopOrder.getCommoditys().get(position);
				Intent intent = new Intent();
				intent.putExtra("soid", shopOrder.getId());
				intent.putExtra("sodid", commodity.getSodid());
				intent.putExtra("product", commodity.getName());
				intent.putExtra("mode", commodity.getMode());
				intent.putExtra("img", commodity.getImg().getPicThumbnail());
	            intent.putStringArrayListExtra("afterSaleReasons", (ArrayList<String>) commodity.getAfterSaleReasons());
				switch (index) {
				case 0:
					// A cancelled order blocks both actions with a message. Otherwise the action
					// needs its key in showButtons; without it, the message depends on whether the
					// send-mode name contains "自提".
					if (shopOrder.getStatusButtonKey().equals("onCancel")) {
						showToast("订单已取消");
					}else {
						if(shopOrder.getShowButtons().contains("commodityAfterSales")) {
							// afterSalesStatus "0" starts a new after-sale request; any other
							// value opens the screen for one already in progress.
							if (commodity.getAfterSalesStatus().equals("0")) {
								intent.setClass(context, AfterSalesActivity.class);
							} else {
								intent.setClass(context, InAfterSalesActivity.class);
							}
							context.startActivity(intent);
						} else {
							if(shopOrder.getSendMode().getName().contains("自提")){
								showToast("自提完成可售后");
							}else{
								showToast("送达后可售后");
							}
						}
					}
					break;
				case 1:
					if (shopOrder.getStatusButtonKey().equals("onCancel")) {
						showToast("订单已取消");
					}else {
						if(shopOrder.getShowButtons().contains("commodityRecomm")) {
							// recommStatus "1" means the commodity was already reviewed, which
							// matches the second title in recomms.
							if (commodity.getRecommStatus().equals("1")) {
								showToast("您已评价过");
							}else {
								intent.setClass(context, CommentActivity.class);
								context.startActivity(intent);
							}
						}else {
							if(shopOrder.getSendMode().getName().contains("自提")){
								showToast("自提完成可评价");
							}else{
								showToast("送达后可评价");
							}
						}
						
					}
				    break;

				default:
					break;
				}
				return false;
			}
		});
	  holder.sListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a commodity goes one of three ways. An after-sale status of "1" opens
				// the in-progress screen. Otherwise a SUPER_SHOP commodity opens the picture
				// viewer on a one-image list starting at index 0, and any other commodity opens
				// its URL in the browser, with the title hidden and share and cart shown.
				Commodity commodity =  shopOrder.getCommoditys().get(position);
				if (commodity.getAfterSalesStatus().equals("1")) {
					Intent intent = new Intent(context, InAfterSalesActivity.class);
					intent.putExtra("soid", shopOrder.getId());
					intent.putExtra("sodid", commodity.getSodid());
					intent.putExtra("mode", commodity.getMode());
					context.startActivity(intent);
				} else {
					if (commodity.getMode() == Commodity.MODE.SUPER_SHOP.getValue()) {
						List<Img> imgList= new ArrayList<Img>();
						imgList.add(commodity.getImg());
						Intent intent=new Intent(context,PictureActivity.class);
						
						intent.putExtra("imgs", (Serializable)imgList);
						intent.putExtra("position",0);
						context.startActivity(intent);
					} else {
						Url url = new Url();
						url.setTitle(commodity.getName());
						url.setUrl(commodity.getUrl());
						url.setShowTitle(0);
						url.setShowShare(1);
						url.setShowCar(1);
						Intent intent=new Intent(context, BrowserActivity.class);
						intent.putExtra("url", url);
						context.startActivity(intent);
					}
					}

			}
		});
		// The last row hides its bottom divider. This is set both ways because recycled views keep
		// their visibility.
		if(position==this.ordersList.size()-1){
			holder.bottomLine.setVisibility(View.GONE);
		}else{
			holder.bottomLine.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}


	/**
	 * 再次购买
	 */
	private void buyAgain(final int pos) {
		AbDialogUtil.showMyProgressDialog(mContext, "请稍后...");
		AbRequestParams params = new AbRequestParams(context);
		Orders orders = this.ordersList.get(pos);
		params.put("soid", orders.getId()+"");
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/orders/again", params, new AbMapHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(mContext);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// When result is "0000", a dialog offers to open the cart; choosing it also
				// finishes MyOrderActivity. Any other result shows the server's msg.
				if (result.get("result").equals("0000")) {
					CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setOperateTwo("取消", "去查看").setTitle("", "该订单商品已全部加入购物车")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
									mContext.startActivity(new Intent(mContext, ShopCartActivity.class));
									((MyOrderActivity)mContext).finish();
								}
							}).create();
					cad.show();
				} else {
					showToast(result.get("msg")+"");
				}
			}
		});
	}

	/**
	 * 通知配送
	 */
	private void send(int position) {
		AbDialogUtil.showMyProgressDialog(mContext, "请稍后...");
		AbRequestParams params = new AbRequestParams(context);
		params.put("soid", this.ordersList.get(position).getId() + "");
		params.put("type", "send");
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/orders/notice", params, new AbMapHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(mContext);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (result.get("result").equals("0000")) {
					CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setOperateOne("关闭").setTitle("", "已收到送单提醒，立刻为您送货！")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
								}
							}).create();
					cad.show();
					((MyOrderActivity) mContext).initData("0");
				} else {
					showToast(result.get("msg") + "");
				}
			}
		});

	}
	/**
	 * Shows the courier details from the urge reply. The map needs img, name and phone; content is
	 * optional. The phone icon dials the given number, and the description line is hidden when the
	 * content text is empty.
	 */
	private void showDialog(final Map<String, Object> map) {
		View v = LayoutInflater.from(context).inflate(R.layout.rush_send_dialog_layout, null);
		TextView content = (TextView) v.findViewById(R.id.dialog_content);
		CircleAllImageView allImageView = (CircleAllImageView) v.findViewById(R.id.delivery_man_imge);
		ImageView imageView = (ImageView) v.findViewById(R.id.call_phone);
		TextView describe = (TextView) v.findViewById(R.id.content_describe);
		imageLoader.display(allImageView, map.get("img").toString());
		content.setText("" + map.get("name"));
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AbViewUtil.callPhone(context, "" + String.valueOf(map.get("phone")));
			}
		});
		if (AbStrUtil.isEmply("" + map.get("content"))) {
			describe.setVisibility(View.GONE);
		} else {
			describe.setVisibility(View.VISIBLE);
			describe.setText("" + map.get("content"));
		}
		CustomAlertDialog cad = new CustomAlertDialog.Builder(mContext).setOperateOne("关闭").setCustomView(v).setTitle("", "")
				.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
					@Override
					public void click() {
					}
				}).create();
		cad.show();
	}

	/**
	 * Posts the order id with type "urged". Unlike the other requests it shows no progress dialog,
	 * and a reply of "0000" passes its data map to showDialog.
	 */
	private void rush(int position) {
		AbRequestParams params = new AbRequestParams(context);
		params.put("soid", this.ordersList.get(position).getId() + "");
		params.put("type", "urged");
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/orders/notice", params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (result.get("result").equals("0000")) {
					Map<String, Object> map = (Map<String, Object>) result.get("data");
					showDialog(map);
				} else {
					showToast(result.get("msg") + "");
				}

			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error + "");
			}
		});

	}

	/** 取消订单 */
	@SuppressLint("ShowToast")
	private void cancelOrder(int position, int reason) {
		AbDialogUtil.showMyProgressDialog(context, "取消中...");
		AbRequestParams params = new AbRequestParams(context);
		params.put("remark", this.cancelList.get(reason) + "");
		params.put("soid", this.ordersList.get(position).getId() + "");
		params.put("siid", this.ordersList.get(position).getId() + "");
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/order/cancel", params, new AbMapHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(context);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {

				showToast(error.getMessage());

			}

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (("" + result.get("result")).equals("0000")) {
					((MyOrderActivity) mContext).initData("0");
					showToast("" + result.get("data"));
				} else {
					showToast("" + result.get("data"));
				}
			}
		});
	}

	/** 删除订单 */
	private void deleteOrder(final int position) {
		AbDialogUtil.showMyProgressDialog(context, "删除中...");
		AbRequestParams params = new AbRequestParams(context);
		params.put("soid", this.ordersList.get(position).getId() + "");
		AbHttpUtil.getInstance(context).post("http://app.shop.example/app/order/delete", params, new AbMapHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(context);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (("" + result.get("result")).equals("0000")) {
					showToast("" + result.get("data"));
					ordersList.remove(position);
					notifyDataSetChanged();
				} else if (("" + result.get("result")).equals("0001")) {
					showToast("" + result.get("data"));
				}
			}
		});
	}

	/**
	 * Pays the order from the wallet, sending the order's sum text as money. "0000" shows a
	 * success dialog whose close button reloads the list, "0001" offers to open the top-up screen,
	 * and anything else shows the server's msg.
	 */
	private void submitPay(final int position) {
		AbDialogUtil.showMyProgressDialog(mContext, "支付中...");
		AbRequestParams params = new AbRequestParams(context);
		params.put("money", this.ordersList.get(position).getSum());
		params.put("soid", this.ordersList.get(position).getId() + "");
		AbHttpUtil.getInstance(mContext).post("https://app.shop.example/app/wallet/pay-out", params, new AbMapHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(mContext);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				if (("" + result.get("result")).equals("0000")) {
					new CustomAlertDialog.Builder(mContext).setTitle("", "支付成功").setOperateOne("关闭").setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {

						@Override
						public void click() {
							((MyOrderActivity) mContext).initData("0");
						}
					}).create().show();

				} else if (("" + result.get("result")).equals("0001")) {
					AbDialogUtil.showAlertDialog(mContext, "支付失败", "钱包余额不足，去充值？", new AbAlertDialogFragment.AbDialogOnClickListener() {

						@Override
						public void onPositiveClick() {
							mContext.startActivity(new Intent(mContext, MoneryActivity.class));

						}

						@Override
						public void onNegativeClick() {
						}
					});

				} else {
					showToast("" + result.get("msg"));
				}

			}
		});

	}
    /**
     * A transparent oval used as the popup background. PopupWindow needs some background drawable
     * for setOutsideTouchable to dismiss it when the user touches outside.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(context.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }
	 /**
	  * Builds the two swipe items for one commodity row. The list view requests menus one after
	  * another while getView binds the order. The first call for a row (menuRow differs from
	  * lastMenuRow) starts at commodity 0, and each later call moves on by one, stopping at the
	  * last commodity. For an order with 3 commodities, successive calls give indices 0, 1, 2, 2.
	  * This only works if menus are built once per commodity and in list order.
	  */
	 private void createMenu(SwipeMenu menu) {
	        SwipeMenuItem afterSaleItem = null;  
	        if(menuRow!=lastMenuRow){
	        	lastMenuRow=menuRow;  
	        	menuCommodityIndex=0;
	        }else if(menuRow==lastMenuRow){
	        	if(menuCommodityIndex<ordersList.get(menuRow).getCommoditys().size()-1)
	        	menuCommodityIndex++;
	        }
	        Commodity commodity = ordersList.get(menuRow).getCommoditys().get(menuCommodityIndex);
	        afterSaleItem = new SwipeMenuItem(context);
	        afterSaleItem.setBackground(R.color.brownish_yellow);
	        afterSaleItem.setWidth(dp2px(60));
	        afterSaleItem.setTitleSize(14);
	        afterSaleItem.setTitleColor(Color.parseColor("#FFFFFF"));
	        // A null or empty status counts as 0. The parsed number indexes afterSale directly, so
	        // "0" to "2" select the three titles in turn.
	        int afterSalesStatus = 0;
	        if (commodity.getAfterSalesStatus() != null
	         && !AbStrUtil.isEmply(commodity.getAfterSalesStatus())) {
	        	afterSalesStatus = Integer.valueOf(commodity.getAfterSalesStatus());
	        }
	        afterSaleItem.setTitle(afterSale[afterSalesStatus]);
	        menu.addMenuItem(afterSaleItem);
	        SwipeMenuItem recommItem = new SwipeMenuItem(mContext);
	        recommItem.setBackground(R.color.grass);
	        recommItem.setWidth(dp2px(70));
	        // The review status follows the same rule: a missing value is 0, and otherwise the
	        // parsed number indexes recomms.
	        int recomm = 0;
	        if (commodity.getRecommStatus() != null
	         && !AbStrUtil.isEmply(commodity.getRecommStatus())) {
	        	recomm = Integer.valueOf(commodity.getRecommStatus());
	        }
	        recommItem.setTitle(recomms[recomm]);
	        recommItem.setTitleSize(14);
	        recommItem.setTitleColor(Color.parseColor("#FFFFFF"));
	        menu.addMenuItem(recommItem);
	    }
	    /**
	     * Converts density-independent pixels to whole pixels, truncating. At a density of 2.0,
	     * 60dp becomes 120px and 70dp becomes 140px.
	     */
	    private int dp2px(int dp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		}
	/**
	 * Keeps the child views of one row so rebinding a recycled row skips the view lookups. It is
	 * created once per inflated view and stored in the view's tag.
	 */
	static class ViewHolder {
		TextView date;
		RelativeLayout pTview;
		TextView sum;
		TextView note;
		LinearLayout statusArrow;
		TextView payBtn;
		TextView orderNumber;
		ImageView downArrow;
		TextView jiedanIcon;
		View jLine;
		TextView jText;
		TextView oStatus;
		TextView oTimes;
		TextView reminder;
		NestGridView nestGridView;
		TextView orderType;
		TextView buyAgain;
		SwipeMenuListView sListView;
		TextView preferential;
		TextView preferentialDown;
		TextView updateMsg;
		TextView sendcost;
		TextView goodNums;
		View bottomLine;
	}

	/**
	 * Opens the shared popup under the row's status arrow, 12dp to the right and 8dp up, then sets
	 * up its four entries for this order. The same popup view serves every row, so each click
	 * replaces the entries' listeners and labels with ones bound to this position.
	 */
	class StatusClickListener implements OnClickListener {
		private int position;
		private Orders shopOrder;
		private List<Order.Buttons> buttons;

		public StatusClickListener(int position, Orders shopOrder, List<Order.Buttons> buttons) {
			this.position = position;
			this.shopOrder = shopOrder;
			this.buttons = buttons;
		}

		@SuppressLint("InlinedApi") 
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
		public void onClick(View v) {
			mWindow.setOutsideTouchable(true);
            mWindow.setBackgroundDrawable(getDrawable());
			mWindow.showAsDropDown(v, AbViewUtil.dpToPx(mContext.getResources(), 12), AbViewUtil.dpToPx(mContext.getResources(), -8));
			TextView orderUpdate = (TextView) popupView.findViewById(R.id.update_msg);
			TextView orderDel = (TextView) popupView.findViewById(R.id.order_del);
			TextView cancelOrder = (TextView) popupView.findViewById(R.id.order_opera);
			TextView orderWay = (TextView) popupView.findViewById(R.id.update_way);
			 // The keys are matched against the list's string form, so a key is found if it
			 // appears as a substring anywhere in that text, not only as a whole entry.
			 String showButtons = this.shopOrder.getShowButtons().toString();
			// Each entry is enabled with white text and the label from map when its key is
			// present. Otherwise it is disabled and greyed, which also stops an earlier row's
			// listener on it from firing.
			if (showButtons.contains("cancel")) {
				cancelOrder.setEnabled(true);
				cancelOrder.setTextColor(Color.parseColor("#FFFFFF"));
				cancelOrder.setText("" + String.valueOf(map.get("cancel")));
				cancelOrder.setOnClickListener(new CancelOrderListener(position));
			} else {
				cancelOrder.setEnabled(false);
				cancelOrder.setTextColor(Color.parseColor("#808080"));
			}
			if (showButtons.contains("editSendTime")) {
				orderUpdate.setText("" + String.valueOf(map.get("editSendTime")));
				orderUpdate.setEnabled(true);
				orderUpdate.setTextColor(Color.parseColor("#FFFFFF"));
				orderUpdate.setOnClickListener(new UpdateOrderListener(position));
			} else {
				orderUpdate.setEnabled(false);
				orderUpdate.setTextColor(Color.parseColor("#808080"));
			}
			if (showButtons.contains("editSendMode")) {
				orderWay.setText("" + String.valueOf(map.get("editSendMode")));
				orderWay.setEnabled(true);
				orderWay.setTextColor(Color.parseColor("#FFFFFF"));
				orderWay.setOnClickListener(new UpdateOrderListener(position));
			} else {
				orderWay.setEnabled(false);
				orderWay.setTextColor(Color.parseColor("#808080"));
			}
			if (showButtons.contains("delete")) {
				orderDel.setText("" + String.valueOf(map.get("delete")));
				orderDel.setEnabled(true);
				orderDel.setTextColor(Color.parseColor("#FFFFFF"));
				orderDel.setOnClickListener(new DeleteOrderListener(position));
			} else {
				orderDel.setEnabled(false);
				orderDel.setTextColor(Color.parseColor("#808080"));
			}
		}
	}

	/**
	 * Closes the popup first so it does not stay over the confirmation dialog. The delete request
	 * runs only once the operate-one button is chosen.
	 */
	class DeleteOrderListener implements OnClickListener {
		private int position;

		public DeleteOrderListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mWindow.dismiss();
			CustomAlertDialog dialog = new CustomAlertDialog.Builder(mContext).setTitle("", "删除后将看不到该订单，确认删除？").setOperateTwo("取消", "确认删除")
					.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
						@Override
						public void click() {
							deleteOrder(position);
						}
					}).create();
			dialog.show();
		}
	}

	// 修改订单
	class UpdateOrderListener implements OnClickListener {
		private int position;

		public UpdateOrderListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mWindow.dismiss();
			Orders orders = ordersList.get(position);
			Intent intent;
			// Orders of type 3 are edited in GroupShopActivity and all others in
			// ShopOrderActivity. Both get the update flag, the id, the note and the whole order.
			if (orders.getType() == 3) {
				intent = new Intent(mContext, GroupShopActivity.class);
			} else {
				intent = new Intent(mContext, ShopOrderActivity.class);
			}
			intent.putExtra("isUpdate", true);
			intent.putExtra("soid", orders.getId() + "");
			intent.putExtra("note", orders.getNote() + "");
			// Request code 300 lets MyOrderActivity recognise the result when the edit screen
			// returns.
			intent.putExtra("orders", orders);
			((MyOrderActivity) mContext).startActivityForResult(intent, 300);
		}
	}

	/**
	 * Fetches a payment preview before paying. The pay dialog shows the amount, the wallet total
	 * and the balance after payment, and then either pays or sends the user to top up. If the
	 * request fails, nothing is shown.
	 */
	class PayClickListener implements OnClickListener {

		private int position;
		private Orders order;

		public PayClickListener(int position, Orders shopOrder) {
			this.position = position;
			order = shopOrder;
		}

		@Override
		public void onClick(View v) {
			AbRequestParams params = new AbRequestParams(context);
			params.put("soid", order.getId()+"");
			AbHttpUtil.getInstance(context).post("http://app.shop.example/app/orders/pay-before", params, new AbMapHttpResponseListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
					AbDialogUtil.removeDialog(context);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
				}

				@Override
				@SuppressWarnings("unchecked")
				public void onSuccess(int statusCode, Map<String, Object> result) {
					if (("" + result.get("result")).equals("0000")) {

						final Map<String, Object> data = (Map<String, Object>) result.get("data");
						View view = mInflater.inflate(R.layout.dialog_pay, null);
						TextView buyMoney = (TextView) view.findViewById(R.id.buy_money);
						TextView allMoney = (TextView) view.findViewById(R.id.all_money);
						TextView afterMoney = (TextView) view.findViewById(R.id.after_money);
						TextView cancel = (TextView) view.findViewById(R.id.buy_btn_cancel);
						TextView ok = (TextView) view.findViewById(R.id.buy_btn_ok);
						// replace drops every ".00" in the text, so "12.00" shows as "12", while
						// "12.50" is left as is.
						buyMoney.setText(data.get("pay").toString().replace(".00", ""));
						allMoney.setText(data.get("wallet").toString().replace(".00", ""));
						afterMoney.setText(data.get("balance").toString());
						// allowPay equal to "1" turns the OK button into a pay button that closes
						// the dialog and calls submitPay. Any other value shows the
						// insufficient-balance text in red and makes OK open the top-up screen
						// instead.
						if ("1".equals("" + data.get("allowPay"))) {
							ok.setText("支付");
							ok.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									AbDialogUtil.removeDialog(mContext);
									submitPay(position);
								}
							});
						} else {
							afterMoney.setTextColor(Color.RED);
							afterMoney.setText("余额不足");
							ok.setText("去充值");
							ok.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									AbDialogUtil.removeDialog(mContext);
									mContext.startActivity(new Intent(mContext, MoneryActivity.class));
								}
							});
						}
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AbDialogUtil.removeDialog(mContext);
							}
						});
						AbDialogUtil.showDialog(view);
					} else {
						showToast("" +result.get("msg"));
					}
				}
			});
		}
	}
	/**
	 * Shows a dialog listing cancelList as single-choice reasons. A tapped reason is recorded as
	 * the adapter's position, and confirming passes that index to cancelOrder, which reads the
	 * reason text from cancelList. The outer position, the row, is captured in the field; the
	 * click callback's own position parameter is the reason index.
	 */
	class CancelOrderListener implements OnClickListener {

		private int position;
		public CancelOrderListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mWindow.dismiss();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A CustomAlertDialog is built directly with the CustomDialog style rather than
			// through the Builder, so the reason list and the two custom buttons can be laid out
			// freely.
			final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.CustomDialog);
			View layout = inflater.inflate(R.layout.cancel_oeder_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView mListview = (ListView) layout.findViewById(R.id.m_listview);
			final OrderCancelAdapter mAdapter = new OrderCancelAdapter(mContext, cancelList);
			mListview.setAdapter(mAdapter);
			mListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mAdapter.setPos(position);
					mAdapter.notifyDataSetChanged();
				}
			});
			TextView operateCancel = (TextView)layout.findViewById(R.id.operate_cancel);
			operateCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			TextView operateConfirm = (TextView)layout.findViewById(R.id.operate_confirm);
			operateConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelOrder(position, mAdapter.getPos());
					
				}
			});
			dialog.setContentView(layout);
			dialog.show();
		}
	}
}
