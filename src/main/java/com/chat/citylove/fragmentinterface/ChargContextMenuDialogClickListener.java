/*
 * Callbacks that a chat context menu dialog fires for a list item: one for a chosen menu button,
 * one for a resend request.
 */
package com.chat.citylove.fragmentinterface;

import android.view.View;

import com.chat.citylove.view.ChartContextMenuDialog;

public interface ChargContextMenuDialogClickListener {

	 //长按点击事件
    public abstract void onContextMenuClick(ChartContextMenuDialog dialog, int buttonIndex, View v, int position, int type);
    //重新发送点击事件
    public abstract void onContextMenuResend(ChartContextMenuDialog dialog, int buttonIndex, View v, int position, int type);
    
}
