package com.chat.citylove.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the photo browser that can be given its adapter and the page to open together.
 */
public class ScrollViewPager extends ViewPager {

	public ScrollViewPager(Context context) {
		super(context);
	}

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置适配器并跳到指定页
	 */
	public void setAdapter(PagerAdapter adapter, int currentItem) {
		setAdapter(adapter);
		// The page is set after the adapter; without an adapter setCurrentItem has no pages to go
		// to.
		setCurrentItem(currentItem);
	}
}
