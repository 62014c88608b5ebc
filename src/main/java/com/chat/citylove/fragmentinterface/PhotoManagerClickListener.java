/*
 * Callbacks for a list of UserPhotoEntity items: a tap, a long press that returns a boolean to the
 * caller, and a query for whether single or multiple selection is active.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.bean.UserPhotoEntity;

public interface PhotoManagerClickListener {

	 //点击事件
    public abstract void onPhotoOneClick(UserPhotoEntity entity,int position, View v, View anchor);
    //长按点击事件
    public abstract boolean onPhotoLongClick(UserPhotoEntity entity,int position, View v, View anchor);
    //取得当前的动作形式
    public abstract SHOW_TYPE getNowShowType();
    
    /**
     * 动作形式
     */
    public enum SHOW_TYPE{
    	/**单选*/
    	ONE_ACTION,
		/**多选*/
    	MANY_ACTION
    }
	
}
