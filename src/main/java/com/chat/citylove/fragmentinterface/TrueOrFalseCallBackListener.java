/*
 * Reports, by position, whether the true or the false choice button was pressed.
 */
package com.chat.citylove.fragmentinterface;

public interface TrueOrFalseCallBackListener {

	 //点击了对的按钮
    public abstract void onTrueCallBack(int position);
    //点击了不对的按钮
    public abstract void onFalseCallBack(int position);
	
}
