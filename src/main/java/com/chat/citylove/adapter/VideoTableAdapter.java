/*
 * Binds MovingEntity rows to listitem_video views that show each row's content text and an avatar
 * image loaded by Picasso. Recycled views are reused through a ViewHolder kept in the view tag.
 */
package com.chat.citylove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoTableAdapter extends BaseObjectListAdapter {
	private Context context;
	/**
	 * This constructor stores context, which Picasso.with receives in getView.
	 */
	public VideoTableAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
		this.context = context;
	}
	
	/**
	 * oneWidth is areaWidth divided by 3 in integer division, e.g. 720 gives 240; the first
	 * constructor leaves both at 0.
	 */
	private int areaWidth, oneWidth;
	
	public VideoTableAdapter(MainApplication application, Context context,
			List<? extends Entity> datas, int showAreaWidth) {
		super(application, context, datas);
		this.areaWidth = showAreaWidth;
		this.oneWidth = (int)Math.floor(areaWidth / 3);
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView!=null)
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null tag on a recycled view counts as no view, so a new row is inflated.
		if(convertView==null || holder==null)
		{
			convertView = mInflater.inflate(R.layout.listitem_video, null);
			holder = new ViewHolder();
			holder.mLayout = (RelativeLayout)convertView.findViewById(R.id.lucklove_tablelist_layout);
			holder.mIv = (ImageView)convertView.findViewById(R.id.gridview_img);
			holder.mTv = (TextView)convertView.findViewById(R.id.gridview_text);

			convertView.setTag(holder);
		}
		
		// The cast requires every item to be a MovingEntity; a null row leaves the recycled view
		// showing its old content.
		MovingEntity tableRow = (MovingEntity)this.getItem(position);
		
		if(tableRow != null)
		{			
			holder.mTv.setText(tableRow.getContent());
			//设置image
			Picasso.with(context).load(tableRow.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.mIv);
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		RelativeLayout mLayout;
		ImageView mIv;
		TextView mTv;
		public LinearLayout mRightVipLayoutImageBoxNormal;
	}
	
}
