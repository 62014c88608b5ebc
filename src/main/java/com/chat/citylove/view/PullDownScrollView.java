/*
 * Turns a downward drag over the top of the content into a header reveal, run by the states DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING. onInterceptTouchEvent takes the gesture only
 * after a downward move past the touch slop while the content cannot scroll up. onTouchEvent then
 * passes each finger position to pullTo, which sets the header's top margin and switches the state
 * and arrow animation at the full header height. On lift, RELEASE_To_REFRESH becomes REFRESHING
 * with the header fully shown and the listener is called; any other state snaps back.
 * setPullDownElastic must come before any drag or finishRefresh, since both use the header.
 */
package com.chat.citylove.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * Vertical container for a scrolling page (the child from the layout, usually a ScrollView).
 * setPullDownElastic puts the header on top, hidden by a negative top margin. When the content is
 * at its top and is pulled down, the header comes into view; letting go once the whole header is
 * visible starts a refresh and calls RefreshListener.onRefresh. finishRefresh hides it again.
 */
public class PullDownScrollView extends LinearLayout {

	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private IPullDownElastic mElastic;
	private View mElasticView;
	private int mElasticHeight;
	private RefreshListener mRefreshListener;

	/**
	 * While REFRESHING, both touch handlers step aside so the content scrolls normally until
	 * finishRefresh.
	 */
	private int mState = IPullDownElastic.DONE;
	/**
	 * This is the Y of the last ACTION_DOWN seen by either handler. pullTo measures the whole drag
	 * from it, so the slop distance is part of the reveal.
	 */
	private float mStartY;
	private boolean mIsDragging = false;
	private int mTouchSlop;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public PullDownScrollView(Context context) {
		super(context);
		init(context);
	}

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The up rotation turns the arrow over at the release point and the down rotation turns it
		// back. fillAfter keeps the end angle after each 250 ms run.
		mRotateUpAnim = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(250);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(250);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	/**
	 * 设置头部，放在最上面并隐藏
	 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		mElastic = elastic;
		mElasticView = elastic.getElasticLayout();
		mElasticHeight = elastic.getElasticHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mElasticHeight);
		// A margin of minus the height puts the header fully above the container's top edge.
		// pullTo and finishRefresh move the header only by changing this margin.
		lp.topMargin = -mElasticHeight;
		addView(mElasticView, 0, lp);
		mElastic.showLastUpdate(View.GONE);
		mElastic.changeElasticState(IPullDownElastic.DONE, false);
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void finishRefresh(String text) {
		mState = IPullDownElastic.DONE;
		mElastic.clearAnimation();
		mElastic.changeElasticState(IPullDownElastic.DONE, false);
		mElastic.setLastUpdateText(text);
		mElastic.showLastUpdate(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		setElasticTopMargin(-mElasticHeight);
	}

	/**
	 * 内容是否在最顶部（不能再往上滚）
	 */
	private boolean isContentAtTop() {
		// The header sits at index 0, so the last child is the content; canScrollVertically(-1)
		// returning false means it is already at its top.
		return !getChildAt(getChildCount() - 1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getY() - mStartY > mTouchSlop && isContentAtTop()) {
				mIsDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mIsDragging = false;
			// Claiming ACTION_DOWN keeps the following moves coming here when no child took the
			// touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging) {
				if (ev.getY() - mStartY > mTouchSlop && isContentAtTop()) {
					mIsDragging = true;
				} else {
					return true;
				}
			}
			pullTo(ev.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				// CANCEL skips the final pullTo and can never start a refresh, so a cancelled drag
				// always snaps the header back.
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					pullTo(ev.getY());
				}
				mIsDragging = false;
				if (ev.getAction() == MotionEvent.ACTION_UP
						&& mState == IPullDownElastic.RELEASE_To_REFRESH) {
					mState = IPullDownElastic.REFRESHING;
					mElastic.clearAnimation();
					mElastic.changeElasticState(IPullDownElastic.REFRESHING, false);
					// A margin of 0 keeps the whole header in view while the listener works.
					setElasticTopMargin(0);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh(this);
					}
				} else {
					mState = IPullDownElastic.DONE;
					mElastic.clearAnimation();
					mElastic.changeElasticState(IPullDownElastic.DONE, false);
					setElasticTopMargin(-mElasticHeight);
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 按手指位置露出头部并切换状态
	 */
	private void pullTo(float y) {
		// Example: a 300 px drag with RATIO 2 gives 150; with a 100 px header the margin becomes
		// 50 and the state becomes RELEASE_To_REFRESH. An upward drag clamps to 0 and leaves the
		// header hidden.
		int distance = (int) (y - mStartY) / RATIO;
		if (distance < 0) {
			distance = 0;
		}
		setElasticTopMargin(distance - mElasticHeight);
		if (distance >= mElasticHeight) {
			// The state checks start the arrow animation only on the move that crosses the
			// threshold, not on every move.
			if (mState != IPullDownElastic.RELEASE_To_REFRESH) {
				mState = IPullDownElastic.RELEASE_To_REFRESH;
				mElastic.changeElasticState(IPullDownElastic.RELEASE_To_REFRESH, false);
				mElastic.clearAnimation();
				mElastic.startAnimation(mRotateUpAnim);
			}
		} else {
			if (mState != IPullDownElastic.PULL_To_REFRESH) {
				// 从"松开刷新"退回时箭头转回去
				boolean back = mState == IPullDownElastic.RELEASE_To_REFRESH;
				mState = IPullDownElastic.PULL_To_REFRESH;
				mElastic.changeElasticState(IPullDownElastic.PULL_To_REFRESH, back);
				if (back) {
					mElastic.clearAnimation();
					mElastic.startAnimation(mRotateDownAnim);
				}
			}
		}
	}

	private void setElasticTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) mElasticView.getLayoutParams();
		lp.topMargin = topMargin;
		mElasticView.setLayoutParams(lp);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
