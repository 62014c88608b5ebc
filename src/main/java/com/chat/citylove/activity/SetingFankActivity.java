/*
 * Feedback screen that caps the typed text at MAX_COUNT units, as measured by
 * StringUtils.calculateLength, and shows how many remain after each edit. Saving sends the text,
 * user ID, hash and app version to the feedback API. PostinfoAjaxBack shows the loading dialog
 * during the request and closes the screen only when the server reports success. Baidu StatService
 * is notified on every resume and pause.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.ExampleUtil;
import com.chat.citylove.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingFankActivity extends BaseActivity{
	/**
	 * The limit is counted in the units returned by StringUtils.calculateLength.
	 */
	private static final int MAX_COUNT = 60;
	@ViewInject(id=R.id.edit_text_xy)EditText edit_text_xy;
	@ViewInject(id=R.id.text_view_num)TextView text_view_num;
	@ViewInject(click="btnsaveClick",id=R.id.me_xy_save_button) Button me_xy_save_button;
    private String mUid;   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setingfank);
		mUid = mApplication.UserID();
		edit_text_xy.addTextChangedListener(mTextWatcher);
		setLeftCount();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {
		// Only exactly empty text is rejected; text made only of spaces is still sent.
		if(edit_text_xy.getText().toString().equals("")){
			showLongToast ("请填写反馈内容");
			return;
		}
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "feedback");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("content",edit_text_xy.getText().toString());
		wApi.putParams("appver", ExampleUtil.GetVersion(this));
		// The feedback content travels as a query parameter of the GET URL.
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new PostinfoAjaxBack());
		
	}
	
	
	
	public void btnbackClick(View v) {
		defaultFinish();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = edit_text_xy.getSelectionStart();
			editEnd = edit_text_xy.getSelectionEnd();
			// The watcher is removed while trimming so its own deletions don't call
			// afterTextChanged again; it is added back after.
			edit_text_xy.removeTextChangedListener(mTextWatcher);
			// 超出最大长度时，从光标处向前逐个删除字符
			while (StringUtils.calculateLength(s.toString()) > MAX_COUNT) {
				// Each pass deletes from one before the selection start to the selection end, then
				// moves both back by one. Example: with one unit per character, 62 characters and
				// the caret at 62, the loop deletes [61,62) and then [60,61), leaving 60
				// characters with the caret at 60.
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			edit_text_xy.setSelection(editStart);
			edit_text_xy.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	private void setLeftCount() {
		// The label shows MAX_COUNT minus the current length, so 45 units typed shows 15.
		text_view_num.setText(String.valueOf(MAX_COUNT
				- getInputCount())+"字");
	}
	private long getInputCount() {
		return StringUtils.calculateLength(edit_text_xy.getText().toString());
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null || "".equals(json)) {
				showLongToast("json数据数据为空");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				// On success the screen closes after the toast; on a false status it stays open
				// and shows the server's error.
				if (jsonObject.getBoolean("status") == true) {
					showLongToast("保存成功");
					defaultFinish();
		
					
				} else {
					showLongToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// On a connection failure the dialog closes and the screen stays open with the text
			// kept, so the user can retry.
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
	}

}
