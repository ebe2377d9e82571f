/*
 * Shows a QR code built from the wallet URL passed in the intent, and lets the user top up the
 * wallet through WeChat Pay or Alipay. Tapping either channel opens one shared amount dialog and
 * rebinds its confirm button to that channel. Confirm posts a mode to the server, then passes the
 * returned wallet code and the amount to the matching pay manager and disables both channels. A
 * broadcast receiver, registered in onCreate, reports the pay result, closes the screen or shows a
 * message, and re-enables the channels. The dialog views that payNumDialog stores in fields are
 * the same ones the channel click handlers read later.
 */
package com.gartania.zk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartania.zk.R;
import com.gartania.zk.bean.Wallet;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.CreateQRImage;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbAppUtil;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.util.ali_pay.ALiPayManager;
import com.gartania.zk.util.wx_pay.WxPayManager;
import com.gartania.zk.widget.dialog.CustomAlertDialog;
import com.gartania.zk.widget.roamer.SquareCenterImageView;
import com.gartania.zk.widget.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SetPayActivity extends BaseActivity {
    @AbIocView(id = R.id.code_img)
    SquareCenterImageView codeImg;
    @AbIocView(id = R.id.money)
    TextView money;
    @AbIocView(id = R.id.wx_layout)
    RelativeLayout wxLayout;
    @AbIocView(id = R.id.zfb_layout)
    RelativeLayout zfbLayout;
    /**
     * Filter and receiver are kept in fields so onDestroy unregisters the same receiver instance
     * that onCreate registered.
     */
    private IntentFilter intentfilter;
    private RechangeReceiver mReceiver;
    /**
     * Starts as the "wallet" intent extra, whose URL feeds the QR code, and may be replaced in
     * initCode by the server's walletApply object, whose code is sent to the pay manager.
     */
    private Wallet wallet;
    /**
     * Built once in payNumDialog and reused for both channels; only its title, icon and confirm
     * listener change between openings.
     */
    CustomAlertDialog dialog;
    View layout;
    /**
     * Kept so the tap handler passes the same QR image that is shown here to the detail screen.
     */
    private Bitmap bitmap;
    TextView titleView;
    ImageView titleIcon;
    /**
     * Because the dialog is reused, the typed amount stays between openings, and initCode's
     * success handler reads it again after the dialog has closed.
     */
    EditText inputMoney;
    TextView operateConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReceiver = new RechangeReceiver();
        intentfilter = new IntentFilter("com.gartania.zk.PAY_CLOSE");
        // Registered once here and unregistered in onDestroy, so the result still arrives while
        // the payment app is in front.
        registerReceiver(mReceiver, intentfilter);
        // Must run before any channel tap, since those handlers use dialog, titleView, titleIcon,
        // inputMoney and operateConfirm, which are set only here.
        payNumDialog();
    }

    private void payNumDialog() {
        dialog = new CustomAlertDialog(this, R.style.CustomDialog);
        layout = mInflater.inflate(R.layout.pay_set_dialog, null, false);
        titleView = (TextView) layout.findViewById(R.id.dialog_title);
        titleIcon = (ImageView) layout.findViewById(R.id.dialog_title_icon);
        inputMoney = (EditText) layout.findViewById(R.id.input_money);
        dialog.addContentView(layout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        TextView operateCancel = (TextView) layout
                .findViewById(R.id.operate_cancel);
        operateCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // No listener is set here; each channel tap sets one, replacing the previous, so confirm
        // acts for the last channel chosen.
        operateConfirm = (TextView) layout.findViewById(R.id.operate_confirm);
        inputMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field uses 20sp normal text, while a non-empty one uses 28sp fake bold
                // text.
                if (AbStrUtil.isEmply(inputMoney.getText())) {
                    inputMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    TextPaint paint = inputMoney.getPaint();
                    paint.setFakeBoldText(false);
                } else {
                    inputMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    TextPaint paint = inputMoney.getPaint();
                    paint.setFakeBoldText(true);
                }
                // Cuts input to two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
                // > 2, so the text becomes subSequence(0, 5) = "12.34" and the caret moves to the
                // end. setText runs this watcher again, but that second pass sees two decimals and
                // changes nothing.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        inputMoney.setText(s);
                        inputMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the caret goes to position 2, right after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    inputMoney.setText(s);
                    inputMoney.setSelection(2);
                }
                // Blocks leading zeros before a digit. For "05" the second character is not ".",
                // so the text is cut back to "0" with the caret at 1, while "0.5" is left as it
                // is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        inputMoney.setText(s.subSequence(0, 1));
                        inputMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initView() {
        setAbContentView(R.layout.set_pay);
        // The "wallet" extra is expected to be present, and its URL is what the QR code encodes.
        wallet = (Wallet) getIntent().getSerializableExtra("wallet");
        bitmap = CreateQRImage.getInstance().createQRImage(wallet.getUrl());
        codeImg.setImageBitmap(bitmap);
        codeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tapping the QR code opens SpaceImageDetailActivity with the bitmap plus this view's
        // on-screen position and size.
        codeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                Intent intent = new Intent(SetPayActivity.this,
                        SpaceImageDetailActivity.class);
                intent.putExtra("images", bitmap);
                codeImg.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("width", codeImg.getWidth());
                intent.putExtra("height", codeImg.getHeight());
                startActivity(intent);
                //不设置进入退出动画
                SetPayActivity.this.overridePendingTransition(0, 0);
            }
        });

        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleIcon.setBackgroundResource(R.drawable.weixin_logo);
                titleView.setText("微信充值");
                dialog.show();
                // The soft keyboard is requested 300 ms after show() through the base activity's
                // handler, not right away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbAppUtil.showSoftInput(SetPayActivity.this);
                    }
                }, 300);
                operateConfirm
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejects an empty field and any value below 0.01. "0." and "0.00"
                                // parse to 0 and are rejected, and the watcher already stops
                                // three-decimal input such as "0.001".
                                if (AbStrUtil.isEmply(inputMoney.getText())
                                        || Float.parseFloat("" + inputMoney.getText()) < 0.01f) {
                                    showToast("请输入充值金额");
                                } else {
                                    dialog.dismiss();
                                    // The channel is passed as its display label, and initCode
                                    // branches on that same string.
                                    initCode("微信");
                                }
                            }
                        });
            }
        });
        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleIcon.setBackgroundResource(R.drawable.zhifubao_logo);
                titleView.setText("支付宝充值");
                dialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AbAppUtil.showSoftInput(SetPayActivity.this);
                    }
                }, 300);
                operateConfirm
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (AbStrUtil.isEmply(inputMoney.getText())
                                        || Float.parseFloat("" + inputMoney.getText()) < 0.01f) {
                                    showToast("请输入充值金额");
                                } else {
                                    dialog.dismiss();
                                    initCode("支付宝");
                                }
                            }
                        });
            }
        });
        money.setText("" + getIntent().getSerializableExtra("money"));
    }

    /**
     * Shows a progress dialog, then posts mode "4" for WeChat or "5" for Alipay; any other label
     * would send no mode, but only these two are passed in.
     */
    private void initCode(final String type) {
        AbDialogUtil.showMyProgressDialog(SetPayActivity.this, "请稍后...");
        AbRequestParams params = new AbRequestParams(this);
        if (type.equals("微信")) {
            params.put("mode", "4");
        } else if (type.equals("支付宝")) {
            params.put("mode", "5");
        }
        AbHttpUtil.getInstance(SetPayActivity.this).post(
                "https://app.example/app/wallet/index", params,
                new AbMapHttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Removes the progress dialog shown at the start of initCode.
                        AbDialogUtil.removeDialog(SetPayActivity.this);
                    }

                    @Override
                    public void onFailure(int statusCode, String content,
                                          Throwable error) {
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          Map<String, Object> result) {
                        // The "data" entry is read as a map. If it is non-empty, its walletApply
                        // value is turned into a string and parsed as JSON into a Wallet; if it is
                        // empty, the wallet from the intent stays.
                        Map<String, Object> map = (Map<String, Object>) result
                                .get("data");
                        if (!map.isEmpty()) {
                            wallet = JSONObject.parseObject(
                                    map.get("walletApply") + "", Wallet.class);
                        }
                        if (type.equals("微信")) {
                            WxPayManager wx = WxPayManager.newInstance();
                            // WeChat gets the amount in whole cents. For "12.34", parseFloat gives
                            // 12.34f, whose string "12.34" times 100 is 1234.00, and the int cast
                            // gives "1234". Any fraction of a cent is dropped by the cast.
                            BigDecimal amount = new BigDecimal(
                                    "" + Float.parseFloat(inputMoney.getText() + ""));
                            BigDecimal hundred = new BigDecimal("100");
                            BigDecimal cents = amount.multiply(hundred);
                            double centsDouble = cents.doubleValue();
                            int centsInt = (int) centsDouble;
                            String moneyvalue = centsInt + "";
                            Map<String, Object> maps = new HashMap<String, Object>();
                            maps.put("code", wallet.getCode());
                            maps.put("title", "众开钱包充值");
                            maps.put("money", moneyvalue);
                            // payAfterMoney is the amount text as typed, in the same units for
                            // both channels.
                            maps.put("payAfterMoney", inputMoney.getText() + "");
                            maps.put("miid", spUtil.getMiid() + "");
                            // init receives the activity and the parameter map before creat is
                            // called.
                            wx.init(SetPayActivity.this, maps);
                            wx.creat();
                        }
                        if (type.equals("支付宝")) {
                            ALiPayManager aLiPayManager = ALiPayManager.newInstance();
                            Map<String, Object> maps = new HashMap<String, Object>();
                            maps.put("code", wallet.getCode());
                            maps.put("title", "众开钱包充值");
                            // Unlike WeChat, Alipay gets the typed amount as is, in yuan, for
                            // example "12.34".
                            maps.put("money", inputMoney.getText() + "");
                            maps.put("payAfterMoney", inputMoney.getText() + "");
                            maps.put("miid", spUtil.getMiid() + "");
                            aLiPayManager.init(SetPayActivity.this, maps);
                            aLiPayManager.pay();
                        }
                        // Both channels stay disabled until a pay-result broadcast reaches
                        // RechangeReceiver, which enables them again.
                        wxLayout.setEnabled(false);
                        zfbLayout.setEnabled(false);
                    }
                });
    }

    @Override
    protected void initHeader() {
        // Builds the title bar with a back button.
        TitleBar titleBar = new TitleBar(SetPayActivity.this, " 钱包充值");
        titleBar.showBackButton();
    }

    @Override
    protected void onResume() {
        // Umeng analytics onResume here is paired with onPause below.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Also drops a progress dialog still showing from initCode when the screen is left.
        AbDialogUtil.removeDialog(SetPayActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver);
    }

    /**
     * Handles "com.gartania.zk.PAY_CLOSE" broadcasts. A missing or unknown "name" closes the screen.
     * For "wx" and "zfb", only the success code shown here closes it. The other listed codes show
     * a message, and unlisted codes do nothing.
     */
    private class RechangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            // An empty "name" closes the screen, the same as an unknown name does.
            if (AbStrUtil.isEmply(name)) {
                finish();
            } else {
                if (name.equals("wx")) {
                    String wType = intent.getStringExtra("type");
                    // "type" is read only after "name" matched. "-2" and "-1" both show the retry
                    // message, "-100" asks the user to install WeChat, and "0" closes the screen.
                    if (wType.equals("-2")) {
                        showToast("支付失败，请重试");
                    } else if (wType.equals("-1")) {
                        showToast("支付失败，请重试");
                    } else if (wType.equals("-100")) {
                        showToast("请安装微信后 再进行充值");
                    } else if (wType.equals("0")) {
                        finish();
                    }
                } else if (name.equals("zfb")) {
                    String zType = intent.getStringExtra("type");
                    // "8000" means the result is still being confirmed, so the screen stays open
                    // and the channels become usable again.
                    if (zType.equals("8000")) {
                        showToast("支付结果确认中，请稍后");
                    } else if (zType.equals("-1")) {
                        showToast("支付失败，请重试");
                    } else if (zType.equals("9000")) {
                        finish();
                    }
                } else {
                    finish();
                }
            }
            // Runs after every broadcast, including ones that call finish(), so the channels
            // disabled in initCode are usable again.
            wxLayout.setEnabled(true);
            zfbLayout.setEnabled(true);
        }
    }
}
