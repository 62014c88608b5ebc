/*
 * Binds RankingEntity rows into list items for a ranking list, reusing each inflated row through a
 * ViewHolder kept in the view's tag. getView fills in avatar, VIP marks, video and certification
 * badges, sex, rose count, age, income, height, location, photo count and greeting state. It then
 * attaches a ThisItemClickListener to four controls, and that listener forwards the position, row
 * view, clicked view, entity and the id of the tapped control to the RankingItemClickListener. The
 * greeting state comes from the mMsg list, which SetHelloNewMsg replaces, so rows change only when
 * they are bound again.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.RankingItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名
 */
public class RankingAdapter extends BaseObjectListAdapter {
	/**
	 * ct is the context Picasso loads avatars with; ma is kept here and also handed to the base
	 * adapter.
	 */
	private Context ct;
	private RankingItemClickListener mListener;
	private MainApplication ma;
	/**
	 * Messages checked on each bind by DbDataOperation.isExistuserid to pick the hello or the
	 * already-greeted button; the constructor and SetHelloNewMsg replace this empty list by
	 * reference.
	 */
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

	public RankingAdapter(RankingItemClickListener listener,
			MainApplication ma, Context context, List<? extends Entity> data,
			ArrayList<MsgEntity> Msglist) {
		// The entity list goes to the base adapter, while the listener and message list are kept
		// by reference.
		super(ma, context, data);
		ct = context;
		mListener = listener;
		mMsg = Msglist;
		this.ma = ma;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled view without a tag gives a null holder, so the next check inflates a fresh
		// row instead of reusing that one.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (convertView == null || holder == null) {
			convertView = mInflater.inflate(R.layout.listitem_ranking, null);
			holder = new ViewHolder();
			/** 找到该Item所有控件的ID */
			/* 图片层 */
			holder.ranking_ll_item_photonum = (LinearLayout) convertView
					.findViewById(R.id.ranking_ll_item_photonum);
			holder.ranking_layout_row = (LinearLayout) convertView
					.findViewById(R.id.ranking_layout_row);
			holder.ranking_ll_item_renzheng = (LinearLayout) convertView
					.findViewById(R.id.ranking_ll_item_renzheng);

			holder.ranking_layout_helloall = (RelativeLayout) convertView
					.findViewById(R.id.ranking_layout_helloall);
			holder.ranking_helloall_button = (Button) convertView
					.findViewById(R.id.ranking_helloall_button);
			holder.ranking_avatar_box = (ImageView) convertView
					.findViewById(R.id.ranking_avatar_box);
			holder.ranking_avatar_vip_box = (ImageView) convertView
					.findViewById(R.id.ranking_avatar_vip_box);
			holder.ranking_avatar_novip_box = (ImageView) convertView
					.findViewById(R.id.ranking_avatar_novip_box);

			holder.video_download_btn_nor = (ImageView) convertView
					.findViewById(R.id.video_download_btn_nor);

			/* 基本详情面板 */
			holder.ranking_tv_item_nick = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_nick);
			holder.ranking_tv_item_sex = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_sex);
			holder.ranking_tv_item_age = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_age);
			holder.ranking_tv_item_height = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_height);
			holder.ranking_tv_item_city = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_city);
			holder.ranking_tv_item_photonum = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_photonum);
			holder.ranking_tv_item_renzheng = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_renzheng);
			holder.ranking_tv_item_ask = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_ask);
			holder.ranking_tv_item_lsr = (TextView) convertView
					.findViewById(R.id.ranking_tv_item_lsr);
			holder.ranking_hello_button = (Button) convertView
					.findViewById(R.id.ranking_hello_button);
			holder.ranking_nohello_button = (Button) convertView
					.findViewById(R.id.ranking_nohello_button);

			holder.ranking_tv_item_sex_men = (LinearLayout) convertView
					.findViewById(R.id.ranking_tv_item_sex_men);

			holder.im_mg_box = (ImageView) convertView
					.findViewById(R.id.im_mg_box);// 玫瑰图标
			holder.tv_mg_num = (TextView) convertView
					.findViewById(R.id.tv_mg_num);// 玫瑰花数字

			// Keeping the holder in the tag lets later binds of this view skip every findViewById
			// lookup above.
			convertView.setTag(holder);
		}

		// The cast means the data list must hold only RankingEntity items, or this throws
		// ClassCastException.
		RankingEntity onePeople = (RankingEntity) getItem(position);

		if (onePeople != null) {
			// Picasso loads asynchronously and shows eroor_img on failure; loading into the same
			// ImageView cancels any load still pending for the entity this row showed before.
			Picasso.with(ct).load(onePeople.getAvatarUrl())
					.error(R.drawable.eroor_img)
					.into(holder.ranking_avatar_box);

			// 显示一键招呼布局
			if (position == 0) {
				// Only position 0 shows the greet-all bar; the else branch matters because a
				// recycled first row can be bound at another position.
				holder.ranking_layout_helloall.setVisibility(View.VISIBLE);
			} else {
				holder.ranking_layout_helloall.setVisibility(View.GONE);
			}

			// VIP图标显示和隐藏
			if (onePeople.getIsvip().equals("0")) {
				// VIP is compared as a string: exactly "0" means non-VIP and any other value
				// counts as VIP; each branch sets both icons and the nick colour because a
				// recycled row keeps the previous item's state.
				holder.ranking_avatar_vip_box.setVisibility(View.GONE);
				holder.ranking_avatar_novip_box.setVisibility(View.VISIBLE);
				holder.ranking_tv_item_nick
						.setTextColor(Color.parseColor("#606060"));
			} else {
				holder.ranking_avatar_vip_box.setVisibility(View.VISIBLE);
				holder.ranking_avatar_novip_box.setVisibility(View.GONE);
				holder.ranking_tv_item_nick
						.setTextColor(Color.parseColor("#ffd02b61"));
			}

			// 视频图标显示和隐藏
			if (onePeople.getIsVideo() == 1) {
				// Video and certification flags are ints, and only 1 shows the icon or badge; 0 or
				// any other value hides it.
				holder.video_download_btn_nor.setVisibility(View.VISIBLE);
			} else {
				holder.video_download_btn_nor.setVisibility(View.GONE);
			}
			if (onePeople.getIsrenzheng() == 1) {
				holder.ranking_ll_item_renzheng.setVisibility(View.VISIBLE);
			} else {
				holder.ranking_ll_item_renzheng.setVisibility(View.GONE);
			}

			holder.ranking_tv_item_nick.setText(onePeople.getNickname());

			if (onePeople.getSex().equals("1")) {// 男
				// Sex is a string: only "1" takes the male symbol, colours and flag background,
				// and every other value takes the female ones; a null sex throws
				// NullPointerException on the equals call.
				holder.ranking_tv_item_sex.setText("♂");
				holder.ranking_tv_item_sex.setTextColor(Color
						.parseColor("#75B4EA"));
				holder.ranking_tv_item_age.setTextColor(Color
						.parseColor("#75B4EA"));
				holder.ranking_tv_item_sex_men
						.setBackgroundResource(R.drawable.flag_lan1);
			} else {
				holder.ranking_tv_item_sex.setText("♀");
				holder.ranking_tv_item_sex.setTextColor(Color
						.parseColor("#EA6F97"));
				holder.ranking_tv_item_age.setTextColor(Color
						.parseColor("#EA6F97"));
				holder.ranking_tv_item_sex_men
						.setBackgroundResource(R.drawable.flag_fen1);
			}

			// 玫瑰信息
			if (MainApplication.mMgState == 1) {// 开
				// MainApplication.mMgState is a global switch read on every bind: when it is 1, a
				// positive rose count such as 3 shows as "3" with its icon, and a count of 0 or
				// less clears and hides both; any other switch value hides them.
				if (onePeople.getRose() > 0) {
					holder.tv_mg_num
							.setText(new StringBuilder().append(
									onePeople.getRose()).toString());// 玫瑰花数字
					holder.tv_mg_num.setVisibility(View.VISIBLE);
					holder.im_mg_box.setVisibility(View.VISIBLE);
				} else {
					holder.tv_mg_num.setText("");
					holder.tv_mg_num.setVisibility(View.GONE);
					holder.im_mg_box.setVisibility(View.GONE);
				}
			} else {// 关
				holder.tv_mg_num.setVisibility(View.GONE);
				holder.im_mg_box.setVisibility(View.GONE);
			}

			// Age gets the 岁 suffix, so 25 renders as "25岁"; income is shown after the 年薪: prefix
			// exactly as returned.
			holder.ranking_tv_item_age.setText(new StringBuilder().append(
					onePeople.getAge()).append("岁").toString());
			holder.ranking_tv_item_lsr.setText("年薪:" + onePeople.getIncome());

			// 身高
			if ("".equals(onePeople.getHeight())) {
				// Height is a string: an empty one hides the field, and anything else renders with
				// a cm suffix, so "170" becomes "170cm".
				holder.ranking_tv_item_height.setVisibility(View.GONE);
			} else {
				holder.ranking_tv_item_height.setText(new StringBuilder()
						.append(onePeople.getHeight()).append("cm").toString());
				holder.ranking_tv_item_height.setVisibility(View.VISIBLE);
			}
			// 地址
			if ("".equals(onePeople.getCity())) {
				// Only the city decides visibility; with a non-empty city, province and city are
				// joined with no separator, so province "A" and city "B" show as "AB".
				holder.ranking_tv_item_city.setVisibility(View.GONE);
			} else {
				holder.ranking_tv_item_city.setText(new StringBuilder().append(
						onePeople.getProvince()).append(onePeople.getCity())
						.toString());
				holder.ranking_tv_item_city.setVisibility(View.VISIBLE);
			}

			// 相册数量
			if (onePeople.getPhotoNum().equals("0")) {
				// Photo count is a string: "0" hides the whole block, and any other value is shown
				// as it is.
				holder.ranking_ll_item_photonum.setVisibility(View.GONE);
			} else {
				holder.ranking_ll_item_photonum.setVisibility(View.VISIBLE);
				holder.ranking_tv_item_photonum.setText(onePeople.getPhotoNum());
			}

			// When isExistuserid reports this uid in mMsg, the already-greeted button replaces the
			// hello button.
			if (DbDataOperation.isExistuserid(mMsg, onePeople.getUid())) {
				holder.ranking_hello_button.setVisibility(View.GONE);
				holder.ranking_nohello_button.setVisibility(View.VISIBLE);
			} else {
				holder.ranking_hello_button.setVisibility(View.VISIBLE);
				holder.ranking_nohello_button.setVisibility(View.GONE);
			}

			// 问题列表
			holder.ranking_tv_item_ask.setText(onePeople.getContent());

			// A new listener is made on every bind so it carries this bind's position and entity.
			// The row listener passes the avatar's id as which, so row taps and avatar taps reach
			// the callback with the same id.
			holder.ranking_layout_row.setOnClickListener(new ThisItemClickListener(
					position, convertView, onePeople,
					holder.ranking_avatar_box.getId(), holder));
			holder.ranking_helloall_button
					.setOnClickListener(new ThisItemClickListener(position,
							convertView, onePeople,
							holder.ranking_helloall_button.getId(), holder));
			holder.ranking_hello_button
					.setOnClickListener(new ThisItemClickListener(position,
							convertView, onePeople,
							holder.ranking_hello_button.getId(), holder));
			holder.ranking_avatar_box
					.setOnClickListener(new ThisItemClickListener(position,
							convertView, onePeople,
							holder.ranking_avatar_box.getId(), holder));
		}
		return convertView;
	}

	public void SetHelloNewMsg(ArrayList<MsgEntity> msg) {
		// Only swaps the reference; rows already on screen keep their button state until getView
		// binds them again, for example after notifyDataSetChanged.
		mMsg = msg;
	}

	/** 实现协议来的Item版本的ClickListener */
	class ThisItemClickListener implements android.view.View.OnClickListener {
		/**
		 * Captured at bind time; mWhich holds the id of the control the listener was attached to,
		 * which for the row is the avatar's id.
		 */
		private int mPosition;
		private View mConvertView;
		private RankingEntity mOneItem;
		private int mWhich;
		private ViewHolder mVh;

		public ThisItemClickListener(int position, View convertView,
				RankingEntity oneItem, int which, ViewHolder vh) {
			mPosition = position;
			mConvertView = convertView;
			mOneItem = oneItem;
			mWhich = which;
			mVh = vh;
		}

		public void onClick(View v) {
			if (mWhich == R.id.ranking_hello_button) {
				// The hello button is swapped for the already-greeted button here, before the
				// callback, so the row changes at once; a later bind resets it from mMsg, where
				// isExistuserid decides again.
				mVh.ranking_hello_button.setVisibility(View.GONE);
				mVh.ranking_nohello_button.setVisibility(View.VISIBLE);
			}
			// mListener is used without a null check, so the adapter has to be built with a
			// non-null listener.
			mListener.onItemClick(mPosition, mConvertView, v, mOneItem, mWhich);
		}
	}

	/**
	 * One instance sits in each inflated row's tag and caches that row's child views for every
	 * later bind.
	 */
	static class ViewHolder {
		RelativeLayout ranking_layout_helloall;

		// 赠送玫瑰图标和赠送玫瑰后返回的值
		ImageView im_mg_box;
		TextView tv_mg_num;
		Button ranking_helloall_button;
		RelativeLayout ranking_Rl_item_photo;
		LinearLayout mLayout;
		ImageView ranking_avatar_box;
		ImageView ranking_avatar_vip_box;
		ImageView ranking_avatar_novip_box;
		LinearLayout ranking_ll_item_city;
		LinearLayout ranking_ll_item_photonum;
		ImageView video_download_btn_nor;

		LinearLayout ranking_layout_row;
		LinearLayout ranking_ll_item_renzheng;
		LinearLayout ranking_ll_item_height;
		/* 基本详情面板 */
		TextView ranking_tv_item_nick;// 昵称
		TextView ranking_tv_item_sex;// 性别
		TextView ranking_tv_item_age;// 年龄
		TextView ranking_tv_item_height;// 身高
		TextView ranking_tv_item_city;// 城市
		TextView ranking_tv_item_photonum;// 相册数量
		TextView ranking_tv_item_renzheng;// 认证情况
		TextView ranking_tv_item_ask;// 问题列表
		TextView ranking_tv_item_lsr;// 年薪
		Button ranking_hello_button;// 发招呼
		Button ranking_nohello_button;// 没发招呼
		LinearLayout ranking_tv_item_sex_men;
	}
}
