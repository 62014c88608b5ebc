/*
 * Shows a paged list of videos fetched from a web API and opens a video or user screen on tap.
 * onCreateView builds the list and adapter and requests page 1, pull-to-refresh requests page 1
 * again, and load-more requests the next page; every request goes through AddItemToContainer.
 * GetListAjaxBack parses the reply into MovingEntity objects in mListData, the same list the
 * adapter displays. The request and its callback share currentPage and mType, so a reply is
 * handled by whatever mode the latest request set. After each successful load, a layout listener
 * sizes the item images from the list width.
 */
package com.chat.citylove.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.activity.UserVideoActivity;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.MovingEntity;
import com.chat.citylove.bean.TopItemEntity;
import com.chat.citylove.fragmentinterface.TopListItemClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.Utils;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.PListView;
import com.chat.citylove.view.ScaleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoNewList extends BaseFragment implements
		View.OnClickListener, PListView.IXListViewListener,TopListItemClickListener {
	/**
	 * Read in onCreateView and used in onGlobalLayout to work out how many thumbnail columns fit
	 * across the list.
	 */
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	protected FlippingLoadingDialog mLoadingDialog;
	private View mView;
	private PListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * 1-based page sent with each request; onRefresh and a refresh reply reset it to 1, onLoadMore
	 * raises it, and onFailure lowers it while above 1.
	 */
	private int currentPage = 1;
	private String mUid = "";
	private int mSex = -1;
	private int Uppage = 0;
	public static AlertDialog dlg;
	/**
	 * 1 means the reply replaces the list (refresh), 2 means it is appended (load more); each
	 * AddItemToContainer call sets it and the callback reads it.
	 */
	private int mType = 1;
	/**
	 * The adapter holds this same list object, so changes made by the callback show once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<MovingEntity> mListData = new ArrayList<MovingEntity>();// 当前页面所需要的所有的数据源
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, before onCreateView reads the user id and sex from it and hands it to
		// the adapter.
		mApplication = (MainApplication) getActivity().getApplication();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_video_hot_list, container,
				false);
		// Created before showLoadingDialog and before any reply callback can dismiss it.
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mAdapterView = (PListView) mView.findViewById(R.id.pListView);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(getActivity(), mAdapterView,
				mApplication, mListData);
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		showLoadingDialog("数据加载中...");
		mAdapterView.setAdapter(mAdapter);
		// Type 2 appends to the still-empty list and ends the load-more indicator when the reply
		// arrives.
		AddItemToContainer(currentPage,2);//进来第一次的加载
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog already shows.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void init() {

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Type 1 makes the callback clear the old items, but only after a successful reply, so a
		// failed refresh keeps the current list.
		AddItemToContainer(currentPage,1);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is made and is rolled back if the
		// request fails.
		currentPage++;
		AddItemToContainer(currentPage,2);
	}

	/**
	 * Builds a GET URL from the session hash, the user id, fixed type and channel values and the
	 * page, then sends it asynchronously; a new GetListAjaxBack handles the reply.
	 */
	private void AddItemToContainer(final int pageindex, final int type) {
		// Set before sending so the callback knows whether to replace or append.
		mType = type;
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "videoListOrder");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("type", "2");
		wApi.putParams("channel", "5000");
		wApi.putParams("page",pageindex+"");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetListAjaxBack());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class StaggeredAdapter extends BaseObjectListAdapter {

		private final Context mContext;
		private PListView mListView;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;
		private int mItemHeight = 0;
		private MainApplication application;

		public StaggeredAdapter(Context context, PListView listView,
								MainApplication app, List<? extends Entity> mDatas) {
			super(app, context, mDatas);
			mContext = context;
			application = app;
			mListView = listView;
			// Both dimensions start as FILL_PARENT; setItemHeight later replaces these params with
			// a fixed height.
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.video_griditem, parent, false);
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.imageView);
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
				holder.icon=(ImageView) convertView.findViewById(R.id.video_icon);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.chatting_city_iv);
				holder.video_data_area=(LinearLayout) convertView.findViewById(R.id.video_data_area);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.chatting_videonum=(TextView) convertView.findViewById(R.id.chatting_videonum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may still carry params from an earlier height, so they are reassigned
			// when they differ from the current mItemHeight.
			if (holder.imageView.getLayoutParams().height != mItemHeight) {
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
			}
			holder.icon.setVisibility(View.VISIBLE);
			final MovingEntity entty= (MovingEntity) getItem(position);
			holder.chatting_videonum.setText(entty.getPhotoNum()+"播放");
			holder.tvCity.setText(entty.getContent());
			// The placeholder is set first so a recycled row does not show the previous video's
			// image while Picasso loads the new one.
			holder.imageView.setImageResource(R.drawable.empty_photo);
			Picasso.with(mContext).load(entty.getAvatarUrl()).error(R.drawable.eroor_img).into(holder.imageView);
			// Alpha runs from 0 to 255, so 110 leaves the play-count background partly
			// transparent.
			holder.chatting_videonum.getBackground().setAlpha(110);
			holder.imageView.setClickable(true);
			// The image and the icon open the same screen with the same extras, taken from the
			// entity captured for this position when the row was bound.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, UserVideoActivity.class);
					intent.putExtra("Uid",entty.getUid());
					intent.putExtra("City",entty.getCity());
					intent.putExtra("View",entty.getPhotoNum());
					intent.putExtra("Avatar",entty.getIsvip());
					intent.putExtra("Nickname",entty.getNickname());
					intent.putExtra("Content",entty.getContent());
					intent.putExtra("Cover",entty.getAvatarUrl());
					intent.putExtra("Vid",entty.getTips());
					mContext.startActivity(intent);
				}
			});
			holder.icon.setClickable(true);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, UserVideoActivity.class);
					intent.putExtra("Uid",entty.getUid());
					intent.putExtra("City",entty.getCity());
					intent.putExtra("View",entty.getPhotoNum());
					intent.putExtra("Avatar",entty.getIsvip());
					intent.putExtra("Nickname",entty.getNickname());
					intent.putExtra("Content",entty.getContent());
					intent.putExtra("Cover",entty.getAvatarUrl());
					intent.putExtra("Vid",entty.getTips());
					mContext.startActivity(intent);
				}
			});
			holder.video_data_area.setVisibility(View.VISIBLE);
			return convertView;
		}

		/**
		 * Returns early for an unchanged height to avoid a needless rebind; otherwise it builds
		 * new params and calls notifyDataSetChanged so visible rows pick them up in getView.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		/**
		 * Caches the child views of an inflated row so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			ScaleImageView imageView;
			TextView tvCity;
			TextView tvView;
			TextView chatting_videonum;
			ImageView icon;
			LinearLayout video_data_area;
		}
	}

	private class GetListAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			try {
				if (json!=null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					// A false status leads to the else branch, which shows the server's error text
					// and stops both list indicators.
					if (jsonObject.getBoolean("status")) {
						JSONObject josnObject = new JSONObject(json);
						JSONArray array = josnObject.getJSONArray("data");
						// The refresh case clears the list here, after a good reply, before the
						// new items are added.
						if (mType ==1) {
							// 刷新时从第一页重新填充
							currentPage = 1;
							mListData.clear();
						}
						// Every field is read with getString, so one missing key throws
						// JSONException, and the catch block then empties the whole list.
						for (int i = 0; i < array.length(); i++){
							JSONObject resultobject = array.getJSONObject(i);
							String nickname=resultobject.getString("username");
							String uid=resultobject.getString("uid");
							String cover=resultobject.getString("cover");
							String content=resultobject.getString("description");
							String view=resultobject.getString("view");
							String vid=resultobject.getString("vid");
							String city=resultobject.getString("city");
							String avatar=resultobject.getString("avatar");

							// Fields the reply does not supply are passed as empty strings.
							MovingEntity entty =new MovingEntity(uid, nickname,cover,avatar,city,"","","",view,vid,content,"","",1);
							mListData.add(entty);
						}
						if (mType == 1) {
							mAdapter.notifyDataSetChanged();
							mAdapterView.stopRefresh();
						}else if (mType == 2) {
							mAdapterView.stopLoadMore();
							mAdapter.notifyDataSetChanged();
						}
						// A listener is added after every successful load and removes itself once
						// it has computed a positive column count.
						mAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									@TargetApi(6)
									@SuppressWarnings("deprecation")
									@Override
									public void onGlobalLayout() {
										// Example: a width of 1080 with a thumb size of 300 and
										// spacing of 20 gives 1080 / 320 = 3 columns by integer
										// division, a column width of 1080 / 3 - 20 = 340, and an
										// item height of 500.
										final int columnCount = (int) Math.floor(mAdapterView.getWidth()
												/ (mImageThumbSize + mImageThumbSpacing
												));
										// The count is 0 while the list has no width yet or is
										// narrower than one thumbnail; the listener then stays
										// registered for a later layout pass.
										if (columnCount > 0) {
											final int columnWidth = (mAdapterView.getWidth() / columnCount)
													- mImageThumbSpacing;
											mAdapter.setItemHeight(columnWidth+160);
											if (Utils.hasJellyBean()) {
												mAdapterView.getViewTreeObserver()
														.removeGlobalOnLayoutListener(this);
											} else {
												mAdapterView.getViewTreeObserver()
														.removeGlobalOnLayoutListener(this);
											}
										}
									}
								});
					}else {
						showLongToast(jsonObject.getString("error"));
						mAdapterView.stopRefresh();
						mAdapterView.stopLoadMore();
					}
				}
			} catch (JSONException e) {
				// On a parse error the list is emptied and the user is told the JSON could not be
				// parsed.
				e.printStackTrace();
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
				mAdapterView.stopLoadMore();
				showLongToast("json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the increment made by onLoadMore so the same page is requested next time; the
			// page never drops below 1.
			if (currentPage > 1)
				currentPage -= 1;
			dismissLoadingDialog();
			mAdapterView.stopRefresh();
			mAdapterView.stopLoadMore();
			showLongToast("网络请求失败");
		}

		@Override
		public void onStart() {
			// Shows the loading dialog only when Uppage is 1.
			if (Uppage == 1) {
				showLoadingDialog("数据加载中..");
			}
		}

	}

	/**
	 * Opens the user-info screen for the tapped ranking entry, passing only its user id.
	 */
	@Override
	public void onItemClick(int position, View convertView, View clickView,
			final TopItemEntity oneItem) {
		final String uid = oneItem.getYh_id();
		oneItem.getNiki_name();
		oneItem.getAvatar_url();
		oneItem.getRank_index();
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
	}

}
