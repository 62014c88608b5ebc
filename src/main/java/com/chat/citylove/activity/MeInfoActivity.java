/*
 * Shows the logged-in user's own profile page. On create it requests the user's space data from
 * the web API, and GetuserAjaxBack parses the JSON reply into the avatar, VIP marks, age badge,
 * tag flows, photo-wall thumbnails and contact rows. Pull-down refresh sends the same request
 * again after a one-second delay. Only the first successful load turns the notices into hidden
 * TextViews; startEffect then runs a background thread that shows them in turn by posting messages
 * to a main-thread Handler. The volatile runFlag, shared with onDestroy, ends that loop.
 */
package com.chat.citylove.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.adapter.VisitorAdapter;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.VisitorEntity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.FlowLayout;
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

/**
 * 个人信息页面
 */
public class MeInfoActivity extends BaseActivity implements PullDownScrollView.RefreshListener{
	/** 头像[] */
	@ViewInject(id = R.id.user_avatar_box)
	ImageView user_avatar_box;
	/** 认证[图片] */
	@ViewInject(id = R.id.user_avatar_box_ico)
	ImageView user_avatar_box_ico;
	/** 认证[文字] */
	@ViewInject(id = R.id.user_avatar_box_text)
	TextView user_avatar_box_text;
	/** 认证[图片-底] */
	@ViewInject(id = R.id.user_avatar_box_blank)
	ImageView user_avatar_box_blank;
	/** vip标识 */
	@ViewInject(id = R.id.user_avatar_vip_box)
	ImageView user_avatar_vip_box;
	/**
	 * Shown in place of the VIP icon when mvip is anything other than "1".
	 */
	@ViewInject(id = R.id.user_avatar_novip_box)
	ImageView user_avatar_novip_box;
	/** 昵称 */
	@ViewInject(id = R.id.tv_item_nick)
	TextView tv_item_nick;
	/** 年龄 */
	@ViewInject(id = R.id.tv_item_age)
	TextView tv_item_age;
	/**
	 * Background of the age badge, set to blue or pink by sex.
	 */
	@ViewInject(id = R.id.ll_item_age)
	LinearLayout ll_item_age;
	/**
	 * Height text; "cm" is appended to the raw value.
	 */
	@ViewInject(id = R.id.iv_item_height)
	TextView iv_item_height;
	/**
	 * Job text, filled from the "cszy" field.
	 */
	@ViewInject(id = R.id.iv_item_job)
	TextView iv_item_job;
	/**
	 * Shown with the "年薪:" prefix, and only set when lsr is non-empty.
	 */
	@ViewInject(id = R.id.iv_item_lsr)
	TextView iv_item_lsr;
	/**
	 * Province and city joined with no separator.
	 */
	@ViewInject(id = R.id.iv_item_city)
	TextView iv_item_city;
	
	/**
	 * Displays mUid, the logged-in user's id, not a value from the response.
	 */
	@ViewInject(id = R.id.iv_item_id)
	TextView iv_item_id;
	/** 照片墙 */
	@ViewInject(id = R.id.ll_me_photo)
	LinearLayout ll_me_photo;
	/** 生活照标题（含数量） */
	@ViewInject(id = R.id.user_who_user_num)
	TextView user_who_user_num;
	/** 照片墙缩略图 */
	@ViewInject(id = R.id.ll_topphoto)
	LinearLayout ll_topphoto;
	/** 照片墙-更多按钮 */
	@ViewInject(click = "btnmorephotoClick", id = R.id.iv_visiter_photo)
	TextView iv_visiter_photo;
	@ViewInject(id = R.id.ll_more_photo)
	LinearLayout ll_more_photo;
	
	@ViewInject(id = R.id.user_lianxi_title)
	TextView user_lianxi_title;
	
	/** 标签容器 */
	@ViewInject(id = R.id.fl_RL_zhaoyiwei)
	FlowLayout fl_RL_zhaoyiwei;
	/**
	 * Tag rows for the whjr, wm, gx, ah and gn fields, in declaration order.
	 */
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
	/** 宣言 */
	@ViewInject(id = R.id.user_xuanyan_content)
	TextView user_xuanyan_content;
	/**qq**/
	@ViewInject(id = R.id.tv_qq_content)
	TextView tv_qq_content;
	/**momo**/
	@ViewInject(id = R.id.tv_momo_content)
	TextView tv_momo_content;
	/**wenxin**/
	@ViewInject(id = R.id.tv_wenxin_content)
	TextView tv_wenxin_content;
	/**手机**/
	@ViewInject(id = R.id.tv_shouji_content)
	TextView tv_shouji_content;
	/**最后在线**/
	@ViewInject(id = R.id.tv_zuihoutime_content)
	TextView tv_zuihoutime_content;
	/**定位信息**/
	@ViewInject(id = R.id.tv_dingwei_content)
	TextView tv_dingwei_content;
	
