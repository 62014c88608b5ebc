/*
 * Application-wide state. onCreate sets up the shared FinalBitmap loader, the payment URL, a
 * one-shot Baidu location request and the background service; the location listener writes
 * coordinates and place names into fields. Static fields carry session data between screens: hash,
 * roses, membership, region and the registration option lists. Each account getter re-reads the
 * first reg_info row and falls back to a fixed default when no account is saved. addActivity and
 * exit keep a list of open activities so that all of them can be finished together.
 */
package com.chat.citylove.service;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.chat.citylove.R;
import com.chat.citylove.android.BackService;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.sqlite.DbDataOperation;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局Application：登录状态(hash、玫瑰、会员)、定位结果、注册选项，以及已保存账号的读取。
 * 没有保存账号时 UserID() 返回游客 uid mTempUid。
 */
public class MainApplication extends Application {

	/** 游客 uid，未登录时 UserID() 返回它 */
	public static String mTempUid = "0";
	public static String mHash;
	public static String mCid;
	public static int mMgState;
	public static int mMyrose;
	public static String mAliPay;
	public static String mPayurl;
	public static String mProvince = "";
	public static String mCity = "";
	public static String mAddress = "";
	public static FinalBitmap mF;

	/** 注册选项：爱好、感觉、性格、文化、外貌、职业 */
	public static JSONArray ahObj, gnObj, gxObj, whjrObj, wmObj, zyObj;

	/**
	 * Unlike the statics above, these are instance fields reached through the Application object,
	 * and they stay 0.0 until the first location arrives.
	 */
	public double mLatitude;
	public double mLongitude;
	public LocationClient mLocationClient;

	/**
	 * Filled by addActivity. This class never removes an activity on its own; the list is only
	 * cleared as a whole by exit.
	 */
	private List<Activity> mActivityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mF = FinalBitmap.create(this);
		// Built from the server base URL string resource, so changing that resource also moves the
		// payment endpoint.
		mPayurl = getString(R.string.str_gethttp_url) + "pay.php";
		// 定位
		mLocationClient = new LocationClient(this);
		// The listener is registered before start() so that it receives the first result.
		mLocationClient.registerLocationListener(new MyLocationListener());
		mLocationClient.start();
		// 转发全局广播的后台服务
		startService(new Intent(this, BackService.class));
	}

	/**
	 * 定位结果：取到一次位置后停止定位，再次定位时重新 start()
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			// Null parts keep the previous value instead of clearing it, so a partial fix does not
			// erase a known province, city or address.
			if (location.getProvince() != null) {
				mProvince = location.getProvince();
			}
			if (location.getCity() != null) {
				mCity = location.getCity();
			}
			if (location.getAddrStr() != null) {
				mAddress = location.getAddrStr();
			}
			mLocationClient.stop();
		}
	}

	/** 已保存的账号(reg_info 第一行)，没有时为 null */
	private Reg savedReg() {
		// Creates a new DbDataOperation and calls getReg on every call, so nothing is cached here
		// and each getter below makes its own read.
		ArrayList<Reg> Reg = new DbDataOperation(this).getReg();
		if (Reg == null || Reg.size() == 0) {
			return null;
		}
		return Reg.get(0);
	}

	public String UserID() {
		Reg user = savedReg();
		// A saved row with a null user id is treated like no account and also yields mTempUid.
		if (user == null || user.getRuserid() == null) {
			return mTempUid;
		}
		return user.getRuserid();
	}

	public String UserName() {
		Reg user = savedReg();
		if (user == null) {
			return "";
		}
		return user.getRusername();
	}

	/**
	 * Returns 0 when no account is saved; the registration screen uses 1 and 2 for the two sexes.
	 */
	public int Sex() {
		Reg user = savedReg();
		if (user == null) {
			return 0;
		}
		return user.getRsex();
	}

	public int VIP() {
		Reg user = savedReg();
		if (user == null) {
			return 0;
		}
		return user.getRisvip();
	}

	/** 没有账号时与 reg_info 表的默认值一致(1) */
	public int Isnotification() {
		Reg user = savedReg();
		if (user == null) {
			return 1;
		}
		return user.getRisnotification();
	}

	public int IsSound() {
		Reg user = savedReg();
		if (user == null) {
			return 1;
		}
		return user.getRisSound();
	}

	public int IsVibrate() {
		Reg user = savedReg();
		if (user == null) {
			return 1;
		}
		return user.getRisVibrate();
	}

	/** 加入 Activity 栈 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/** 关闭栈中所有 Activity */
	public void exit() {
		// Activities that are already finishing are skipped. The list is then cleared so it holds
		// no references to the finished activities.
		for (Activity activity : mActivityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}
}
