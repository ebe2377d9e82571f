/*
 * Feedback screen whose content is a single top-aligned EditText, submitted from the title bar's
 * text button. Empty text gives a toast and no request. Otherwise a progress dialog covers the
 * request and onFinish removes it after either outcome. A "0000" result thanks the user and closes
 * the page; other results show the server's msg.
 */
package com.gartania.zk.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.gartania.zk.global.BaseActivity;
import com.gartania.zk.util.ab.http.AbHttpUtil;
import com.gartania.zk.util.ab.http.AbMapHttpResponseListener;
import com.gartania.zk.util.ab.http.AbRequestParams;
import com.gartania.zk.util.ab.util.AbDialogUtil;
import com.gartania.zk.util.ab.util.AbStrUtil;
import com.gartania.zk.widget.view.TitleBar;

import java.util.Map;

/**
 * 意见反馈：写下意见交给服务器
 */
public class SuggestActivity extends BaseActivity {

	/**
	 * Set in initView and read when the submit button is clicked.
	 */
	private EditText content;

	@Override
	protected void initView() {
		content = new EditText(this);
		content.setGravity(Gravity.TOP);
		content.setHint("请写下您的意见和建议");
		setAbContentView(content);
	}

	@Override
	protected void initHeader() {
		TitleBar titleBar = new TitleBar(this, "意见反馈");
		titleBar.showBackButton();
		titleBar.showTextButton("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AbStrUtil.isEmply(content.getText())) {
					showToast("请填写意见");
					return;
				}
				AbRequestParams params = new AbRequestParams(SuggestActivity.this);
				params.put("content", content.getText() + "");
				// Shown only after the empty check passes, so the empty-input path never opens a
				// dialog.
				AbDialogUtil.showMyProgressDialog(SuggestActivity.this, "提交中...");
				AbHttpUtil.getInstance(SuggestActivity.this).post("http://app.example/app/suggest/save", params,
						new AbMapHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, Map<String, Object> result) {
								if ("0000".equals(result.get("result"))) {
									showToast("感谢您的反馈");
									finish();
								} else {
									showToast("" + result.get("msg"));
								}
							}

							// Inside this callback the content parameter (the response body)
							// shadows the EditText field.
							@Override
							public void onFailure(int statusCode, String content, Throwable error) {
								showToast(error.getMessage());
							}

							@Override
							public void onFinish() {
								AbDialogUtil.removeDialog(SuggestActivity.this);
							}
						});
			}
		});
	}
}
