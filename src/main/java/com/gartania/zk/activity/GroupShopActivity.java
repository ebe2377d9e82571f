/*
 * Shows and submits the delivery confirmation for one group-buy commodity. When the intent flag
 * "isUpdate" is set, it edits the delivery details of an existing order instead of creating a new
 * order. initView reads the intent and calls initDatas, which fetches the delivery options. That
 * response runs initOrderInfo to wire the mode, time, wallet and member views, and for new orders
 * runs getGoodInfo, which then prices the quantity through shopNumAdd. Contact, address, time and
 * pickup-point state is shared between these callbacks, the persistent spUtil store,
 * onActivityResult and onResume. Submitting goes through validation in onClick, a confirmation
 * dialog in saveOrder, then the post in submitOrder.
 */
package com.gartania.zk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.adapter.OrderAllAdapter;
import com.gartania.zk.adapter.SetPersonAdapter;
import com.gartania.zk.bean.Commodity;
import com.gartania.zk.bean.Delivery;
import com.gartania.zk.bean.Orders;
import com.gartania.zk.bean.PackageDeliver;
import com.gartania.zk.bean.ShopOrder;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.image.AbImageLoader;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbToastUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.date.ChangeAddressDialog;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.dialog.CustomProcessDialog;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能描述：确认配送页面
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"}) public class GroupShopActivity
		extends BaseActivity implements View.OnClickListener {

	// Static handle set in onCreate and used as the Context for intents started from listeners; it
	// holds the most recently created instance.
	public static GroupShopActivity instance;
	@AbIocView(id = R.id.title) TextView title;

	@AbIocView(id = R.id.shop_order_all_list) ListView listView;

	private OrderAllAdapter allAdapter;
	@AbIocView(id = R.id.all_money) TextView allMoneyView;

	@AbIocView(id = R.id.group_good) LinearLayout groupGoodLayout;
	@AbIocView(id = R.id.cotent) TextView content;
	@AbIocView(id = R.id.num) TextView num;
	@AbIocView(id = R.id.monery) TextView money;
	@AbIocView(id = R.id.buy_unit) TextView buyUnit;
	@AbIocView(id = R.id.update_address) TextView updateAddress;
	// Mode label written by setGoHome or setGoShop, or taken from the order in update mode;
	// submitOrder sends it as the mode name and compares it with the pickup label to decide
	// whether to send a time.
	private String sendMode = "";
	@AbIocView(id = R.id.image) ImageView productImg;

	@AbIocView(id = R.id.num_add) Button numAdd;
	@AbIocView(id = R.id.num_remove) Button numRemove;

	@AbIocView(id = R.id.save_order) Button submitBtn;

	@AbIocView(id = R.id.note) EditText noteView;

	@AbIocView(id = R.id.wallet_layout) LinearLayout wallet_layout;
	@AbIocView(id = R.id.wallet_yue) TextView walletYue;

	@AbIocView(id = R.id.all_money_layout) LinearLayout mLayout;
	@AbIocView(id = R.id.person_layout) LinearLayout pLayout;
	@AbIocView(id = R.id.sendzt_line) View sSendztLine;

	@AbIocView(id = R.id.person_gridview) GridView pGridView;
	private SetPersonAdapter pAdapter;

	// Parsed from the cart-confirm response by initDatas and replaced again by refreshWallet; it
	// stays null until the first successful response, which the pickup-point listener checks.
	Delivery delivery;
	// Set only in update mode, from the intent in initView.
	Orders orders;

	@AbIocView(id = R.id.not_send_layout) LinearLayout notSends;

	@AbIocView(id = R.id.send_time_layout) LinearLayout sTLayout;
	@AbIocView(id = R.id.send_time_tip) TextView sendTimeTip;
	@AbIocView(id = R.id.yuyue_time_point) TextView sYuyueTimePoint;
	@AbIocView(id = R.id.send_time) TextView sTimeView;
	@AbIocView(id = R.id.time_arrow_right) ImageView sTimeArrowRight;
	@AbIocView(id = R.id.send_zt_time) TextView sZtTimeView;
	private List<Commodity> mList;

	// Home-delivery recipient, filled from the "door" send mode, from the order in update mode,
	// and from spUtil on result 300 and (new orders) in onResume; onClick requires all three to be
	// non-empty for home delivery.
	private String sContact;
	private String sAddress;
	private String sTel;

	@AbIocView(id = R.id.ziti_title) TextView zTitleView;
	@AbIocView(id = R.id.z_address) TextView zAddressView;
	@AbIocView(id = R.id.z_update_address) TextView zupdateAddress;

	@AbIocView(id = R.id.l_person) TextView lPerson;
	@AbIocView(id = R.id.l_phone) TextView lPhone;
	@AbIocView(id = R.id.l_address) TextView lAddress;

	@AbIocView(id = R.id.time_layout) LinearLayout timeLayout;
	@AbIocView(id = R.id.send_layout) RelativeLayout goHome;
	@AbIocView(id = R.id.send_check) CheckBox goHomeCheck;
	@AbIocView(id = R.id.send_title) TextView sTitleView;
	@AbIocView(id = R.id.ziti_layout) RelativeLayout goShop;
	@AbIocView(id = R.id.ziti_check) CheckBox goShopCheck;

	// Cleared when getGoodInfo first finishes, success or failure; initDatas only disables the
	// submit button once this is false.
	private boolean isFirst = true;
	// Chosen delivery slot, null until the picker returns one or update mode rebuilds it from the
	// order; onClick rejects home delivery while it is null.
	Delivery.SendTimes.Times timeEntity; // 时间
	private String hasLongTime = ""; //配送时间
	private Commodity commodity;

	private String url;
	private String soid;
	private JSONObject urlParams;
	private boolean isUpdate = false;
	// Sent as sortMember for new orders; it starts from spUtil.getOrderMiidl and changes on
	// member-grid taps.
	private Integer personWhere = 0; //下单人MIID
	// Initial quantity copied from the intent's commodity, reapplied after getGoodInfo replaces
	// the commodity object.
	private int buyNum = 1; //商品购买数量
	private String timeLable = ""; //时间表标签
	private List<PackageDeliver> pdList;
	// Spec id as text; getGoodInfo parses it to pick the matching spec and submitOrder parses it
	// back into the commodity before sending.
	private String specId;

	// zId is the pickup point actually submitted; zIdSelect and zNameSelect stage the pickup-list
	// result and are copied into zId and the label by onResume only when both are non-empty.
	private String zName; //自提地址 name
	private String zId; //自提地址 id
	private String zIdSelect; //自提地址选择后一开始的id
	private String zNameSelect; //自提地址选择后一开始的name

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The quantity buttons read commodity at click time; in update mode groupGoodLayout is
		// hidden and commodity stays null.
		numAdd.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// The dialog shown here is removed by shopNumAdd's onFinish, whatever the outcome.
				CustomProcessDialog.showDialog(GroupShopActivity.this, "请稍后...");
				// commodity's count only changes when the server accepts, so two taps before the
				// reply both request the same value, e.g. from 2 both ask for 3.
				shopNumAdd(commodity.getBuyNum() + 1);
			}
		});


		numRemove.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// 判断当前数量是否为1，若为1则提示是否放弃本次订单
				if (commodity.getBuyNum() == 1) {
					CustomAlertDialog cad = new CustomAlertDialog.Builder(GroupShopActivity.this)
							.setTitle("", "我真的很好呦~<br>确定要放弃该团购吗？")
							.setOperateTwo("取消", "确认")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override public void click() {
									finish();
								}
							})
							.create();
					cad.show();
				} else {
					CustomProcessDialog.showDialog(GroupShopActivity.this, "请稍后...");
					shopNumAdd(commodity.getBuyNum() - 1);
				}
			}
		});


		// Loader used for the product image in getGoodInfo and passed to SetPersonAdapter for
		// member avatars, with placeholders for loading, error and empty sources.
		this.mImameLoader = new AbImageLoader(this);
		this.mImameLoader.setLoadingImage(R.drawable.image_loading);
		this.mImameLoader.setErrorImage(R.drawable.ic_launcher);
		this.mImameLoader.setEmptyImage(R.drawable.image_empty);
	}

	/**
	 * 功能描述：商品数量变化接口
	 */
	private void shopNumAdd(final int numAll) {
		// Posts the commodity ids, spec and requested count to the cart-check service. On success
		// it updates the count label, the HTML total from data.sumTxt and commodity's count; on
		// any other result the old count stays and the server message is shown. Callers show the
		// progress dialog and onFinish removes it.
		AbRequestParams params = new AbRequestParams(this);

		params.put("cid", "" + commodity.getId());
		params.put("mode", "" + commodity.getMode());
		params.put("shopId", "" + commodity.getShopId());
		params.put("specId", specId);
		params.put("num", "" + numAll);

		AbHttpUtil.getInstance(this)
				.post("http://app.shop.example/app/shopping/cart-check", params, new AbMapHttpResponseListener() {

					@Override public void onSuccess(int statusCode, Map<String, Object> result) {
						// Only "0000" is treated as success; any other code shows the server's
						// msg.
						if (result.get("result").equals("0000")) {
							num.setText("" + numAll);
							Map<String, Object> map = (Map) result.get("data");
							allMoneyView.setText(Html.fromHtml(map.get("sumTxt").toString()));
							commodity.setBuyNum(numAll);
						} else {
							showToast("" + result.get("msg"));
						}
					}

					@Override public void onStart() {

					}

					@Override public void onFinish() {
						CustomProcessDialog.removeDialog();
					}

					/**
					 * 请求失败
					 */
					@Override public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
					}
				});
	}

	/**
	 * 功能描述：确认配送信息
	 */
	private void initDatas() {
		// Loads delivery options for one commodity: in update mode the first commodity of the
		// order, otherwise the commodity from the intent. The dialog shown here is removed by this
		// method's error paths, by the update branch, or by getGoodInfo for new orders.
		CustomProcessDialog.showDialog(this, "请稍后...");
		AbRequestParams params = new AbRequestParams(this);
		if (isUpdate) {
			params.put("cid", "" + orders.getCommoditys().get(0).getId());
			params.put("mode", "" + orders.getCommoditys().get(0).getMode());
		}else{
			params.put("cid", "" + commodity.getId());
			params.put("mode", "" + commodity.getMode());
		}
		AbHttpUtil.getInstance(this)
				.post("http://app.shop.example/app/shopping/cart-confirm", params, new AbMapHttpResponseListener() {

					@Override public void onSuccess(int statusCode, Map<String, Object> result) {
						if (result.get("result").equals("0000")) {
							// The data field is converted to text and parsed into a Delivery;
							// initOrderInfo below depends on it.
							delivery = JSONArray.parseObject("" + result.get("data"), Delivery.class);

							sZtTimeView.setText(delivery.getSelfTimeText());
							walletYue.setText(Html.fromHtml("余额￥"+delivery.getWallet()+"&nbsp;<font color=\"red\">充值</font>"));
							//加载时间表
							initOrderInfo();

							// New orders chain into getGoodInfo, whose onFinish removes the
							// dialog; update mode makes no further request, so the dialog is
							// removed here.
							if(!isUpdate) {
								getGoodInfo();
								groupGoodLayout.setVisibility(View.VISIBLE);
							}else {
								groupGoodLayout.setVisibility(View.GONE);
								CustomProcessDialog.removeDialog();
							}

							// Allowed modes hide unavailable choices and run after initOrderInfo
							// has picked a default; if only "self" is allowed, setGoShop overrides
							// that default. Example: ["self"] hides home delivery, selects pickup
							// and hides the divider; the divider shows only when both modes are
							// allowed.
							List<String> asms = delivery.getAllowSendMode();
							Boolean sendModeAll = true;
							if(!asms.contains("door")) {
								goHome.setVisibility(View.GONE);
								sendModeAll = false;
							}
							if(!asms.contains("self")) {
								goShop.setVisibility(View.GONE);
								sendModeAll = false;
							} else if(!asms.contains("door")){
								setGoShop();
							}
							if(!sendModeAll) {
								sSendztLine.setVisibility(View.GONE);
							}

						} else {
							showToast("" + result.get("msg"));
							// The submit button is re-enabled on a rejected response so the user
							// can try again.
							findViewById(R.id.save_order).setEnabled(true);
							CustomProcessDialog.removeDialog();
						}
					}

					@Override public void onStart() {
						// Disables submit only when isFirst is already false, i.e. after
						// getGoodInfo has finished once.
						if (!isFirst) {
							if (!isFirst) {
								findViewById(R.id.save_order).setEnabled(false);
							}
						}
					}

					@Override public void onFinish() {
					}

					/**
					 * 请求失败
					 */
					@Override public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
						CustomProcessDialog.removeDialog();
					}
				});
	}

	/**
	 * 获取商品信息
	 */
	private void getGoodInfo() {
		// Fetches full commodity details and replaces the commodity field with the parsed object,
		// so the intent's count is lost and reapplied below.
		AbRequestParams params = new AbRequestParams(this);
		params.put("id", "" + commodity.getId());
		params.put("mode", "" + commodity.getMode());
		params.put("shopId", "" + commodity.getShopId());

		AbHttpUtil.getInstance(this)
				.post("http://app.shop.example/app/shopping/commodity", params, new AbMapHttpResponseListener() {
					@Override public void onSuccess(int statusCode, Map<String, Object> result) {
						if (result.get("result").equals("0000")) {
							commodity = JSONObject.parseObject("" + result.get("data"), Commodity.class);
							// Defaults to the first spec, then takes any spec whose id equals
							// specId, the last match winning. Example: spec ids 5 and 7 with
							// specId "7" selects spec 7; with no match spec 5 is used.
							Commodity.Spec cSpec = commodity.getSpec().get(0);
							for(Commodity.Spec s : commodity.getSpec()) {
								if(s.getId() == Integer.parseInt(specId)) {
									cSpec = s;
								}
							}
							mImameLoader.display(productImg, AbImageUtil.getImgUrl(AbImageUtil.getImgUrl(cSpec.getImg().getPicThumbnail())));
							title.setText(commodity.getName());
							content.setText(cSpec.getName()); // 商品规格
							money.setText("￥" + cSpec.getPrice() + "/" + cSpec.getUnit());
							buyUnit.setText(cSpec.getBuyUnit());

							// Reprices the initial quantity on the server; the total label updates
							// when that reply arrives.
							if(!isUpdate) {
								shopNumAdd(buyNum);
							} else {
								shopNumAdd(1);
							}
							// Restores the intent quantity on the new commodity object and shows
							// it at once, before shopNumAdd replies.
							commodity.setBuyNum(buyNum);
							num.setText("" + buyNum);
						} else {
							showToast("" + result.get("msg"));
							findViewById(R.id.save_order).setEnabled(true);
							CustomProcessDialog.removeDialog();
						}
					}

					@Override public void onStart() {

					}

					@Override public void onFinish() {
						// Cleared on both success and failure.
						isFirst = false;
						CustomProcessDialog.removeDialog();
					}

					/**
					 * 请求失败
					 */
					@Override public void onFailure(int arg0, String arg1, Throwable arg2) {
						CustomProcessDialog.removeDialog();
					}
				});
	}


	/**
	 * 功能描述：上门配送
	 */
	void setGoHome() {
		// Switches the screen to home delivery: the two checkboxes act as a radio pair, the
		// address can be changed, and the time row is shown and enabled for the picker.
		sendMode = "送货上门";
		timeLayout.setVisibility(View.VISIBLE);
		goShopCheck.setChecked(false);
		goHomeCheck.setChecked(true);
		updateAddress.setBackgroundResource(R.drawable.corners_green_all_selector);
		updateAddress.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Request code 3 is shared with the pickup list; onActivityResult tells the two
				// apart by result code instead.
				startActivityForResult(new Intent(instance, AddressListActivity.class), 3);
			}
		});
		updateAddress.setVisibility(View.VISIBLE);
		zupdateAddress.setVisibility(View.GONE);
		sendTimeTip.setText("送达时间");
		sTimeView.setVisibility(View.VISIBLE);
		sZtTimeView.setVisibility(View.GONE);
		sTimeArrowRight.setVisibility(View.VISIBLE);
		sYuyueTimePoint.setVisibility(View.VISIBLE);
		sTLayout.setEnabled(true);
	}

	/**
	 * 功能描述：到店自提
	 */
	void setGoShop() {
		// Switches to self-pickup: address editing is disabled, the pickup-point change link
		// appears, and the fixed pickup time text replaces the disabled time picker.
		sendMode = "到店自提";
		goShopCheck.setChecked(true);
		goHomeCheck.setChecked(false);
		updateAddress.setBackgroundResource(R.drawable.corners_lightgrey_all);
		updateAddress.setOnClickListener(null);
		updateAddress.setVisibility(View.GONE);
		zupdateAddress.setVisibility(View.VISIBLE);
		zupdateAddress.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Taps are ignored until cart-confirm has returned a delivery with pickup points.
				if (delivery != null && delivery.getPackageDelivers() != null) {
					// Clears the staged choice so onResume applies only a point picked on this
					// trip; a cancelled pick leaves zId unchanged.
					zIdSelect = "";
					zNameSelect = "";
					startActivityForResult(new Intent(instance, AddressSelfListActivity.class).putExtra("pdList", (Serializable) delivery.getPackageDelivers()), 3);
				}
			}
		});
		sendTimeTip.setText("自提时间");
		sTimeView.setVisibility(View.GONE);
		sZtTimeView.setVisibility(View.VISIBLE);
		sTimeArrowRight.setVisibility(View.GONE);
		sYuyueTimePoint.setVisibility(View.GONE);
		sTLayout.setEnabled(false);
	}

	/**
	 * 功能描述：加载时间表
	 */
	private void  initOrderInfo() {

		// Wires listeners and the initial mode from delivery; it runs once, after the first
		// successful cart-confirm.
		sTLayout.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				// LinkedHashMap keeps the server's day order in the picker; days with duplicate
				// labels collapse to the later entry's times.
				Map<String, Object> map = new LinkedHashMap<>();
				for(int i=0;i<delivery.getSendTimes().size();i++){
					map.put(delivery.getSendTimes().get(i).getLabel(), delivery.getSendTimes().get(i).getTimes());
				}
				final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(GroupShopActivity.this, map);
				mChangeAddressDialog.show();

				mChangeAddressDialog.setAddresskListener(
						new ChangeAddressDialog.OnAddressCListener() {
							@Override public void onClick(String day,
									Delivery.SendTimes.Times time) {
								timeLable = day;
								// "timer" slots show the day before the slot label, e.g. day "D"
								// and slot "L" display "D L"; other types show only the slot
								// label.
								if(time.getType().equals("timer")){
									sTimeView.setText(day + " " + time.getLabel());
								}else {
									sTimeView.setText(time.getLabel());
								}
								timeEntity = time;
							}
						});
			}
		});
		//送货上门
		goHome.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				setGoHome();
			}
		});
		//到店自提
		goShop.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				setGoShop();
			}
		});
		wallet_layout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View arg0) {
				startActivity(new Intent(GroupShopActivity.this,MoneryActivity.class));
			}
		});
		// The "door" entry fills and persists the recipient; the "self" entry decides the pickup
		// point.
		for(Delivery.SendMode sendMode : delivery.getSendMode()) {

			if (sendMode.getType().equals("door")) {
				sContact = sendMode.getContact();
				sTel = sendMode.getTel();
				sAddress = sendMode.getAddress();
				sTitleView.setText(sendMode.getName());
				// Persisted because onResume reloads the recipient from spUtil for new orders.
				spUtil.setBuyPhone(sTel);
				spUtil.setBuyContact(sContact);
				spUtil.setBuyAdress(sAddress);
			}
			if (sendMode.getType().equals("self")) {
				//自提信息
				if (sendMode.getId() == 0) {
					if (delivery.getPackageDelivers().size() == 1) {
						PackageDeliver pd = delivery.getPackageDelivers().get(0);
						spUtil.setBuyPDId(pd.getId().toString());
						spUtil.setBuyPDAddress(pd.getAddress());
						spUtil.setBuyPDName(pd.getName());
						spUtil.setBuyPDTel(pd.getTel());
						spUtil.setBuyPDTime(pd.getRemark());
						zId = pd.getId().toString();
						zName = pd.getName();
						zAddressView.setText(zName);
					} else {
						zAddressView.setText("请设置自提地址");
					}
				} else {
					// A non-zero id is matched against the points; its id is persisted only if
					// spUtil holds none yet.
					for (PackageDeliver pd : delivery.getPackageDelivers()) {
						if (pd.getId().intValue() == sendMode.getId().intValue()) {
							if (AbStrUtil.isEmpty(spUtil.getBuyPDId())) {
								spUtil.setBuyPDId(pd.getId().toString());
							}
							zId = pd.getId().toString();
							zName = pd.getName();
							zAddressView.setText(pd.getName());
						}
					}
				}
				zTitleView.setText(sendMode.getName());
			}

		}

		// Update mode hides the member picker and total, then restores mode, recipient (home
		// delivery only), slot and note from the order and intent; soid is read only here.
		if (isUpdate) {
			pLayout.setVisibility(View.GONE);
			mLayout.setVisibility(View.GONE);
			ShopOrder sOrder = orders.getSendMode();
			sendMode = sOrder.getName();
			if (sendMode.equals("送货上门")) {
				sContact = sOrder.getContact();
				sTel = sOrder.getTel();
				sAddress = sOrder.getAddress();
			}
			Orders.SendTimes oTimes = orders.getSendTime();
			hasLongTime = oTimes.getTime() + "";
			// Times is an inner class of SendTimes, itself inner to Delivery, so enclosing
			// instances must be created to construct it.
			timeEntity = (new Delivery()).new SendTimes().new Times();
			timeEntity.setLabel(oTimes.getLabel());
			timeEntity.setTime(oTimes.getTime() + "");
			timeEntity.setType(oTimes.getType());
			timeLable = "";
			sTimeView.setText(orders.getExplain());
			noteView.setText(getIntent().getStringExtra("note"));

			soid = getIntent().getStringExtra("soid");

			// Any mode name containing "自提" is treated as pickup, anything else as home delivery.
			if (sendMode.contains("自提")) {
				setGoShop();
			} else {
				setGoHome();
			}
		} else {
			mLayout.setVisibility(View.VISIBLE);
			noteView.setText(spUtil.getOrderRemarkl());

			// Grid width is n×46dp plus (n−1)×4dp so all members fit on one row, e.g. 3 members
			// give 138 + 8 = 146dp.
			if (delivery.getSortMembers() != null && delivery.getSortMembers().size() > 0) {
				pAdapter = new SetPersonAdapter(this, delivery.getSortMembers(), mImameLoader);
				pGridView.setNumColumns(delivery.getSortMembers().size());
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(delivery.getSortMembers().size() * AbViewUtil
						.dpToPx(getResources(), 46) + (AbViewUtil
						.dpToPx(getResources(), 4)) * (delivery.getSortMembers().size() - 1), RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				pGridView.setLayoutParams(params);
				pGridView.setColumnWidth(AbViewUtil.dpToPx(getResources(), 46));
				pGridView.setHorizontalSpacing(AbViewUtil.dpToPx(getResources(), 4));
				personWhere = spUtil.getOrderMiidl();
				pAdapter.setCheckMiid(personWhere);
				pGridView.setAdapter(pAdapter);
				pGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Stores the tapped member's miid for sortMember and redraws the checked
						// state.
						personWhere = delivery.getSortMembers().get(position).getMiid();
						pAdapter.setCheckMiid(personWhere);
						pAdapter.notifyDataSetChanged();
					}
				});
				pLayout.setVisibility(View.VISIBLE);
				pLayout.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						startActivity(new Intent(GroupShopActivity.this, GoodPersonActivity.class));
					}
				});
			} else {
				pLayout.setVisibility(View.GONE);
			}
			// New orders default to home delivery; initDatas may switch to pickup right after.
			setGoHome();
		}

		// Empty fields show a red "未填写" placeholder in place of the value.
		lPerson.setText(Html.fromHtml(
				"联系人：" + (AbStrUtil.isEmply(sContact) ? "<font color=\"red\">未填写</font>" : sContact)));
		lPhone.setText(Html.fromHtml(
				"联系电话：" + (AbStrUtil.isEmply(sTel) ? "<font color=\"red\">未填写</font>" : sTel)));
		lAddress.setText(Html.fromHtml(
				"收货地址：" + (AbStrUtil.isEmply(sAddress) ? "<font color=\"red\">未填写</font>" : sAddress)));

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode: 300 reloads the recipient from spUtil and redraws its labels;
		// 400 stages the picked pickup point, which onResume applies since it runs after this
		// callback.
		switch (resultCode) {
		case 300:
			sAddress = spUtil.getBuyAdress();
			sContact = spUtil.getBuyContact();
			sTel = spUtil.getBuyPhone();
			lPerson.setText(Html.fromHtml(
					"联系人：" + (AbStrUtil.isEmply(sContact) ? "<font color=\"red\">未填写</font>" : sContact)));
			lPhone.setText(Html.fromHtml(
					"联系电话：" + (AbStrUtil.isEmply(sTel) ? "<font color=\"red\">未填写</font>" : sTel)));
			lAddress.setText(Html.fromHtml(
					"收货地址：" + (AbStrUtil.isEmply(sAddress) ? "<font color=\"red\">未填写</font>"
							: sAddress)));
			break;

			//自提信息选择回调
		case 400:
			// Result 400 is expected to carry extras "idd" and "name".
			zIdSelect = data.getExtras().getString("idd");
			zNameSelect = data.getExtras().getString("name");

			break;
		default:
			break;
		}
	}

	// Reads the intent: update mode loads the order, new mode loads the commodity, count and spec,
	// then both set the title and start initDatas.
	@Override protected void initView() {
		setAbContentView(R.layout.group_shop_order);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);

		TitleBar titleBar;
		if (isUpdate) {
			titleBar = new TitleBar(this, "修改配送信息");
			submitBtn.setText("确认修改");
			orders = (Orders)getIntent().getSerializableExtra("orders");
		} else {
			commodity = (Commodity) getIntent().getSerializableExtra("commodity");
			// A missing commodity finishes the activity, and the return keeps initDatas from
			// running without it.
			if (AbStrUtil.isEmply(commodity)) {
				AbToastUtil.showToast(this, "数据解析错误");
				finish();
				return;
			}
			urlParams = JSON.parseObject(url);
			buyNum = commodity.getBuyNum();
			specId = commodity.getSpecId().toString();
			titleBar = new TitleBar(this, "确认配送信息");
		}
		submitBtn.setOnClickListener(this);

		titleBar.showBackButton();

		initDatas();
	}

	// Only the checked mode is validated: home delivery needs the full recipient and then a slot,
	// pickup needs zId; each failing check shows a toast and skips saving.
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_order:
			if (goHomeCheck.isChecked()) {
				if (AbStrUtil.isEmply(sTel) || AbStrUtil.isEmply(sContact)
						|| AbStrUtil.isEmply(sAddress)) {
					showToast("收货信息未填写完整");
					break;
				} else if (AbStrUtil.isEmply(sTimeView.getText()) || timeEntity == null) {
					showToast("请选择送达时间");
					break;
				}
			}
			if (goShopCheck.isChecked()) {

				if (AbStrUtil.isEmpty(zId)) {
					showToast("请设置自提地址");
					break;
				}
			}
			saveOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 功能描述：显示是否确认完成订单
	 */
	public void saveOrder() {
		// The two branches differ only in texts; the dialog cannot be dismissed by cancelling and
		// only its confirm button calls submitOrder.
		if (isUpdate) {
			CustomAlertDialog cDialog = new CustomAlertDialog.Builder(this)
					.setTitle("修改订单", "信息已确认，立即修改？")
					.setOperateTwo("取消", "确认")
					.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
						@Override public void click() {
							submitOrder();
						}
					})
					.create();
			cDialog.setCancelable(false);
			cDialog.show();
		} else {
			CustomAlertDialog cDialog = new CustomAlertDialog.Builder(this)
					.setTitle("提交订单", "信息已确认，立即提交？")
					.setOperateTwo("取消", "提交")
					.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
						@Override public void click() {
							submitOrder();
						}
					})
					.create();
			cDialog.setCancelable(false);
			cDialog.show();
		}
	}

	/**
	 * 功能描述：提交订单(修改订单)
	 */
	private void submitOrder() {
		// Builds one JSON "data" parameter: sendMode with name, recipient and pickup id zId for
		// either mode; sendTime with empty type and time for pickup, or the chosen slot;
		// sortMember, empty in update mode; and the note.
		AbDialogUtil.showMyProgressDialog(this, "请稍后");
		AbRequestParams params = new AbRequestParams(this);
		//参数要包含发送模式和送达时间等信息。

		//发送模式 sendMode
		org.json.JSONObject jsonData = new org.json.JSONObject();
		org.json.JSONObject sendData = new org.json.JSONObject();
		try {
			sendData.put("name", sendMode);
			sendData.put("address", sAddress);
			sendData.put("contact", sContact);
			sendData.put("tel", sTel);
			sendData.put("id", zId);
		} catch (org.json.JSONException e1) {
			e1.printStackTrace();
		}
		//时间表 sendTimes
		org.json.JSONObject timeData = new org.json.JSONObject();
		try {
			// setGoShop and setGoHome always rewrite sendMode to their exact label, so this exact
			// comparison matches after either has run.
			if(sendMode.equals("到店自提")) {
				timeData.put("type", "");
				timeData.put("time", "");
			} else {
				// onClick guarantees timeEntity is non-null when home delivery is checked.
				timeData.put("type", AbStrUtil.isEmply(timeEntity.getType()) ? "" : timeEntity.getType());
				timeData.put("time", AbStrUtil.isEmply(timeEntity.getTime()) ? "" : timeEntity.getTime());
				timeData.put("label", timeEntity.getLabel());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		//整合参数
		try {
			jsonData.put("notSendOrder", "");
			jsonData.put("sendMode", sendData);
			jsonData.put("sendTime", timeData);
			if(isUpdate) {
				jsonData.put("sortMember", "");
			} else {
				jsonData.put("sortMember", personWhere + "");
			}
			jsonData.put("note", noteView.getText() + "");

		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonData.toString());
		params.put("soid", soid);

		String str;
		// Update mode posts to the order-update service; new orders post to buy-save with the full
		// commodity JSON, its spec id restored as an integer.
		if (isUpdate) {
			str = "https://app.shop.example/app/order/update";
		} else {
			str = "https://app.shop.example/app/shopping/buy-save";
			commodity.setSpecId(Integer.parseInt(specId));
			params.put("commodity", JSONObject.toJSONString(commodity));
		}

		AbHttpUtil.getInstance(this).post(str, params, new AbMapHttpResponseListener() {

			@Override public void onSuccess(int statusCode, Map<String, Object> result) {
				if (result.get("result").equals("0000")) {
					// An update returns result 300 to the caller and persists the recipient; a new
					// order opens MyOrderActivity on the order list and closes this screen.
					if (isUpdate) {
						setResult(300);

						BaseActivity.spUtil.setBuyAdress(sAddress);
						BaseActivity.spUtil.setBuyContact(sContact);
						BaseActivity.spUtil.setBuyPhone(sTel);

						finish();
					} else {
						Intent intent = new Intent(instance, MyOrderActivity.class);
						intent.putExtra("title", "订单");
						intent.putExtra("isSubmit", true);
						intent.putExtra("url", "http://app.shop.example/app/order/index");
						startActivity(intent);
						finish();
					}
				} else {
					// On rejection the button is re-enabled and the server message shown in a
					// dialog that only has an acknowledge button.
					findViewById(R.id.save_order).setEnabled(true);

					CustomAlertDialog cDialog = new CustomAlertDialog.Builder(GroupShopActivity.this)
							.setTitle("友情提示", result.get("msg") + "")
							.setOperateOne("确定")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override public void click() {

								}
							})
							.create();
					cDialog.setCancelable(false);
					cDialog.show();
				}
			}

			@Override public void onStart() {

			}

			@Override public void onFinish() {
				AbDialogUtil.removeDialog(GroupShopActivity.this);
			}

			@Override public void onFailure(int statusCode, String content, Throwable error) {
				findViewById(R.id.save_order).setEnabled(true);
				showToast(error.getMessage());
			}
		});
	}

	/**
	 * 功能描述：刷新钱包余额
	 */
	private void refreshWallet() {

		// Repeats the cart-confirm request only to refresh the wallet balance, replacing delivery
		// as a side effect; rejected responses are ignored without a message.
		AbRequestParams params = new AbRequestParams(this);
		if (isUpdate) {
			params.put("cid", "" + orders.getCommoditys().get(0).getId());
			params.put("mode", "" + orders.getCommoditys().get(0).getMode());
		}else{
			params.put("cid", "" + commodity.getId());
			params.put("mode", "" + commodity.getMode());
		}
		AbHttpUtil.getInstance(this)
				.post("http://app.shop.example/app/shopping/cart-confirm", params, new AbMapHttpResponseListener() {

					@Override public void onSuccess(int statusCode, Map<String, Object> result) {
						if (result.get("result").equals("0000")) {
							delivery = JSONArray.parseObject("" + result.get("data"), Delivery.class);
							walletYue.setText(Html.fromHtml("余额￥"+delivery.getWallet()+"&nbsp;<font color=\"red\">充值</font>"));
						}
					}

					@Override public void onStart() {

					}

					@Override public void onFinish() {
					}

					/**
					 * 请求失败
					 */
					@Override public void onFailure(int statusCode, String content, Throwable error) {
						showToast(error.getMessage());
						CustomProcessDialog.removeDialog();
					}
				});
	}
	// Runs on every return to the screen, e.g. after MoneryActivity, so the balance and staged
	// pickup point are refreshed each time.
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!isUpdate) {
			// Only the fields are reloaded here; the recipient labels are redrawn by initOrderInfo
			// and onActivityResult.
			sAddress = spUtil.getBuyAdress();
			sContact = spUtil.getBuyContact();
			sTel = spUtil.getBuyPhone();
		}

		// Applies a pickup point staged by onActivityResult; the staged values stay set until the
		// next tap on the change link clears them.
		if(!AbStrUtil.isEmpty(zIdSelect) && !AbStrUtil.isEmpty(zNameSelect)) {
			zId = zIdSelect;
			zAddressView.setText(zNameSelect);
		}

		refreshWallet();
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}




}
