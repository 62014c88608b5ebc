/*
 * Shows a paged list of videos fetched from a web API in a PListView that supports pull-to-refresh
 * and load-more. onCreateView builds StaggeredAdapter over mListData and requests the first page.
 * onRefresh and onLoadMore call AddItemToContainer with type 1 or 2, which records mType and
 * starts an asynchronous GET. GetListAjaxBack parses the "data" array into MovingEntity items,
 * clearing the list first only for type 1, and stops the matching pull indicator. After a
 * successful load, a one-shot layout listener derives the image height from the list width and
 * hands it to the adapter.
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

public class VideoHotList extends BaseFragment implements View.OnClickListener,
		PListView.IXListViewListener, TopListItemClickListener {
	private View mView;
	private PListView mAdapterView=null;
	private StaggeredAdapter mAdapter = null;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	/**
	 * Page index sent with each request. It starts at 1, is advanced by onLoadMore, is reset by
	 * onRefresh and by a type-1 success, and is stepped back on failure while above 1.
	 */
	private int currentPage = 1;
	private String mUid = "";
	private int mSex = -1;
	/**
	 * GetListAjaxBack.onStart shows the loading dialog only when this equals 1.
	 */
	private int Uppage = 0;
	protected FlippingLoadingDialog mLoadingDialog;
	public static AlertDialog dlg;
	/**
	 * Read by the callback when a response arrives, so it reflects the most recently issued
	 * request rather than the one that produced the response.
	 */
	private int mType = 1;
	/**
	 * Same list object the adapter reads; the callback mutates it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<MovingEntity> mListData = new ArrayList<MovingEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here, because onCreateView passes mApplication to the adapter and reads the
		// user id and sex from it.
		mApplication = (MainApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_video_hot_list, container, false);
		mAdapterView = (PListView)mView.findViewById(R.id.pListView);
		mAdapterView.setPullLoadEnable(true);
		// Routes pull gestures to onRefresh and onLoadMore below.
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(getActivity(),mAdapterView,mApplication,mListData);
		// Thumbnail size and spacing are only used later in onGlobalLayout to work out the column
		// count.
		mImageThumbSize = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_size);
		mImageThumbSpacing = getResources().getDimensionPixelSize(
				R.dimen.image_thumbnail_spacing);
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();

		mAdapterView.setAdapter(mAdapter);

		// The first page is requested as type 2, so it is appended to the still-empty list and
		// ends with stopLoadMore rather than stopRefresh.
		AddItemToContainer(currentPage, 2);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	protected void showLoadingDialog(String prompt) {
		// A null prompt leaves the dialog's current text in place.
		if (prompt != null) {
			mLoadingDialog.setText(prompt);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Builds the GET URL through CallWebApi from the hash, the uid, a fixed channel and type, and
	 * the page number. The response is handled asynchronously by a new GetListAjaxBack. The type
	 * argument is only stored in mType; the "type" query parameter is always "1".
	 */
	private void AddItemToContainer(int pageindex, int type) {
		mType = type;
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "video", "videoListOrder");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("channel", "5000");
		wApi.putParams("type", "1");
		wApi.putParams("page", pageindex + "");
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetListAjaxBack());
	}

	private class GetListAjaxBack extends AjaxCallBack<Object> {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String JSONResult = t.toString();
			try {
				if (JSONResult != null) {
					JSONObject jobj = new JSONObject(JSONResult.toString());
					if (jobj.getBoolean("status")) {
						String result = new JSONObject(JSONResult).getJSONArray("data").toString();
						JSONArray jarr = new JSONArray(result.toString());
						// Type 1 replaces the list, so a refresh shows only the new page. Type 2
						// skips this and appends.
						if (mType == 1) {
							currentPage = 1;
							mListData.clear();
						}
						// Each entry must carry all eight keys read below. A missing key makes
						// getString throw, which jumps to the catch block and empties the whole
						// list, including pages that were already loaded.
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject resultobject =jarr.getJSONObject(i);
							String nickname =resultobject.getString("username");
							String uid=resultobject.getString("uid");
							String cover=resultobject.getString("cover");
							String content =resultobject.getString("description");
							String view =resultobject.getString("view");
							String vid = resultobject.getString("vid");
							String city = resultobject.getString("city");
							String avatar =resultobject.getString("avatar");
							MovingEntity entty =new MovingEntity(uid,nickname, cover,
									avatar, city,"","", "",
									view, vid,content, "","",1);
							mListData.add(entty);
						}
						if (mType == 1) {
							mAdapter.notifyDataSetChanged();
			 				mAdapterView.stopRefresh();
						} else if (mType == 2) {
							mAdapterView.stopLoadMore();
							mAdapter.notifyDataSetChanged();
						}

						// Once the list is laid out, derive the item height from the column width
						  mAdapterView.getViewTreeObserver().addOnGlobalLayoutListener(
				                    new ViewTreeObserver.OnGlobalLayoutListener() {
				                        @SuppressWarnings("deprecation")
										@TargetApi(6)
				                        @Override
				                        public void onGlobalLayout() {
				                            // Integer division happens before Math.floor. For
				                            // example, width 720 with thumbnail 100 and spacing 10
				                            // gives 720/110 = 6 columns, a column width of 720/6 -
				                            // 10 = 110, and an item height of 270.
				                            final int numColumns = (int) Math.floor(mAdapterView.getWidth()
				                                    / (mImageThumbSize + mImageThumbSpacing));
				                            // While the list still has zero width, no columns fit.
				                            // In that case the listener stays registered and
				                            // retries on the next layout pass.
				                            if (numColumns > 0) {
				                                final int columnWidth =
				                                        (mAdapterView.getWidth() / numColumns) - mImageThumbSpacing;
				                               mAdapter.setItemHeight(columnWidth + 160);
				                                // Both branches unregister the listener after the
				                                // first usable measurement. Every successful
				                                // response registers a fresh listener.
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
						  
						return;
					} else {
						// The list is left unchanged here; the pull indicators are stopped.
						showLongToast(jobj.getString("error"));
						mAdapterView.stopRefresh();
						mAdapterView.stopLoadMore();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the backing list is emptied and the adapter is told at once.
				mListData.clear();
				mAdapter.notifyDataSetChanged();
				mAdapterView.stopRefresh();
				mAdapterView.stopLoadMore();
				showLongToast("json解析错误");
			}
		}

		@Override
		public void onStart() {
			if (Uppage == 1) {
				showLoadingDialog("数据加载中..");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Undoes the increment made by onLoadMore, so the next load-more asks for the same
			// page again. The value never drops below 1.
			if (currentPage > 1)
				currentPage -= 1;
			dismissLoadingDialog();
			mAdapterView.stopRefresh();
			mAdapterView.stopLoadMore();
			showLongToast("网络请求失败");
		}
	}

	/**
	 * Binds MovingEntity items into video_griditem rows, reusing inflated rows through ViewHolder
	 * tags. The image height comes from setItemHeight.
	 */
	private class StaggeredAdapter  extends BaseObjectListAdapter {
		private final Context mContext;
		private MainApplication ma;
		private PListView mListView;
		/**
		 * Stays 0 until setItemHeight is called. Until then the shared layout params use
		 * MATCH_PARENT for the height.
		 */
		private int mItemHeight = 0;
		private RelativeLayout.LayoutParams mImageViewLayoutParams;

		public StaggeredAdapter(Context context,PListView pListView,MainApplication application,List<? extends Entity> datas) {
			super(application, context, datas);
			mContext = context;
			ma = application;
			mListView=pListView;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup container) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.video_griditem, container, false);
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.imageView);
				holder.imageView.setLayoutParams(mImageViewLayoutParams);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.video_icon);
				holder.tvCity = (TextView) convertView
						.findViewById(R.id.chatting_city_iv);
				holder.video_data_area = (LinearLayout) convertView.findViewById(R.id.video_data_area);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.chatting_videonum = (TextView) convertView
						.findViewById(R.id.chatting_videonum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Check the height matches our calculated column width
			if (holder.imageView.getLayoutParams().height != mItemHeight) {
				// setItemHeight replaces the shared params object. Recycled rows still holding the
				// old height get the new params here.
				holder.imageView
						.setLayoutParams(mImageViewLayoutParams);
			}

			holder.icon.setVisibility(View.VISIBLE);
			final MovingEntity entty = (MovingEntity) getItem(position);
			// A play count of 12 is shown as "12播放".
			holder.chatting_videonum
					.setText(new StringBuilder(String.valueOf(entty.getPhotoNum())).append("播放").toString());
			holder.tvCity.setText(entty.getContent());
			// The placeholder is set before Picasso starts loading, so a recycled row does not
			// keep showing its previous image. A failed load shows eroor_img.
			holder.imageView.setImageResource(R.drawable.empty_photo);

			Picasso.with(mContext)
			.load(entty.getAvatarUrl())
			.error(R.drawable.eroor_img)
			.into(holder.imageView);

			// The alpha scale runs from 0 to 255, so 110 makes the counter's background partly
			// transparent.
			holder.chatting_videonum.getBackground().setAlpha(110);

			holder.imageView.setClickable(true);
			// The image and the play icon both open UserVideoActivity with identical extras taken
			// from the entity captured for this position. The listeners are replaced on every
			// bind, so a recycled row opens its current item.
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserVideoActivity.class);
					intent.putExtra("Uid", entty.getUid());
					intent.putExtra("City", entty.getCity());
					intent.putExtra("View", entty.getPhotoNum());
					intent.putExtra("Avatar", entty.getIsvip());
					intent.putExtra("Nickname", entty.getNickname());
					intent.putExtra("Content", entty.getContent());
					intent.putExtra("Cover", entty.getAvatarUrl());
					intent.putExtra("Vid", entty.getTips());
					mContext.startActivity(intent);
				}
			});
			holder.icon.setClickable(true);
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							UserVideoActivity.class);
					intent.putExtra("Uid", entty.getUid());
					intent.putExtra("City", entty.getCity());
					intent.putExtra("View", entty.getPhotoNum());
					intent.putExtra("Avatar", entty.getIsvip());
					intent.putExtra("Nickname", entty.getNickname());
					intent.putExtra("Content", entty.getContent());
					intent.putExtra("Cover", entty.getAvatarUrl());
					intent.putExtra("Vid", entty.getTips());
					mContext.startActivity(intent);
				}
			});

			holder.video_data_area.setVisibility(View.VISIBLE);
			return convertView;
		}

		/**
		 * An unchanged height returns early, so repeated layout passes cause no extra redraws.
		 * Otherwise the method builds new params and calls notifyDataSetChanged, which rebinds the
		 * rows so getView applies the height.
		 */
		public void setItemHeight(int height) {
			if (height == mItemHeight) {
				return;
			}
			mItemHeight = height;
			mImageViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, mItemHeight);
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView tvCity;
			TextView tvView;
			TextView chatting_videonum;
			ImageView icon;
			ScaleImageView imageView;
			LinearLayout video_data_area;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * Opens UserInfoActivity with the item's yh_id under "UserUid". The other getter calls below
	 * have their results discarded.
	 */
	@Override
	public void onItemClick(int position, View convertView, View clickView,
			TopItemEntity oneItem) {
		String uid = oneItem.getYh_id();
		oneItem.getNiki_name();
		oneItem.getAvatar_url();
		oneItem.getRank_index();
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		intent.putExtra("UserUid", uid);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// Resetting the page and requesting type 1 makes the callback clear the list and stop the
		// refresh indicator.
		currentPage = 1;
		AddItemToContainer(currentPage, 1);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; a failed load-more steps currentPage back.
		AddItemToContainer(++currentPage, 2);
	}
}
