/*
 * Shows a payment web page in a WebView and exposes a JavaScript bridge named "qiai" to it. The
 * page URL comes from the "PayUrl" intent extra, with the user id and session hash appended. Every
 * navigation, page start and page finish recomputes mBridgeAllowed by comparing the current URL
 * with the pay URL. Bridge methods return without acting while that flag is false. A progress bar
 * tracks loading, and Baidu statistics are told of resume and pause.
 */
package com.chat.citylove.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;

import net.tsz.afinal.annotation.view.ViewInject;

public class AliPayWebViewActivity extends BaseActivity {
	@ViewInject(id = R.id.webview)
	WebView webview;
	@ViewInject(id = R.id.pb)
	ProgressBar pb;

	private String mPayUrl;

	/**
	 * Written on the UI thread by the WebViewClient callbacks and read by bridge methods, which
	 * WebView runs on a separate thread; volatile makes each write visible to those reads.
	 */
	private volatile boolean mBridgeAllowed;

	/**
	 * True only when url shares scheme and host with the pay URL, ignoring case; path, query and
	 * port are not compared, so any page on the pay host passes. A null URL on either side, or a
	 * URL without a host, gives false.
	 */
	private boolean isPayPage(String url) {
		if (url == null || mPayUrl == null) {
			return false;
		}
		Uri u = Uri.parse(url);
		Uri p = Uri.parse(mPayUrl);
		return u.getHost() != null && u.getHost().equalsIgnoreCase(p.getHost())
				&& u.getScheme() != null && u.getScheme().equalsIgnoreCase(p.getScheme());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paywebview);
		pb.setMax(100);

		mPayUrl = getIntent().getStringExtra("PayUrl");

		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new WebAppInterface(this), "qiai");
		webview.setWebChromeClient(new mWebChromeClientBase());
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every link in this same WebView, setting the flag for the new target
				// before loading it.
				mBridgeAllowed = isPayPage(url);
				webview.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mBridgeAllowed = isPayPage(url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mBridgeAllowed = isPayPage(url);
				super.onPageFinished(view, url);
			}
		});
		// Sets the flag before the first load so it matches the pay URL before any callback fires.
		mBridgeAllowed = isPayPage(mPayUrl);
		webview.loadUrl(mPayUrl+"?uid="+mApplication.UserID()+"&hash="+MainApplication.mHash);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity instead of stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** 客服聊天 */
		@JavascriptInterface
		public void goKefuLiaotian(String partyuid, String partyname,
				String partypic) {
			if (!mBridgeAllowed) {
				return;
			}
			Bundle mBundle = new Bundle();
			mBundle.putString("toChatUserUid", partyuid);
			mBundle.putString("toChatUsername", partyname);
			mBundle.putString("toChatUseravatarUrl", partypic);
			AliPayWebViewActivity.this.startActivity(ChatActivity.class, mBundle);
		}
		
		//支付成功后,重新登录,显示最新信息.
		@JavascriptInterface
		public void Payok(String id){
			if (!mBridgeAllowed) {
				return;
			}
			MainActivity.isForeground=false;
			ChatActivity.isForeground=false;
			mApplication.exit();
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("backlogin", false);
			AliPayWebViewActivity.this.startActivity(intent);
		}
	}

	private class mWebChromeClientBase extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Once a load reaches 100 the bar is hidden, and nothing here makes it visible again.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	public void btnbackClick(View view) {
		defaultFinish();
	}

	public void btnsaveClick(View view) {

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
}
