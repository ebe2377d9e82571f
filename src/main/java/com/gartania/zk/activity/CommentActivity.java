/*
 * Lets the user review one product from an order. The product name and image come from the
 * "product" and "img" extras, and submit posts the text together with the soid, sodid and mode
 * extras. A progress dialog shown before the request is removed in onFinish whatever the outcome,
 * and the page closes only on a "0000" result.
 */
package com.gartania.zk.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartania.zk.R;
import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbImageUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.util.ab.view.ioc.AbIocView;
import com.gartania.zk.widget.view.TitleBar;

import java.util.Map;

/**
 * 评价订单里的一件商品（extras 同申请售后）：写几句话提交
 */
public class CommentActivity extends BaseActivity {

	@AbIocView(id = R.id.head_portrait_left_txt)
	TextView product;

	@AbIocView(id = R.id.head_portrait_left)
	ImageView productImg;

	@AbIocView(id = R.id.comment_customer)
	EditText content;

	@AbIocView(id = R.id.opinion_submit, click = "submit")
	View submit;

	@Override
	protected void initView() {
		setAbContentView(R.layout.comment);
		product.setText(getIntent().getStringExtra("product"));
		mImameLoader.display(productImg, AbImageUtil.getImgUrl(getIntent().getStringExtra("img")));
	}

	@Override
	protected void initHeader() {
		new TitleBar(this, "评价").showBackButton();
	}

	public void submit(View v) {
		// Empty input stops here, before any dialog or request.
		if (AbStrUtil.isEmply(content.getText())) {
			showToast("请写下您的评价");
			return;
		}
		AbDialogUtil.showMyProgressDialog(this, "提交中...");
		AbRequestParams params = new AbRequestParams(this);
		// The three ids are read as int extras and sent as strings; a missing one is sent as "0".
		for (String key : new String[] { "soid", "sodid", "mode" }) {
			params.put(key, getIntent().getIntExtra(key, 0) + "");
		}
		params.put("content", content.getText() + "");
		AbHttpUtil.getInstance(this).post("http://app.shop.example/app/orders/comment-save", params, new AbMapHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Map<String, Object> result) {
				// The server's msg is shown for both success and error results, before the success
				// check.
				showToast("" + result.get("msg"));
				if ("0000".equals(result.get("result"))) {
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, so the dialog from submit is removed in both
				// cases.
				AbDialogUtil.removeDialog(CommentActivity.this);
			}
		});
	}
}
