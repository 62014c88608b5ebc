/*
 * Binds each conversation summary to a row in the message list: avatar, name, time elapsed since
 * the last message, VIP styling, city, unread badge and a preview of the last message. getView
 * reuses a row built once by buildOneItemView, whose ViewHolder travels as the view's tag, and
 * then attaches listeners that open the peer's profile, open the chat, or delete the conversation
 * after the user confirms. Deletion touches the local database through the shared static
 * DbDataOperation, then the list held by LMsgList, then sends a broadcast, all before the dialog
 * closes.
 */
package com.chat.citylove.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MsgListEntity;
import com.chat.citylove.fragment.LMsgList;
import com.chat.citylove.fragmentinterface.MsgGroupManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.SmileUtils;
import com.chat.citylove.util.TimeUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MsgListAdapter extends BaseObjectListAdapter {

	/**
	 * Static, so each new adapter replaces the single instance that every adapter's delete handler
	 * uses.
	 */
	public static DbDataOperation DbDataOperation;
	private ArrayList<MsgListEntity> mMsgListData = new ArrayList<MsgListEntity>();
	private Context context;
	private Activity activity;
	private BaseIsokDialog mDialog;
	/**
	 * Pixel sizes are read once in the constructor; only the width is used, and it is passed to
	 * SmileUtils when rendering text previews.
	 */
	private int screanWidth;// 屏幕宽度
	private int screanHeight;// 屏幕高度

	static class ViewHolder {
		ImageView mIvAvatar;
		ImageView mIvMsgRed;
		ImageView mIvVipIco;
		ImageView mIvnoVipIco;
		LinearLayout mLlLastMsgcount;
		LinearLayout mLlLastMsgIsSound;
		LinearLayout mLlLastMsgIsImage;
		TextView mTvMsgCount;
		TextView mTvNickname;
		TextView mTvLastMsg;
		TextView mTvLastMsgTime;
		LinearLayout mLlLastMsgCity;
		TextView mTvCity;
		LinearLayout mRowLayout;
		ImageView mManyBlank;// 批量处理的空图片
		ImageView mIvOfficialIco;// 官方ICO图片
	}

	/**
	 * The context is cast to Activity, so it must be one; that activity also hosts the delete
	 * dialog and sends the refresh broadcast.
	 */
	public MsgListAdapter(MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
		this.context = context;
		DbDataOperation = new DbDataOperation(context);

		activity = (Activity) context;
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screanWidth = metric.widthPixels; // 屏幕宽度（像素）
		screanHeight = metric.heightPixels; // 屏幕高度（像素）
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildOneItemView();
		}
		// The tag is a ViewHolder because every row this adapter creates comes from
		// buildOneItemView.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final MsgListEntity onePeople = (MsgListEntity) getItem(position);

		Picasso.with(context)
				.load(onePeople.getAvatar())
				.error(R.drawable.eroor_img)
				.into(holder.mIvAvatar);

		holder.mTvNickname.setText(onePeople.getName());

		Date nowDate = Calendar.getInstance().getTime();
		Date startDate = TimeUtil.stringToDate(onePeople.getTime());
		// The entity's time string is parsed and compared with the current time to produce the
		// elapsed-time label.
		holder.mTvLastMsgTime.setText(TimeUtil.twoDateDistance(startDate, nowDate));

		// Only a VIP value of 0 gets the plain icon and the grey name; any other value, negative
		// ones included, gets the VIP icon and the highlighted name colour.
		if (onePeople.getVip() == 0) {
			holder.mIvVipIco.setVisibility(View.GONE);
			holder.mIvnoVipIco.setVisibility(View.VISIBLE);
			holder.mTvNickname.setTextColor(Color.parseColor("#606060"));
		} else {
			holder.mIvVipIco.setVisibility(View.VISIBLE);
			holder.mIvnoVipIco.setVisibility(View.GONE);
			holder.mTvNickname.setTextColor(Color.parseColor("#ffd02b61"));
		}

		// Only the empty string hides the city row; any other value, null included, takes the
		// visible branch.
		if ("".equals(onePeople.getCity())) {
			holder.mLlLastMsgCity.setVisibility(View.GONE);
		} else {
			holder.mLlLastMsgCity.setVisibility(View.VISIBLE);
			holder.mTvCity.setText(onePeople.getCity());
		}

		int msgCount = onePeople.getMsgNum();
		String msgCountString;
		if (msgCount == 0) {
			msgCountString = "";
		} else {
			msgCountString = String.valueOf(msgCount);
		}

		// Counts of zero or below hide the badge, and counts of 99 and above are capped, so 150
		// shows "99" while 42 shows "42".
		if (msgCount <= 0) {
			holder.mLlLastMsgcount.setVisibility(View.GONE);
			holder.mTvMsgCount.setVisibility(View.GONE);
		} else if (msgCount >= 99) {
			holder.mLlLastMsgcount.setVisibility(View.VISIBLE);
			holder.mTvMsgCount.setVisibility(View.VISIBLE);
			holder.mTvMsgCount.setText("99");
		} else {
			holder.mLlLastMsgcount.setVisibility(View.VISIBLE);
			holder.mTvMsgCount.setVisibility(View.VISIBLE);
			holder.mTvMsgCount.setText(msgCountString);
		}

		// Type 2 shows an image placeholder and type 1 a voice placeholder; any other type renders
		// the message text with emoticons through SmileUtils, and a null message leaves whatever
		// the text view already holds.
		int jugMsgType = onePeople.getMsgType();
		if (jugMsgType == 2) {
			holder.mTvLastMsg.setVisibility(View.VISIBLE);
			holder.mTvLastMsg.setText("[图片]");
		} else if (jugMsgType == 1) {
			holder.mTvLastMsg.setVisibility(View.VISIBLE);
			holder.mTvLastMsg.setText("[语音]");
		} else {
			holder.mTvLastMsg.setVisibility(View.VISIBLE);
			if (onePeople.getMsg() != null) {
				Spannable span = SmileUtils.getSmiledText(context, onePeople.getMsg(), screanWidth);
				holder.mTvLastMsg.setText(span, TextView.BufferType.SPANNABLE);
			}
		}

		// 用户头像绑定事件
		holder.mIvAvatar.setClickable(true);
		holder.mIvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("UserUid", onePeople.getPuid());
				context.startActivity(intent);
			}
		});

		// A tap clears the entity's unread count and redraws the list so the badge disappears,
		// then opens the chat with the peer's id, name and avatar URL.
		holder.mRowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onePeople.setMsgNum(0);
				notifyDataSetChanged();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("toChatUserUid", onePeople.getPuid());// 获取对方的UserID
				intent.putExtra("toChatUsername", onePeople.getName());// 获取对方的姓名
				intent.putExtra("toChatUseravatarUrl", onePeople.getAvatar());// 获取对方的头像地址
				context.startActivity(intent);
			}
		});

		// 长按删除数据
		holder.mRowLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				mDialog = BaseIsokDialog.getDialog(activity, "提示", "您确定要删除与" + onePeople.getName()
						+ "的对话？", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both records for this pair are removed, keyed by the logged-in user's id
						// and the peer's id.
						DbDataOperation.delOneMsgListUpload(mApplication.UserID(), onePeople.getPuid());
						DbDataOperation.delOneMsgList(mApplication.UserID(), onePeople.getPuid());

						// Removes by the position captured when this row was bound, from the list
						// held statically by LMsgList.
						LMsgList.mMsgListData.remove(position);

						// Invalidates the list so that it re-reads its data after the removal.
						notifyDataSetInvalidated();
						// 发送广播刷新消息数量
						Intent msgNumIntent = new Intent("MAINAGE_RECEIVED_ACTION");
						activity.sendBroadcast(msgNumIntent);
						dialog.dismiss();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mDialog.show();
				// 消费长按，避免松手后再触发单击进入聊天
				return true;
			}
		});
		return convertView;
	}

	/**
	 * 绑定item点击事件
	 */
	public class OneItemClick implements View.OnClickListener, View.OnLongClickListener {
		private MsgListEntity rcRechageDatas;
		private MsgGroupManagerClickListener rcListener;
		private int mIndex;
		private View convertView;

		public OneItemClick(MsgGroupManagerClickListener manageListener, int position, MsgListEntity rowData,
				View cView) {
			this.rcRechageDatas = rowData;
			this.rcListener = manageListener;
			this.mIndex = position;
			this.convertView = cView;
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public boolean onLongClick(View v) {
			// Long clicks are forwarded to the listener with the row data, its position, the
			// clicked view and the row view, and the listener's return value decides whether the
			// long click is consumed; plain clicks do nothing.
			return rcListener.onMsgLongClick(rcRechageDatas, mIndex, v, convertView);
		}

	}

	/**
	 * Inflates a row without a parent and caches its child views in a ViewHolder stored as the
	 * tag, so getView can reach them without repeated lookups when the row is reused.
	 */
	private View buildOneItemView() {
		View itemConverView = mInflater.inflate(R.layout.listitem_message, null);
		ViewHolder holder = new ViewHolder();
		holder.mRowLayout = (LinearLayout) itemConverView.findViewById(R.id.message_rowlist_layout);

		holder.mIvAvatar = (ImageView) itemConverView.findViewById(R.id.user_item_iv_avatar);
		holder.mIvVipIco = (ImageView) itemConverView.findViewById(R.id.moving_avatar_vip_box);
		holder.mIvnoVipIco = (ImageView) itemConverView.findViewById(R.id.moving_avatar_novip_box);

		holder.mLlLastMsgcount = (LinearLayout) itemConverView.findViewById(R.id.user_ll_item_msgcount);// 新消息个数
		holder.mTvMsgCount = (TextView) itemConverView.findViewById(R.id.tv_new_msgcount);// 未读取消息个数

		holder.mLlLastMsgCity = (LinearLayout) itemConverView.findViewById(R.id.user_ll_item_city);
		holder.mTvCity = (TextView) itemConverView.findViewById(R.id.user_tv_item_city);

		holder.mTvNickname = (TextView) itemConverView.findViewById(R.id.user_item_tv_nickname);
		holder.mTvLastMsgTime = (TextView) itemConverView.findViewById(R.id.tv_last_time);
		holder.mTvLastMsg = (TextView) itemConverView.findViewById(R.id.tv_last_message);

		itemConverView.setTag(holder);
		return itemConverView;
	}
}
