package com.chat.citylove.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.chat.citylove.R;

/**
 * Small undimmed loading dialog: the loading icon (loadingdialog_fiv_icon) and a line of text.
 */
public class FlippingLoadingDialog extends Dialog {

	private TextView mHtvText;

	public FlippingLoadingDialog(Context context, String text) {
		// setContentView must run before findViewById, otherwise the text view lookup finds
		// nothing.
		super(context, R.style.Dialog_loading_noDim);
		setContentView(R.layout.common_flipping_loading_diloag);
		mHtvText = (TextView) findViewById(R.id.loadingdialog_htv_text);
		mHtvText.setText(text);
	}

	public void setText(String text) {
		mHtvText.setText(text);
	}
}
