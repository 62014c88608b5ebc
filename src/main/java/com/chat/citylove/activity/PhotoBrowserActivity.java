/*
 * Shows a swipeable pager of user photos passed in the launching Intent, starting at a requested
 * index, with a "current/total" counter that follows page changes. onCreate reads the extras, then
 * initViews finds the views, initEvents registers this activity as the page listener, and init
 * builds the adapter and opens the start page. That order matters because init and the listener
 * use the views found first. Pressing back closes the screen with a zoom exit animation.
 */
package com.chat.citylove.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.PhotoBrowserAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.view.ScrollViewPager;

import java.util.ArrayList;

/**
 * 相册浏览器
 */
public class PhotoBrowserActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private RelativeLayout mOuter;
	private PhotoBrowserAdapter mAdapter;
	private ScrollViewPager mSvp;
	private TextView mPagerNum;
	private int mIndex;// ViewPager索引
	private Intent mIntent;
	private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browser);
		mIntent = getIntent();
		mIndex = mIntent.getIntExtra("indexInList", 0);
		mMyPhotoListData = getIntent().getParcelableArrayListExtra("photoList");

		initViews();
		initEvents();
		init();
	}

	private void init() {
		// Clamps the start index to the last photo; e.g. index 7 with 5 photos opens at index 4
		// and shows "5/5".
		if (mIndex >= mMyPhotoListData.size()) {
			mIndex = mMyPhotoListData.size() - 1;
		}
		mAdapter = new PhotoBrowserAdapter(mApplication, mMyPhotoListData, this);
		mPagerNum.setText(String.valueOf(mIndex% mMyPhotoListData.size() + 1)
				+ "/" + String.valueOf(mMyPhotoListData.size()));
		// The adapter and the start page are set together, so the pager opens directly on mIndex.
		mSvp.setAdapter(mAdapter, mIndex);
	}

	private void initEvents() {
		mSvp.setOnPageChangeListener(this);
	}

	private void initViews() {
		mSvp = (ScrollViewPager) findViewById(R.id.svp_photopager);
		mPagerNum = (TextView) findViewById(R.id.tv_pagernum);
		mOuter= (RelativeLayout) findViewById(R.id.rl_image_outer);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrolled(int i, float v, int i2) {

	}

	@Override
	public void onPageSelected(int i) {
		// mIndex follows the selected page; the "%" keeps the counter within 1 to size, e.g.
		// position 7 of 5 photos shows "3/5".
		this.mIndex = i;
		mPagerNum.setText(String.valueOf(mIndex%mMyPhotoListData.size() + 1)
				+ "/" + String.valueOf(mMyPhotoListData.size()));
	}

	@Override
	public void onPageScrollStateChanged(int i) {
        
    }

	@Override
	public void onBackPressed() {
		defaultFinish();
		// 0 gives the screen underneath no enter animation, while this one leaves with zoom_exit.
		overridePendingTransition(0, R.anim.zoom_exit);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
}
