/*
 * Shows a user's photos as square thumbnails in a selection grid and keeps a checked state for
 * each position. getView sizes each row, replaces its photo view and wires clicks to a
 * PhotoManagerClickListener, then applies the listener's current mode and the stored checked
 * state. Callers toggle one row through setClickStype, and clear or hide the selection marks
 * through resetChecked and hideManyChecked, which walk the row views recorded during binding. A
 * row view reaches those methods only after getView has bound its position.
 */
package com.chat.citylove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseObjectListAdapter;
import com.chat.citylove.bean.Entity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.fragmentinterface.PhotoManagerClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.view.UserPhotosImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoManagerAdapter extends BaseObjectListAdapter {

	private Map<Integer, View> checkedView = new HashMap<Integer, View>();
	/**
	 * Tag that marks the photo view inside a row so the next bind can find and remove it.
	 */
	public static final Object USERPHOTOVIEW = "user_photo_tag_for_search";
	/**
	 * Holds the first row view bound for each position and never replaces it; because rows are
	 * recycled, one view may be stored under several positions.
	 */
	private Map<Integer, View> mAllConvertView = new HashMap<Integer, View>();//存放convertView
	/**
	 * Missing keys are filled with false on the first bind, so clickStyle never unboxes a null for
	 * a bound position.
	 */
	private Map<Integer, Boolean> mAllCheckedMap = new HashMap<Integer, Boolean>();//存放选择
	private PhotoManagerClickListener mListener;
	private Context context;

	private int areaWidth;// 总共可以显示的区域宽度
	private int oneWidth;// 每个照片显示的尺寸

	static class ViewHolder {
		RelativeLayout mBox;// 内容展示区域
		LinearLayout mImageLayout;// 图片容器
		ImageView mSelected;// 选中标识
		ImageView mSelectedNo;// 未选中标识
		RelativeLayout mActionLayout;// 批量处理布局
		ImageView mBlank;
	}

	public PhotoManagerAdapter(int thisSex, PhotoManagerClickListener rListener, MainApplication application,
			Context context, List<? extends Entity> datas, int showAreaWidth) {
		super(application, context, datas);
		this.context = context;
		this.mListener = rListener;

		// 18 pixels come off the given width before it is split into three columns; the integer
		// division already truncates, so a 720-pixel area gives 702 and tiles of 234.
		areaWidth = showAreaWidth - 18;
		oneWidth = (int) Math.floor(areaWidth / 3);
	}

	/**
	 * Leaves the listener and the context null and the tile width at 0.
	 */
	public PhotoManagerAdapter(MainApplication application, Context context, List<? extends Entity> datas) {
		super(application, context, datas);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildOneItemView();
		}

		if (this.mAllCheckedMap.get(position) == null) {
			mAllCheckedMap.put(position, false);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		UserPhotoEntity oneData = (UserPhotoEntity) getItem(position);

		// 容器初始化
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Forces the box into a square whose side is the computed tile width.
		mLayoutParams.height = oneWidth;
		mLayoutParams.width = oneWidth;
		holder.mBox.setLayoutParams(mLayoutParams);

		// 默认勾选不显示
		holder.mSelected.setVisibility(View.GONE);

		// 单张照片布局初始化
		UserPhotosImageView photo_1 = new UserPhotosImageView(context);

		// A fresh photo view is built on each bind and filled asynchronously by Picasso, which
		// falls back to the error drawable.
		Picasso.with(context)
				.load(oneData.getPhotoPath())
				.error(R.drawable.eroor_img)
				.into(photo_1);

		LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		photo_1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photo_1.setIndexInListData(position);
		photo_1.setLayoutParams(photoParams);
		photo_1.setTag(USERPHOTOVIEW);

		// 绑定单击事件
		OneItemClick oneItemClick = new OneItemClick(mListener, position, oneData, convertView);
		photo_1.setOnClickListener(oneItemClick);

		photo_1.setOnLongClickListener(oneItemClick);

		// A new photo view is added every time the row is bound; photo views left from an earlier
		// bind of a reused row are removed first.
		View oldPhoto = holder.mImageLayout.findViewWithTag(USERPHOTOVIEW);
		// findViewWithTag returns only the first match, so one tagged view is removed per bind.
		if (oldPhoto != null) holder.mImageLayout.removeView(oldPhoto);
		holder.mImageLayout.addView(photo_1);

		// Must run after the checked map has an entry for this position, which the code near the
		// top of getView ensures.
		showOneCheckAction(position, convertView);

		if (this.mAllConvertView.get(position) == null) {
			mAllConvertView.put(position, convertView);
		}
		return convertView;
	}

	/**
	 * 显示当前展示的View的批量动作:显示当前点击状态
	 */
	private void showOneCheckAction(int position, View convertView) {
		// ONE_ACTION hides every selection mark and the batch layout, and any other mode shows the
		// batch layout; clickStyle runs last, so its check-mark visibility overrides either
		// branch.
		PhotoManagerClickListener.SHOW_TYPE showType = mListener.getNowShowType();

		if (showType == PhotoManagerClickListener.SHOW_TYPE.ONE_ACTION) {
			hideManyCheckedOne(convertView);
		} else {
			showManyCheckedOne(convertView);
		}
		clickStyle(mAllCheckedMap.get(position), convertView);
	}

	/**
	 * 这个方法是提给外部使用的方法
	 */
	public void setClickStype(boolean checked, View convertView,int index) {
		clickStyle(checked, convertView);
		this.mAllCheckedMap.put(index, checked);//每次改变点击记录都保存下状态
	}

	/**
	 * 根据选中状态切换勾选标识
	 */
	public void clickStyle(boolean checked, View cView) {
		// Both branches set the same white background; only the check icons differ.
		if (checked) {// 选择
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
		} else {// 未选择
			cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
			cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.VISIBLE);
			cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);
		}
	}

	/**
	 * 重置勾选
	 */
	public void resetChecked() {
		// Sets every stored state to false, then redraws each recorded row view as unchecked with
		// the batch layout visible; positions never bound are left alone.
		if(mAllCheckedMap.size() > 0){
			for (int key : mAllCheckedMap.keySet()) {
				mAllCheckedMap.put(key, false);
			}
		}

		if(mAllConvertView.size() > 0){
			for (int key : mAllConvertView.keySet()) {
				View cView = mAllConvertView.get(key);
				resetCheckedOne(cView);
			}
		}
	}

	/**
	 * 处理单个item的重置
	 */
	private void resetCheckedOne(View cView) {
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.VISIBLE);
		cView.findViewById(R.id.ll_picture).setBackgroundResource(R.color.white);

		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * 执行隐藏全部的批量操作
	 */
	public void hideManyChecked() {
		// Changes only the recorded views; the stored checked states are kept, and clickStyle
		// reapplies them on the next bind.
		if(mAllConvertView.size() > 0){
			for (int key : mAllConvertView.keySet()) {
				View cView = mAllConvertView.get(key);
				hideManyCheckedOne(cView);
			}
		}
	}

	/**
	 * 隐藏单个item的批量操作标识
	 */
	private void hideManyCheckedOne(View cView) {
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.GONE);
	}

	/**
	 * 显示单个item的批量操作布局,勾选标识先隐藏
	 */
	private void showManyCheckedOne(View cView) {
		cView.findViewById(R.id.iv_my_photo_m_selected).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_blank).setVisibility(View.GONE);
		cView.findViewById(R.id.iv_my_photo_m_selected_no).setVisibility(View.GONE);
		cView.findViewById(R.id.rl_many_action_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定单击事件
	 */
	public class OneItemClick implements View.OnClickListener, View.OnLongClickListener {
		private UserPhotoEntity rcRechageDatas;
		private PhotoManagerClickListener rcListener;
		private int mIndex;
		private View convertView;

		public OneItemClick(PhotoManagerClickListener manageListener, int position, UserPhotoEntity rowData, View cView) {
			this.rcRechageDatas = rowData;
			this.rcListener = manageListener;
			this.mIndex = position;
			this.convertView = cView;
		}

		@Override
		public void onClick(View v) {
			rcListener.onPhotoOneClick(rcRechageDatas, mIndex, v, convertView);
		}

		@Override
		public boolean onLongClick(View v) {
			return rcListener.onPhotoLongClick(rcRechageDatas, mIndex, v, convertView);
		}

	}

	/**
	 * Inflates photo_manage_item without a parent and stores a ViewHolder as its tag, which
	 * getView reads back when the row is reused.
	 */
	private View buildOneItemView() {
		View itemConverView = mInflater.inflate(R.layout.photo_manage_item, null);
		ViewHolder holder = new ViewHolder();
		holder.mBox = (RelativeLayout) itemConverView.findViewById(R.id.rl_my_photo_m_box);// 内容展示区域
		holder.mImageLayout = (LinearLayout) itemConverView.findViewById(R.id.ll_picture);// 图片容器

		holder.mSelected = (ImageView) itemConverView.findViewById(R.id.iv_my_photo_m_selected);
		holder.mSelectedNo = (ImageView) itemConverView.findViewById(R.id.iv_my_photo_m_selected_no);
		holder.mActionLayout = (RelativeLayout) itemConverView.findViewById(R.id.rl_many_action_layout);
		holder.mBlank = (ImageView) itemConverView.findViewById(R.id.iv_my_photo_m_selected_blank);

		itemConverView.setTag(holder);
		return itemConverView;
	}
}
