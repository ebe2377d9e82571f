/*
 * Lets the user confirm delivery details for the current shopping cart, or change the delivery
 * details of an existing order when the intent carries isUpdate. initView reads that flag, sets
 * the layout and title, and calls initDatas, which fetches the cart confirmation data into
 * delivery. initOrderInfo then fills in the delivery modes, pickup point, time picker and member
 * grid from that data. Choices come back through setGoHome/setGoShop, onActivityResult, onResume
 * and spUtil. The submit button validates the input, asks for confirmation, and then submitOrder
 * posts one JSON payload to either the cart-save or the order-update endpoint.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartania.zk.R;
import com.gartania.zk.adapter.OrderAllAdapter;
import com.gartania.zk.adapter.OrderRemarksAdapter;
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
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.util.AbViewUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.date.ChangeAddressDialog;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.dialog.CustomProcessDialog;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ShopOrderActivity extends BaseActivity implements View.OnClickListener {

	// Set in onCreate and used as the Context for intents started from listeners; it always refers
	// to the most recently created instance.
	public static ShopOrderActivity instance;
	// Holds the chosen mode's label, which is the string submitOrder sends as "name"; it is empty
	// until setGoHome, setGoShop or edit mode assigns it.
	private String sendMode = "";
	// Stays true until the first confirmation request finishes, so that request's onStart does not
	// disable the submit button.
	private boolean isFirst = true;

	private String hasLongTime = "";
	// Read from the intent in initView. When true, the not-sent list and member grid are skipped,
	// the order is prefilled, and submitOrder posts to the update endpoint.
	private boolean isUpdate = false;
	// The miid of the selected member, sent as sortMember for new orders.
	private Integer personWhere = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * 获取订单确认信息
	 */
	private void initDatas() {
		// This dialog is removed in onFinish, onFailure, or the non-success branch.
		CustomProcessDialog.showDialog(this, "请稍后...");
		AbRequestParams params = new AbRequestParams(this);
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/shopping/cart-confirm", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode,
							final Map<String, Object> result) {
						// A result code of "0000" means success; any other code shows the server's
						// msg and enables the submit button again.
						if (result.get("result").equals("0000")) {
							delivery = JSONArray.parseObject("" + result.get("data"), Delivery.class);
							walletYue.setText(Html.fromHtml("余额￥"+delivery.getWallet()+"&nbsp;<font color=\"red\">充值</font>"));
							// Rebuilt on every successful load. In edit mode it stays empty, so
							// submitOrder sends an empty array.
							notSendList = new ArrayList<Integer>();
							// Every not-sent order starts checked, so all of them are included
							// unless the user unchecks some.
							if (!AbStrUtil.isEmply(delivery.getNotSends())&&delivery.getNotSends().size()>0&&!isUpdate) {
								for (int i=0; i<delivery.getNotSends().size(); i++) {
									notSendList.add(delivery.getNotSends().get(i).getId());
									delivery.getNotSends().get(i).setIsChecked(true);
								}
								allAdapter = new OrderAllAdapter(
										ShopOrderActivity.this,
										delivery.getNotSends());
								listView.setAdapter(allAdapter);
								notSends.setVisibility(View.VISIBLE);
								listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Toggles the tapped row, then rebuilds notSendList from
										// scratch in list order. For example, rows with ids 5, 7
										// and 9 where 7 is unchecked give [5, 9].
										if (delivery.getNotSends().get(position).isChecked()) {
											delivery.getNotSends().get(position).setIsChecked(false);
										}else {
											delivery.getNotSends().get(position).setIsChecked(true);
										}
										allAdapter.notifyDataSetChanged();
										notSendList.clear();
										for (int i=0; i<delivery.getNotSends().size(); i++) {
											if (delivery.getNotSends().get(i).isChecked()) {
												notSendList.add(delivery.getNotSends().get(i).getId());
											}
										}
									}
								});
							}else {
								notSends.setVisibility(View.GONE);
							}
							// Called only after delivery has been parsed, because initOrderInfo
							// reads it throughout.
							initOrderInfo();
						} else {
							showToast("" + result.get("msg"));
							findViewById(R.id.save_order).setEnabled(true);
							CustomProcessDialog.removeDialog();
						}
					}

					@Override
					public void onStart() {
						// The submit button is disabled only after isFirst has been cleared in
						// onFinish, never during the first request.
						if (!isFirst) {
							if (!isFirst) {
								findViewById(R.id.save_order).setEnabled(false);
							}
						}
					}

					@Override
					public void onFinish() {
						isFirst = false;
						CustomProcessDialog.removeDialog();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						// A failed load leaves the submit button's enabled state unchanged.
						showToast(error.getMessage());
						CustomProcessDialog.removeDialog();
					}
				});
	}

	/**
	 * 勾选送货上门框
	 */
	void setGoHome() {
		// submitOrder compares against this exact label and sends it. The time row is shown
		// because home delivery requires a time before submitting.
		sendMode = "送货上门";
		timeLayout.setVisibility(View.VISIBLE);
		goShopCheck.setChecked(false);
		goHomeCheck.setChecked(true);
		updateAddress.setVisibility(View.VISIBLE);
		zupdateAddress.setVisibility(View.GONE);
		updateAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address list reports back with result code 300, and onActivityResult then
				// reloads contact, phone and address from spUtil.
				startActivityForResult(new Intent(instance,
						AddressListActivity.class), 3);
			}
		});
	}

	/**
	 * 勾选自提框
	 */
	void setGoShop() {
		sendMode = "到店自提";
		timeLayout.setVisibility(View.GONE);
		goShopCheck.setChecked(true);
		goHomeCheck.setChecked(false);
		updateAddress.setVisibility(View.GONE);
		zupdateAddress.setVisibility(View.VISIBLE);
		zupdateAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any earlier selection first, so that only a pickup point returned with
				// result code 400 overwrites zId in onResume.
				if (delivery != null && delivery.getPackageDelivers()!=null) {
					zIdSelect = "";
					zNameSelect = "";
					startActivityForResult(
							new Intent(instance, AddressSelfListActivity.class)
							.putExtra("pdList", (Serializable)delivery.getPackageDelivers()), 3);
				}
			}
		});
		// Home delivery's address picker is detached while self pickup is active; setGoHome
		// attaches it again.
		updateAddress.setOnClickListener(null);
	}

	private String timeLable = "";
	/**
	 * 填充信息
	 */
	private void initOrderInfo() {
		// 选择送货时间
		sTLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The LinkedHashMap keeps the server's day order for the dialog. If two days share
				// a label, the later one replaces the earlier.
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				for (int i=0; i<delivery.getSendTimes().size(); i++) {
					map.put(delivery.getSendTimes().get(i).getLabel(), delivery.getSendTimes().get(i).getTimes());
				}
				//添加完毕选项更新到视图上
				ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(ShopOrderActivity.this, map);
				mChangeAddressDialog.show();
				mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
					@Override
					public void onClick(String day, Delivery.SendTimes.Times times) {
						timeLable = day;
						// A "timer" slot shows the day and the slot label, so day D with label L
						// reads "D L"; any other type shows only the slot label.
						if (times.getType().equals("timer")) {
							sTimeView.setText(day+" "+times.getLabel());
						}else {
							sTimeView.setText(times.getLabel());
						}
						// submitOrder reads the type, time and label from this value, and onClick
						// refuses home delivery while it is null.
						timeEntity = times;
					}
				});
			}
		});
		goHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoHome();
			}
		});
		goShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setGoShop();
			}
		});
		wallet_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShopOrderActivity.this,MoneryActivity.class));
			}
		});

		// The loop variable shadows the sendMode field. A "door" entry seeds contact, phone and
		// address and also stores them in spUtil, which onResume reads back for new orders.
		for (Delivery.SendMode sendMode: delivery.getSendMode()) {
			if (sendMode.getType().equals("door")) {
				sContact = sendMode.getContact();
				sTel = sendMode.getTel();
				sAddress = sendMode.getAddress();
				sTitleView.setText(sendMode.getName());
				spUtil.setBuyPhone(sTel);
				spUtil.setBuyContact(sContact);
				spUtil.setBuyAdress(sAddress);
			}
			if (sendMode.getType().equals("self")) {
				zTitleView.setText(sendMode.getName());
				// A self mode with id 0 has no preset pickup point. One is picked automatically
				// only when exactly one exists; otherwise the user is asked to choose.
				if (sendMode.getId().intValue() == 0) {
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
					}else {
						zAddressView.setText("请设置自提地址");
					}
				}else {
					// Matches the preset pickup point by id. The stored pickup id in spUtil is
					// written only if it is still empty, so an existing value is kept.
					for (PackageDeliver pd: delivery.getPackageDelivers()) {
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
			}
		}
		
		if (isUpdate) {
			pLayout.setVisibility(View.GONE);
			// Edit mode restores the mode, contact and time from the Orders passed in the intent,
			// and hides the member grid because sortMember is sent empty.
			Orders orders = (Orders)getIntent().getSerializableExtra("orders");
			ShopOrder sOrder = orders.getSendMode();
			sendMode = sOrder.getName();
			if (sendMode.equals("送货上门")) {
				sContact = sOrder.getContact();
				sTel = sOrder.getTel();
				sAddress = sOrder.getAddress();
			}
			Orders.SendTimes oTimes = orders.getSendTime();
			hasLongTime = oTimes.getTime()+"";
			// Times is an inner class of an inner class, so outer instances are created only to
			// build it. Setting it here lets the time check in onClick pass without opening the
			// picker.
			timeEntity = new Delivery().new SendTimes().new Times();
			timeEntity.setLabel(oTimes.getLabel());
			timeEntity.setTime(""+oTimes.getTime());
			timeEntity.setType(oTimes.getType());
			timeLable = "";
			sTimeView.setText(orders.getExplain());
			noteView.setText(getIntent().getStringExtra("note"));
			soid = getIntent().getStringExtra("soid");
			
			// Any mode name containing the self-pickup text selects pickup; all other names select
			// home delivery.
			if (sendMode.contains("自提")) {
				setGoShop();
			}else {
				setGoHome();
			}
		}else {
			if (delivery.getSortMembers() != null && delivery.getSortMembers().size()>0) {
				pAdapter = new SetPersonAdapter(this,
						delivery.getSortMembers(), mImameLoader);
				pGridView.setNumColumns(delivery.getSortMembers().size());
				// Sizes the grid to one row. The width is n columns of 46dp plus n-1 gaps of 4dp,
				// so 3 members give 138dp + 8dp = 146dp.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(delivery.getSortMembers().size()*AbViewUtil.dpToPx(getResources(), 46)+AbViewUtil.dpToPx(getResources(), 4)*(delivery.getSortMembers().size()-1),RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				pGridView.setLayoutParams(params);
				pGridView.setColumnWidth(AbViewUtil.dpToPx(getResources(), 46));
				pGridView.setHorizontalSpacing(AbViewUtil.dpToPx(getResources(), 4));
				// Preselects the member stored in spUtil; a tap replaces the selection with that
				// member's miid.
				personWhere = spUtil.getOrderMiidl();
				pAdapter.setCheckMiid(personWhere);
				pGridView.setAdapter(pAdapter);
				pGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						personWhere = delivery.getSortMembers().get(position).getMiid();
						pAdapter.setCheckMiid(personWhere);
						pAdapter.notifyDataSetChanged();
					}
				});
				pLayout.setVisibility(View.VISIBLE);
				pLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ShopOrderActivity.this, GoodPersonActivity.class));
					}
				});
			}else {
				pLayout.setVisibility(View.GONE);
			}
			// New orders always start in home delivery mode.
			setGoHome();
		}
		// 联系人、电话、地址
		lPerson.setText(Html
				.fromHtml("联系人："
						+ (AbStrUtil.isEmply(sContact)? "<font color=\"red\">未填写</font>" : sContact)));
		// As for the contact line, an empty value shows a red "未填写" placeholder instead.
		lPhone.setText(Html.fromHtml("联系电话："
				+ (AbStrUtil.isEmply(sTel) ? "<font color=\"red\">未填写</font>" : sTel)));
		lAddress.setText(Html.fromHtml("收货地址："
				+ (AbStrUtil.isEmply(sAddress)? "<font color=\"red\">未填写</font>" : sAddress)));
	}

	private String sContact;
	private String sTel;
	private String sAddress;
	private String zId,zName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, because both pickers are started with request
		// code 3.
		switch (resultCode) {
		case 300:
			// 更新地址
			sAddress = spUtil.getBuyAdress();
			sContact = spUtil.getBuyContact();
			sTel = spUtil.getBuyPhone();
			lPerson.setText(Html
					.fromHtml("联系人："
							+ (AbStrUtil.isEmply(sContact)? "<font color=\"red\">未填写</font>" : sContact)));
			lPhone.setText(Html.fromHtml("联系电话："
					+ (AbStrUtil.isEmply(sTel) ? "<font color=\"red\">未填写</font>" : sTel)));
			lAddress.setText(Html.fromHtml("收货地址："
					+ (AbStrUtil.isEmply(sAddress)? "<font color=\"red\">未填写</font>" : sAddress)));
			break;
		// Only stores the pickup choice. onResume, which runs after this callback, copies it into
		// zId and the view. Data is read without a null check.
		case 400:
			// 更新地址
			zIdSelect=data.getExtras().getString("idd");
			zNameSelect=data.getExtras().getString("name");
			break;

		default:
			break;
		}
	}

	private String soid;

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		setAbContentView(R.layout.shop_order_save);
		// Must be read before the title, the button text and initDatas, which all depend on it.
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		TitleBar titleBar;
		if (isUpdate) {
			titleBar = new TitleBar(this, "修改配送信息");
			submitBtn.setText("确认修改");
		} else {
			titleBar = new TitleBar(this, "确认配送信息");
		}
		submitBtn.setOnClickListener(this);
		titleBar.showBackButton();
		initDatas();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_order:
			//提交订单
			if (goHomeCheck.isChecked()) {
				if (AbStrUtil.isEmply(sTel) || AbStrUtil.isEmply(sContact) || AbStrUtil.isEmply(sAddress)) {
					showToast("收货信息未填写完整");
					return;
				}
				// Both the displayed text and timeEntity must be present, so text with no chosen
				// slot is still rejected.
				if (AbStrUtil.isEmply(sTimeView.getText()) || timeEntity==null) {
					showToast("请选择送达时间");
					return;
				}
			}
			saveOrder();
			break;
		default:
			break;
		}
	}

	// Both branches show a non-cancelable confirmation that differs only in wording. Only the
	// button wired through setOperateOneListener calls submitOrder.
	public void saveOrder() {
		if (isUpdate) {
			CustomAlertDialog cDialog = new CustomAlertDialog.Builder(this)
			.setTitle("修改订单", "信息已确认，立即修改？")
			.setOperateTwo("取消", "确认")
			.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
				@Override
				public void click() {
					submitOrder();
				}
			}).create();
			cDialog.setCancelable(false);
			cDialog.show();
		}else {
			CustomAlertDialog cDialog = new CustomAlertDialog.Builder(this)
			.setTitle("提交订单", "信息已确认，立即提交？")
			.setOperateTwo("取消", "提交")
			.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
				@Override
				public void click() {
					submitOrder();
				}
			}).create();
			cDialog.setCancelable(false);
			cDialog.show();
		}
	}

	// Builds {notSendOrder, sendMode{name,address,contact,tel,id}, sendTime{type,time,label},
	// sortMember, note} and posts it as the "data" form field along with soid, which is set only
	// in edit mode. org.json drops keys whose value is null, so unset fields are omitted.
	private void submitOrder(){
		AbDialogUtil.showMyProgressDialog(this, "请稍后");
		AbRequestParams params = new AbRequestParams(this);
		JSONObject jsonData = new JSONObject();
		JSONObject sendData = new JSONObject();
		try {
			sendData.put("name", sendMode);
			sendData.put("address", sAddress);
			sendData.put("contact", sContact);
			sendData.put("tel", sTel);
			sendData.put("id", zId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONObject timeData = new JSONObject();
		try {
			// Self pickup sends empty type and time values. Home delivery relies on timeEntity,
			// which onClick has already required to be non-null.
			if (sendMode.equals("到店自提")) {
				timeData.put("type", "");
				timeData.put("time", "");
			}else {
				timeData.put("type", AbStrUtil.isEmply(timeEntity.getType())? "":timeEntity.getType());
				timeData.put("time", AbStrUtil.isEmply(timeEntity.getTime())? "":timeEntity.getTime());
				if ("timer".equals(timeEntity.getType())) {
					timeData.put("label", timeEntity.getLabel());
				}else {
					timeData.put("label", timeEntity.getLabel());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// fastjson turns the id list into a string that is nested as a string value, so [5, 9]
			// is sent as "[5,9]".
			jsonData.put("notSendOrder", com.alibaba.fastjson.JSONObject.toJSONString(notSendList));
			jsonData.put("sendMode", sendData);
			jsonData.put("sendTime", timeData);
			if (isUpdate) {
				jsonData.put("sortMember", "");
			}else {
				jsonData.put("sortMember", personWhere+"");
			}
			jsonData.put("note", noteView.getText()+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", jsonData.toString());
		params.put("soid", soid);
		String url = "";
		if(isUpdate){
			url = "https://app.shop.example/app/order/update";
		}else{
			url = "https://app.shop.example/app/shopping/cart-save";
		}
		AbHttpUtil.getInstance(this).post(url, params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, final Map<String, Object> result) {
				// On success in edit mode, it returns result code 300 to the caller and stores the
				// address in spUtil. For a new order, it opens the order list marked isSubmit.
				// Both paths finish this screen.
				if (result.get("result").equals("0000")) {
					if (isUpdate) {
						setResult(300);
						spUtil.setBuyAdress(sAddress);
						spUtil.setBuyContact(sContact);
						spUtil.setBuyPhone(sTel);
						finish();
					}else {
						new BrowserActivity().carNums(false);
						Intent intent = new Intent(instance, MyOrderActivity.class);
						intent.putExtra("title", "订单");
						intent.putExtra("isSubmit", true);
						intent.putExtra("url", "http://app.shop.example/app/order/index");
						startActivity(intent);
						finish();
					}
				} else {
					// On a server error, the submit button is enabled again and the message is
					// shown in a dialog with a single button.
					findViewById(R.id.save_order).setEnabled(true);
					CustomAlertDialog cDialog = new CustomAlertDialog.Builder(
							ShopOrderActivity.this)
							.setTitle("友情提示",result.get("msg") + "")
							.setOperateOne("确定")
							.setOperateOneListener(new CustomAlertDialog.Builder.OperateOneListener() {
								@Override
								public void click() {
								}
							}).create();
					cDialog.setCancelable(false);
					cDialog.show();
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
				// The progress dialog is removed in onFinish, whatever the outcome.
				AbDialogUtil.removeDialog(ShopOrderActivity.this);
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				findViewById(R.id.save_order).setEnabled(true);
				showToast(error.getMessage());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// New orders reload contact, phone and address from spUtil on every resume, which picks up
		// edits made in AddressListActivity. Edit mode keeps the order's own values.
		if (!isUpdate) {
			sAddress = spUtil.getBuyAdress();
			sContact = spUtil.getBuyContact();
			sTel = spUtil.getBuyPhone();
		}
		refreshWallet();
		// Applies a pickup point chosen through result code 400. The values stay set until the
		// next pickup click clears them.
		if (!AbStrUtil.isEmpty(zIdSelect) && !AbStrUtil.isEmpty(zNameSelect)) {
			zId = zIdSelect;
			zAddressView.setText(zNameSelect);
		}
	}

	// Repeats the confirmation request only to update the balance text. It parses into a local
	// Delivery, so the delivery field and the lists are left unchanged, and it shows no progress
	// dialog.
	private void refreshWallet() {
		AbRequestParams params = new AbRequestParams(this);
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/shopping/cart-confirm", params,
				new AbMapHttpResponseListener() {
					@Override
					public void onSuccess(int statusCode,
							final Map<String, Object> result) {
						if (result.get("result").equals("0000")) {
							Delivery delivery = JSONArray.parseObject("" + result.get("data"), Delivery.class);
							walletYue.setText(Html.fromHtml("余额￥"+delivery.getWallet()+"&nbsp;<font color=\"red\">充值</font>"));
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
						CustomProcessDialog.removeDialog();
					}
				});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	// Holds the parsed confirmation data. It is null until initDatas succeeds, and every listener
	// set in initOrderInfo reads it.
	Delivery delivery;
	// View fields are injected by id through AbIocView after setAbContentView sets the layout.
	@AbIocView(id = R.id.person_gridview) GridView pGridView;
	@AbIocView(id = R.id.person_layout) LinearLayout pLayout;
	private SetPersonAdapter pAdapter;
	@AbIocView(id = R.id.ziti_title) TextView zTitleView;
	@AbIocView(id = R.id.ziti_check) CheckBox goShopCheck;
	@AbIocView(id = R.id.z_update_address) TextView zupdateAddress;
	@AbIocView(id = R.id.send_check) CheckBox goHomeCheck;
	@AbIocView(id = R.id.z_address) TextView zAddressView;
	@AbIocView(id = R.id.update_address) TextView updateAddress;
	@AbIocView(id = R.id.wallet_yue) TextView walletYue;
	@AbIocView(id = R.id.send_title) TextView sTitleView;
	@AbIocView(id = R.id.l_person) TextView lPerson;
	@AbIocView(id = R.id.l_phone) TextView lPhone;
	@AbIocView(id = R.id.l_address) TextView lAddress;
	@AbIocView(id = R.id.note) EditText noteView;
	@AbIocView(id = R.id.shop_order_all_list) ListView listView;
	@AbIocView(id = R.id.ziti_layout) RelativeLayout goShop;
	@AbIocView(id = R.id.send_layout) RelativeLayout goHome;
	@AbIocView(id = R.id.wallet_layout) LinearLayout wallet_layout;
	@AbIocView(id = R.id.send_time_layout) LinearLayout sTLayout;
	@AbIocView(id = R.id.send_time) TextView sTimeView;
	@AbIocView(id = R.id.time_layout) LinearLayout timeLayout;
	@AbIocView(id = R.id.not_send_layout) LinearLayout notSends;
	@AbIocView(id = R.id.quick_b) LinearLayout bQuickView;
	@AbIocView(id = R.id.save_order) Button submitBtn;

	private List<String> remarks;
	private OrderRemarksAdapter orAdapter;
	private String zIdSelect;
	private String zNameSelect;
	String oTime="", oLabel="", oType="";
	private List<Commodity> mList;
	private OrderAllAdapter allAdapter;
	// Holds the ids of the not-sent orders that are currently checked, in list order; it is
	// rebuilt after every toggle.
	private List<Integer> notSendList;
	// The delivery slot chosen in the picker, or rebuilt from the order in edit mode; it is null
	// until one of these sets it.
	Delivery.SendTimes.Times timeEntity;
}
