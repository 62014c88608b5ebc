/*
 * Loads the profile of the user whose id arrives in the "uid" intent extra, edits it and sends it
 * back. init requests user/myInfo, and GetMexyAjaxBack fills the fields and views from the reply.
 * It also keeps that raw reply in json, which the income and job dialogs are built from. Location
 * needs a second request, misc/getProvs, whose reply opens the city dialog. Each dialog's confirm
 * handler writes both a label and an m-field. btnsaveClick reads those m-fields, plus the four
 * contact EditTexts, into user/saveMyInfo.
 */
package com.chat.citylove.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseCityDialog;
import com.chat.citylove.android.BaseHeightDialog;
import com.chat.citylove.android.BaseJobDialog;
import com.chat.citylove.android.BaseNianDialog;
import com.chat.citylove.android.BaseNsrDialog;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.ExampleUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页
 */
public class Me_EditInfoActivity extends BaseActivity {
	/**
	 * Target user id taken from the intent; sent with both the load and the save requests. The
	 * location request sends mApplication.UserID() instead.
	 */
	private String	  mUid;
	@ViewInject(id=R.id.tv_height) TextView tv_height;
	@ViewInject(id=R.id.ll_height,click="btnheightClick") LinearLayout ll_height;
	/**
	 * Reassigned by btnheightClick each time the height row is tapped, so only the most recent
	 * dialog is held.
	 */
	private BaseHeightDialog mShowheightDialog;    //身高
	@ViewInject(id=R.id.tv_nian) TextView tv_nian;
	@ViewInject(id=R.id.ll_nian,click="btnnianClick") LinearLayout ll_nian;//生日年
	private BaseNianDialog mShownianDialog;
	@ViewInject(id=R.id.tv_nsr) TextView tv_nsr;
	@ViewInject(id=R.id.ll_nsr,click="btnnsrClick") LinearLayout ll_nsr;//年收入层
	private BaseNsrDialog mShowNsrDialog;
	@ViewInject(id=R.id.tv_job) TextView tv_job;
	@ViewInject(id=R.id.ll_job,click="btnjobClick") LinearLayout ll_job;//职业层
	private BaseJobDialog mShowJobDialog;
	
	@ViewInject(id=R.id.tv_prov) TextView tv_prov;
	@ViewInject(id=R.id.tv_city) TextView tv_city;
	@ViewInject(id=R.id.ll_prov,click="btndbcityClick") LinearLayout ll_prov;
	@ViewInject(id=R.id.ll_city,click="btndbcityClick") LinearLayout ll_city;

	private BaseCityDialog mShowcityDialog;

