/*
 * Binds VisitorEntity rows to visitor_listitem views that show the visitor's avatar and how long
 * ago the visit happened, reusing recycled views through a ViewHolder kept in the view tag.
 */
package com.chat.citylove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.VisitorEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitorAdapter extends BaseObjectListAdapter {
	private Context context;
	public VisitorAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		super(application, context, datas);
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
		
		// A recycled view with a null tag is replaced by a newly inflated one.
		if(convertView==null || holder==null)
		{
			convertView = mInflater.inflate(R.layout.visitor_listitem, null);
			holder = new ViewHolder();
			
			holder.mIvAvatar = (ImageView)convertView.findViewById(R.id.me_visitor_avatar_box);
			holder.mTvVisitTime = (TextView)convertView.findViewById(R.id.me_visitor_time);

			convertView.setTag(holder);
		}
		
		// The row is used without a null check, so every item must be a non-null VisitorEntity.
		VisitorEntity onePeople = (VisitorEntity)this.getItem(position);		
	 	Picasso.with(context).load(onePeople.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.mIvAvatar);
		//显示时间
      	Date nowDate = Calendar.getInstance().getTime();
      	// The visit time string is parsed before the empty check below, and the elapsed-time text
      	// is built from it and the current time by TimeUtil.twoDateDistance.
      	Date startDate = TimeUtil.stringToDate(onePeople.getVisitTime());
  
	    // An empty visit time hides the label; getVisitTime must not return null, since equals is
	    // called on it.
	    if(onePeople.getVisitTime().equals(""))
	    {          	      	  
	      	holder.mTvVisitTime.setVisibility(View.GONE);
	    }
	    else
	    {
	    	// VISIBLE is set again because a recycled view may have been hidden for an earlier
	    	// row.
	    	holder.mTvVisitTime.setVisibility(View.VISIBLE);
	      	holder.mTvVisitTime.setText(TimeUtil.twoDateDistance(startDate, nowDate));
	    }
		   
	    return convertView;
	}
	
	static class ViewHolder
	{
		LinearLayout mLayout;
		ImageView mIvAvatarBlank;
		ImageView mIvAvatar;
		TextView mTvNickname;
		TextView mTvVisitTime;
	}
	
}
