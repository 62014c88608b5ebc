/*
 * Loads a protocol page from the server into a WebView with JavaScript turned on, and a progress
 * bar follows the load until it reaches 100 and is hidden. Links are opened inside the same
 * WebView. Both the hardware back key and the back button step back through the WebView history
 * before closing the screen.
 */
package com.chat.citylove.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class XieYiWebViewActivity extends BaseActivity {

	@ViewInject(id = R.id.webview)
	WebView webview;

	@ViewInject(id = R.id.pb)
	ProgressBar pb;

	private String mPayUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyiwebview);

		pb.setMax(100);
		
		webview.getSettings().setJavaScriptEnabled(true);
		// On platform versions from 4.2 onwards, pages can reach this object from JavaScript under
		// the name "qiai". It holds only a Context and exposes no methods.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(new WebAppInterface(this), "qiai");
		}
        // 设置setWebChromeClient对象
		webview.setWebChromeClient(new mWebChromeClientBase());
		// Loading the URL here and returning true keeps every link inside this WebView instead of
		// handing it to another app.
		webview.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webview.loadUrl(url);
	            return true;
	        }
		});

		// The server base address comes from a string resource, so the host is configured there
		// rather than in this class.
		webview.loadUrl(mApplication.getString(R.string.str_gethttp_url)+"user.php?ac=getProtocol");
	}
	public class WebAppInterface {
	    Context mContext;

	    WebAppInterface(Context c) {
	        mContext = c;
	    }

	}
	private class mWebChromeClientBase extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			pb.setProgress(newProgress);
			// The bar is only ever hidden here, never shown again, so later page loads in the same
			// WebView show no progress.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history left, the screen is finished and the key event still falls through
			// to the superclass handler below.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/** 返回 */
	public void btnbackClick(View v) {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			defaultFinish();
		}
	}

	public void btnsaveClick(View v) {
	}
}