	/**
	 * Contact and status rows, each hidden when its response field is an empty string.
	 */
	@ViewInject(id = R.id.ll_qq)
	LinearLayout ll_qq;
	@ViewInject(id = R.id.ll_weixin)
	LinearLayout ll_weixin;
	@ViewInject(id = R.id.ll_momo)
	LinearLayout ll_momo;
	@ViewInject(id = R.id.ll_shouji)
	LinearLayout ll_shouji;
	@ViewInject(id = R.id.ll_dingwei)
	LinearLayout ll_dingwei;
	@ViewInject(id = R.id.ll_zuihoutime)
	LinearLayout ll_zuihoutime;
	
	@ViewInject(id = R.id.ScrollView_root)
	ScrollView ScrollView_root;
	/**
	 * Looked up in onCreate rather than injected; this activity receives its refresh callbacks.
	 */
	private PullDownScrollView mPullDownScrollView;
	
	/**
	 * Photo-wall entries, rebuilt on every load and handed to VisitorAdapter.
	 */
	private ArrayList<VisitorEntity> visitorDatas;
	private ArrayList<MsgEntity> mMsg;

	/**
	 * Loaded in initViews; used by mHandler1 to slide notices out and in.
	 */
	private Animation anim_in, anim_out;
	
	/**
	 * Runs on the main thread; what 0 hides the TextView in obj, and what 1 shows it.
	 */
	private Handler mHandler1;
	/**
	 * Volatile because stopEffect writes it on the main thread while the ticker thread reads it.
	 */
	private volatile boolean runFlag = true;
	/**
	 * Position of the notice currently shown; advanced only by the ticker thread and wrapped back
	 * to 0 at the child count.
	 */
	private int index = 0;
	/**
	 * Holds one TextView per notice, with ids 10000 plus the notice position.
	 */
	@ViewInject(id = R.id.sampleView1)
	LinearLayout mSampleView;
	
	/**
	 * Read from the application in onCreate; sent as the uid parameter and passed to the photo
	 * page.
	 */
	private String mUid;
	/**
	 * onRefresh also sets this to 1, so a refresh never rebuilds the notices.
	 */
	private int mRefurbisState = 0;//刷新状态，0初始，1刷新
	
	/**
	 * Avatar URL, loaded into user_avatar_box with Picasso.
	 */
	private String mPavatar;
	private String mPnickname;
	private String mPfocusType;
	private String mPUid;
	private String mPcity;
	private String mPvip;
	private String mPinBlackList;
	/**
	 * Notice texts from the first load; cleared before each refill.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Creates the lists here so initMyTopPicByApiResult can clear them on its first call.
	 */
	public MeInfoActivity() {
		visitorDatas = new ArrayList<VisitorEntity>();
		mMsg = new ArrayList<MsgEntity>();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_meinfo);

		mUid = mApplication.UserID();

		// Alpha 110 of 255 makes the avatar overlay background partly see-through.
		user_avatar_box_blank.getBackground().setAlpha(110);
		
