/*
 * Hosts the app's five bottom tabs and, for a signed-in user, starts background work when it is
 * created. onCreate first initializes the push SDK. When the user id differs from
 * MainApplication.mTempUid, it registers the push client id with the server, requests new messages
 * and runs an update check. It then builds the tabs in setupFragment and, for the same users,
 * shows an unread count summed from the local database on the third tab. The activity and many of
 * its views are kept in static fields, so other classes reach them through ct or getInstance only
 * after onCreate has run.
 */
package com.chat.citylove.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.MsgListEntity;
import com.chat.citylove.fragment.TagMsg;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.LoadCidTask;
import com.chat.citylove.util.LoadMsgTask;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.util.UpdateManager;
import com.chat.citylove.view.Roesview;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;

public class MainActivity extends FragmentActivity implements
		OnTabChangeListener {
    /**
     * Set in onCreate, so it stays null until the first instance is created.
     */
    public static MainActivity ct;
	private static final String TAG = "[MainActivity]";

	private static TabSpec mTabRanking;
	
	private static TabSpec mTabSetting;
	private static TabSpec mTabMsg;
	private static TabSpec mTabTop;
	private static TabSpec mTabMine;
	public static TabHost mainHost;
	public static TextView mTextViewMessage;
	public static TextView tvMarqueeTextView;
	public static TextView mMsgNum;
	public static TabWidget tabWidget;
    public static View marqueeBox;
    public static Roesview rv;
    public static RelativeLayout main_layout;
    /**
     * True from onResume until the user leaves through onUserLeaveHint or exits with the double
     * back press.
     */
    public static boolean isForeground = false;
    public static String mMsgcontent="";
    private static String Uid;
    private TextView mImagenum;
    private View tabMsgView;
    protected MainApplication mApplication;

	/**
	 * Window in milliseconds within which a second back press exits; touchTime holds the time of
	 * the last press that showed the toast.
	 */
	long waitTime = 2000;
	long touchTime = 0;

	/**
	 * Tab to open first, read from the "Tab" intent extra; setupFragment maps it to a tab tag.
	 */
	private int mTabdef = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mApplication = ((MainApplication) getApplication());
		Uid = mApplication.UserID();

		
		 Log.d("GetuiSdkDemo", "initializing sdk...");
		 PushManager.getInstance().initialize(this.getApplicationContext());
		
		 // The temporary id skips push registration, the message fetch and the update check.
		 if(!Uid.equals(MainApplication.mTempUid)){
		// With no cached client id, one is read from the push SDK and cached in
		// MainApplication.mCid; both branches then send the same setCid request and differ only in
		// where the cid comes from.
		if(StringUtils.isEmpty(MainApplication.mCid)){
			String cid = PushManager.getInstance().getClientid(this);
		    MainApplication.mCid=cid;
			
			CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication, "misc", "setCid");
			wApicid.putParams("uid", Uid);
			wApicid.putParams("cid", cid);
			wApicid.putParams("hash", MainApplication.mHash);
			String callUrl1 = wApicid.buildGetCallUrl();
			FinalHttp fh1 = new FinalHttp();
			fh1.get(callUrl1, new LoadCidTask(MainActivity.this));
		}else{
			CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication, "misc", "setCid");
			wApicid.putParams("uid", Uid);
			wApicid.putParams("cid", MainApplication.mCid);
			wApicid.putParams("hash", MainApplication.mHash);
			String callUrl1 = wApicid.buildGetCallUrl();
			FinalHttp fh1 = new FinalHttp();
			fh1.get(callUrl1, new LoadCidTask(MainActivity.this));
		}
		
		 //获取新消息
        CallWebApi wApi = new CallWebApi(BaseActivity.mApplication,"message", "readMsg");
        wApi.putParams("uid", BaseActivity.mApplication.UserID());
        wApi.putParams("hash", MainApplication.mHash);
        String callUrl = wApi.buildGetCallUrl();
        FinalHttp fh = new FinalHttp();
        fh.get(callUrl, new LoadMsgTask(MainActivity.this,Uid));
        // Stays 0 if the package lookup fails; otherwise it is the integer meta-data entry
        // UMENG_CHANNEL from the manifest, passed on to the update check.
        int channel=0;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            channel=appInfo.metaData.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        //自动更新
        UpdateManager manager=new UpdateManager(this,1);
        manager.checkUpdate(mApplication.UserID(),MainApplication.mHash,channel);
        
	 }
		main_layout=(RelativeLayout)findViewById(R.id.main_layout);
		// For example, 3 opens the message tab, 4 the "me" tab and any other value the ranking
		// tab.
		mTabdef = getIntent().getIntExtra("Tab", 1);
		ct=this;
		
		initViews();
		initEvents();
		setupFragment();
		// The badge is computed after setupFragment because it lives on a tab indicator that must
		// already exist.
		if (!Uid.equals(MainApplication.mTempUid)) {
			getmessgaeNum();
		}
		
        mApplication.addActivity(this);
	}
	/**
	 * Returns the static instance set in onCreate, or null before any onCreate.
	 */
	public  static MainActivity getInstance() {  
        return   ct;  
    }  

	/**
	 * Adds up getMsgNum over every conversation row stored for Uid and passes the total to
	 * setMsgCountShow; an empty list gives 0, which hides the badge. Any exception, for example
	 * from the database, is printed and leaves the badge unchanged.
	 */
	public void getmessgaeNum(){
		 try {
		        DbDataOperation = new DbDataOperation(this);
		        mMsgListData = DbDataOperation.getMsgList(Uid);
		        int mNum=0;
				if (mMsgListData.size() > 0) {
		            for (int i = 0; i < mMsgListData.size(); i++) {
		            	mNum=mNum+mMsgListData.get(i).getMsgNum();
		            }
		         }
				setMsgCountShow(mNum);
		    }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	}
	/**
	 * Overlays a new Roesview on main_layout, so it needs onCreate to have set main_layout and ct;
	 * each call adds another view.
	 */
	public void roesshow(){
		try {
			rv= new Roesview(ct);
			rv.invalidate();
			
	        main_layout.addView(rv);
		}
		 catch (Exception e) {
	            e.printStackTrace();
	     }
	}
	
	private void initEvents() {
		mainHost.setOnTabChangedListener(this);
		
	}

	private void initViews() {
		mainHost = (TabHost) findViewById(android.R.id.tabhost);

		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
	}
	public void goToUserInfo(View view) {
    }
	/**
	 * setup() has to run before addTab. The tabs are added in the fixed order ranking, video, msg,
	 * top, me, which puts the message tab at index 2 where setMsgCountShow looks for it.
	 */
	public void setupFragment() {
		mainHost.setup();
		mTabRanking = buildTabSpec("tab_ranking", R.drawable.selector_tag_friend,
				R.string.str_ranking, R.id.frag_ranking);
		mainHost.addTab(mTabRanking);
		
		mTabSetting = buildTabSpec("tab_video", R.drawable.selector_tag_video,
				R.string.str_video, R.id.frag_video);
		mainHost.addTab(mTabSetting);
		
		mTabMsg = buildTabSpec("tab_msg", R.drawable.selector_tag_msg,
				R.string.str_msg, R.id.frag_msg);
		mainHost.addTab(mTabMsg);
		
		mTabTop = buildTabSpec("tab_top", R.drawable.
				selector_tag_top,
				R.string.str_top, R.id.frag_top);
		mainHost.addTab(mTabTop);
		
		mTabMine = buildTabSpec("tab_me", R.drawable.selector_tag_me,
				R.string.str_me, R.id.frag_me);
		mainHost.addTab(mTabMine);
	
		if (mTabdef == 4)
			mainHost.setCurrentTabByTag("tab_me");
		else if (mTabdef == 3)
			mainHost.setCurrentTabByTag("tab_msg");
		else
			mainHost.setCurrentTabByTag("tab_ranking");
		
		
	}

	/**
	 * Switching tabs here can also fire onTabChanged, which calls geneItems(1) before this
	 * geneItems(2).
	 */
	public void setupFragmentMsg() {
		mainHost.setCurrentTabByTag("tab_msg");
        TagMsg.getInstance().geneItems(2);
	}
	
	/**
	 * Only the message tab inflates tab_bottom_msg_guide, the layout holding the count view that
	 * setMsgCountShow looks up. Every indicator shows resText and resImage, and the tab content is
	 * the existing view with id resFragment in the activity layout.
	 */
	public TabSpec buildTabSpec(String tag, int resImage, int resText,
			int resFragment) {
		View mtView;
		if(tag.equals("tab_msg")){
			 mtView = this.getLayoutInflater().inflate(R.layout.tab_bottom_msg_guide,
						null);
		}else{
			 mtView = this.getLayoutInflater().inflate(R.layout.tab_bottom_guide,
						null);
		}
		TextView mTextView = (TextView) mtView.findViewById(R.id.tab_btn_text);
		mTextView.setText(this.getString(resText));
		ImageView mImage = (ImageView) mtView.findViewById(R.id.tab_btn_image);
		mImage.setBackgroundResource(resImage);

		TabSpec newTabSpec = mainHost.newTabSpec(tag);
		newTabSpec.setIndicator(mtView);
			newTabSpec.setContent(resFragment);
		return newTabSpec;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Reloads the message list each time the message tab becomes selected.
		if (tabId.equals("tab_msg")) {
			TagMsg.getInstance().geneItems(1);
		}
	}
	  private DbDataOperation DbDataOperation;
      private static ArrayList<MsgListEntity> mMsgListData=new ArrayList<MsgListEntity>();
	/**
	 * Updates the badge on the third tab, the message tab. Counts are capped at 99, so 150 shows
	 * "99", while 0 or a negative count clears and hides it. The c>2 check skips the update when
	 * fewer than three tabs exist.
	 */
	public void setMsgCountShow(int msgcount) {
		try {
			int c = mainHost.getTabWidget().getChildCount();
			if(c>2){
			TextView mTextView = (TextView) mainHost.getTabWidget().getChildTabViewAt(2).findViewById(R.id.tab_btn_msgnum);
			if (msgcount > 0) {
				msgcount = msgcount > 99 ? 99 : msgcount;
				mTextView.setText(msgcount + "");
				mTextView.setVisibility(View.VISIBLE);
			}else {
				mTextView.setText("");
				mTextView.setVisibility(View.GONE);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	
	@Override
    protected void onResume() {
        // Also reports resume and pause to Baidu mobile statistics.
        isForeground = true;
        StatService.onResume(this);
        super.onResume();  
    }
    

    @Override
    protected void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    @Override  
    protected void onUserLeaveHint() {  
        isForeground = false;
        super.onUserLeaveHint();  
    }

	/**
	 * Left empty, so the back key acts only through the double-press exit in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}

	// 监控按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For example, a first press at 10000 ms gives 10000-0 ≥ 2000, so the toast shows and
		// 10000 is stored. A press at 11500 gives 1500 < 2000 and exits, while a press at 12500
		// would show the toast again. The back key is always consumed, and other keys go to the
		// superclass.
		boolean isOk = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
				long currentTime = System.currentTimeMillis();

				if ((currentTime - touchTime) >= waitTime) {
					Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
					touchTime = currentTime;
				} else {
					isForeground = false;
					mApplication.exit();
				}
				isOk = true;
			} else {
				isOk = super.onKeyDown(keyCode, event);
			}
		return isOk;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mainHost.getCurrentTabTag();
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets the badge from the msgNum extra of a MAINAGE_RECEIVED_ACTION broadcast; a missing extra
	 * gives 0, which hides the badge.
	 */
	public class MainBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
		//判断消息是否是要处理的  
            if ("MAINAGE_RECEIVED_ACTION".equals(intent .getAction())) {  
            	 int msgnum=intent.getIntExtra("msgNum",0);
            	 setMsgCountShow(msgnum);
            }  
		}
	}
 
}
