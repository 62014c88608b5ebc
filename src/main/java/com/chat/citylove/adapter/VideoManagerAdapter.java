/*
 * Binds MovingEntity rows to square video tiles sized three to a row, and supports a single-action
 * mode and a multi-select mode chosen by the VideoManagerClickListener. getView builds or reuses a
 * tile, sizes it to oneWidth, and replaces its image with a fresh UserPhotosImageView loaded by
 * Picasso. It then sets either the review text or the play and rose counts, and applies the
 * current mode and the checked style. Checked flags per position live in mAllCheckedMap, and the
 * first view bound at each position is kept in mAllConvertView, so resetChecked and
 * hideManyChecked can restyle all remembered views at once. Taps and long presses on the image go
 * to the listener through OneItemClick.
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
import com.chat.citylove.fragmentinterface.VideoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.view.UserPhotosImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoManagerAdapter extends BaseObjectListAdapter {
	 /**
	  * Tag for the image view that getView adds, so that the next bind of the same tile can find
	  * it and remove it.
	  */
	 public static final Object USERPHOTOVIEW = "user_photo_tag_for_search";
	private VideoManagerClickListener mListener;
	private Context context;
	
	private Map<Integer, View> checkedView = new HashMap<Integer, View>();
	/**
	 * Maps a position to the first view bound there; because views are recycled, one view can be
	 * stored under several positions.
	 */
	private Map<Integer, View> mAllConvertView = new HashMap<Integer, View>();
	/**
	 * Maps a position to its checked flag. getView seeds false the first time a position is bound,
	 * and setClickStype and resetChecked update it.
	 */
	private Map<Integer, Boolean> mAllCheckedMap = new HashMap<Integer, Boolean>();
	private int areaWidth, oneWidth;


	/**
	 * The tile side is worked out as (showAreaWidth - 18) / 3 in integer division, e.g. 720 gives
	 * 702 and then 234. Math.floor receives an int that is already truncated.
	 */
	public VideoManagerAdapter(int show, VideoManagerClickListener rListener, MainApplication ma, Context context, List<? extends Entity> datas, int showAreaWidth)
	{
		super(ma, context, datas);
		
		this.context = context;		
		this.mListener = rListener;
		this.areaWidth = showAreaWidth - 18;
		this.oneWidth = (int)Math.floor(areaWidth / 3);
	}
	
	/**
	 * Sets up only the base adapter; mListener, context and oneWidth keep their default values.
	 */
	public VideoManagerAdapter(MainApplication ma, Context context, List<? extends Entity> datas)
	{
		super(ma, context, datas);
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	
		// Every view made by buildOneItemView is tagged with a ViewHolder, so a recycled view is
		// read without a null check.
		if(convertView == null)
		{
			convertView = buildOneItemView();
		}
		
		// Seeding false here lets showOneCheckAction unbox the flag for this position without a
		// null Boolean.
		if(mAllCheckedMap.get(position) == null)
		{
			this.mAllCheckedMap.put(position, false);
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		MovingEntity oneData = (MovingEntity)this.getItem(position);
		
		//初始化布局样式
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The box is made square, oneWidth on each side, with fresh layout params on every bind.
		mLayoutParams.height = oneWidth;
		mLayoutParams.width = oneWidth;
		holder.mBox.setLayoutParams(mLayoutParams);
		holder.mSelected.setVisibility(View.GONE);
		
		//设置avatar
		UserPhotosImageView photo_1 = new UserPhotosImageView(context);
		// A new image view is created on every bind. It records its position and carries
		// USERPHOTOVIEW so the next bind can remove it.
		Picasso.with(context).load(oneData.getAvatarUrl()).error(R.drawable.eroor_img).into(photo_1);
		LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		photo_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo_1.setIndexInListData(position);
		photo_1.setLayoutParams(photoParams);
		photo_1.setTag(USERPHOTOVIEW);
		
	
		// The overlay background alpha is set to 110 on the 0–255 drawable scale.
		holder.mAvatar_box_blank.getBackground().setAlpha(110);
		// A single OneItemClick serves both the click and the long click on the image.
		OneItemClick oneItemClick=new OneItemClick(mListener, position, oneData, convertView);
		photo_1.setOnClickListener(oneItemClick);
		photo_1.setOnLongClickListener(oneItemClick);
		// The previous image is removed before the new one is added, so the tile holds one image;
		// on a fresh tile findViewWithTag returns null.
		View oldPhoto = holder.mImageLayout.findViewWithTag(USERPHOTOVIEW);
		if(oldPhoto != null) holder.mImageLayout.removeView(oldPhoto);
		holder.mImageLayout.addView(photo_1);
		// Type "0" shows the review text with an empty length label. Any other type shows the
		// getPhotoNum and getRose counts, e.g. "12播放" and "3玫瑰". getType must not return null,
		// since equals is called on it.
		if(oneData.getType().equals("0")){//审核中。。。
			holder.mAvatar_box_text.setText("视频审核中...");
			holder.chatting_length_iv.setText("");
		}else{
			holder.mAvatar_box_text.setText(oneData.getPhotoNum()+"播放");
			holder.chatting_length_iv.setText(oneData.getRose()+"玫瑰");
		}
		
		// This runs last so that the mode and the stored checked style override the mSelected
		// reset above.
		showOneCheckAction(position,convertView);
		

		// Only the first view seen at a position is stored; later binds of that position with
		// another recycled view leave the entry unchanged.
		if(mAllConvertView.get(position) == null) this.mAllConvertView.put(position, convertView);
		
		return convertView;
	}
	
	
	
	/**
	 * ONE_ACTION mode hides the action layout and all marks; any other mode shows the action
	 * layout with the marks hidden. clickStyle then restores the marks from the stored flag, which
	 * relies on getView having seeded it.
	 */
	private void showOneCheckAction(int position,View convertView){
		VideoManagerClickListener.SHOW_TYPE nowType = this.mListener.getNowShowType();
		if(nowType == VideoManagerClickListener.SHOW_TYPE.ONE_ACTION)
		{
			hideManyCheckedOne(convertView);
		}
		else
		{
			showManyCheckedOne(convertView);
		}
		clickStyle(mAllCheckedMap.get(position),convertView);
	}
	
	/**
	 * Restyles the view and records the flag together; index must be the same position key that
	 * getView uses.
	 */
	public void setClickStype(boolean checked,View convertView,int index) 
	{
		clickStyle(checked,convertView);
		mAllCheckedMap.put(index, checked);
	}
	
	/**
	 * true shows the selected mark and its blank overlay and hides the unchecked mark; false does
	 * the reverse. Both branches set the ll_picture background to white.
	 */
	public void clickStyle(boolean checked,View cView){
		if(checked == true)//点击了
		{
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
		}
		else
		{
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
			
		}
	}
	
	/**
	 * Sets every stored flag to false, then gives every remembered view the unchecked style with
	 * the action layout visible, whatever the current mode.
	 */
	public void resetChecked()
	{
		//全部重置
		if(this.mAllCheckedMap.size() > 0)
		{
			for(int key : mAllCheckedMap.keySet())
			{
				this.mAllCheckedMap.put(key, false);
			}
		}
		
		if(this.mAllConvertView.size() > 0)
		{
			for(int key : mAllConvertView.keySet())
			{
				View cView = mAllConvertView.get(key);
				resetCheckedOne(cView);
			}
		}
	}
	
	private void resetCheckedOne(View cView)//重置单选按钮的样式
	{
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.VISIBLE);
		cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the selection UI on every remembered view but leaves mAllCheckedMap unchanged, so the
	 * next getView reapplies the checked style from the map.
	 */
	public void hideManyChecked()//隐藏复选按钮
	{
		if(this.mAllConvertView.size() > 0)
		{
			for(int key : mAllConvertView.keySet())
			{
				View cView = mAllConvertView.get(key);
				hideManyCheckedOne(cView);
			}
		}
	}
	
	private void hideManyCheckedOne(View cView)//隐藏操作按钮
	{
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.GONE);
	}
	
	private void showManyCheckedOne(View cView)//显示多选操作布局
	{
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Inflates with a null parent and tags the new view with a filled ViewHolder; getView depends
	 * on that tag.
	 */
	private View buildOneItemView()//创建列表项视图
	{
		View itemConverView = mInflater.inflate(R.layout.video_manage_item, null);
		
		ViewHolder holder = new ViewHolder();
		
		holder.mBox = (RelativeLayout)itemConverView.findViewById(R.id.rl_my_photo_m_box);
		holder.mImageLayout = (LinearLayout)itemConverView.findViewById(R.id.ll_picture);
		holder.mVideo_icon=(ImageView)itemConverView.findViewById(R.id.video_icon);
		holder.mAvatar_box_blank = (ImageView)itemConverView.findViewById(R.id.me_avatar_box_blank);
		holder.mAvatar_box_text = (TextView)itemConverView.findViewById(R.id.me_avatar_box_text);
		holder.chatting_length_iv = (TextView)itemConverView.findViewById(R.id.chatting_length_iv);
		holder.mSelected = (ImageView)itemConverView.findViewById(R.id.iv_my_photo_m_selected);
		holder.mSelectedNo = (ImageView)itemConverView.findViewById(R.id.iv_my_photo_m_selected_no);
		holder.mActionLayout = (RelativeLayout)itemConverView.findViewById(R.id.rl_many_action_layout);
		holder.mBlank = (ImageView)itemConverView.findViewById(R.id.iv_my_photo_m_selected_blank);
		itemConverView.setTag(holder);
		return itemConverView;
	}
	
	static class ViewHolder
	{
		RelativeLayout mBox;
		LinearLayout mImageLayout;
		ImageView mVideo_icon;
		ImageView mAvatar_box_blank;
		TextView mAvatar_box_text;
		TextView chatting_length_iv;
		ImageView mSelected;
		ImageView mSelectedNo;
		RelativeLayout mActionLayout;
		ImageView mBlank;
	}
	
	/**
	 * Sends the entity, position, tapped view and tile view to the listener. The long-click result
	 * is returned unchanged; by the Android convention, true consumes the press so no click
	 * follows.
	 */
	public class OneItemClick implements View.OnClickListener, View.OnLongClickListener
	{
		private MovingEntity rcRechageDatas;
		private VideoManagerClickListener rcListener;
		private int mIndex;
		private View convertView;
		public OneItemClick(VideoManagerClickListener manageListener, int position, MovingEntity rowData,View cView)
		{
			this.rcRechageDatas = rowData;
			this.rcListener = manageListener;
			this.mIndex = position;
			this.convertView=cView;
		}
		
		@Override
		public void onClick(View v) {
			this.rcListener.onPhotoOneClick(rcRechageDatas,mIndex,v,convertView);
		}

		@Override
		public boolean onLongClick(View v)
		{
			return this.rcListener.onPhotoLongClick(rcRechageDatas, mIndex,v,convertView);
		}	
	}
	
}
