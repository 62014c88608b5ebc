/*
 * Search form that collects a nickname, sex, region and age range, sends a "user/search" request
 * and, when the reply holds at least one result, opens SearchDataActivity with the same criteria.
 * Region and age are picked in dialogs, and the region dialog is built from a province list
 * fetched by "misc/getProvs". DisProv, DipsCity, Sage and Eage keep the last picked values, but
 * whether they are sent depends on whether the label still shows the placeholder text set in
 * onCreate. Choosing "不限" in a dialog restores that placeholder. The click names in the ViewInject
 * annotations match the handler methods below.
 */
package com.chat.citylove.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseCityDialog;
import com.chat.citylove.android.BasedbAgeDialog;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.ExampleUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	/**
	 * Search sex code: "0" is set by bnt_sex, "1" by bnt_men and "2" by bnt_women. The default "0"
	 * matches no button having been pressed.
	 */
	private String mSex="0";
	/**
	 * Seeded by btndbcityClick from the application's location, then overwritten by the region
	 * dialog's confirm button.
	 */
	private String DisProv = "";
	private String DipsCity = "";
	/**
	 * Default range 18–25, passed to the age dialog as its starting values; its confirm handler
	 * keeps Sage no greater than Eage.
	 */
	private int Sage = 18;
	private int Eage = 25;
	@ViewInject(id = R.id.iv_dizhi)
	TextView iv_dizhi;
	@ViewInject(click = "btndbcityClick", id = R.id.rl_dbcity)
	RelativeLayout rl_dbcity;
	private BaseCityDialog mShowcityDialog;
	
	@ViewInject(id = R.id.tv_agetext)
	TextView tv_agetext;
	@ViewInject(click = "btndbageClick", id = R.id.rl_dbage)
	RelativeLayout rl_dbage;
	private BasedbAgeDialog mShowdbAgeDialog;
	
	@ViewInject(id = R.id.et_search)
	EditText et_search;
	
	@ViewInject(click = "btnsaveClick", id = R.id.search_button)
	Button search_button;
	
	@ViewInject(click = "btnsexClick", id = R.id.bnt_sex)
	Button bnt_sex;
	
	@ViewInject(click = "btnmenClick", id = R.id.bnt_men)
	Button bnt_men;
	
	@ViewInject(click = "btnwomenClick", id = R.id.bnt_women)
	Button bnt_women;
	
	
	/**
	 * The placeholder strings set here are compared by exact text in btnsaveClick and
	 * GetListAjaxBack to detect "nothing chosen", so all copies must stay identical.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		iv_dizhi.setText("请选择地区");
		tv_agetext.setText("请选择年龄");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void btnbackClick(View view) {
		finish();
	}
	
	
	/**
	 * Always asks for page 1. For example, with the region label still showing its placeholder and
	 * ages 20–30 chosen, province and city go out empty, age1 is "20" and age2 is "30".
	 */
	public void btnsaveClick(View view) {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "search");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		wApi.putParams("nickname", et_search.getText().toString().trim());
		// The label text, not DisProv, decides whether a region is sent, because DisProv is
		// already filled as soon as the region dialog is opened.
		if (iv_dizhi.getText().toString().equals("请选择地区")) {
			wApi.putParams("province", "");
			wApi.putParams("city", "");
		}else {
			wApi.putParams("province", DisProv);
			wApi.putParams("city", DipsCity);
		}
		wApi.putParams("sex", new StringBuilder(String.valueOf(mSex)).toString());
		if (tv_agetext.getText().toString().equals("请选择年龄")) {
			wApi.putParams("age1", "");
			wApi.putParams("age2", "");
		}else {
			wApi.putParams("age1", new StringBuilder(String.valueOf(Sage)).toString());
			wApi.putParams("age2", new StringBuilder(String.valueOf(Eage)).toString());
		}
		wApi.putParams("page", "1");
		
		String callUrl = wApi.buildGetCallUrl();

		fh.get(callUrl, new GetListAjaxBack());
	}
	
	public void btndbageClick(View view) {
		initBackDialog();
	}
	
	
	/**
	 * The three sex buttons act as one exclusive choice: each handler highlights its own button,
	 * resets the other two and sets mSex.
	 */
	public void btnsexClick(View view) {
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_sex.setTextColor(Color.parseColor("#ffd02b61"));
		bnt_men.setTextColor(Color.parseColor("#838383"));
		bnt_women.setTextColor(Color.parseColor("#838383"));
		mSex = "0";
	}
	
	public void btnmenClick(View view) {
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_sex.setTextColor(Color.parseColor("#838383"));
		bnt_men.setTextColor(Color.parseColor("#ffd02b61"));
		bnt_women.setTextColor(Color.parseColor("#838383"));
		mSex = "1";
	}
	
	/**
	 * Seeds the dialog's starting selection, then fetches the province list; the dialog opens only
	 * from the success callback.
	 */
	public void btndbcityClick(View view) {
		// If either location part is empty, a fixed default pair is used instead.
		if (ExampleUtil.isEmpty(mApplication.mProvince)
				|| ExampleUtil.isEmpty(mApplication.mCity)) {
			DisProv = "北京";
			DipsCity = "朝阳";
		} else {
			// If the province marker character appears anywhere, the last character is dropped;
			// for example "广东省" becomes "广东". The city name is handled the same way.
			if (mApplication.mProvince.indexOf("省") != -1) {
				DisProv = mApplication.mProvince.substring(0,
						mApplication.mProvince.length() - 1);
			} else {
				DisProv = mApplication.mProvince;
			}
			if (mApplication.mCity.indexOf("市") != -1) {
				DipsCity = mApplication.mCity.substring(0, mApplication.mCity
						.length() - 1);
			} else {
				DipsCity = mApplication.mCity;
			}
		}
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "misc", "getProvs");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mApplication.UserID());
		String callUrl = wApi.buildGetCallUrl();

		fh.get(callUrl, new GetcityAjaxBack());
	}
	
	
	public void btnwomenClick(View view) {
		bnt_sex.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_men.setBackgroundResource(R.drawable.bnt_serach_boder);
		bnt_women.setBackgroundResource(R.drawable.bnt_serach_focs_boder);
		bnt_sex.setTextColor(Color.parseColor("#838383"));
		bnt_men.setTextColor(Color.parseColor("#838383"));
		bnt_women.setTextColor(Color.parseColor("#ffd02b61"));
		mSex = "2";
	}
	
	
	/**
	 * The confirm handler splits the "a,b" text from getTakeAge and orders it, so "30,22" gives
	 * Sage 22 and Eage 30. Equal values take the else branch with the same result. "不限" only
	 * resets the label, so Sage and Eage stay as they were and seed the next dialog but are not
	 * sent.
	 */
	private void initBackDialog() {

		mShowdbAgeDialog = BasedbAgeDialog.getDialog(this, "请选择年龄", "",Sage,Eage,
				"确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] age = BasedbAgeDialog.getTakeAge().split(",");
						if (Integer.parseInt(age[0]) < Integer.parseInt(age[1])) {
							Sage = Integer.parseInt(age[0]);
							Eage = Integer.parseInt(age[1]);
						}else {
							Sage = Integer.parseInt(age[1]);
							Eage = Integer.parseInt(age[0]);
						}
						tv_agetext.setText(Sage+"-"+Eage+"岁");
						dialog.dismiss();
					}
				}, "不限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_agetext.setText("请选择年龄");
						dialog.dismiss();
					}
				});
		mShowdbAgeDialog.show();
	}
	
	
	/**
	 * json is the raw getProvs reply text, passed unchanged to the dialog. DisProv and DipsCity
	 * are its initial selection, and confirm stores the "prov,city" pair it returns.
	 */
	private void initcityDialog(String json) {

		mShowcityDialog = BaseCityDialog.getDialog(this, "请选择所在地", json,
				DisProv, DipsCity, "确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String[] prov_city = BaseCityDialog.getTakeProvCity()
								.split(",");
						DisProv = prov_city[0];
						DipsCity = prov_city[1];
						iv_dizhi.setText(DisProv + "-" + DipsCity);
						dialog.dismiss();
					}
				}, "不限", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						iv_dizhi.setText("请选择地区");
						dialog.dismiss();
					}
				});
		mShowcityDialog.show();
	}
	
	
	/**
	 * Shows a loading dialog while the province list loads. A true status opens the region dialog,
	 * and a false status shows the server's "error" text.
	 */
	private class GetcityAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("获取城市信息");
		}

		public void onSuccess(Object t) {
			dismissLoadingDialog();
			super.onSuccess(t);
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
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
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}
	
	
	/**
	 * Only the result count is used: with at least one item, SearchDataActivity is started and
	 * given the criteria rather than the results. With zero items, nothing happens beyond closing
	 * the loading dialog.
	 */
	private class GetListAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("搜索中...");
		}

		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject receiveObjects = new JSONObject(json);
						JSONArray jsonArray = receiveObjects
								.getJSONArray("data");
						if (jsonArray.length() > 0) {
							Intent intent = new Intent(SearchActivity.this,
									SearchDataActivity.class);
							intent.putExtra("nickname", et_search.getText().toString().trim());
							intent.putExtra("sex", mSex);
							// These repeat the placeholder checks from btnsaveClick, so the next
							// screen gets the same criteria the request used, ages as strings.
							if (tv_agetext.getText().toString().equals("请选择年龄")) {
								intent.putExtra("Sage", "");
								intent.putExtra("Eage", "");
							}else {
								intent.putExtra("Sage", new StringBuilder(String.valueOf(Sage)).toString());
								intent.putExtra("Eage", new StringBuilder(String.valueOf(Eage)).toString());
							}
							if (iv_dizhi.getText().toString().equals("请选择地区")) {
								intent.putExtra("prov", "");
								intent.putExtra("city", "");
							}else {
								intent.putExtra("prov", DisProv);
								intent.putExtra("city", DipsCity);
							}
							startActivity(intent);
						}
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showLongToast("搜索_json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}
	}

	
	/**
	 * This and onPause are paired StatService calls that report entering and leaving this screen
	 * to Baidu mobile statistics.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
