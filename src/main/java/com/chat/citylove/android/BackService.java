/*
 * Runs as a started service with no binding and relays app-internal broadcasts to screens already
 * on display. onCreate registers one receiver for eight custom actions, and onDestroy unregisters
 * that same instance, so the relay lasts exactly as long as the service. On each broadcast, the
 * action string selects a refresh method, which is called on the static instance of a chat screen,
 * message list, main screen or profile fragment. isAppOnForeground separately checks whether a
 * process named packageName is at foreground importance.
 */
package com.chat.citylove.android;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.fragment.LMsgList;
import com.chat.citylove.fragment.TagMe;

import java.util.Iterator;
import java.util.List;

public class BackService extends Service { 
    private ActivityManager activityManager ; 
    List<ActivityManager.RunningAppProcessInfo> appProcesses; 
    public RequestSdkBroadCast mBroadCastRecevier; 
    private String packageName; 
    @Override  
    public void onCreate() {  
        // The receiver is created here and kept in mBroadCastRecevier so onDestroy can unregister
        // the same object.
        registerBroad();
        super.onCreate();  
    }  

   
    /**
     * Registering one receiver under eight filters lets a single onReceive handle every action; an
     * action string must match one of these exactly to be delivered.
     */
    private void registerBroad(){
		mBroadCastRecevier = new RequestSdkBroadCast();
		IntentFilter intentFilter = new IntentFilter("CHATMESSAGE_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, intentFilter);
		
		IntentFilter messigerowtFilter = new IntentFilter("MESSAGEROES_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, messigerowtFilter);
		
		IntentFilter MsgListintentFilter = new IntentFilter("CHATMESLISTAGE_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, MsgListintentFilter);
		
		IntentFilter MainintentFilter = new IntentFilter("MAINAGE_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, MainintentFilter);
		
		IntentFilter MainVisintentFilter = new IntentFilter("MAINAGE_MSGVIRECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, MainVisintentFilter);
		
		IntentFilter MeFilter = new IntentFilter("ME_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, MeFilter);
		
		IntentFilter RoesFilter = new IntentFilter("MAINAGEROES_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, RoesFilter);
		
		IntentFilter MeInfoFilter = new IntentFilter("ME_INFO_RECEIVED_ACTION");
		registerReceiver(mBroadCastRecevier, MeInfoFilter);

	}

	@Override 
    protected void finalize() throws Throwable {
		super.finalize();
	}  
    @Override  
    public IBinder onBind(Intent intent) {   
        return null;  
    }  

    /**
     * Returns false when the process list is null or no entry matches, and true at the first
     * process whose name equals packageName with IMPORTANCE_FOREGROUND.
     */
    public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the device
		boolean isOnForeground = false;
		appProcesses = activityManager  .getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

    @Override  
    public void onDestroy() {  
    	 
        // Unregistering needs the very instance passed to registerReceiver in onCreate.
        unregisterReceiver(mBroadCastRecevier);
        super.onDestroy();  
    }
    
    class RequestSdkBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The actions are distinct, so at most one branch runs per broadcast. Each target is
			// reached through getInstance(), and a null instance there would throw
			// NullPointerException.
			if(intent.getAction().equals("CHATMESSAGE_RECEIVED_ACTION")){
				ChatActivity.getInstance().GetNewChatList();
			}
			if(intent.getAction().equals("MESSAGEROES_RECEIVED_ACTION")){
				ChatActivity.getInstance().roesshow();
			}
			if(intent.getAction().equals("CHATMESLISTAGE_RECEIVED_ACTION")){
				LMsgList.getInstance().geneItems();
			}
			if(intent.getAction().equals("MAINAGE_RECEIVED_ACTION")){
				MainActivity.getInstance().getmessgaeNum();
			}
			if(intent.getAction().equals("MAINAGEROES_RECEIVED_ACTION")){
				MainActivity.getInstance().roesshow();
			}
			// This action rebuilds the message fragment, while MAINAGE_RECEIVED_ACTION only
			// refreshes the message count.
			if(intent.getAction().equals("MAINAGE_MSGVIRECEIVED_ACTION")){
				MainActivity.getInstance().setupFragmentMsg();
			}
			if(intent.getAction().equals("ME_RECEIVED_ACTION")){
				TagMe.getInstance().instinit();
			}
			if(intent.getAction().equals("ME_INFO_RECEIVED_ACTION")){
				TagMe.getInstance().initName();
			}
		}
   	}

}
