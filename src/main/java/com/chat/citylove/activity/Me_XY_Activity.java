/*
 * Loads the current user's dating declaration from the server into an editable field, limits its
 * length and saves edits back. onCreate takes the uid from the intent, and init sends a GET to the
 * user/ask action. GetMexyAjaxBack fills the field, attaches the length watcher and shows how much
 * room is left. btnsaveClick sends the text to user/saveMyInfo, and PostinfoAjaxBack closes the
 * screen when the response status is true.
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
import com.chat.citylove.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Me_XY_Activity extends BaseActivity {

	/**
	 * Upper bound for the length measured by StringUtils.calculateLength; the counter shows
	 * MAX_COUNT minus that length, e.g. 80 - 30 = 50.
	 */
	private static final int MAX_COUNT = 80;

	@ViewInject(id = R.id.edit_text_xy)
	EditText edit_text_xy;

	@ViewInject(id = R.id.text_view_num)
	TextView text_view_num;

	/**
	 * The annotation names btnsaveClick as the click handler, so that method must keep its name
	 * and its public (View) signature.
	 */
	@ViewInject(id = R.id.me_xy_save_button, click = "btnsaveClick")
	Button me_xy_save_button;

	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_xy);
		// Read before init because both the load and the save requests send this uid.
		mUid = getIntent().getStringExtra("uid");
		init();
	}

	protected void init() {
		FinalHttp fh = new FinalHttp();
		// The module "user" and action "ask" pick the server call; the hash and uid go into the
		// GET URL as parameters.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "ask");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMexyAjaxBack());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnsaveClick(View v) {
		// Only an exactly empty string is refused, so text made only of spaces passes and is sent.
		if (edit_text_xy.getText().toString().equals("")) {
			showLongToast("请填写交友宣言");
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "user", "saveMyInfo");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mUid);
			// The declaration text travels as a query parameter of the GET URL built below.
			wApi.putParams("ask", edit_text_xy.getText().toString());
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new PostinfoAjaxBack());
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so the page-view statistics see each visit
		// start and end.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Watches edits, trims the text back to MAX_COUNT and refreshes the remaining-count label
	 * after each change.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		public void afterTextChanged(Editable s) {
			editStart = edit_text_xy.getSelectionStart();
			editEnd = edit_text_xy.getSelectionEnd();
			// The watcher detaches itself first because s.delete below changes the text again and
			// would otherwise re-enter afterTextChanged.
			edit_text_xy.removeTextChangedListener(mTextWatcher);

			// Trims from the caret backwards, one character per pass, until the length measured by
			// StringUtils.calculateLength is at most MAX_COUNT or the caret reaches 0. Pasting past the limit therefore
			// drops the newest characters before the caret, not the tail of the text.
			while (editStart > 0 && StringUtils.calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Leaves the caret where trimming stopped, i.e. just after the last kept character.
			edit_text_xy.setSelection(editStart);

			// Reattached so that later typing is checked again.
			edit_text_xy.addTextChangedListener(mTextWatcher);

			setLeftCount();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	private void setLeftCount() {
		// Can show a negative number when the text is longer than MAX_COUNT, e.g. loaded text of
		// length 90 gives -10.
		text_view_num.setText(String.valueOf(MAX_COUNT - getInputCount()) + "字");
	}

	private long getInputCount() {
		return StringUtils.calculateLength(edit_text_xy.getText().toString());
	}

	/**
	 * Handles the save response: a loading dialog covers the request, status true shows a toast
	 * and closes the screen, and status false shows the server's error string.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}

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
					// A missing status or error key throws JSONException, which ends in the
					// generic data-error toast.
					if (jsonObject.getBoolean("status")) {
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
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
			showLongToast("获取数据连接失败");
		}

	}

	/**
	 * Handles the initial load; it shows no loading dialog, so the field stays empty until the
	 * response arrives.
	 */
	private class GetMexyAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			if (json!=null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						String ask = jsonObject.getJSONObject("data").getString("ask");
						// The text is set before the watcher is attached, so loaded text is not
						// trimmed; only later edits are limited.
						edit_text_xy.setText(ask);
						// The watcher is attached only here, so if the load fails no length limit
						// applies to typing.
						edit_text_xy.addTextChangedListener(mTextWatcher);
						// Moves the caret to the end so that typing appends to the loaded text.
						edit_text_xy.setSelection(edit_text_xy.length());
						setLeftCount();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					// Parse errors are only printed here, with no toast, unlike the save callback.
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
		}
	}
}
