/*
 * Lets the user submit a written report about another user named by the "uid", "uname" and "puid"
 * intent extras. A TextWatcher trims input so that StringUtils.calculateLength stays within
 * MAX_COUNT and refreshes the remaining-count label. The save button sends the text with hash, uid
 * and puid as a GET through FinalHttp. PostinfoAjaxBack shows a loading dialog, closes the screen
 * when status is true, or shows the server's error otherwise.
 */
package com.chat.citylove.activity;

import android.content.Intent;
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
import com.chat.citylove.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {
	@ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
	Button me_xy_save_button;
	private String mUid;
	private String mPuid;
	private String mUname;
	@ViewInject(id = R.id.tv_userinfo_title)
	TextView tv_userinfo_title;
	@ViewInject(id = R.id.edit_text_xy)
	EditText edit_text_xy;
	@ViewInject(id = R.id.text_view_num)
	TextView text_view_num;
	/**
	 * The limit is measured with StringUtils.calculateLength, not with the raw character count.
	 */
	private static final int MAX_COUNT = 60;
	/** 监听器 **/
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {
			// Records the cursor span before trimming, so that deletions start just before the
			// cursor.
			editStart = edit_text_xy.getSelectionStart();
			editEnd = edit_text_xy.getSelectionEnd();
			// Detached while editing so the deletions below do not re-enter afterTextChanged; it
			// is attached again after the cursor is set.
			edit_text_xy.removeTextChangedListener(mTextWatcher);
			// Each pass deletes the span from one character before the cursor to the cursor end
			// and moves both ends back by one. Example: pasting text that brings the length to 62
			// removes characters before the cursor until it is 60 or less.
			while (StringUtils.calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			edit_text_xy.setSelection(editStart);
			edit_text_xy.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Intent intent = getIntent();
		mUid = intent.getStringExtra("uid");
		mUname = intent.getStringExtra("uname");
		mPuid = getIntent().getStringExtra("puid");
		tv_userinfo_title.setText("举报" + mUname);
		edit_text_xy.addTextChangedListener(mTextWatcher);
		// Sets the initial label, for example "60字" for an empty box.
		setLeftCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 保存 **/
	public void btnsaveClick(View v) {
		// Only a completely empty field is rejected; text of only spaces is sent.
		if (edit_text_xy.getText().toString().equals("")) {
			showLongToast("请填写举报内容");
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "misc", "report");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			wApi.putParams("puid", mPuid);
			wApi.putParams("content", edit_text_xy.getText().toString());
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new PostinfoAjaxBack());

		}

	}

	/** 返回键键 **/
	public void btnbackClick(View v) {
		defaultFinish();
	}

	/** 剩余字数 **/
	private void setLeftCount() {
		// Remaining equals MAX_COUNT minus the measured length, so 45 used shows "15字"; the
		// watcher's trimming keeps it from going negative.
		text_view_num.setText(String.valueOf((MAX_COUNT - getInputCount()))
				+ "字");
	}

	/** 输入字数 **/
	private long getInputCount() {
		return StringUtils.calculateLength(edit_text_xy.getText().toString());
	}

	private class PostinfoAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json == null && !"".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean mStatus = jsonObject.getBoolean("status");
					// On success the activity closes; on failure the typed text stays so the user
					// can retry.
					if (mStatus) {
						showLongToast("举报成功");
						defaultFinish();
					} else {
						String mError = jsonObject.getString("error");
						showLongToast(mError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// The loading dialog opened in onStart is dismissed here, as on the success path.
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}

		@Override
		public void onStart() {
			showLoadingDialog("提交中...");
		}

	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