		mPullDownScrollView = (PullDownScrollView) findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		// init starts the request before initViews creates the handler; the ticker thread only
		// uses the handler after its first two-second sleep.
		init();
		initViews();
	}

	/**
	 * Builds a GET URL for module "user" and action "space" with the hash and uid, then sends it
	 * with a new FinalHttp each time.
	 */
	protected void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication, "user", "space");
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetuserAjaxBack());
	}

	/**
	 * 
	 * 下拉刷新
	 * */
	@Override
	public void onRefresh(PullDownScrollView view) {
		// Waits 1000 ms, then restarts the load. finishRefresh runs right after the request is
		// started, so the refresh header closes before the new data arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mRefurbisState = 1;
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);
		
	}
	
	/**
	 * onStart shows the loading dialog; onSuccess and onFailure both dismiss it.
	 */
	private class GetuserAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			dismissLoadingDialog();
			String json = t.toString();
			if (json != null) {
				try {
					JSONObject jsonObject = new JSONObject(json.toString());
					// When status is false, the "error" string is shown instead of the data.
					Boolean status = jsonObject.getBoolean("status");
					if (status) {
						JSONObject resultobject = jsonObject.getJSONObject("data");
						
						// getString throws if any key is missing, so every field listed here must
						// be present or the whole update is skipped.
						mPavatar = resultobject.getString("avatar");
						mPnickname = resultobject.getString("nickname");
						String sex = resultobject.getString("sex");
						// Holds the "age" field, shown with "岁" appended.
						String birthyear = resultobject.getString("age");
						String height = resultobject.getString("height");
						String province = resultobject.getString("province");
						mPcity = resultobject.getString("city");
						String ask = resultobject.getString("ask");
						String address = resultobject.getString("address");
						String qq = resultobject.getString("qq");
						String weixin = resultobject.getString("weixin");
						String momo = resultobject.getString("momo");
						String mobile = resultobject.getString("mobile");
						String mvip = resultobject.getString("mvip");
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
						
						// The photo wall is filled before the notices and text views, so a later
						// parse error leaves it updated while the rest stays stale.
						JSONArray pics = resultobject.getJSONArray("pics");//照片墙信息
						initMyTopPicByApiResult(pics);
						
						
						// Notices are built only on the first load; later loads leave the running
						// carousel alone.
						if(mRefurbisState == 0 ){
							// "notice" is a sibling of "data" at the top level, so the full
							// response is parsed again.
							JSONObject jObject = new JSONObject(json);// 通知消息
							JSONArray noticearray = jObject.getJSONArray("notice");
							mSampleView.removeAllViews();
							list.clear();
							for (int i = 0; i < noticearray.length(); i++) {
								JSONObject data = noticearray.getJSONObject(i);
								String id = data.getString("content").toString();
								list.add(id);
							}
							for (int i = 0; i < list.size(); i++) {
								TextView tvTemp = new TextView(MeInfoActivity.this);
								tvTemp.setGravity(Gravity.CENTER);
								tvTemp.setText(list.get(i));
								tvTemp.setTextColor(Color.WHITE);
								tvTemp.setTextSize(13);
								// Ids start at 10000; for example, the third notice gets 10002.
								// Each starts hidden, and the ticker makes it visible.
								tvTemp.setId(10000+i);
								tvTemp.setVisibility(View.GONE);
								mSampleView.addView(tvTemp);
							}
							startEffect();
						}
						mRefurbisState = 1;
						
						// Shows eroor_img if the avatar URL fails to load.
						Picasso.with(MeInfoActivity.this).load(mPavatar).error(R.drawable.eroor_img)
						.into(user_avatar_box);
						tv_item_nick.setText(mPnickname);
						// mvip "1" shows the VIP icon and a pink-red nickname; any other value
						// shows the plain icon and grey text.
						if (mvip.equals("1")) {
							user_avatar_vip_box.setVisibility(View.VISIBLE);
							user_avatar_novip_box.setVisibility(View.GONE);
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61"));
						} else {
							user_avatar_vip_box.setVisibility(View.GONE);
							user_avatar_novip_box.setVisibility(View.VISIBLE);
							tv_item_nick.setTextColor(Color.parseColor("#606060"));
						}
						// Sex "1" gives a blue ♂ badge; every other value, including empty, gives
						// the pink ♀ badge.
						if (sex.equals("1")) {
							tv_item_age.setText("♂"+birthyear+"岁");
							tv_item_age.setTextColor(Color.parseColor("#75B4EA"));
							ll_item_age.setBackgroundResource(R.drawable.flag_lan1);
						} else {
							tv_item_age.setText("♀"+birthyear+"岁");
							tv_item_age.setTextColor(Color.parseColor("#EA6F97"));
							ll_item_age.setBackgroundResource(R.drawable.flag_fen1);
						}
						iv_item_height.setText(height + "cm");
						iv_item_job.setText(cszy);
						// When lsr is empty the view is not touched, so a value from an earlier
						// load stays on screen.
						if(!"".equals(lsr)){
							iv_item_lsr.setText("年薪:"+lsr);
						}
						iv_item_city.setText(province
								+ mPcity);
						iv_item_id.setText(mUid);
						
						// A picnum of "0" gives a bare title; for example, "5" gives "生活照（5）".
						if (picnum.equals("0")) {
							user_who_user_num.setText("生活照");
						} else {
							user_who_user_num.setText("生活照（" + picnum
									+ "）");
						}
						
						//标签容器
						
						initTv(zhao,fl_RL_zhaoyiwei);
						// Each call clears its FlowLayout and rebuilds it from one comma-separated
						// string.
						initTv(whjr,fl_RL_jr);
						initTv(wm,fl_RL_wm);
						initTv(gx,fl_RL_gx);
						initTv(ah,fl_RL_ah);
						initTv(gn,fl_RL_gl);

						//宣言
						
						user_xuanyan_content.setText("\t\t\t\t" + ask);
						
						// Each row sets VISIBLE as well as GONE, because a refresh may follow a
						// load that hid it.
						if("".equals(momo)){
							ll_momo.setVisibility(View.GONE);
						}else{
							tv_momo_content.setText("陌陌账号:" + momo);
							ll_momo.setVisibility(View.VISIBLE);
						}
						
						if("".equals(qq)){
							ll_qq.setVisibility(View.GONE);
						}else{
							tv_qq_content.setText("Q Q 账号:" + qq);
							ll_qq.setVisibility(View.VISIBLE);
						}
						if("".equals(weixin)){
							ll_weixin.setVisibility(View.GONE);
						}else{
							tv_wenxin_content.setText("微信账号:" + weixin);
							ll_weixin.setVisibility(View.VISIBLE);
						}
						if("".equals(address)){
							ll_dingwei.setVisibility(View.GONE);
						}else{
							tv_dingwei_content.setText("定位信息:" + address);
							ll_dingwei.setVisibility(View.VISIBLE);
						}
						if("".equals(mobile)){
							ll_shouji.setVisibility(View.GONE);
						}else{
							tv_shouji_content.setText("手机型号:" + mobile);
							ll_shouji.setVisibility(View.VISIBLE);
						}
						if("".equals(lastlogin)){
							ll_zuihoutime.setVisibility(View.GONE);
						}else{
							tv_zuihoutime_content.setText("最后在线:" + lastlogin);
							ll_zuihoutime.setVisibility(View.VISIBLE);
						}
						
					} else {// post 调用数据返回提示异常
						showLongToast(jsonObject.getString("error"));
					}
				} catch (JSONException e) {
					// Any parse failure stops the remaining view updates at that point.
					e.printStackTrace();
					showShortToast("json数据异常");
				}
			} else {
				showShortToast("json数据异常");
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			showShortToast("连接失败");
			dismissLoadingDialog();
		}

		@Override
		public void onStart() {
			showLoadingDialog("数据加载中..");
		}
	}

	/**
	 * 关于标签的东西
	 * */
	public static String[] convertStrToArray(String str) {
		// String.split drops trailing empty parts, so "a,b," gives two tags; an empty input still
		// gives one empty element and therefore one blank tag.
		String[] strArray = str.split(",");
		return strArray;
	}

	/**
	 * Builds one randomly coloured tag TextView per comma-separated value, replacing the layout's
	 * old children.
	 */
	public void initTv(String Type, FlowLayout Fl) {
		// ActionBar.LayoutParams supplies the margins: 12 to the right and 16 below each tag.
		final ActionBar.LayoutParams param1 = new  ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
		param1.setMargins(0, 0, 12, 16);
		String[] strArray = convertStrToArray(Type);
		TextView[] tv = new TextView[strArray.length];
		Fl.removeAllViews();
		for (int t = 0; t < strArray.length; t++) {
			tv[t] = new TextView(this);
			// Math.random() * 5 truncates to 0 through 4, and each of these selects one of the
			// five flag styles.
			int rannum = (int) (Math.random() * 5);
			if (rannum == 0) {
				tv[t].setTextAppearance(this, R.style.text_flag_cheng);
				tv[t].setBackgroundResource(R.drawable.flag_cheng);
			} else if (rannum == 1) {
				tv[t].setTextAppearance(this, R.style.text_flag_lan);
				tv[t].setBackgroundResource(R.drawable.flag_lan);
			} else if (rannum == 2) {
				tv[t].setTextAppearance(this, R.style.text_flag_fen);
				tv[t].setBackgroundResource(R.drawable.flag_fen);
			} else if (rannum == 3) {
				tv[t].setTextAppearance(this, R.style.text_flag_lv);
				tv[t].setBackgroundResource(R.drawable.flag_lv);
			} else if (rannum == 4) {
				tv[t].setTextAppearance(this, R.style.text_flag_hui);
				tv[t].setBackgroundResource(R.drawable.flag_hui);
			} else {
				tv[t].setTextAppearance(this, R.style.text_flag_hui);
				tv[t].setBackgroundResource(R.drawable.flag_hui);
			}
			tv[t].setText(strArray[t].toString());
			Fl.addView(tv[t], param1);
		}

	}
	/**
	 * 我的照片墙
	 * @param array
	 */
	public void initMyTopPicByApiResult(JSONArray array){
		try {

			// Clearing first keeps a refresh from appending duplicate photos.
			visitorDatas.clear();
			ll_topphoto.removeAllViews();

			if (array.length() > 0) {

				for (int i = 0; i < array.length(); i++) {
					JSONObject vuser = array.getJSONObject(i);
					
					String uid = vuser.getString("id");
					String avatar = vuser.getString("url");
					String bavatar = vuser.getString("burl");
					
					visitorDatas.add(new VisitorEntity(uid, "", avatar, bavatar,
							"", ""));
				}

				VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication, MeInfoActivity.this,
						visitorDatas);

				// photonum ends up as the smaller of the list size and 4.
				int photonum = 4;
				
				if(visitorDatas.size() > 4){
					photonum = 4;
				}else{
					photonum = visitorDatas.size();
				}

				// 最多显示4张
				for (int i = 0; i < photonum; i++) {

					View visitorView = mVisitorAdapter.getView(i, null,
							ll_topphoto);
					// Every thumbnail opens the same photo page for this user.
					visitorView
							.setOnClickListener(new visitorClickListener(
									visitorDatas.get(i)));
					ll_topphoto.addView(visitorView);

				}
				// The more button shows at four or more photos; with exactly four, all four fit
				// and the button is still shown.
				if(array.length() > 3){
				iv_visiter_photo.setVisibility(View.VISIBLE);
				}else{
					iv_visiter_photo.setVisibility(View.GONE);
				}
			}else{
				ll_me_photo.setVisibility(View.GONE);
				iv_visiter_photo.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Clears runFlag so the ticker loop exits after its current sleep.
		stopEffect();
		super.onDestroy();
	}

	public void btnsaveClick(View v) {

	}

	public void btnbackClick(View v) {
		// Closes the page through the base activity's defaultFinish.
		defaultFinish();
	}

	protected void initViews() {

		anim_in = AnimationUtils.loadAnimation(this,
				R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(this,
				R.anim.anim_tv_marquee_out);

		// Created in onCreate, so messages from the ticker thread are handled on the main thread.
		mHandler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					TextView tvTemp = (TextView) msg.obj;
					// The out animation starts before the view is hidden, so it plays as the
					// notice leaves.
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
			};
		};

	}

	private void stopEffect() {
		runFlag = false;
	}

	/**
	 * Starts a new ticker thread on each call; only the runFlag value is shared between threads.
	 */
	private void startEffect() {
		runFlag = true;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each two-second tick hides the notice at index and shows the next one. With
				// three notices, index goes 0→1→2→0; the first tick hides notice 0, which was
				// never shown.
				while (runFlag) {
					try {
						Thread.sleep(2000);
						// 无通知时跳过轮播
						if (runFlag && mSampleView.getChildCount() > 0) {
							TextView tvTemp = (TextView) mSampleView.getChildAt(index);
							tvTemp.setTextColor(Color.WHITE);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(0, tvTemp).sendToTarget();
							if (index < mSampleView.getChildCount()) {
								index = index + 1;
								if(index == mSampleView.getChildCount()){
									index = 0;
								}
								TextView tvTemp1 = (TextView) mSampleView
										.getChildAt(index);
								mHandler1.obtainMessage(1, tvTemp1)
										.sendToTarget();
							}
						}
					} catch (InterruptedException e) {
						// An interrupt ends the loop the same way stopEffect does.
						runFlag = false;
						e.printStackTrace();
					}
				}

			}
		}).start();
	}
	

	/**
	 * Ignores the clicked entity's values and opens Me_PhotoActivity with the logged-in uid, the
	 * same as the more button.
	 */
	private class visitorClickListener implements View.OnClickListener {
		private VisitorEntity mVisitor;

		public visitorClickListener(VisitorEntity visitor) {
			mVisitor = visitor;
		}

		@Override
		public void onClick(View v) {
			@SuppressWarnings("unused")
			String uid = mVisitor.getUid();
			@SuppressWarnings("unused")
			String nickname = mVisitor.getNickname();
			@SuppressWarnings("unused")
			String avatarUrl = mVisitor.getAvatarUrl();
			
			Intent pIntent = new Intent(MeInfoActivity.this,Me_PhotoActivity.class);
			pIntent.putExtra("uid",mUid);
			MeInfoActivity.this.startActivity(pIntent);
		}
	}
	public void btnmorephotoClick(View v) {
		Intent pIntent = new Intent(MeInfoActivity.this,Me_PhotoActivity.class);
		pIntent.putExtra("uid",mUid);
		MeInfoActivity.this.startActivity(pIntent);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Baidu statistics calls are paired: onResume here and onPause below.
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
}
