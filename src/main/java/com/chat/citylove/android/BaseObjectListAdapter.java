/*
 * Shared BaseAdapter for lists of Entity: count and item lookups read the stored list directly,
 * the item id is the position, and getView is left to subclasses.
 */
package com.chat.citylove.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.chat.citylove.bean.Entity;
import com.chat.citylove.service.MainApplication;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表(同一个引用，列表变化后 notifyDataSetChanged 即可)，
 * 子类只需实现 getView。
 */
public abstract class BaseObjectListAdapter extends BaseAdapter {

	protected MainApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<? extends Entity> mDatas;

	public BaseObjectListAdapter(MainApplication application, Context context,
			List<? extends Entity> datas) {
		mApplication = application;
		mContext = context;
		// Created once from the given context for subclasses to inflate rows in getView.
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
