/*
 * Shows a list of visitor profiles built from RankingEntity items. buildOneItemView inflates each
 * row once, and getView rebinds it on every reuse. getView loads the avatar with Picasso and shows
 * the time from the date held in the entity's province field up to now. It also sets the VIP, sex,
 * age, city and height display from string flags. Tapping the avatar or the whole row opens
 * UserInfoActivity for that entity's uid.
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
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FangkeAdapter extends BaseObjectListAdapter {

	public FangkeAdapter(MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		this.context = context;
	}
	private Context context;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only views built here are sure to carry the ViewHolder tag read next, so a recycled view
		// must also come from this adapter's buildOneItemView.
		if (convertView == null){
			convertView = buildOneItemView();
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();

		final RankingEntity onePeople = (RankingEntity)getItem(position);
		final RankingEntity finalOnePeople = onePeople;

		// If the load fails, eroor_img is shown. A new load into the same recycled ImageView
		// replaces that view's earlier Picasso request.
		Picasso.with(context).load(onePeople.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.mIvAvatar);
		holder.mTvNickname.setText(onePeople.getNickname());
		// The province field is parsed as a date by TimeUtil.stringToDate and compared with the
		// current time. TimeUtil.twoDateDistance turns that pair into the text shown.
		Date date = Calendar.getInstance().getTime();
		Date thatdate = TimeUtil.stringToDate(onePeople.getProvince());

		holder.mTvTime.setText(TimeUtil.twoDateDistance(thatdate,date));
		
		// Isvip "0" means non-VIP and any other value counts as VIP. Both branches set both icons
		// and the nickname color, because a recycled row still holds the last row's state.
		if (onePeople.getIsvip().equals("0")) {
			holder.mIvVipIco.setVisibility(View.GONE);
			holder.mIvnoVipIco.setVisibility(View.VISIBLE);
			holder.mTvNickname.setTextColor(Color.parseColor("#606060"));		
		} else {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvnoVipIco.setVisibility(View.GONE);
			holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
		}
		
		// Sex "1" gives the blue ♂ style with flag_lan1; every other value gives the pink ♀ style
		// with flag_fen1.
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
		// An empty height shows nothing instead of a bare "cm".
		if("".equals(onePeople.getHeight())){
			holder.mTvHeight.setText("");
		}else{
			holder.mTvHeight.setText(onePeople.getHeight()+"cm");
		}
		// Listeners are set again on every bind, so a reused row opens the profile of the person
		// now shown, not the one it first displayed.
		holder.mIvAvatar.setClickable(true);
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The uid is passed to UserInfoActivity under the "UserUid" extra key.
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("UserUid",finalOnePeople.getUid());
				context.startActivity(intent);
			}
		});

		holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserInfoActivity.class);
				intent.putExtra("UserUid",finalOnePeople.getUid());
				context.startActivity(intent);
			}
		});

		return convertView;
	}
	
	/**
	 * Inflates listitem_fanke and stores its views in a ViewHolder set as the view's tag, which
	 * getView casts back on each bind.
	 */
	private View buildOneItemView(){
		View itemConverView = mInflater.inflate(R.layout.listitem_fanke, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout)itemConverView.findViewById(R.id.message_rowlist_layout);
		holder.mIvAvatar = (ImageView)itemConverView.findViewById(R.id.user_item_iv_avatar);
		holder.mItem_sex_men = (LinearLayout)itemConverView.findViewById(R.id.tv_item_sex_men);
		holder.mIvVipIco = (ImageView) itemConverView.findViewById(R.id.avatar_vip_box);
		holder.mIvnoVipIco = (ImageView) itemConverView.findViewById(R.id.avatar_novip_box);
		holder.mTvSex = (TextView)itemConverView.findViewById(R.id.tv_item_sex);
		holder.mTvAge = (TextView)itemConverView.findViewById(R.id.tv_item_age);
		holder.mTvCity = (TextView)itemConverView.findViewById(R.id.tv_city);
		holder.mTvNickname = (TextView)itemConverView.findViewById(R.id.user_item_tv_nickname);
		holder.mTvTime = (TextView)itemConverView.findViewById(R.id.tv_time);
		holder.mTvHeight = (TextView)itemConverView.findViewById(R.id.tv_height);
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
