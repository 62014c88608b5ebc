/*
 * One callback for tapping a TaskEntity row, with its position and two views.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.TaskEntity;

public interface TaskListItemClickListener {

	public abstract void onItemClick(int position, View position_line, View line, TaskEntity entity);
	
}
