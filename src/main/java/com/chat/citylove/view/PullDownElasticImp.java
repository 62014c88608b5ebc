/*
 * Inflates the list-header layout once and gives PullDownScrollView its arrow, progress bar, tip
 * text and time line through IPullDownElastic. The constructor measures the header at its natural
 * size, so the scroll view can hide it by exactly that height before any layout pass.
 * changeElasticState maps each pull state to visibilities and a string resource. The animation
 * calls act on the arrow only.
 */
package com.chat.citylove.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chat.citylove.R;

/**
 * Header of PullDownScrollView: arrow, progress bar, tip text and last update time, using the
 * same layout as the XListView header.
 */
public class PullDownElasticImp implements IPullDownElastic {

	private Context mContext;
	private View mElasticLayout;
	private ImageView mArrow;
	private ProgressBar mProgressBar;
	private TextView mTips;
	private TextView mLastUpdate;
	private int mElasticHeight;

	public PullDownElasticImp(Context context) {
		mContext = context;
		// The view is inflated with no parent, so the layout params set below are the ones its
		// measure uses until the owner adds it with its own params.
		mElasticLayout = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mArrow = (ImageView) mElasticLayout.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) mElasticLayout.findViewById(R.id.xlistview_header_progressbar);
		mTips = (TextView) mElasticLayout.findViewById(R.id.xlistview_header_hint_textview);
		mLastUpdate = (TextView) mElasticLayout.findViewById(R.id.xlistview_header_time);

		// 先测量一次，得到头部高度
		mElasticLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A zero-size UNSPECIFIED spec lets the header take its content height. That height is
		// read only here, so later changes to the text do not change getElasticHeight.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mElasticLayout.measure(spec, spec);
		mElasticHeight = mElasticLayout.getMeasuredHeight();
	}

	@Override
	public View getElasticLayout() {
		return mElasticLayout;
	}

	@Override
	public void changeElasticState(int state, boolean change) {
		switch (state) {
		// Only REFRESHING shows the progress bar in place of the arrow; DONE looks the same as
		// PULL_To_REFRESH.
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.INVISIBLE);
			setTips(mContext.getString(R.string.xlistview_header_hint_ready));
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.INVISIBLE);
			setTips(mContext.getString(R.string.xlistview_header_hint_normal));
			break;
		case REFRESHING:
			showArrow(View.INVISIBLE);
			showProgressBar(View.VISIBLE);
			setTips(mContext.getString(R.string.xlistview_header_hint_loading));
			break;
		case DONE:
			showArrow(View.VISIBLE);
			showProgressBar(View.INVISIBLE);
			setTips(mContext.getString(R.string.xlistview_header_hint_normal));
			break;
		}
	}

	@Override
	public void showProgressBar(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	@Override
	public void setTips(String text) {
		mTips.setText(text);
	}

	@Override
	public void setLastUpdateText(String text) {
		mLastUpdate.setText(text);
	}

	@Override
	public void showArrow(int visibility) {
		mArrow.setVisibility(visibility);
	}

	/**
	 * Shows or hides the whole "上次更新时间：" line.
	 */
	@Override
	public void showLastUpdate(int visibility) {
		((View) mLastUpdate.getParent()).setVisibility(visibility);
	}

	/**
	 * The animation turns the arrow.
	 */
	@Override
	public void startAnimation(Animation anim) {
		mArrow.startAnimation(anim);
	}

	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}

	@Override
	public int getElasticHeight() {
		return mElasticHeight;
	}

}
