/*
 * Shows another member's profile and lets the signed-in viewer act on it. onCreate reads the
 * viewed id, then init loads the local greeting state and sends the user/space request.
 * GetuserAjaxBack fills the header, photo strip, tag rows, contact rows and a rotating notice
 * banner from the reply. Button handlers first send guests (mUid equal to
 * MainApplication.mTempUid) to a login dialog, then call misc or message endpoints whose callbacks
 * flip the local flag strings and swap the matching buttons. Fields such as mvip, mPvip,
 * mPfocusType and mPinBlackList are filled only by that reply, so most handlers rely on it having
 * arrived, and several callbacks replace the shared MainApplication.mHash that every request
 * sends.
 */
package com.chat.citylove.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.adapter.VisitorAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.UserPhotoEntity;
import com.chat.citylove.bean.VisitorEntity;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.FlowLayout;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.view.PullDownElasticImp;
import com.chat.citylove.view.PullDownScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements PullDownScrollView.RefreshListener {

	private PullDownScrollView mPullDownScrollView;

	/**
	 * Id of the signed-in viewer, taken from mApplication in onCreate; equality with
	 * MainApplication.mTempUid is how each guarded handler detects a guest.
	 */
	private String mUid;
	/**
	 * Id of the profile being shown, from the "UserUid" extra; it is sent as the puid parameter of
	 * every request here and is the key for the local greeting lookup.
	 */
	private String mPUid;
	private String mType;
	private String mPnickname;
	private int mPSex = 0;
	private String mPavatar;
	private String mPcity;
	/**
	 * Both hold "0" or another value exactly as the server sent them; the focus and blacklist
	 * handlers pick their endpoint from the current value, and their callbacks flip it to the
	 * other state after a successful reply.
	 */
	private String mPfocusType;
	private String mPinBlackList;
	private String mPhone;
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();
	private int mCheckmorePhoto = 1;
	@ViewInject(id = R.id.bt_msg)
	TextView bt_msg;
	@ViewInject(id = R.id.tv_item_nick)
	TextView tv_item_nick;
	@ViewInject(id = R.id.user_avatar_box)
	ImageView user_avatar_box;
	@ViewInject(id = R.id.user_avatar_box_blank)
	ImageView user_avatar_box_blank;
	@ViewInject(id = R.id.user_avatar_vip_box)
	ImageView user_avatar_vip_box;
	@ViewInject(id = R.id.user_avatar_novip_box)
	ImageView user_avatar_novip_box;
	@ViewInject(id = R.id.tv_item_age)
	TextView tv_item_age;
	@ViewInject(id = R.id.ll_item_age)
	LinearLayout ll_item_age;

	@ViewInject(id = R.id.ScrollView_root)
	ScrollView ScrollView_root;

	@ViewInject(click = "btnchatClick", id = R.id.ll_chat)
	LinearLayout ll_chat;

	@ViewInject(click = "btnCallClick", id = R.id.ll_dianhuazhiliao)
	LinearLayout ll_dianhuazhiliao;

	@ViewInject(id = R.id.iv_item_height)
	TextView iv_item_height;
	@ViewInject(id = R.id.iv_item_job)
	TextView iv_item_job;
	@ViewInject(id = R.id.iv_item_lsr)
	TextView iv_item_lsr;
	@ViewInject(id = R.id.iv_renzheng_ico)
	ImageView iv_renzheng_ico;
	@ViewInject(id = R.id.iv_item_city)
	TextView iv_item_city;
	@ViewInject(id = R.id.iv_item_id)
	TextView iv_item_id;
	@ViewInject(id = R.id.user_who_user_num)
	TextView user_who_user_num;

	@ViewInject(click = "btnmorephotoClick", id = R.id.iv_visiter_photo)
	TextView iv_visiter_photo;

	@ViewInject(click = "btnsuoyaoClick", id = R.id.iv_suoyao_photo)
	TextView iv_suoyao_photo;

	@ViewInject(id = R.id.fl_RL_zhaoyiwei)
	FlowLayout fl_RL_zhaoyiwei;
	@ViewInject(id = R.id.fl_RL_jr)
	FlowLayout fl_RL_jr;
	@ViewInject(id = R.id.fl_RL_wm)
	FlowLayout fl_RL_wm;
	@ViewInject(id = R.id.fl_RL_gx)
	FlowLayout fl_RL_gx;
	@ViewInject(id = R.id.fl_RL_ah)
	FlowLayout fl_RL_ah;
	@ViewInject(id = R.id.fl_RL_gl)
	FlowLayout fl_RL_gl;

	@ViewInject(id = R.id.user_xuanyan_content)
	TextView user_xuanyan_content;
	@ViewInject(click = "btncopymomoClick", id = R.id.tv_momo_content)
	TextView tv_momo_content;
	@ViewInject(click = "btncopyqqClick", id = R.id.tv_qq_content)
	TextView tv_qq_content;
	@ViewInject(click = "btncopyweixinClick", id = R.id.tv_wenxin_content)
	TextView tv_wenxin_content;
	@ViewInject(id = R.id.tv_dingwei_content)
	TextView tv_dingwei_content;
	@ViewInject(id = R.id.tv_shouji_content)
	TextView tv_shouji_content;
	@ViewInject(id = R.id.tv_zuihoutime_content)
	TextView tv_zuihoutime_content;

	@ViewInject(id = R.id.ll_momo)
	LinearLayout ll_momo;
	@ViewInject(id = R.id.ll_qq)
	LinearLayout ll_qq;
	@ViewInject(id = R.id.ll_weixin)
	LinearLayout ll_weixin;
	@ViewInject(id = R.id.ll_dingwei)
	LinearLayout ll_dingwei;
	@ViewInject(id = R.id.ll_shouji)
	LinearLayout ll_shouji;
	@ViewInject(id = R.id.ll_zuihoutime)
	LinearLayout ll_zuihoutime;
	@ViewInject(click = "btnlianxifangshiClick", id = R.id.ll_lianxifangshi)
	LinearLayout ll_lianxifangshi;
	@ViewInject(id = R.id.ll_more_photo)
	LinearLayout ll_more_photo;

	@ViewInject(click = "btnheimingdangClick", id = R.id.btn_heimingdang)
	Button btn_heimingdang;

	@ViewInject(click = "btnqubaoClick", id = R.id.btn_qubao)
	Button btn_qubao;

	@ViewInject(id = R.id.user_lianxi_title)
	TextView user_lianxi_title;

	@ViewInject(click = "btnlianxiClick", id = R.id.user_lianxi_title_oks)
	TextView user_lianxi_title_oks;

	@ViewInject(click = "btnhelloClick", id = R.id.iv_item_hello_button)
	Button iv_item_hello_button;

	@ViewInject(id = R.id.iv_item_nohello_button)
	Button iv_item_nohello_button;

	@ViewInject(click = "btnguanzhuClick", id = R.id.iv_item_noguanzhu_button)
	Button iv_item_noguanzhu_button;
	@ViewInject(click = "btnguanzhuClick", id = R.id.iv_item_guanzhu_button)
	Button iv_item_guanzhu_button;

	@ViewInject(id = R.id.rl_bottom)
	LinearLayout rl_bottom;

	@ViewInject(click = "btntouxiangClick", id = R.id.user_avatar_box_frame)
	RelativeLayout user_avatar_box_frame;

	@ViewInject(id = R.id.user_avatar_box_ico)
	ImageView user_avatar_box_ico;

	@ViewInject(id = R.id.user_avatar_box_text)
	TextView user_avatar_box_text;

	@ViewInject(id = R.id.ll_topphoto)
	LinearLayout ll_topphoto;

	@ViewInject(id = R.id.ll_userphoto)
	LinearLayout ll_userphoto;

	@ViewInject(id = R.id.iv_zuihoutime_ico)
	ImageView iv_zuihoutime_ico;

	/**
	 * Read in a loop by the notice thread and cleared from the main thread by stopEffect, so
	 * volatile makes the clear visible to the loop and lets it end.
	 */
	private volatile boolean runFlag = true;
	/**
	 * Position of the notice child shown last; it advances by one each tick and wraps to 0 on
	 * reaching mSampleView's child count.
	 */
	private int index = 0;

	private Animation anim_in;
	private Animation anim_out;
	@ViewInject(id = R.id.sampleView1)
	LinearLayout mSampleView;
	/**
	 * Built on the main thread in initViews; the notice thread posts what 0 to hide a notice and
	 * what 1 to show the next, so the animations run on the main thread.
	 */
	private Handler mHandler1;
	@ViewInject(id = R.id.im_mg_box)
	ImageView im_mg_box;
	@ViewInject(id = R.id.tv_mg_num)
	TextView tv_mg_num;
	private String qq;
	private String weixin;
	private String mobile;
	private String momo;
	private ClipboardManager clipboard;

	/**
	 * The viewer's own level from the reply's "mvip": "1" unlocks copying contacts, "0" sends the
	 * contact hint to payment, and btnCallClick dials only for "2". mPvip is the viewed member's
	 * "vip" flag.
	 */
	private String mvip;
	private String mPvip;

	private String mVid;
	private String mCover;
	private String mContent;
	private String mView;

	/**
	 * Stays 0 until the first reply is handled; after that the notice banner is not rebuilt, so
	 * refreshes leave the running rotation alone. onRefresh also sets it before reloading.
	 */
	private int mRefurbisState = 0;
	/**
	 * Lets the first notice tick come after 500 ms; every later tick waits 4000 ms.
	 */
	private int oneindex = 0;

	/**
	 * 1 when the viewed member has a real avatar, which makes an avatar tap open the browser on
	 * mMyavatarListData; 0 makes the tap send an invite request instead.
	 */
	private int mIsavatar = 0;

	private List<String> list = new ArrayList<String>();

	/**
	 * Holds every photo from the reply for the full-size browser, while at most four thumbnails
	 * are drawn; the avatar list below holds just the avatar with its large version.
	 */
	private ArrayList<UserPhotoEntity> mMyPhotoListData = new ArrayList<UserPhotoEntity>();
	private ArrayList<UserPhotoEntity> mMyavatarListData = new ArrayList<UserPhotoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		mPUid = this.getIntent().getStringExtra("UserUid");
		mType = this.getIntent().getStringExtra("Type");
		mUid = mApplication.UserID();
		// Sets the distance overlay background to 110 of 255 alpha so the avatar shows through it.
		user_avatar_box_blank.getBackground().setAlpha(110);

		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		// This activity is its own listener, so a pull on the scroll view calls onRefresh below.
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		clipboard = (ClipboardManager) getSystemService(android.content.Context.CLIPBOARD_SERVICE);

		// init sends the profile request; initViews then builds mHandler1 and the two marquee
		// animations that startEffect needs once the reply is processed.
		init();
		initViews();

	}

	/**
	 * Also used by onRefresh to reload. It first sets the greeting buttons from the local message
	 * store, then the labels that depend on the viewer's sex, and finally fires the user/space
	 * GET, whose reply GetuserAjaxBack handles.
	 */
	protected void init() {
		mMsg = DbDataOperation_2.getisHelloMsg(mUid);
		// If a stored greeting message involves mPUid, the active greeting button is swapped for
		// the inactive one so a second greeting is not offered.
		if (DbDataOperation.isExistuserid(mMsg, mPUid)) {
			iv_item_hello_button.setVisibility(View.GONE);
			iv_item_nohello_button.setVisibility(View.VISIBLE);
		} else {
			iv_item_hello_button.setVisibility(View.VISIBLE);
			iv_item_nohello_button.setVisibility(View.GONE);
		}

		// A viewer whose sex value is 1 gets the first label, the video icon and the phone-call
		// row; any other value gets the second label and icon and no call row.
		if (mApplication.Sex() == 1) {
			bt_msg.setText("视频秀");
			iv_zuihoutime_ico.setBackgroundResource(R.drawable.video_center);
			ll_dianhuazhiliao.setVisibility(View.VISIBLE);
		} else {
			bt_msg.setText("联系方式");
			iv_zuihoutime_ico.setBackgroundResource(R.drawable.lianxi_ico);
			ll_dianhuazhiliao.setVisibility(View.GONE);
		}

		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "space");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		wApi.putParams("puid", mPUid);

		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetuserAjaxBack());
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// Waits one second, marks the load as a refresh so the notice banner is kept, and reissues
		// the request. finishRefresh runs right after init returns, so the pull indicator closes
		// before the new reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefurbisState = 1;
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);
	}

	/**
	 * Handles the user/space reply. With "status" true it reads the fields from "data" and updates
	 * views; a missing key throws JSONException, which stops the update part way and shows the
	 * data error toast. A false status shows the server's "error" text.
	 */
	private class GetuserAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object response) {
			super.onSuccess(response);
			String json = response.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// Every key read below uses getString or getInt, so each must be present in
					// "data".
					if (jsonObject.getBoolean("status")) {
						JSONObject resultobject = jsonObject
								.getJSONObject("data");
						mPavatar = resultobject.getString("avatar");
						mPnickname = resultobject.getString("nickname");
						mPSex = resultobject.getInt("sex");
						String birthyear = resultobject.getString("age");
						String height = resultobject.getString("height");
						String province = resultobject.getString("province");
						mPcity = resultobject.getString("city");
						String ask = resultobject.getString("ask");
						String address = resultobject.getString("address");
						qq = resultobject.getString("qq");
						weixin = resultobject.getString("weixin");
						momo = resultobject.getString("momo");
						mobile = resultobject.getString("mobile");
						mVid = resultobject.getString("vid");
						mCover = resultobject.getString("cover");
						mContent = resultobject.getString("description");
						mView = resultobject.getString("view");
						mPhone = resultobject.getString("phone");
						mPinBlackList = resultobject.getString("inBlackList");

						// A "videoCredit" of 1 shows the badge icon; any other number hides it.
						if (resultobject.getInt("videoCredit") == 1) {
							iv_renzheng_ico.setVisibility(View.VISIBLE);
						} else {
							iv_renzheng_ico.setVisibility(View.GONE);
						}

						// 按开关决定是否显示玫瑰数
						if (MainApplication.mMgState == 1) {
							tv_mg_num.setVisibility(View.VISIBLE);
							im_mg_box.setVisibility(View.VISIBLE);
							tv_mg_num
									.setText(resultobject.getString("rose")
											.toString());
						} else {
							tv_mg_num.setVisibility(View.GONE);
							im_mg_box.setVisibility(View.GONE);
						}
						// "0" means the viewed member is not on the viewer's blacklist, so the
						// button offers adding; any other value offers removal.
						if (mPinBlackList.equals("0")) {
							btn_heimingdang.setText("加入黑名单");
						} else {
							btn_heimingdang.setText("解除黑名单");
						}

						mvip = resultobject.getString("mvip");
						mPvip = resultobject.getString("vip");
						// With mvip "1" only the hint text is changed; for other levels the hint
						// is made visible, and tapping it runs btnlianxiClick.
						if (mvip.equals("1")) {
							user_lianxi_title_oks.setText(" (点击即可复制联系方式)");
						} else {
							user_lianxi_title_oks.setVisibility(View.VISIBLE);
						}
						String distance = resultobject.getString("distance");
						mPfocusType = resultobject.getString("focusType");
						// A focusType of "0" shows the noguanzhu button and hides the other;
						// btnguanzhuClick uses the same value to pick cancalFocus or addFocus1.
						if (mPfocusType.equals("0")) {
							iv_item_guanzhu_button.setVisibility(View.GONE);
							iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
						} else {
							iv_item_guanzhu_button.setVisibility(View.VISIBLE);
							iv_item_noguanzhu_button.setVisibility(View.GONE);
						}
						String lsr = resultobject.getString("lsr");
						String cszy = resultobject.getString("cszy");
						String zhao = resultobject.getString("zhao");
						String ah = resultobject.getString("ah");
						String whjr = resultobject.getString("whjr");
						String wm = resultobject.getString("wm");
						String gx = resultobject.getString("gx");
						String gn = resultobject.getString("gn");
						String lastlogin = resultobject.getString("lastlogin");
						String picnum = resultobject.getString("picnum");

						JSONArray pics = resultobject.getJSONArray("pics");
						// The photo strip is rebuilt on every reply, refreshes included.
						initMyTopPicByApiResult(pics);
						// Notices come from the top-level "notice" array, not from "data", and are
						// read only on the first successful reply.
						if (mRefurbisState == 0) {
							JSONArray noticearray = new JSONObject(json)
									.getJSONArray("notice");

							// Old notice views and texts are cleared first so a rebuild does not
							// stack them.
							mSampleView.removeAllViews();

							list.clear();
							for (int i = 0; i < noticearray.length(); i++) {
								list.add(noticearray
										.getJSONObject(i)
										.getString("content")
										.toString());
							}

							// Every notice starts GONE and the rotation thread makes them visible
							// one at a time. Ids start at 10000, so three notices get ids 10000 to
							// 10002.
							for (int i = 0; i < list.size(); i++) {
								TextView tvTemp = new TextView(UserInfoActivity.this);
								tvTemp.setGravity(Gravity.CENTER);
								tvTemp.setText(list.get(i));
								tvTemp.setTextColor(Color.WHITE);
								tvTemp.setTextSize(13);
								tvTemp.setId(i + 10000);
								tvTemp.setVisibility(View.GONE);
								mSampleView.addView(tvTemp);
							}
							// The thread starts even when the notice array is empty; it then
							// idles, because mSampleView has no children to rotate.
							startEffect();
						}
						// Set after the first reply so later refreshes skip the notice block
						// above.
						mRefurbisState = 1;

						Picasso.with(UserInfoActivity.this).load(mPavatar)
								.error(R.drawable.eroor_img)
								.into(user_avatar_box);

						// An avatar URL containing "noavatar" counts as none; otherwise the list
						// is reset to that single entry, so repeated loads do not add duplicates.
						if (mPavatar.indexOf("noavatar") == -1) {
							mMyavatarListData.clear();
							mIsavatar = 1;
							UserPhotoEntity dataRow = new UserPhotoEntity("",
									"", "", mPavatar,
									resultobject.getString("avatar_big"));
							mMyavatarListData.add(dataRow);
						} else {
							mIsavatar = 0;
						}
						tv_item_nick.setText(mPnickname);

						// An empty "distance" hides the overlay and icon; any other text is shown
						// over the avatar.
						if (!"".equals(distance)) {
							user_avatar_box_blank.setVisibility(View.VISIBLE);
							user_avatar_box_ico.setVisibility(View.VISIBLE);
							user_avatar_box_text.setText(distance);
						} else {
							user_avatar_box_ico.setVisibility(View.GONE);
							user_avatar_box_blank.setVisibility(View.GONE);
							user_avatar_box_text.setText("");
						}

						// A "vip" of "1" shows the VIP frame and colours the nickname; any other
						// value uses the plain frame and grey text.
						if (mPvip.equals("1")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_novip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color
									.parseColor("#ffd02b61"));
						} else {
							user_avatar_vip_box.setVisibility(View.GONE);
							user_avatar_novip_box.setVisibility(View.VISIBLE);
							tv_item_nick.setTextColor(Color
									.parseColor("#606060"));
						}

						// A sex of 1 gets the first symbol, the blue text and flag_lan1; every
						// other value, 0 included, gets the second symbol and the pink style. For
						// an age of "25" the text is the symbol, 25 and the age suffix.
						if (mPSex == 1) {
							tv_item_age.setText("♂" + birthyear + "岁");
							tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
							ll_item_age
									.setBackgroundResource(R.drawable.flag_lan1);
						} else {
							tv_item_age.setText("♀" + birthyear + "岁");
							tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
							ll_item_age
									.setBackgroundResource(R.drawable.flag_fen1);
						}

						// A height of "170" shows as "170cm"; an empty height clears the field so
						// no lone "cm" appears.
						if (!height.equals("")) {
							iv_item_height.setText(height + "cm");
						} else {
							iv_item_height.setText("");
						}
						iv_item_job.setText(cszy);

						// The salary line is written only for a non-empty value; with an empty
						// value the view keeps whatever text it had.
						if (!"".equals(lsr)) {
							iv_item_lsr.setText("年薪:" + lsr);
						}

						// Province and city are joined with no separator.
						iv_item_city.setText(province + mPcity);
						iv_item_id.setText(mPUid);

						// A photo count of "0" shows the bare label; "5" shows the label with 5 in
						// full-width brackets.
						if (picnum.equals("0")) {
							user_who_user_num.setText("生活照");
						} else {
							user_who_user_num.setText("生活照（" + picnum + "）");
						}

						// Each tag string is comma-separated and becomes one coloured chip per
						// item in its FlowLayout.
						initTv(zhao, fl_RL_zhaoyiwei);

						initTv(whjr, fl_RL_jr);

						initTv(wm, fl_RL_wm);

						initTv(gx, fl_RL_gx);

						initTv(ah, fl_RL_ah);

						initTv(gn, fl_RL_gl);

						user_xuanyan_content.setText("\t\t\t\t" + ask);

						// Each contact row is hidden when its value is empty and shown with its
						// prefix otherwise; rows keep this state until the next reply.
						if ("".equals(momo)) {
							ll_momo.setVisibility(View.GONE);
						} else {
							tv_momo_content.setText("陌陌账号:" + momo);
							ll_momo.setVisibility(View.VISIBLE);
						}

						if ("".equals(qq)) {
							ll_qq.setVisibility(View.GONE);
						} else {
							tv_qq_content.setText("Q Q 账号:" + qq);
							ll_qq.setVisibility(View.VISIBLE);
						}

						if ("".equals(weixin)) {
							ll_weixin.setVisibility(View.GONE);
						} else {
							tv_wenxin_content.setText("微信账号:" + weixin);
							ll_weixin.setVisibility(View.VISIBLE);
						}

						if ("".equals(address)) {
							ll_dingwei.setVisibility(View.GONE);
						} else {
							tv_dingwei_content.setText("定位信息:" + address);
							ll_dingwei.setVisibility(View.VISIBLE);
						}

						if ("".equals(mobile)) {
							ll_shouji.setVisibility(View.GONE);
						} else {
							tv_shouji_content.setText("手机型号:" + mobile);
							ll_shouji.setVisibility(View.VISIBLE);
						}

						if ("".equals(lastlogin)) {
							ll_zuihoutime.setVisibility(View.GONE);
						} else {
							tv_zuihoutime_content.setText("最后在线:"
									+ lastlogin);
							ll_zuihoutime.setVisibility(View.VISIBLE);
						}

						// Writes the viewed member's name, avatar, parsed vip number and city into
						// the local message list, so mPvip must be an integer string here.
						DbDataOperation_2.UpMsglist(mPUid, mPnickname, mPavatar,
								Integer.parseInt(mPvip), 1, mPcity);

						if (mUid.equals(MainApplication.mTempUid)) {
							rl_bottom.setVisibility(View.VISIBLE);
						} else {
							if (mPSex == mApplication.Sex()) {
								rl_bottom.setVisibility(View.GONE);
							}
						}

						if (!StringUtils.isEmpty(mType)) {
							rl_bottom.setVisibility(View.GONE);
						} else {
							rl_bottom.setVisibility(View.VISIBLE);
						}
						
						// This check runs last, so it decides the bottom bar: hidden when the
						// viewed member's sex equals the viewer's, shown otherwise.
						if (mPSex == mApplication.Sex()) {
							rl_bottom.setVisibility(View.GONE);
						} else {
							rl_bottom.setVisibility(View.VISIBLE);
						}

					} else {
						showLongToast(jsonObject.getString("error"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			showShortToast("连接失败");
		}

	}

	/**
	 * Starts a background thread that rotates the notices until runFlag is false. Each tick hides
	 * the current child through message 0 and shows the next through message 1. With three notices
	 * the ticks show children 1, 2, 0, 1 and so on, so child 0 first appears on the third tick.
	 */
	private void startEffect() {
		runFlag = true;
		new Thread(new Runnable() {

			@Override
			public void run() {

				while (runFlag) {

					try {
						// oneindex is set to 1 after the first sleep, so only that wait is 500 ms.
						if (oneindex == 0) {
							Thread.sleep(500);
						} else {
							Thread.sleep(4000);
						}

						oneindex = 1;

						// 没有公告时不轮播
						if (runFlag && mSampleView.getChildCount() > 0) {
							final TextView tvTemp = (TextView) mSampleView
									.getChildAt(index);
							tvTemp.setTextColor(Color.WHITE);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(0, tvTemp).sendToTarget();
							// With one notice, index goes from 0 to 1 and wraps back to 0, so the
							// same child is hidden and shown again on each tick.
							if (index < mSampleView.getChildCount()) {
								index++;
								if (index == mSampleView.getChildCount()) {
									index = 0;
								}
								TextView tvTemp1 = (TextView) mSampleView
										.getChildAt(index);
								mHandler1.obtainMessage(1, tvTemp1)
										.sendToTarget();
							}
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop by clearing runFlag.
						runFlag = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Called from onDestroy; the thread stops at its next check, after at most one more sleep.
	 */
	private void stopEffect() {
		runFlag = false;
	}

	public void btnsaveClick(View v) {

	}

	/**
	 * 按","拆分字符串
	 */
	public static String[] convertStrToArray(String str) {
		// String.split drops trailing empty items, so "a,b," gives two items, while an empty input
		// gives one empty item.
		String[] strArray = null;
		strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
		return strArray;
	}

	/**
	 * Rebuilds a FlowLayout from a comma-separated string: old chips are removed, then each item
	 * becomes a TextView with a randomly chosen colour style and matching background. Since an
	 * empty string splits into one empty item, an empty tag field still gets one blank chip.
	 */
	public void initTv(String Type, FlowLayout flowLayout) {
		ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		// One params object is shared by every chip, giving 12 px to the right and 16 px below
		// each.
		mParams.setMargins(0, 0, 12, 16);
		String[] strArray = convertStrToArray(Type);
		TextView[] tv = new TextView[strArray.length];
		flowLayout.removeAllViews();
		for (int i = 0; i < strArray.length; i++) {
			tv[i] = new TextView(this);
			// Math.random() is below 1, so rannum is 0 to 4 and each value maps to one style and
			// background pair; chip colours change on every reload.
			int rannum = (int) (Math.random() * 5);
			if (rannum == 0) {
				tv[i].setTextAppearance(this, R.style.text_flag_cheng);
				tv[i].setBackgroundResource(R.drawable.flag_cheng);
			} else if (rannum == 1) {
				tv[i].setTextAppearance(this, R.style.text_flag_lan);
				tv[i].setBackgroundResource(R.drawable.flag_lan);
			} else if (rannum == 2) {
				tv[i].setTextAppearance(this, R.style.text_flag_fen);
				tv[i].setBackgroundResource(R.drawable.flag_fen);
			} else if (rannum == 3) {
				tv[i].setTextAppearance(this, R.style.text_flag_lv);
				tv[i].setBackgroundResource(R.drawable.flag_lv);
			} else if (rannum == 4) {
				tv[i].setTextAppearance(this, R.style.text_flag_hui);
				tv[i].setBackgroundResource(R.drawable.flag_hui);
			} else {
				tv[i].setTextAppearance(this, R.style.text_flag_hui);
				tv[i].setBackgroundResource(R.drawable.flag_hui);
			}
			tv[i].setText(strArray[i].toString());
			flowLayout.addView(tv[i], mParams);

		}
	}

	/**
	 * Fills the thumbnail strip from the reply's "pics" array. Each entry's "id", "url" and "burl"
	 * go into visitorDatas for the adapter and into mMyPhotoListData for the full-size browser. An
	 * empty array hides the section and returns before the view-all and request links are touched;
	 * a JSONException leaves the strip partly built.
	 */
	public void initMyTopPicByApiResult(JSONArray array) {
		try {
			visitorDatas.clear();
			ll_topphoto.removeAllViews();
			mMyPhotoListData.clear();
			// The clears run before the length check, so even the empty case drops thumbnails from
			// an earlier load.
			if (array.length() > 0) {
				ll_userphoto.setVisibility(View.VISIBLE);
			} else {
				ll_userphoto.setVisibility(View.GONE);
				return;
			}

			String uid, ouavatar, avatar;
			JSONObject obj;

			for (int i = 0; i < array.length(); i++) {
				obj = array.getJSONObject(i);
				uid = obj.getString("id");
				avatar = obj.getString("url");
				ouavatar = obj.getString("burl");
				visitorDatas.add(new VisitorEntity(uid, "", avatar, "", "", ""));
				UserPhotoEntity dataRow = new UserPhotoEntity(uid, "", "",
						avatar, ouavatar);
				mMyPhotoListData.add(dataRow);
			}

			VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication,
					UserInfoActivity.this, visitorDatas);
			// At most four thumbnails are drawn: seven photos give 4 views, two photos give 2.
			int photonum = 4;

			if (visitorDatas.size() > 4) {
				photonum = 4;
			} else {
				photonum = visitorDatas.size();
			}

			for (int i = 0; i < photonum; i++) {
				View visitorView = mVisitorAdapter.getView(i, null,
						ll_topphoto);
				visitorView.setOnClickListener(new visitorClickListener(
						visitorDatas.get(i), i));
				ll_topphoto.addView(visitorView);
			}
			// More than three photos show the view-all link; one to three show the request link
			// instead. With exactly four photos all of them fit in the strip and the view-all link
			// still shows.
			if (array.length() > 3) {
				iv_visiter_photo.setVisibility(View.VISIBLE);
				iv_suoyao_photo.setVisibility(View.GONE);
			} else {
				iv_suoyao_photo.setVisibility(View.VISIBLE);
				iv_visiter_photo.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the photo browser at the tapped thumbnail; Num is that thumbnail's index in
	 * mMyPhotoListData, since thumbnails are drawn in list order from 0.
	 */
	private class visitorClickListener implements View.OnClickListener {

		private int Num;
		private VisitorEntity mVisitor;

		public visitorClickListener(VisitorEntity visitor, int num) {
			mVisitor = visitor;
			Num = num;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserInfoActivity.this,
					PhotoBrowserActivity.class);
			// The same list is sent as a Serializable extra and as a Parcelable list, so the
			// browser can read either key; the second form compiles only because UserPhotoEntity
			// is Parcelable.
			intent.putExtra("myPhotoListData", mMyPhotoListData);
			intent.putExtra("indexInList", Num);
			intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
			startActivity(intent);
			// 进入大图模式
			overridePendingTransition(R.anim.zoom_enter, 0);
		}
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	/**
	 * Guests get the login dialog; a viewer with mvip "0" is sent to the payment page; any other
	 * level does nothing here.
	 */
	public void btnlianxiClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			if (mvip.equals("0")) {
				Intent gIntent = new Intent(UserInfoActivity.this,
						AliPayWebViewActivity.class);
				gIntent.putExtra("PayUrl", MainApplication.mPayurl);
				startActivity(gIntent);
			}
		}

	}

	/**
	 * Loads the marquee in and out animations and creates mHandler1, which applies them on the
	 * main thread for messages from the notice thread.
	 */
	protected void initViews() {
		anim_in = AnimationUtils.loadAnimation(UserInfoActivity.this,
				R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(UserInfoActivity.this,
				R.anim.anim_tv_marquee_out);

		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 plays the out animation and hides the view; message 1 plays the in
				// animation and shows it; other codes are ignored.
				switch (msg.what) {
				case 0:
					final TextView tvTemp = (TextView) msg.obj;
					tvTemp.startAnimation(anim_out);
					tvTemp.setVisibility(View.GONE);
					break;
				case 1:
					TextView tvTemp1 = (TextView) msg.obj;
					tvTemp1.startAnimation(anim_in);
					tvTemp1.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * For a viewer with sex 1 this opens the viewed member's video list, after a payment prompt
	 * when the viewer is not VIP and MainApplication.mMyrose is 0; an empty mVid shows a toast
	 * instead. Other viewers are scrolled to the bottom of the page.
	 */
	public void btnlianxifangshiClick(View v) {
		if (mApplication.Sex() == 1) {
			if (mApplication.VIP() != 1) {
				if (MainApplication.mMyrose == 0) {
					btnPay("亲！升级VIP可以免费观看所有美女视频",
							MainApplication.mPayurl);
					return;
				}
			}
			if (!mVid.equals("")) {
				Intent intent = new Intent(UserInfoActivity.this,
						UserVideoListActivity.class);
				intent.putExtra("puid", mPUid);
				intent.putExtra("Avatar", mPavatar);
				intent.putExtra("Nickname", mPnickname);
				intent.putExtra("City", mPcity);
				startActivity(intent);
			} else {
				showShortToast("邀请发布视频...");
			}
		} else {
			ScrollView_root.fullScroll(View.FOCUS_DOWN);
		}
	}

	/**
	 * Guests excepted, sends both ids and the nickname to ReportActivity through the bundle-taking
	 * startActivity helper.
	 */
	public void btnqubaoClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putString("uid", mUid);
			mBundle.putString("puid", mPUid);
			mBundle.putString("uname", mPnickname);
			startActivity(ReportActivity.class, mBundle);
		}

	}

	/**
	 * Opens the chat screen with the viewed member's id, nickname and avatar; it has no guest
	 * check, and before the first reply the name and avatar are still null.
	 */
	public void btnchatClick(View v) {
		Bundle mBundle = new Bundle();
		mBundle.putString("toChatUserUid", mPUid);
		mBundle.putString("toChatUsername", mPnickname);
		mBundle.putString("toChatUseravatarUrl", mPavatar);
		startActivity(ChatActivity.class, mBundle);
	}

	/**
	 * Picks addBlackList when mPinBlackList is "0" and delBlackList otherwise; GetBlackAjaxBack
	 * reads the same field to flip it and relabel the button.
	 */
	public void btnheimingdangClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi;
			if (mPinBlackList.equals("0")) {
				wApi = new CallWebApi(mApplication, "misc", "addBlackList");
			} else {
				wApi = new CallWebApi(mApplication, "misc", "delBlackList");
			}
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetBlackAjaxBack());
		}
	}

	private class GetBlackAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}

		@Override
		public void onSuccess(Object response) {
			dismissLoadingDialog();
			super.onSuccess(response);
			String json = response.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						// The field still holds the value used to choose the endpoint, so "0" here
						// means an add just succeeded.
						if (mPinBlackList.equals("0")) {
							mPinBlackList = "1";
							btn_heimingdang.setText("解除黑名单");
							showShortToast("操作成功");
						} else {
							mPinBlackList = "0";
							showShortToast("解除黑名单成功");
							btn_heimingdang.setText("加入黑名单");
						}

					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Adds the member to the local message list, then sends a message/poke1 greeting;
	 * GethelloAjaxBack stores the returned messages and updates the greeting buttons.
	 */
	public void btnhelloClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			DbDataOperation_2.isExistMsglist(mPUid, mPnickname, mPavatar,
					Integer.parseInt(mPvip), 0, mPcity);

			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "message", "poke1");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);

			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GethelloAjaxBack());
		}
	}

	/**
	 * On success the reply's "mid" and "uids" may be comma-separated lists; they are split in
	 * step, so the i-th message id pairs with the i-th member id, and one local row is written per
	 * pair with the shared time and content.
	 */
	private class GethelloAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
			showLoadingDialog("招呼发送中..");
		}

		@Override
		public void onSuccess(Object response) {
			dismissLoadingDialog();
			super.onSuccess(response);
			String json = response.toString();
			try {
				if (json != null) {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("等待TA的回复吧");
						String mid = jsonObject.getString("mid");
						String addtime = jsonObject.getString("dateline");
						String puid = jsonObject.getString("uids");
						String content = jsonObject.getString("msg");
						// The shared hash sent with later requests is replaced by a value computed
						// from the returned mid.
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						if (puid != null && !"".equals(puid)) {
							// With "12,13" as mid and "7,8" as uids, two rows are stored: message
							// 12 for member 7 and message 13 for member 8.
							if (puid.indexOf(",") != -1) {
								String[] strPuidArray = puid.split(",");
								String[] strMidArray = mid.split(",");
								for (int i = 0; i < strPuidArray.length; i++) {
									DbDataOperation_2.insertToMsg(
											strMidArray[i].toString(),
											strPuidArray[i], mUid, 0,
											1, addtime, 1, null, 1, content, 1,
											1, 1, 0L, "", "", 0, 0, 1);
								}
							} else {
								DbDataOperation_2.insertToMsg(mid, puid, mUid,
										0, 1, addtime, 1, null, 1, content, 1,
										1, 1, 0L, "", "", 0, 0, 1);
							}
							// Re-reads the stored greetings so the buttons match the database, as
							// init does.
							mMsg = DbDataOperation_2.getisHelloMsg(mUid);
							if (DbDataOperation
									.isExistuserid(mMsg, mPUid)) {
								iv_item_hello_button.setVisibility(View.GONE);
								iv_item_nohello_button
										.setVisibility(View.VISIBLE);
							} else {
								iv_item_hello_button.setVisibility(View.VISIBLE);
								iv_item_nohello_button.setVisibility(View.GONE);
							}
						}
					} else {
						showShortToast(jsonObject.getString("error"));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				dismissLoadingDialog();
				showShortToast("json解析错误");
			}
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Shows a dialog with the given text whose two buttons open RegisterActivity or LoginActivity;
	 * a null dialog or any exception leaves the screen unchanged.
	 */
	public void btnunlogin(String contoent) {

		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(UserInfoActivity.this,
					"提示", contoent, "注册",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent gIntent = new Intent(UserInfoActivity.this,
									RegisterActivity.class);
							startActivity(gIntent);
						}
					}, "登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent = new Intent(UserInfoActivity.this,
									LoginActivity.class);
							startActivity(gIntent);
							dialog.dismiss();
						}
					});
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses cancalFocus when mPfocusType is "0" and addFocus1 otherwise; GetFocusAjaxBack flips
	 * the field and swaps the two buttons on success.
	 */
	public void btnguanzhuClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi;
			if (mPfocusType.equals("0")) {
				wApi = new CallWebApi(mApplication, "misc", "cancalFocus");
			} else {
				wApi = new CallWebApi(mApplication, "misc", "addFocus1");
			}
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetFocusAjaxBack());
		}
	}

	private class GetFocusAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}

		@Override
		public void onSuccess(Object response) {
			dismissLoadingDialog();
			super.onSuccess(response);
			String json = response.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						// "0" here means the cancel request just succeeded, so the field becomes
						// "1", the state that selects addFocus1 on the next tap.
						if (mPfocusType.equals("0")) {
							mPfocusType = "1";
							showShortToast("取消关注成功");
							iv_item_guanzhu_button.setVisibility(View.VISIBLE);
							iv_item_noguanzhu_button.setVisibility(View.GONE);
						} else {
							mPfocusType = "0";
							showShortToast("添加关注成功");
							iv_item_guanzhu_button.setVisibility(View.GONE);
							iv_item_noguanzhu_button.setVisibility(View.VISIBLE);
						}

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
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Opens the browser on the first photo of the full list, which includes photos beyond the four
	 * thumbnails.
	 */
	public void btnmorephotoClick(View v) {
		Intent intent = new Intent(UserInfoActivity.this, PhotoBrowserActivity.class);
		intent.putExtra("myPhotoListData", mMyPhotoListData);
		intent.putExtra("indexInList", 0);
		intent.putParcelableArrayListExtra("photoList", mMyPhotoListData);
		startActivity(intent);
		// 进入大图模式
		overridePendingTransition(R.anim.zoom_enter, 0);
	}

	@Override
	protected void onDestroy() {
		// Stops the notice thread before the activity goes away.
		stopEffect();
		super.onDestroy();
	}

	/**
	 * Sends a message/poke1 request with t set to inviteAlbum; success replaces the shared hash
	 * from the returned mid.
	 */
	public void btnsuoyaoClick(View v) {
		if (mUid.equals(MainApplication.mTempUid)) {
			btnunlogin("您还没有登录，请登录后操作！");
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "message", "poke1");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			wApi.putParams("t", "inviteAlbum");
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetinviteAlbumAjaxBack());
		}
	}

	private class GetinviteAlbumAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
			showLoadingDialog("发送中..");
		}

		@Override
		public void onSuccess(Object response) {
			dismissLoadingDialog();
			super.onSuccess(response);
			String json = response.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						String mid = jsonObject.getString("mid");
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						showShortToast("发送成功");
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissLoadingDialog();
					showLongToast("json解析错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Only a viewer with sex 1 can act here: mvip "2" dials mPhone, "0" and "1" show payment
	 * prompts, and any other value shows a toast. Until the first reply mvip is null and the tap
	 * is ignored.
	 */
	public void btnCallClick(View v) {
		if (mvip == null) {
			return;
		}
		if (mApplication.Sex() == 1) {
			if (mvip.equals("2")) {
				if (mPhone.equals("")) {
					showShortToast("该用户没有设置手机号码");
				} else {
					// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + mPhone));
					startActivity(intent);
				}

			} else if (mvip.equals("0")) {
				btnPay("亲！升级包年VIP可以与她电话直聊", MainApplication.mPayurl);
			} else if (mvip.equals("1")) {
				btnPay("亲！您的VIP级别不够，请购买包年VIP", MainApplication.mPayurl);
			} else {
				showShortToast("0点至9点内不允许呼叫对方");
			}
		}
	}

	/**
	 * With a real avatar the tap opens it full size; without one it sends a poke1 request with t
	 * set to invite, and success replaces the shared hash from the returned mid.
	 */
	public void btntouxiangClick(View v) {
		if (mIsavatar == 1) {
			Intent intent = new Intent(UserInfoActivity.this,
					PhotoBrowserActivity.class);
			intent.putExtra("myPhotoListData", mMyavatarListData);
			intent.putExtra("indexInList", 0);
			intent.putParcelableArrayListExtra("photoList", mMyavatarListData);
			startActivity(intent);
			// 进入大图模式
			overridePendingTransition(R.anim.zoom_enter, 0);
		} else {
			FinalHttp fh = new FinalHttp();
			CallWebApi wApi = new CallWebApi(mApplication, "message", "poke1");
			wApi.putParams("hash", MainApplication.mHash);
			wApi.putParams("uid", mApplication.UserID());
			wApi.putParams("puid", mPUid);
			wApi.putParams("t", "invite");
			String callUrl = wApi.buildGetCallUrl();
			fh.get(callUrl, new GetavatarAjaxBack());
		}
	}

	private class GetavatarAjaxBack extends AjaxCallBack {

		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
			showLoadingDialog("操作中..");
		}

		@Override
		public void onSuccess(Object response) {
			dismissLoadingDialog();
			super.onSuccess(response);
			String json = response.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						String mid = jsonObject.getString("mid");
						MainApplication.mHash = StringUtils.HashCodeNum(mid);
						showShortToast("邀请上传头像成功");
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
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			dismissLoadingDialog();
		}

	}

	/**
	 * Copying works only when mvip is "1"; other levels ignore the tap without feedback. The three
	 * copy handlers below follow the same rule.
	 */
	public void btncopymomoClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(momo);
			showShortToast("陌陌号已复制");
		}
	}

	public void btncopyqqClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(qq);
			showShortToast("QQ号已复制");
		}
	}

	public void btncopyweixinClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(weixin);
			showShortToast("微信号已复制");
		}
	}

	public void btncopymobileClick(View v) {
		if (mvip.equals("1")) {
			clipboard.setText(mobile);
			showShortToast("手机号已复制");
		}
	}

	/**
	 * 提示支付对话框
	 * 
	 * @param msg
	 * @param url
	 */
	public void btnPay(String msg, final String url) {

		// Shows a prompt with the given text; the confirm button opens the payment web view at url
		// and the other closes it. Failures while building the dialog are only logged.
		try {
			BaseIsokDialog mDialog = BaseIsokDialog.getDialog(UserInfoActivity.this,
					"提示", msg, "升级VIP",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent gIntent = new Intent(UserInfoActivity.this,
									AliPayWebViewActivity.class);
							gIntent.putExtra("PayUrl", url);
							startActivity(gIntent);
							dialog.dismiss();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			if (mDialog != null) {
				mDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class PostinfoAjaxBack extends AjaxCallBack {

		@Override
		public void onStart() {
			showLoadingDialog("保存中...");
		}

		@Override
		public void onSuccess(Object response) {
			super.onSuccess(response);
			dismissLoadingDialog();
			String json = response.toString();
			if (json == null && !"".equals(json)) {
				showLongToast("json数据数据为空");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					if (jsonObject.getBoolean("status")) {
						showLongToast("保存成功");
						defaultFinish();
					} else {
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLongToast("json数据异常");
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable, int errorNo, String strMsg) {
			super.onFailure(throwable, errorNo, strMsg);
			showLongToast("获取数据连接失败");
			dismissLoadingDialog();
		}

	}

}
