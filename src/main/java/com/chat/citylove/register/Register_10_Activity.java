/*
 * Shows up to nine suggested users from a JSON array passed in the launching intent, each with an
 * avatar and an age-and-city caption, and lets the new user greet all of them with one button.
 * onCreate reads the array and the current user id, then initViews fills the grid and builds
 * StrUid, the comma-joined list of every listed uid. btnClick sends that list to the
 * user/batchPoke1 web call. GethelloAjaxBack handles the reply: it records one message row per
 * greeted uid, then opens MainActivity on tab 4 and closes this screen whether the server's status
 * is true or false.
 */
package com.chat.citylove.register;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.squareup.picasso.Picasso;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register_10_Activity extends BaseActivity {
	
	/**
	 * Raw JSON array text from the "jsonhello" extra; initViews parses it once and nothing else
	 * reads it.
	 */
	private String mJsonhelloList = null;
	private String Uid;
	/**
	 * Starts empty so the first append has no leading separator; each uid is added with a comma
	 * after it.
	 */
	private String StrUid = "";
	

	@ViewInject(click = "btnClick", id = R.id.Reg_10_button)
	Button Reg_10_button;
	@ViewInject(id = R.id.hello_title)
	TextView hello_title;
	@ViewInject(id = R.id.iv_1)
	ImageView iv_1;
	@ViewInject(id = R.id.iv_2)
	ImageView iv_2;
	@ViewInject(id = R.id.iv_3)
	ImageView iv_3;
	@ViewInject(id = R.id.iv_4)
	ImageView iv_4;
	@ViewInject(id = R.id.iv_5)
	ImageView iv_5;
	@ViewInject(id = R.id.iv_6)
	ImageView iv_6;
	@ViewInject(id = R.id.iv_7)
	ImageView iv_7;
	@ViewInject(id = R.id.iv_8)
	ImageView iv_8;
	@ViewInject(id = R.id.iv_9)
	ImageView iv_9;
	@ViewInject(id = R.id.iv_1_blank)
	ImageView iv_1_blank;
	@ViewInject(id = R.id.iv_2_blank)
	ImageView iv_2_blank;
	@ViewInject(id = R.id.iv_3_blank)
	ImageView iv_3_blank;
	@ViewInject(id = R.id.iv_4_blank)
	ImageView iv_4_blank;
	@ViewInject(id = R.id.iv_5_blank)
	ImageView iv_5_blank;
	@ViewInject(id = R.id.iv_6_blank)
	ImageView iv_6_blank;
	@ViewInject(id = R.id.iv_7_blank)
	ImageView iv_7_blank;
	@ViewInject(id = R.id.iv_8_blank)
	ImageView iv_8_blank;
	@ViewInject(id = R.id.iv_9_blank)
	ImageView iv_9_blank;

	@ViewInject(id = R.id.iv_1_city)
	TextView iv_1_city;
	@ViewInject(id = R.id.iv_2_city)
	TextView iv_2_city;
	@ViewInject(id = R.id.iv_3_city)
	TextView iv_3_city;
	@ViewInject(id = R.id.iv_4_city)
	TextView iv_4_city;
	@ViewInject(id = R.id.iv_5_city)
	TextView iv_5_city;
	@ViewInject(id = R.id.iv_6_city)
	TextView iv_6_city;
	@ViewInject(id = R.id.iv_7_city)
	TextView iv_7_city;
	@ViewInject(id = R.id.iv_8_city)
	TextView iv_8_city;
	@ViewInject(id = R.id.iv_9_city)
	TextView iv_9_city;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_10);
		mJsonhelloList = getIntent().getStringExtra("jsonhello");
		// Read before initViews and kept for btnClick, which sends it as the caller's own uid.
		Uid = mApplication.UserID();
		initViews();
		initEvents();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void initViews() {
		
		try {
			// Element i fills slot i+1 of the fixed nine-slot grid; elements past index 8 still
			// add their uid to StrUid but get no view.
			JSONArray jsonObject = new JSONArray(mJsonhelloList.toString());
			for (int i = 0; i < jsonObject.length(); i++) {
				JSONObject object = jsonObject.getJSONObject(i);
				String avatar = object.getString("avatar").toString();
				String city = object.getString("city").toString();
				String age = object.getString("age").toString();
				String uid = object.getString("uid").toString();
				// Example: uids 5 then 8 give "5,8," with the trailing comma kept in the request.
				StrUid = StrUid + uid + ",";
				if (i == 0) {
					// If the avatar fails to load, Picasso shows the error drawable instead; the
					// caption is the age, the years suffix, then the city.
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_1);
					iv_1_city.setText(age + "岁 " + city);
				}
				if (i == 1) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_2);
					iv_2_city.setText(age + "岁 " + city);
				}
				if (i == 2) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_3);
					iv_3_city.setText(age + "岁 " + city);
				}
				if (i == 3) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_4);
					iv_4_city.setText(age + "岁 " + city);
				}
				if (i == 4) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_5);
					iv_5_city.setText(age + "岁 " + city);
				}
				if (i == 5) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_6);
					iv_6_city.setText(age + "岁 " + city);
				}
				if (i == 6) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_7);
					iv_7_city.setText(age + "岁 " + city);
				}
				if (i == 7) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_8);
					iv_8_city.setText(age + "岁 " + city);
				}
				if (i == 8) {
					Picasso.with(this).load(avatar).error(R.drawable.eroor_img)
							.into(iv_9);
					iv_9_city.setText(age + "岁 " + city);
				}
			}

		} catch (JSONException e) {
			// A malformed entry stops the loop at that point, so slots already filled stay and
			// StrUid holds only the uids read so far.
			e.printStackTrace();
		}
		// Drawable alpha runs from 0 to 255, so 110 leaves each overlay partly see-through; this
		// runs even when parsing failed.
		iv_1_blank.getBackground().setAlpha(110);
		iv_2_blank.getBackground().setAlpha(110);
		iv_3_blank.getBackground().setAlpha(110);
		iv_4_blank.getBackground().setAlpha(110);
		iv_5_blank.getBackground().setAlpha(110);
		iv_6_blank.getBackground().setAlpha(110);
		iv_7_blank.getBackground().setAlpha(110);
		iv_8_blank.getBackground().setAlpha(110);
		iv_9_blank.getBackground().setAlpha(110);
		
		// Html.fromHtml renders the font tag, so only the middle phrase is coloured.
		hello_title.setText(Html.fromHtml("给大家<font color=\"#d02b61\">打个招呼</font>吧！你会结识很多新朋友哦！"));
	}

	protected void initEvents() {
	}

	public void btnClick(View v) {
		FinalHttp fh = new FinalHttp();
		// Builds a GET URL for the user/batchPoke1 call carrying the session hash, the current uid
		// and the comma list of target uids.
		CallWebApi wApi = new CallWebApi(mApplication, "user", "batchPoke1");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", Uid);
		wApi.putParams("uids", StrUid);
		String callUrl = wApi.buildGetCallUrl();
		// FinalHttp runs the request asynchronously, so this method returns at once and the
		// outcome arrives in GethelloAjaxBack.
		fh.get(callUrl, new GethelloAjaxBack());
	}

	/**
	 * onStart and onLoading do nothing, and onFailure only defers to the base class, so a network
	 * failure leaves the user on this screen.
	 */
	private class GethelloAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
		}

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					// On a true status the reply carries mid, dateline, uids and msg; uids and mid
					// are read as parallel comma lists.
					if (jsonObject.getBoolean("status")) {
						showLongToast("打招呼成功");

						// 获取拥有者mid;
						String mid = jsonObject.getString("mid");
						// 获取系统时间
						String addtime = jsonObject.getString("dateline");
						// 获取被招呼人uid
						String puid = jsonObject.getString("uids");

						String content = jsonObject.getString("msg");

						if (!"".equals(puid) && puid != null) {
							// A comma means several recipients, and the i-th uid is paired with
							// the i-th mid, e.g. uids "5,8" and mid "21,22" give rows (21,5) and
							// (22,8); without a comma the single mid and uid are stored as they
							// are.
							if (puid.indexOf(",") !=-1) {

								String strPuidArray[] = puid.split(",");
								String strMidArray[] = mid.split(",");
								for (int i = 0; i < strPuidArray.length; i++) {

									DbDataOperation_2
											.insertToMsg(
													strMidArray[i].toString(),
													strPuidArray[i], Uid, 0, 1,
													addtime, 1, null, 1,
													content, 1, 1, 1, 0L, "", "",
													0, 0, 1);
								}
							} else {
								DbDataOperation_2.insertToMsg(mid, puid, Uid,
										0, 1, addtime, 1, null, 1, content, 1,
										1, 1, 0L, "", "", 0, 0, 1);
							}
						}

					} else {
						showLongToast(jsonObject.getString("error"));
					}
					// Reached for both a true and a false status, so once a JSON body parses the
					// flow moves on to tab 4 of the main screen.
					Bundle bundle = new Bundle();
					bundle.putInt("Tab", 4);
					startActivity(MainActivity.class, bundle);
					defaultFinish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error shows a toast and keeps this activity open.
				showLongToast("招呼json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}

	}
}
