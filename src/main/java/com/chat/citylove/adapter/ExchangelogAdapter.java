/*
 * Binds exchange-log records to list rows. getView reuses a recycled row when its tag holds a
 * ViewHolder; otherwise it inflates exchange_log_item and caches its four text views in a new
 * holder. It then fills those views from the ExchangeLogEntity at the requested position and picks
 * a status color from the status text.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.ExchangeLogEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import java.util.List;

public class ExchangelogAdapter  extends BaseObjectListAdapter {
	
	private Context context;
	private  int mSex;
	public ExchangelogAdapter(int Sex, MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		this.mSex = Sex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view whose tag is not a ViewHolder is treated like no view at all, so the
		// text views used below always come from a holder.
		if (convertView != null) holder = (ViewHolder)convertView.getTag();
		if (convertView == null || holder == null){
			convertView = mInflater.inflate(R.layout.exchange_log_item, null);
			holder = new ViewHolder();
			
			holder.tv_log_add_time      = (TextView)convertView.findViewById(R.id.tv_log_add_time);
			holder.tv_log_phone_number  = (TextView)convertView.findViewById(R.id.tv_log_phone_number);
			holder.tv_log_price_name    = (TextView)convertView.findViewById(R.id.tv_log_price_name);
			holder.tv_log_status        = (TextView)convertView.findViewById(R.id.tv_log_status);
			convertView.setTag(holder);
		}

		ExchangeLogEntity oneItem = (ExchangeLogEntity) getItem(position);
			
		// The add time goes through CallWebApi.phpTimeStringToDateString with the yyyy-MM-dd
		// HH:mm:ss pattern before the label is put in front.
		holder.tv_log_add_time.setText("时间："+CallWebApi.phpTimeStringToDateString(oneItem.getadd_time(), "yyyy-MM-dd HH:mm:ss"));
		holder.tv_log_phone_number.setText(oneItem.getphone_number());
		// The package line joins the remark and the price name between fixed labels.
		holder.tv_log_price_name.setText("套餐："+oneItem.getRemark()+"玫瑰兑换"+oneItem.getPrice_name()+"现金");
		holder.tv_log_status.setText(oneItem.getstatus());
		// Only the exact status "已处理" gets the green color; any other value gets the red ARGB
		// color. Both branches set a color so a recycled row never keeps the previous row's color,
		// and getstatus() must not be null here.
		if(oneItem.getstatus().equals("已处理")){
			holder.tv_log_status.setTextColor(Color.parseColor("#A2C175"));
		}else{
			holder.tv_log_status.setTextColor(Color.parseColor("#ffd02b61"));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		
		public TextView tv_log_add_time;
		public TextView tv_log_phone_number;
		public TextView tv_log_price_name;
		public TextView tv_remark_to_user;
		public TextView tv_log_order_code;
		public TextView tv_log_status;
		public LinearLayout ll_row_remark;
		
	}
}