	/**
	 * mMomo, mWeixin, mMobile and mQQ only carry loaded values into the EditTexts. Saving reads
	 * the EditTexts, so edits never flow back into these fields.
	 */
	private String mMomo;
	private String mWeixin;
	private String mMobile;
	@ViewInject(id=R.id.me_info_save_button,click="btnsaveClick") Button  me_info_save_button;
	@ViewInject(id=R.id.et_phonenum) EditText  et_phonenum;
	@ViewInject(id=R.id.et_momonum) EditText  et_momonum;
	@ViewInject(id=R.id.et_qqnum) EditText  et_qqnum;
	@ViewInject(id=R.id.et_weixinnum) EditText  et_weixinnum;
	private int mHeight;
	private int mBirthyear;
	/**
	 * Selected job id, not its label. It is set by the loaded "cszy" entry marked sel "1" or by
	 * the job dialog, and stays null if neither happens.
	 */
	private String mCszy;
	/**
	 * Selected income id, set the same way from "lsr" or the income dialog; it can also stay null
	 * when sent.
	 */
	private String mNsr;
	/**
	 * Defaults used until the profile loads, and restored there if the server returns an empty
	 * province or city.
	 */
	private String mProvince="北京";
	private String mCity="朝阳";
	private String mQQ;
	/**
	 * Raw myInfo reply. It stays null until GetMexyAjaxBack succeeds, so opening the income or job
	 * dialog before then passes null.
	 */
	private String json;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_info);
		// mUid must be set before init, because init puts it into the request.
		mUid = getIntent().getStringExtra("uid");
		init();
	}
	
	/**
	 * Fires the profile GET; the reply is handled on GetMexyAjaxBack, which fills every view.
	 */
	protected void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi  wApi = new CallWebApi(mApplication,"user", "myInfo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMexyAjaxBack());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	
	}
	/**
	 * Opens the height picker seeded with mHeight, which is 0 before the profile loads.
	 */
	public void btnheightClick(View v){
		try {
		    mShowheightDialog = BaseHeightDialog.getDialog(this,
					"请选择身高",
					"",
					mHeight,
					"确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The confirm listener uses which as the picked height itself. For
							// example, 170 shows "170cm" and stores 170 for saving.
							tv_height.setText(which+"cm");
							mHeight=which;
							dialog.dismiss();
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}
					);
					if (mShowheightDialog != null)
						mShowheightDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the income picker from the cached json, with the current label as its selection.
	 */
	public void btnnsrClick(View v){
		try {
			 mShowNsrDialog = BaseNsrDialog.getDialog(this,
					"请选择年收入",
					"",
					tv_nsr.getText().toString(),
					json,
					"确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// The dialog reports its choice as "id,label". A bare "," means
							// nothing was picked, so the dialog closes and the old value stays.
							// Otherwise "4,abc" stores id "4" in mNsr and shows "abc".
							String ntipm = BaseNsrDialog.getTakeProvCity();
							if (ntipm.equals(",")) {
								dialog.dismiss();
							} else {
								String[] strArray = ntipm.split(",");
								tv_nsr.setText(strArray[1].toString());
								mNsr=strArray[0].toString();
								dialog.dismiss();
							}
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}
					);
					if (mShowNsrDialog != null)
						mShowNsrDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same flow as height: which is taken as the chosen year and shown with the 年 suffix.
	 */
	public void btnnianClick(View v){
		try {
		    mShownianDialog = BaseNianDialog.getDialog(this,
					"请选择出生年份",
					"",
					mBirthyear,
					"确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							tv_nian.setText(which+"年");
							mBirthyear=which;
							dialog.dismiss();
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}
					);
					if (mShownianDialog != null)
						mShownianDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Job picker, built from the cached json like income. Its confirm handler splits "id,label"
	 * into mCszy and tv_job.
	 */
	public void btnjobClick(View v){
		try {
			 mShowJobDialog = BaseJobDialog.getDialog(this,
					"请选择职业",
					"",
					tv_job.getText().toString(),
					json,
					"确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							String ntipm = BaseJobDialog.getTakeProvCity();
							if (ntipm.equals(",")) {
								dialog.dismiss();
							} else {
								String[] strArray = ntipm.split(",");
								tv_job.setText(strArray[1].toString());
								mCszy=strArray[0].toString();
								dialog.dismiss();
							}
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}
					);
					if (mShowJobDialog != null)
						mShowJobDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Does not open a dialog directly: it fetches the province list, and GetcityAjaxBack opens the
	 * dialog only when that reply has status true.
	 */
	public void btndbcityClick(View v){
		FinalHttp fh = new FinalHttp();
		CallWebApi  wApi = new CallWebApi(mApplication,"misc", "getProvs");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		String callUrl = wApi.buildGetCallUrl();
		 fh.get(callUrl, new GetcityAjaxBack());
	}
	/**
	 * Builds the location dialog from the getProvs reply, preselecting mProvince and mCity.
	 */
	private void initcityDialog(String json){
		try {
		    mShowcityDialog = BaseCityDialog.getDialog(this,
					"请选择所在地",
					json,
					mProvince,
					mCity,
					"确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Unlike income and job, there is no check for an empty "," result.
							// Index 0 becomes the province and index 1 the city, and both are
							// updated before the labels.
							String ntipm = BaseCityDialog.getTakeProvCity();
							String[] strArray = ntipm.split(",");
							mProvince=strArray[0];
							mCity=strArray[1];
							tv_prov.setText(mProvince);
							tv_city.setText(mCity);
							dialog.dismiss();
						}
					},
					"取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}
					);
					if (mShowcityDialog != null)
						mShowcityDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//保存
	public void btnsaveClick(View v){
		// Sends every profile value as parameters of a GET. Numbers are stringified, so an
		// unloaded height or year goes out as "0". Contact fields are trimmed before sending.
		FinalHttp fh = new FinalHttp();
		CallWebApi  wApi = new CallWebApi(mApplication,"user", "saveMyInfo");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("height", String.valueOf(mHeight));
		wApi.putParams("birthyear", String.valueOf(mBirthyear));
		wApi.putParams("zy", mCszy);
		wApi.putParams("lsr", mNsr);
		wApi.putParams("province", mProvince);
		wApi.putParams("city", mCity);
		wApi.putParams("mobile", et_phonenum.getText().toString().trim());
		wApi.putParams("momo", et_momonum.getText().toString().trim());
		wApi.putParams("weixin", et_weixinnum.getText().toString().trim());
		wApi.putParams("qq", et_qqnum.getText().toString().trim());
		String callUrl = wApi.buildGetCallUrl();
		 fh.get(callUrl, new PostinfoAjaxBack());
	}
	/**
	 * Handles the save reply; the activity finishes only on success.
	 */
	private class PostinfoAjaxBack extends AjaxCallBack{
		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			 dismissLoadingDialog();
			 String json = t.toString();
		        if (json == null && !"".equals(json)) {
		        	showLongToast("json数据数据为空");
		       }else{
		    	   	try {
					JSONObject jsonObject=new JSONObject(json.toString());
					// status true shows a success toast and closes the screen. Otherwise the
					// server's "error" text is shown and the user stays to retry. A reply that is
					// not valid JSON lands in the catch.
					if (jsonObject.getBoolean("status")){
						showLongToast("保存成功");
						defaultFinish();
					}else{
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			 }
		}
		@Override
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
		        super.onFailure(t, errorNo, strMsg);
		        showLongToast("获取数据连接失败");
		        dismissLoadingDialog();
		 }
	}
	/**
	 * Handles the myInfo reply and is the only place the shown views get their initial values.
	 */
	private class GetMexyAjaxBack extends AjaxCallBack{
		@Override
		public void onStart() {
			showLoadingDialog("数据加载中..");
		}
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			 dismissLoadingDialog();
			  // Assigns the field, not a local, so the income and job dialogs can reuse this reply
			  // later.
			  json = t.toString();
		        if (json == null) {
		        	return;
		        }
		        try {
		            JSONObject jsonObject = new JSONObject(json.toString());
		            if (jsonObject.getBoolean("status") == true) {
		            	JSONObject resultobject=jsonObject.getJSONObject("data");
		            	// An empty height string leaves mHeight at its previous value, 0 on first
		            	// load, instead of letting getInt fail on "".
		            	if(!resultobject.getString("height").equals("")){
		            		mHeight=resultobject.getInt("height");
		            	}
		            	mBirthyear=resultobject.getInt("birthyear");
		            	mWeixin=resultobject.getString("weixin");
		            	mMobile=resultobject.getString("mobile");
		            	mQQ=resultobject.getString("qq");
		            	mMomo=resultobject.getString("momo");
		            	mProvince=resultobject.getString("province");
		            	mCity=resultobject.getString("city");
		            	// If either province or city is empty, both are reset together, so the
		            	// pair never mixes a server value with a default.
		            	if(ExampleUtil.isEmpty(mProvince)||ExampleUtil.isEmpty(mCity)){
		            		mProvince="北京";
		            		mCity="朝阳";
		            	}
		            	tv_height.setText(mHeight+"cm");
		            	tv_nian.setText(mBirthyear+"年");
		    			// Cleared first because the income label is refilled only from the "lsr"
		    			// list below.
		    			tv_nsr.setText("");
		    			tv_prov.setText(mProvince);
		    			tv_city.setText(mCity);
		    			et_qqnum.setText(mQQ);
		    			et_phonenum.setText(mMobile);
		    			et_weixinnum.setText(mWeixin);
		    			et_momonum.setText(mMomo);
		    			
		    			// Each entry has id, name and sel. Every sel "1" entry overwrites the
		    			// label and id, so with several marked entries the last one wins.
		    			if(resultobject.getJSONArray("cszy").length()>0){
							for(int i=0;i<resultobject.getJSONArray("cszy").length();i++){
								JSONObject object = resultobject.getJSONArray("cszy").getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								if(object.getString("sel").equals("1")){
									tv_job.setText(name);
									mCszy=id;
								}
							}
						}
		    			// The income label cleared above is filled here only when some entry has
		    			// sel "1"; otherwise the income field stays empty.
		    			if(resultobject.getJSONArray("lsr").length()>0){
							for(int i=0;i<resultobject.getJSONArray("lsr").length();i++){
								JSONObject object = resultobject.getJSONArray("lsr").getJSONObject(i);
								String id = object.getString("id");
								String name = object.getString("name");
								if(object.getString("sel").equals("1")){
									tv_nsr.setText(name);
									mNsr=id;
								}
							}
						}
		            } else {
		            	// status false shows the server's message and leaves every field at its
		            	// prior value.
		            	showLongToast(jsonObject.getString("error"));
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		            showShortToast("json解析错误");
		        }
			
		}
		@Override
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
		        super.onFailure(t, errorNo, strMsg);
		        showShortToast("连接失败");
		        dismissLoadingDialog();
		 }
	}
	/**
	 * Handles the province list request started by btndbcityClick.
	 */
	private class GetcityAjaxBack extends AjaxCallBack{
		@Override
		public void onStart() {
			showLoadingDialog("获取城市信息");
		}
		@Override
		public void onSuccess(Object t) {
			// The loading dialog is dismissed before parsing, so it is closed on every success
			// path.
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
	        if (json != null) {
	        	 try {
	                 JSONObject jsonObject = new JSONObject(json.toString());
	                 if (jsonObject.getBoolean("status") == true) {
	                	 // Passes the whole reply, not a sub-object, so BaseCityDialog receives
	                	 // the full JSON.
	                	 initcityDialog(json.toString());
	                 } else {
	                    showLongToast(jsonObject.getString("error"));
	                 }
	             } catch (JSONException e) {
	                 e.printStackTrace();
	                 dismissLoadingDialog();
	                 showShortToast("json解析错误");
	             }
	        }
		}
		@Override
		 public void onFailure(Throwable t, int errorNo, String strMsg) {
		        // A failed request only closes the loading dialog, with no toast, so the tap
		        // appears to do nothing.
		        super.onFailure(t, errorNo, strMsg);
		        dismissLoadingDialog();
		 }
	}
	/**
	 * Closes the screen through the base activity without saving anything.
	 */
	public void btnbackClick(View v) {
		this.defaultFinish();
	}
	@Override 
	public void onResume() { 
		super.onResume();
		// Paired with StatService.onPause below, so Baidu Mobile Statistics sees this page as
		// visible between resume and pause.
		StatService.onResume(this);
	} 

	@Override 
	public void onPause() { 
		super.onPause();  
		StatService.onPause(this);
	}

}
