/*
 * Pages through a user's photos full screen, one page per photo. Each page is a RelativeLayout
 * holding a centred spinning loading icon, with the large photo, loaded through FinalBitmap, drawn
 * above it. The layout is both the page view and its key object, which is why isViewFromObject
 * compares identity and destroyItem removes the object itself. A near-stationary tap on any page
 * finishes the hosting activity.
 */
package com.chat.citylove.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chat.citylove.R;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.view.UserPhotosImageView;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PhotoBrowserAdapter extends PagerAdapter {

	private ArrayList<UserPhotoEntity> mPhotoList = new ArrayList<UserPhotoEntity>();
	private RotateAnimation loadingAnimationCtip;
	private Activity activity;
	private FinalBitmap mF;
	/**
	 * Touch x-coordinates shared by all pages; each is set on down and compared on up.
	 */
	private int downX;
	private int upX;

	public PhotoBrowserAdapter(MainApplication application, ArrayList<UserPhotoEntity> photosList, Activity activity) {
		// A null list keeps the empty list, so the pager shows no pages.
		if (photosList != null) {
			this.mPhotoList = photosList;
		}

		this.activity = activity;
		this.mF = FinalBitmap.create(activity);

		// Turns from 360 to 0 degrees about the icon's centre, which is counter-clockwise, once
		// every 2000 ms, repeating forever at constant speed; one instance is shared by every
		// page.
		loadingAnimationCtip = new RotateAnimation(360f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimationCtip.setDuration(2000);
		loadingAnimationCtip.setFillAfter(true);
		loadingAnimationCtip.setRepeatCount(Animation.INFINITE);
		loadingAnimationCtip.setInterpolator(new LinearInterpolator());
	}

	@Override
	public int getCount() {
		return mPhotoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		RelativeLayout itemLayout = new RelativeLayout(container.getContext());
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		itemLayout.setLayoutParams(mLayoutParams);

		ImageView itemCtip = new ImageView(container.getContext());
		RelativeLayout.LayoutParams yParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		yParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		itemCtip.setLayoutParams(yParams);
		itemCtip.setImageResource(R.drawable.ic_loading_msgplus_01);
		itemCtip.startAnimation(loadingAnimationCtip);

		itemLayout.addView(itemCtip);

		UserPhotosImageView photoView = new UserPhotosImageView(container.getContext());
		photoView.setIndexInListData(position);

		UserPhotoEntity OnePhoto = mPhotoList.get(position);
		mF.display(photoView, OnePhoto.getBigPhotoPath());
		itemLayout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 轻点（横向位移不超过5像素）关闭浏览
		itemLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				boolean handled = true;

				// Returning true for ACTION_DOWN keeps the later events of the gesture, including
				// ACTION_UP, coming to this listener; all other actions return false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = (int) event.getX();

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					upX = (int) event.getX();

					// Both differences must be at most 5, so a touch down at x 100 and up at 104
					// closes the browser, while up at 110 does not.
					if ((upX - downX <= 5) && (downX - upX <= 5)) {
						activity.finish();
					}

				} else {
					handled = false;
				}
				return handled;
			}
		});

		container.addView(itemLayout);

		return itemLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
