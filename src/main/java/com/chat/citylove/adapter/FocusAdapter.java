/*
 * Shows a list of followed profiles built from RankingEntity items, using the same listitem_fanke
 * row layout as the visitor list. buildOneItemView builds each row once, and getView rebinds it on
 * every reuse. Each row shows the avatar, nickname, province text colored by the income code, and
 * VIP, sex, age, city and height display. Tapping the avatar opens UserInfoActivity for the
 * entity's uid. Row taps and long presses go through OneItemClick to the FocusManagerClickListener
 * given to the constructor, together with the row's data, position and views.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.FocusManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.squareup.picasso.Picasso;

import java.util.List;

@SuppressWarnings("unused")
public class FocusAdapter extends BaseObjectListAdapter {

	/**
	 * The listener given here is handed to every row's OneItemClick and called on each row tap and
	 * long press, so it must not be null.
	 */
	public FocusAdapter(FocusManagerClickListener vListener, MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		this.mListener = vListener;
		this.context = context;

	}
	private Context context;
	private FocusManagerClickListener mListener;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = buildOneItemView();
		}
		// This cast only works because every new row comes from buildOneItemView, which sets the
		// tag.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		final RankingEntity onePeople = (RankingEntity)getItem(position);
		Picasso.with(context).load(onePeople.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.mIvAvatar);
		holder.mTvNickname.setText(onePeople.getNickname());


		// Income "0", "1" and "2" each pick a color for the province text. Any other value sets no
		// color, so the text keeps whatever color the view already had, and getIncome() must not
		// be null.
		if(onePeople.getIncome().equals("0")){
			holder.mTvTime.setTextColor(Color.parseColor("#eb5686"));
		}else if(onePeople.getIncome().equals("1")){
			holder.mTvTime.setTextColor(Color.parseColor("#ff9461"));
		}else if(onePeople.getIncome().equals("2")){
			holder.mTvTime.setTextColor(Color.parseColor("#71b1ee"));
		}

		// The province field is shown as plain text here, while the visitor list parses it as a
		// date.
		holder.mTvTime.setText(onePeople.getProvince());
		// Non-VIP is exactly "0". Both branches set both icons and the nickname color so a
		// recycled row shows the current person's state.
		if (onePeople.getIsvip().equals("0")) {
			holder.mIvVipIco.setVisibility(View.GONE);
			holder.mIvnoVipIco.setVisibility(View.VISIBLE);
			holder.mTvNickname.setTextColor(Color.parseColor("#606060"));		
		} else {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvnoVipIco.setVisibility(View.GONE);
			holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
		}
		
		// Any sex value other than "1" takes the pink ♀ style with flag_fen1.
		if (onePeople.getSex().equals("1")) {
			holder.mTvSex.setText("♂");
			holder.mTvSex.setTextColor(Color.parseColor("#75B4EA"));		
			holder.mTvAge.setTextColor(Color.parseColor("#75B4EA"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_lan1);
		} else {
			holder.mTvSex.setText("♀");
			holder.mTvSex.setTextColor(Color.parseColor("#EA6F97"));
			holder.mTvAge.setTextColor(Color.parseColor("#EA6F97"));
			holder.mItem_sex_men.setBackgroundResource(R.drawable.flag_fen1);
		}
		
		holder.mTvAge.setText(onePeople.getAge()+"岁");
		holder.mTvCity.setText(onePeople.getCity());
		if("".equals(onePeople.getHeight())){
			holder.mTvHeight.setText("");
		}else{
			holder.mTvHeight.setText(onePeople.getHeight()+"cm");
		}
		holder.mIvAvatar.setClickable(true);
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("UserUid",onePeople.getUid());
				context.startActivity(intent);
			}
		});

		// A view keeps only one click listener, so this one is replaced below by OneItemClick, and
		// row taps end up at mListener instead.
		holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("UserUid",onePeople.getUid());
				context.startActivity(intent);
			}
		});
		
		// A new OneItemClick on each bind captures this position, entity and row, so callbacks
		// from a reused row report the item now shown.
		OneItemClick oneItemClick = new OneItemClick(mListener,position, onePeople, convertView); 
		holder.mRowLayout.setOnClickListener(oneItemClick); 
		holder.mRowLayout.setOnLongClickListener(oneItemClick);
		
		return convertView;
	}
	
	/**
	 * Forwards row clicks and long clicks to the FocusManagerClickListener. It passes the entity,
	 * its list position, the view that was touched and the whole row view.
	 */
	public class OneItemClick implements View.OnClickListener, View.OnLongClickListener{
		private View convertView;
		private int mIndex;
		private FocusManagerClickListener rcListener;
		private RankingEntity rcRechageDatas;
		public OneItemClick(FocusManagerClickListener manageListener, int position, RankingEntity rowData, View cView){
			this.rcRechageDatas = rowData;
			this.rcListener = manageListener;
			this.mIndex = position;
			this.convertView = cView;
		}
		@Override
		public boolean onLongClick(View v) {
			// The listener's return value tells Android whether the long press was consumed; true
			// stops a normal click from also firing.
			return rcListener.onMsgLongClick(this.rcRechageDatas, this.mIndex, v, this.convertView);
		}
		@Override
		public void onClick(View v) {
			rcListener.onMsgOneClick(this.rcRechageDatas, this.mIndex, v, this.convertView);
		}
		
	}
	/**
	 * Builds the same row layout as the visitor list and tags it with a ViewHolder, which getView
	 * reads on every bind.
	 */
	private View buildOneItemView(){
		View itemConverView = mInflater.inflate(R.layout.listitem_fanke, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout)itemConverView.findViewById(R.id.message_rowlist_layout);
		holder.mIvAvatar = (ImageView)itemConverView.findViewById(R.id.user_item_iv_avatar);
		holder.mIvVipIco = (ImageView) itemConverView.findViewById(R.id.avatar_vip_box);
		holder.mIvnoVipIco = (ImageView) itemConverView.findViewById(R.id.avatar_novip_box);
		holder.mTvSex = (TextView)itemConverView.findViewById(R.id.tv_item_sex);
		holder.mTvAge = (TextView)itemConverView.findViewById(R.id.tv_item_age);
		holder.mTvCity = (TextView)itemConverView.findViewById(R.id.tv_city);
		holder.mTvNickname = (TextView)itemConverView.findViewById(R.id.user_item_tv_nickname);
		holder.mTvTime = (TextView)itemConverView.findViewById(R.id.tv_time);
		holder.mTvHeight = (TextView)itemConverView.findViewById(R.id.tv_height);
		holder.mItem_sex_men = (LinearLayout)itemConverView.findViewById(R.id.tv_item_sex_men);
		itemConverView.setTag(holder);
		return itemConverView;
	}
	
	static class ViewHolder {
		LinearLayout mRowLayout;
		ImageView mIvVipIco;
		ImageView mIvnoVipIco;
		ImageView mManyBlank;
		ImageView mIvAvatar;
		ImageView mIvOfficialIco;
		LinearLayout mItem_sex_men;
		TextView mTvNickname;
		TextView mTvSex;
		TextView mTvAge;
		TextView mTvTime;
		TextView mTvCity;
		TextView mTvHeight;
	}
}
