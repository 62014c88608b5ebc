/*
 * Shows an array of strings as list rows and lets the user pick one by long-pressing it. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag, then handleTextMessage binds
 * the text and attaches the long-press listener. That listener copies the string to the clipboard,
 * returns it to the host activity under the extra "message" with result code 150, and finishes
 * that activity.
 */
package com.chat.citylove.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.service.MainApplication;

public class WentiAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;


	private MainApplication mApplication;
	private ClipboardManager clipboard;

	private Context context;

	private Activity activity;
	private String[] mDataArrays = null;
	
	
	
	public WentiAdapter(Context context,String[] DataArrays,MainApplication Application) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity, because the cast throws ClassCastException otherwise,
		// and both the clipboard and the long-press result go through this activity.
		this.activity = (Activity) context;
	    this.mDataArrays = DataArrays;
		this.mApplication = Application;
		clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
	}

	@Override
	public int getCount() {
		// The array given to the constructor must be non-null or this throws NullPointerException.
		return mDataArrays.length;
	}

	/**
	 * No setter replaces mDataArrays, so a refresh only shows changes made to elements of the
	 * array passed in.
	 */
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public String getItem(int position) {
		return mDataArrays[position].toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 14;
	}

	private View createViewByMessage() {
			return inflater.inflate(R.layout.row_received_wenti, null);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String msg = getItem(position);
		ViewHolder holder;
		// A fresh row is inflated and its holder stored in the tag only when nothing is recycled;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createViewByMessage();
			try {
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			} catch (Exception e) {
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, so a recycled row gets its current string and a listener for
		// that string, not the one it first showed.
		handleTextMessage(msg, holder, position);
		return convertView;
	}

	private void handleTextMessage(final String message,ViewHolder holder,int position) {
		holder.tv.setText(message);
		// Long press copies the text and hands it back to the calling activity
		holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				clipboard.setText(message);
				Intent data = new Intent();  
				data.putExtra("message", message);  
				// The caller receives the picked string through the result code 150 and the
				// "message" extra.
				activity.setResult(150, data);  
				activity.finish();
				// Returning true consumes the long press so no ordinary click follows it.
				return true;
			}
		});
	}

	public static class ViewHolder {
		ImageView iv;
		TextView tv;
		ImageView staus_iv;
		ImageView head_iv;
		TextView tv_userId;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		ImageView iv_read_status;
		// 显示已读回执状态
		TextView tv_ack;
		// 显示送达回执状态
		TextView tv_delivered;
		
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;

	}

}
