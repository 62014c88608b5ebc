/*
 * Binds a list of TopItemEntity rows to recycled top_list_listitem views for a ranked list of
 * users, and sends taps on a row to a TopListItemClickListener. getView reuses a row view when its
 * tag holds a ViewHolder, otherwise inflates one and caches its child views in a new holder. It
 * then sets the avatar, nickname, count, VIP marks, sex and age badge, verification mark, city,
 * album count, rank badge and video icon from the entity. Most flags are set in both branches of
 * their condition, so a reused view does not keep an earlier row's visibility.
 */
package com.chat.citylove.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.fragmentinterface.TopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TopNanListAdapter extends BaseObjectListAdapter {
	
	/**
	 * Receives the position, row view, tapped view and entity of each tapped row through
	 * ThisItemClickListener.
	 */
	private TopListItemClickListener mListener;
	private MainApplication ma;
	private Context context;
	
	/**
	 * The application, context and data list go to BaseObjectListAdapter, which provides the
	 * mInflater and getItem that getView uses; the listener and context are kept here for clicks
	 * and Picasso.
	 */
	public TopNanListAdapter(TopListItemClickListener klistener, MainApplication kma, Context context, List<? extends Entity> datas) {
		super(kma, context, datas);
		
		this.mListener = klistener;
		this.context = context;
		
		this.ma = kma;
	}


	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// A recycled view whose tag is null gets a null holder and is handled below as if no view
		// had been passed.
		if(convertView!=null)
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		if(convertView==null || holder==null)
		{
			// Inflating with a null parent drops the root layout params from the XML; the lint
			// warning for this is suppressed by the annotation above.
			convertView = mInflater.inflate(R.layout.top_list_listitem, null);
			
			holder = new ViewHolder();
			holder.mNotTopLayout = (LinearLayout)convertView.findViewById(R.id.ll_line_nottop);
			
			holder.moving_ll_item_photonum = (LinearLayout)convertView.findViewById(R.id.moving_ll_item_photonum);//相册
			holder.moving_ll_item_height = (LinearLayout)convertView.findViewById(R.id.moving_ll_item_height);
			holder.moving_ll_item_city = (LinearLayout)convertView.findViewById(R.id.moving_ll_item_city);
			
			holder.mAvatar_4 = (ImageView)convertView.findViewById(R.id.user_item_4_avatar);
			holder.mNiKi_4 = (TextView)convertView.findViewById(R.id.tv_item_4_nick);
			holder.mMG_4 = (TextView)convertView.findViewById(R.id.tv_item_4_mg);
			holder.mIndex_4 = (TextView)convertView.findViewById(R.id.tv_item_4_rank);
			holder.mIndex_4_1 = (TextView)convertView.findViewById(R.id.tv_item_4_rank_1);
			holder.mItem_4 = (RelativeLayout)convertView.findViewById(R.id.rl_item_four);
			holder.mIvVipIco = (ImageView)convertView.findViewById(R.id.moving_avatar_vip_box);//vip标识
			holder.mIvnoVipIco = (ImageView)convertView.findViewById(R.id.moving_avatar_novip_box);//普通用户标识
			
			holder.moving_tv_item_sex = (TextView)convertView.findViewById(R.id.moving_tv_item_sex);//性别 男女
			holder.moving_tv_item_age = (TextView)convertView.findViewById(R.id.moving_tv_item_age);//年龄
			holder.moving_tv_item_height = (TextView)convertView.findViewById(R.id.moving_tv_item_height);
			holder.moving_tv_item_city = (TextView)convertView.findViewById(R.id.moving_tv_item_city);
			holder.moving_tv_item_photonum = (TextView)convertView.findViewById(R.id.moving_tv_item_photonum);//相册
			holder.mvideo_download_btn_nor= (ImageView)convertView.findViewById(R.id.video_download_btn_nor);
			
			holder.moving_tv_item_sex_men = (LinearLayout)convertView.findViewById(R.id.moving_tv_item_sex_men);//性别背景
			holder.ll_item_renzheng=(LinearLayout)convertView.findViewById(R.id.ll_item_renzheng);
			
			// The holder is stored in the tag so the next reuse of this view skips every
			// findViewById.
			convertView.setTag(holder);
		}
		
		// The cast requires every item in the data list to be a TopItemEntity; any other Entity
		// type throws ClassCastException.
		TopItemEntity rowData = (TopItemEntity)this.getItem(position);
		
		// For a null row nothing is rebound, so a recycled view keeps the previous row's content
		// and click listener.
		if(rowData != null)
		{
			//avatar
			Picasso.with(context).load(rowData.getAvatar_url()).error(R.drawable.eroor_img).into(holder.mAvatar_4);
			
				// The avatar is loaded asynchronously by Picasso, which shows eroor_img if the
				// load fails.
				holder.mNiKi_4.setText(rowData.getNiki_name());
				holder.mMG_4.setText(rowData.getMg_count());
			
			// A vip value of 0 marks an ordinary user; any other value shows the VIP icon and
			// switches the nickname colour.
			if(rowData.getVip() == 0)
			{
				holder.mIvVipIco.setVisibility(View.GONE);
				holder.mIvnoVipIco.setVisibility(View.VISIBLE);
				holder.mNiKi_4.setTextColor(Color.parseColor("#606060"));
			}
			else
			{
				holder.mIvVipIco.setVisibility(View.VISIBLE);
				holder.mIvnoVipIco.setVisibility(View.GONE);
				holder.mNiKi_4.setTextColor(Color.parseColor("#ffd02b61"));
			}
			// Only sexs 1 gives ♂ with the flag_lan1 badge; any other value, including 0, falls to
			// ♀ with flag_fen1. The age text always takes the same colour as the symbol.
			if(rowData.getSexs()==1){
				holder.moving_tv_item_sex.setText("♂");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_lan1);
			}
			else{
				holder.moving_tv_item_sex.setText("♀");
				holder.moving_tv_item_sex.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
				holder.moving_tv_item_sex_men.setBackgroundResource(R.drawable.flag_fen1);
				
			}
			 // The age number gets the 岁 suffix, e.g. 25 becomes "25岁".
			 holder.moving_tv_item_age.setText(rowData.getAge()+"岁");
			 
			 // Only isrenzheng 1 shows the verification layout; every other value hides it.
			 if(rowData.getIsrenzheng()==1){//是认证用户
					holder.ll_item_renzheng.setVisibility(View.VISIBLE);
				}else{//不是认证用户
					holder.ll_item_renzheng.setVisibility(View.GONE);
				}
			 
			 // The height layout ends GONE in both branches; for a non-zero height the else branch
			 // still writes text such as "170cm" into the hidden view.
			 if(rowData.getHeight()==0){
					holder.moving_ll_item_height.setVisibility(View.GONE);
				}else{
					holder.moving_ll_item_height.setVisibility(View.GONE);
					holder.moving_tv_item_height.setText(rowData.getHeight()+"cm");
					holder.moving_tv_item_height.setVisibility(View.GONE);
				}
				
				//显示城市
				if("".equals(rowData.getCity())){
					// The city layout is hidden only for an exactly empty string. Because equals
					// is called on the "" constant, a null city does not throw here and takes the
					// else branch.
					holder.moving_ll_item_city.setVisibility(View.GONE);
				}else{
					holder.moving_tv_item_city.setVisibility(View.VISIBLE);
					holder.moving_tv_item_city.setText(rowData.getCity());
					holder.moving_ll_item_city.setVisibility(View.VISIBLE);
				}
			 // An album count of 0 hides the album layout; otherwise the number is shown as text,
			 // e.g. 12 becomes "12".
			 if(rowData.getAlbumnum()==0){
					holder.moving_ll_item_photonum.setVisibility(View.GONE);
				}else{
					holder.moving_ll_item_photonum.setVisibility(View.VISIBLE);
					holder.moving_tv_item_photonum.setText(rowData.getAlbumnum()+"");
				}
			//排名
				if(rowData.getRank_index() ==1){
					// Ranks 1 to 3 show a medal drawable in mIndex_4 with its text cleared and
					// hide mIndex_4_1. Every other rank, including 0 or a negative value, shows
					// its number over rank_index_x in mIndex_4_1, e.g. rank 7 shows "7".
					holder.mIndex_4.setBackgroundResource(R.drawable.rank_1);
					holder.mIndex_4.setText("");
					holder.mIndex_4.setVisibility(View.VISIBLE);
					holder.mIndex_4_1.setVisibility(View.GONE);
				}else if(rowData.getRank_index() ==2){
					holder.mIndex_4.setBackgroundResource(R.drawable.rank_2);
					holder.mIndex_4.setText("");
					holder.mIndex_4.setVisibility(View.VISIBLE);
					holder.mIndex_4_1.setVisibility(View.GONE);
				}else if(rowData.getRank_index() ==3){
					holder.mIndex_4.setBackgroundResource(R.drawable.rank_3);
					holder.mIndex_4.setText("");
					holder.mIndex_4.setVisibility(View.VISIBLE);
					holder.mIndex_4_1.setVisibility(View.GONE);
				}else{
					holder.mIndex_4.setVisibility(View.GONE);
					holder.mIndex_4_1.setVisibility(View.VISIBLE);
					holder.mIndex_4_1.setBackgroundResource(R.drawable.rank_index_x);
					holder.mIndex_4_1.setText(rowData.getRank_index()+"");
				}
				
				// Only video 1 shows the video icon.
				if(rowData.getVideo()==1){
					holder.mvideo_download_btn_nor.setVisibility(View.VISIBLE);
				}else{
					holder.mvideo_download_btn_nor.setVisibility(View.GONE);
				}
			//click
			holder.mItem_4.setOnClickListener(new ThisItemClickListener(position, convertView, rowData));
		}
				
		return convertView;
	}
	
	/**
	 * Holds the position, row view and entity captured when the row was bound. getView attaches a
	 * new instance on every bind, so a reused view reports the row it currently shows, and onClick
	 * adds the tapped view before calling mListener.
	 */
	class ThisItemClickListener implements View.OnClickListener
	{
		private int mPosition;
		private View mConvertView;
		private TopItemEntity mOneItem;
		
		public ThisItemClickListener(int position, View convertView, TopItemEntity oneItem)
		{
			this.mPosition = position;
			this.mConvertView = convertView;
			this.mOneItem = oneItem;
		}

		@Override
		public void onClick(View v) {
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem);//点击跳转
		}
	}
	
	/**
	 * Child views looked up once when a row is inflated, then reused on every rebind of that view.
	 */
	class ViewHolder
	{
		LinearLayout mNotTopLayout;
		
		LinearLayout moving_ll_item_photonum;//相册
		LinearLayout moving_ll_item_height;
		LinearLayout moving_ll_item_city;
		
		RelativeLayout mItem_4;
		ImageView mAvatar_4;
		TextView mNiKi_4;
		TextView mMG_4;
		TextView mIndex_4;
		TextView mIndex_4_1;
		ImageView mIvVipIco;//vip标识
		ImageView mIvnoVipIco;//普通用户标识
		
		
		TextView moving_tv_item_sex;//性别 男女
		TextView moving_tv_item_age;//年龄
		TextView moving_tv_item_height;
		TextView moving_tv_item_city;
		TextView moving_tv_item_photonum;
		ImageView mvideo_download_btn_nor;
		
		LinearLayout moving_tv_item_sex_men;//性别背景
		LinearLayout ll_item_renzheng;//认证
		
	}
	
}
