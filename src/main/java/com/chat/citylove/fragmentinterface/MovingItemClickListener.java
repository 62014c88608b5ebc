/*
 * One callback for tapping a MovingEntity row, with its position, two views and an int type.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.MovingEntity;

public interface MovingItemClickListener {

	public abstract void onMovingItemClick(int position, View position_line, View line, MovingEntity entity, int type);
	
}
