package com.chat.citylove.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List of the video pages (VideoHotList, VideoNewList) with the same pull-down-to-refresh header
 * and load-more footer as XListView; its owners implement its own listener type.
 */
public class PListView extends XListView {

	public PListView(Context context) {
		super(context);
	}

	public PListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
