/*
 * One callback for tapping a ShopEntity row, with its position and two views.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.ShopEntity;

public interface ShopListItemClickListener {

	public abstract void onItemClick(int position, View position_line, View line, ShopEntity entity);
	
}
