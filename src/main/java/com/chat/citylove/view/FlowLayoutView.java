/*
 * Lays out visible children in rows, starting a new row when the next child would pass the right
 * padding edge. onMeasure does all the placing: it measures each child, stores its corner in the
 * child's own LayoutParams and adds up the size. onLayout only copies those corners, so it depends
 * on a measure pass over the current children. The LayoutParams overrides give every child that
 * subclass, so the casts in both passes hold.
 */
package com.chat.citylove.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Panel of photo/video tiles: children are placed left to right and wrap to a new row when the
 * row is full. The place of each child is worked out in onMeasure and kept in its LayoutParams.
 */
public class FlowLayoutView extends ViewGroup {

	public FlowLayoutView(Context context) {
		super(context);
	}

	public FlowLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit a row never wraps, so all children end up on one line.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingRight();

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		int width = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			// A child that starts a row stays there even when it is wider than the space, so an
			// oversized child gets a row of its own. Example: with width 300 and 120-wide tiles, x
			// is 0 and then 120; the third would reach 360, so it moves to the next row at x 0.
			if (x + childWidth > maxRight && x > getPaddingLeft()) {
				// 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			lp.x = x;
			lp.y = y;
			x += childWidth;
			width = Math.max(width, x);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// x already holds the left padding. The last row's height is added here because the loop
		// only adds a row to y when it wraps.
		width += getPaddingRight();
		int height = y + lineHeight + getPaddingBottom();

		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(),
					lp.y + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Layout params that also hold the child's position, set in onMeasure.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Top-left corner in this view's coordinates, padding included; onMeasure writes it and
		 * onLayout reads it.
		 */
		int x;
		int y;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
