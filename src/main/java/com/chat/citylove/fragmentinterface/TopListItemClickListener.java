/*
 * One callback for tapping a TopItemEntity row, with its position and two views.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.TopItemEntity;

public interface TopListItemClickListener {

	public abstract void onItemClick(int position, View position_line, View line, TopItemEntity entity);
	
}
