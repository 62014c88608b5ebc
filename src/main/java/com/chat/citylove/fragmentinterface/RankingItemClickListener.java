/*
 * One callback for tapping a RankingEntity row, with its position, two views and an int type.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.RankingEntity;

public interface RankingItemClickListener {

	public abstract void onItemClick(int position, View position_line, View line, RankingEntity entity, int type);
	
}
