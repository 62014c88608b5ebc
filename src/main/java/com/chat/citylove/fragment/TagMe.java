/*
 * Builds the signed-in user's own profile screen inside a pull-to-refresh scroll view. It loads
 * the profile from the user/mySpace web call and fills in the nickname, id, group, visitor strip,
 * VIP frame and counters, and it rotates server notices in a small text marquee. Clicks on the
 * many rows all go through one onClick switch, which opens other screens with the current uid.
 * Changing the avatar is a chain of steps: the photo dialog starts the camera or gallery,
 * onActivityResult scales and checks the image, a large image goes to the crop screen, and only
 * the cropped result is uploaded by HttpMultipartPost. The marquee runs on a background thread
 * controlled by the volatile runFlag and hands each show/hide step to mHandler1, while
 * mRefurbisState lets the notice views and that thread be created at most once.
 */
package com.chat.citylove.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.citylove.R;
import com.chat.citylove.activity.ChatActivity;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.MeEditNameActivity;
import com.chat.citylove.activity.MeInfoActivity;
import com.chat.citylove.activity.Me_EditInfoActivity;
import com.chat.citylove.activity.Me_PhotoActivity;
import com.chat.citylove.activity.Me_VideoActivity;
import com.chat.citylove.activity.Me_XY_Activity;
import com.chat.citylove.activity.Me_ZY_Activity;
import com.chat.citylove.activity.AliPayWebViewActivity;
import com.chat.citylove.activity.PhoneBanActivity;
import com.chat.citylove.activity.RenZhengActivity;
import com.chat.citylove.activity.RoseLogActivity;
import com.chat.citylove.activity.SetingActivity;
import com.chat.citylove.activity.SetingHelloActivity;
import com.chat.citylove.activity.ShopActivity;
import com.chat.citylove.activity.TaskActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.adapter.VisitorAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BasePhotoDialog;
import com.chat.citylove.bean.VisitorEntity;
import com.chat.citylove.imagefactory.ImageFactoryActivity;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.FileUtils;
import com.chat.citylove.util.PhotoUtils;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.PullDownElasticImp;
import com.chat.citylove.view.PullDownScrollView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the current user's space; it is its own refresh listener and the single click
 * listener for every view wired in initEvents.
 */
public class TagMe extends BaseFragment implements
PullDownScrollView.RefreshListener,View.OnClickListener{
	/**
	 * Current user id, read from the application in onCreate and sent with every web call and most
	 * launched screens; it is static, so the last created instance sets it for all.
	 */
	private static String mUid = null;
	/**
	 * Last nickname from a mySpace reply; onClick compares it to mUid to choose between the name
	 * editor and the info screen, and it stays empty until a reply arrives.
	 */
	public static String mUsername="";
	private static ImageView im_mg_box;
	private static TextView user_mg_title1;
	private static TextView user_goumaivip_title2;
	private static TextView tv_mg_num;
	private static TextView tv_et_name;
	private static TextView tv_item_nick;
	private static ImageView im_reply;
	private static ImageView iv_renzheng_ico;
	private static RelativeLayout ll_go_mg;
	private static RelativeLayout ll_mg_log;
	private static RelativeLayout ll_renzheng;
	private static RelativeLayout ll_go_task;
	private static RelativeLayout ll_go_phone;
	private static LinearLayout ll_go_vippage_nan;
	private static RelativeLayout ll_kefu;
	private static LinearLayout ll_kefu_nan;
	private static RelativeLayout ll_go_zhaohu;
	private static LinearLayout ll_me_munone;
	private static LinearLayout ll_me_munto;

	private PullDownScrollView mPullDownScrollView;
	private BasePhotoDialog mShowPhotoDialog;
	private FlippingLoadingDialog mLoadingDialog;
	private String mTakePicturePath;
	private String mPath;
	private Bitmap mUserPhoto;
	private HttpMultipartPost post;
	/**
	 * 0 until a mySpace reply is applied, then 1; while it is 0 a reply rebuilds the notice views
	 * and starts the marquee thread, so later reloads and pull-to-refresh leave both alone.
	 */
	private int mRefurbisState=0;
	private LinearLayout ll_left_action;
	private LinearLayout ll_right_action;
	private TextView iv_item_id;
	private TextView iv_item_group_name;
	private LinearLayout mVisitorPanel;
	private LinearLayout mVisitorMore;
	/**
	 * Bound to the thread that creates it in initViews; applies the marquee's hide and show steps
	 * that the background thread posts as SET_TEXT_GONE and SET_TEXT_VISIBLE messages carrying the
	 * TextView as obj.
	 */
	private	Handler mHandler1;
	private LinearLayout mSampleView;
	private final static int SET_TEXT_GONE = 0;
	private final static int SET_TEXT_VISIBLE = 1;
	private Animation anim_in;
	private Animation anim_out;
	private RelativeLayout me_avatar_box_frame;
	private ImageView me_avatar_box_blank;
	private ImageView me_avatar_box;
	private ImageView me_avatar_novip_box;
	private ImageView me_avatar_vip_box;
	private TextView user_iv_photo_text;
	private TextView user_who_me_num;
	private LinearLayout user_ll_me_info;

	private RelativeLayout user_Rl_me_photo;
	private RelativeLayout user_Rl_me_zy;
	private RelativeLayout user_Rl_me_xuanyan;
	private RelativeLayout user_Rl_me_video;
	private RelativeLayout user_Rl_me_info;

	private ImageView user_iv_photo_box;
	private ImageView user_iv_zy_box;
	private ImageView user_iv_xuanyan_box;
	private ImageView user_iv_video_box;
	private ImageView user_iv_info_box;
	/**
	 * 访客数据集
	 */
	private ArrayList<VisitorEntity> visitorDatas = new ArrayList<VisitorEntity>();
	public static LinearLayout my_unlogin;
	public Button mLoginBtn;
	public Button mRegisBtn;
	/**
	 * Loop condition of the marquee thread; volatile so that the thread sees the change made by
	 * stopEffect from onDestroy, after which it leaves its loop once the current sleep ends.
	 */
	private volatile boolean runFlag = true;
	/**
	 * Position of the notice currently shown in mSampleView; the marquee thread advances it and
	 * wraps it back to 0.
	 */
	private int index = 0;
	/**
	 * 0 before the marquee's first pass, then 1; the first wait is 500 ms and each later wait 4000
	 * ms.
	 */
	private int oneindex = 0;
	/**滚动信息*/
	private List<String> list = new ArrayList<String>();
	/**
	 * VIP flag string from the last mySpace reply; "0" selects the plain avatar frame and grey
	 * nickname, any other value the VIP frame and colored nickname.
	 */
	private String mvip="";
	private static TagMe mInstance;
	
	/**
	 * Caches the application and activity, creates the loading dialog and database helper, and
	 * reads mUid; this must run before onCreateView because initViews and every web call use mUid
	 * and mApplication.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MainApplication) getActivity().getApplication();
		mActivity = getActivity();
		mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
		mUid=mApplication.UserID();
        DbDataOperation = new DbDataOperation(mActivity);
	}

	/**
	 * Inflates the layout, records this instance for getInstance and hooks up pull-to-refresh. It
	 * then builds the photo dialog, looks up views, registers clicks and starts the first profile
	 * load; initViews must run before initEvents and init because both use the view fields it
	 * sets.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_me,null);
		mInstance = this;
		mPullDownScrollView=(PullDownScrollView) mView.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
		initBackDialog();
		initViews();
		initEvents();
		init();
		return mView;
	}

	/**
	 * Returns the fragment whose view was created last. The view fields are static, so the most
	 * recently created view overwrites them for all instances.
	 */
	public static TagMe getInstance() { 
		return mInstance; 
	}

	/**
	 * Looks up every view, picks the logged-in or logged-out panel and hides the sex-dependent
	 * rows. It also creates the marquee handler and reports the user's position to the server.
	 */
	@Override
	protected void initViews() {
		me_avatar_box_blank=(ImageView)findViewById(R.id.me_avatar_box_blank);
		me_avatar_box_frame=(RelativeLayout)findViewById(R.id.me_avatar_box_frame);
		ll_left_action=(LinearLayout)findViewById(R.id.ll_left_action);
		ll_right_action=(LinearLayout)findViewById(R.id.ll_right_action);
		tv_item_nick=(TextView)findViewById(R.id.tv_item_nick);
		iv_item_id=(TextView)findViewById(R.id.iv_item_id);
		iv_item_group_name=(TextView)findViewById(R.id.iv_item_group_name);
		me_avatar_vip_box=(ImageView)findViewById(R.id.me_avatar_vip_box);
		iv_renzheng_ico=(ImageView)findViewById(R.id.iv_renzheng_ico);
		me_avatar_novip_box=(ImageView)findViewById(R.id.me_avatar_novip_box);
		me_avatar_box=(ImageView)findViewById(R.id.me_avatar_box);

		mVisitorPanel = (LinearLayout) findViewById(R.id.ll_topvisitor);
		user_ll_me_info=(LinearLayout) findViewById(R.id.me_ll_userinfo);
		// An alpha of 110 out of 255 makes the blank overlay on the avatar partly see-through.
		me_avatar_box_blank.getBackground().setAlpha(110);
		mVisitorMore=(LinearLayout) findViewById(R.id.ll_more_visitor);

		user_who_me_num = (TextView)findViewById(R.id.user_who_me_num);
		user_Rl_me_photo=(RelativeLayout)findViewById(R.id.user_Rl_me_photo);
		user_Rl_me_zy=(RelativeLayout)findViewById(R.id.user_Rl_me_zy);
		user_Rl_me_xuanyan=(RelativeLayout)findViewById(R.id.user_Rl_me_xuanyan);
		user_Rl_me_video=(RelativeLayout)findViewById(R.id.user_Rl_me_video);
		user_Rl_me_info=(RelativeLayout)findViewById(R.id.user_Rl_me_info);
		user_iv_photo_box=(ImageView)findViewById(R.id.user_iv_photo_box);
		user_iv_zy_box=(ImageView)findViewById(R.id.user_iv_zy_box);
		user_iv_xuanyan_box=(ImageView)findViewById(R.id.user_iv_xuanyan_box);
		user_iv_video_box=(ImageView)findViewById(R.id.user_iv_video_box);
		user_iv_info_box=(ImageView)findViewById(R.id.user_iv_info_box);
		user_mg_title1 =  (TextView)findViewById(R.id.user_mg_title1);
		user_goumaivip_title2 =  (TextView)findViewById(R.id.user_goumaivip_title2);
		user_iv_photo_text=(TextView)findViewById(R.id.user_iv_photo_text);
		tv_mg_num=(TextView)findViewById(R.id.tv_mg_num);
		ll_go_phone=(RelativeLayout)findViewById(R.id.ll_go_phone);
		ll_go_vippage_nan=(LinearLayout)findViewById(R.id.ll_go_vippage_nan);
		ll_go_mg=(RelativeLayout)findViewById(R.id.ll_go_mg);
		ll_mg_log=(RelativeLayout)findViewById(R.id.ll_mg_log);
		ll_renzheng=(RelativeLayout)findViewById(R.id.ll_renzheng);
		ll_go_task=(RelativeLayout)findViewById(R.id.ll_go_task);
		ll_kefu=(RelativeLayout)findViewById(R.id.ll_kefu);
		ll_kefu_nan=(LinearLayout)findViewById(R.id.ll_kefu_nan);
		ll_go_zhaohu=(RelativeLayout)findViewById(R.id.ll_go_zhaohu);
		ll_me_munone=(LinearLayout)findViewById(R.id.ll_me_munone);
		ll_me_munto=(LinearLayout)findViewById(R.id.ll_me_munto);
		im_mg_box=(ImageView)findViewById(R.id.im_mg_box);

		mSampleView = (LinearLayout) findViewById(R.id.sampleView1);
		anim_in = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_tv_marquee_in);
		anim_out = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_tv_marquee_out);

		my_unlogin=(LinearLayout)findViewById(R.id.my_unlogin);
		tv_et_name=(TextView)findViewById(R.id.tv_et_name);
		im_reply=(ImageView)findViewById(R.id.im_reply);
		mLoginBtn=(Button)findViewById(R.id.LoginBtn);
		mRegisBtn=(Button)findViewById(R.id.RegisBtn);


		// When mUid equals the application's mTempUid, the scroll view is hidden and the
		// login/register panel shown instead; any other uid gets the full profile.
		if(!mUid.equals(mApplication.mTempUid)){
			mPullDownScrollView.setVisibility(View.VISIBLE);
			my_unlogin.setVisibility(View.GONE);
		}else{
			mPullDownScrollView.setVisibility(View.GONE);
			my_unlogin.setVisibility(View.VISIBLE);
		}
		
		// A sex value of 1 hides the left action, the video row and the two extra menu groups; any
		// other value shows them.
		if(mApplication.Sex()==1){
			ll_left_action.setVisibility(View.GONE);
			user_Rl_me_video.setVisibility(View.GONE);
			ll_me_munone.setVisibility(View.GONE);
			ll_me_munto.setVisibility(View.GONE);
		}else{
			ll_left_action.setVisibility(View.VISIBLE);
			ll_me_munone.setVisibility(View.VISIBLE);
			ll_me_munto.setVisibility(View.VISIBLE);
			user_Rl_me_video.setVisibility(View.VISIBLE);
		}
		
		mHandler1 = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj holds the TextView to change; any other what value is ignored.
				switch (msg.what) {
				case SET_TEXT_GONE:
					TextView tvTemp = (TextView) msg.obj;
					tvTemp.startAnimation(anim_out);
					tvTemp.setVisibility(View.GONE);
					break;
				case SET_TEXT_VISIBLE:
					TextView tvTemp1 = (TextView) msg.obj;
					tvTemp1.startAnimation(anim_in);
					tvTemp1.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			};
		};

		// Reports location through misc/updatePosition; GetstadingweiAjaxBack reads nothing from
		// the reply, so a failure here has no visible effect.
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication,"misc","updatePosition");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		// For uid "1606", a fixed province, city, zero coordinates and a fixed address are sent
		// instead of the location stored on the application.
		if(mUid.equals("1606")){
			wApi.putParams("prov", "北京");
			wApi.putParams("city", "朝阳");
			wApi.putParams("lat", "0");
			wApi.putParams("lng", "0");
			wApi.putParams("address", "北京朝阳");
		}else{
			wApi.putParams("prov", mApplication.mProvince);
			wApi.putParams("city", mApplication.mCity);
			wApi.putParams("lat", String.valueOf(mApplication.mLatitude));
			wApi.putParams("lng", String.valueOf(mApplication.mLongitude));
			wApi.putParams("address", String.valueOf(mApplication.mAddress));
		}
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetstadingweiAjaxBack());

	}

	/**
	 * Only clears the flag; the marquee thread sees it at its next loop check, at most one 4000 ms
	 * sleep later.
	 */
	private void stopEffect() {
		runFlag = false;
	}

	/**
	 * Each call starts a new thread; GetMeAjaxBack calls it only while mRefurbisState is 0, which
	 * keeps a single thread running. Each pass sleeps, then posts a hide for the current notice
	 * and a show for the next one.
	 */
	private void startEffect() {
		runFlag = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (runFlag) {
					try {
						if (oneindex == 0) {
							Thread.sleep(500);
						} else {
							Thread.sleep(4000);
						}
						oneindex = 1;
						// nothing to rotate when there are no notices
						if (runFlag && mSampleView.getChildCount() > 0) {
							TextView tvTemp = (TextView) mSampleView
									.getChildAt(index);
							tvTemp.setTextColor(0xffffffff);
							tvTemp.setTextSize(13);
							mHandler1.obtainMessage(SET_TEXT_GONE, tvTemp)
							.sendToTarget();
							// Trace with three notices: at index 2 a hide is posted for child 2,
							// index becomes 3, equals the count and wraps to 0, and child 0 is
							// posted to show.
							if (index < mSampleView.getChildCount()) {
								index++;
								if (index == mSampleView.getChildCount()) {
									index = 0;
								}
								TextView tvTemp1 = (TextView) mSampleView
										.getChildAt(index);
								mHandler1.obtainMessage(SET_TEXT_VISIBLE,
										tvTemp1).sendToTarget();
							}
						}
					} catch (InterruptedException e) {
						runFlag = false;
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	/**
	 * Registers this fragment as click listener on each clickable view; an id with no case in
	 * onClick falls through the switch and does nothing.
	 */
	@Override
	protected void initEvents() {

		user_iv_photo_box.setOnClickListener(this);
		user_iv_zy_box.setOnClickListener(this);
		user_iv_xuanyan_box.setOnClickListener(this);
		user_iv_video_box.setOnClickListener(this);
		user_iv_info_box.setOnClickListener(this);

		user_Rl_me_photo.setOnClickListener(this);
		user_Rl_me_zy.setOnClickListener(this);
		user_Rl_me_xuanyan.setOnClickListener(this);
		user_Rl_me_video.setOnClickListener(this);
		user_Rl_me_info.setOnClickListener(this);

		me_avatar_box_frame.setOnClickListener(this);
		user_ll_me_info.setOnClickListener(this);
		mVisitorMore.setOnClickListener(this);

		user_iv_photo_text.setOnClickListener(this);
		ll_go_phone.setOnClickListener(this);
		ll_kefu.setOnClickListener(this);
		ll_go_vippage_nan.setOnClickListener(this);
        ll_kefu_nan.setOnClickListener(this);
		ll_go_mg.setOnClickListener(this);
		ll_go_task.setOnClickListener(this);
		ll_mg_log.setOnClickListener(this);
		ll_go_zhaohu.setOnClickListener(this);
		ll_renzheng.setOnClickListener(this);

		mLoginBtn.setOnClickListener(this);
		mRegisBtn.setOnClickListener(this);
		tv_et_name.setOnClickListener(this);
		im_reply.setOnClickListener(this);
		ll_right_action.setOnClickListener(this);
		ll_left_action.setOnClickListener(this);
	}

	/**
	 * Builds the avatar dialog once; its three buttons cancel, start the camera or open the
	 * gallery, and each dismisses the dialog first. The camera path is kept in mTakePicturePath so
	 * that onActivityResult request 1 can find the captured file.
	 */
	private void initBackDialog() {

		mShowPhotoDialog = BasePhotoDialog.getDialog(mActivity, "上传头像", "","取消", 
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		},
		"拍摄照片", 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mTakePicturePath=takePicture();
			}
		},
		"相册添加", 
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selectPhoto();
			}
		});
	}



	/**
	 * Dispatches on the view id. Several ids open the same screen (the photo row, icon and label
	 * all open Me_PhotoActivity), and most pass mUid as the "uid" extra.
	 */
	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.ll_left_action:
			Intent leftIntent = new Intent(getActivity(),
					Me_XY_Activity.class);
			leftIntent.putExtra("uid", mUid);
			startActivity(leftIntent);
			break;
		case R.id.LoginBtn:
			mIntent = new Intent(mActivity, LoginActivity.class);
			startActivity(mIntent);
			break;
		case R.id.RegisBtn:
			mIntent = new Intent(mActivity, RegisterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_mg_log:
			Intent mlIntenta = new Intent(getActivity(),RoseLogActivity.class);
			startActivity(mlIntenta);
			break;
		case R.id.ll_right_action:
			Intent setIntent = new Intent(getActivity(),
					SetingActivity.class);
			startActivity(setIntent);
			break;
		// When the last loaded nickname equals the uid, the name editor opens, matching the prompt
		// the mySpace callbacks show in that case; otherwise the info screen opens.
		case R.id.me_ll_userinfo:
			if(mUsername.equals(mUid)){
				Intent iIntent1 = new Intent(getActivity(),MeEditNameActivity.class);
				startActivity(iIntent1);
			}else{
				Intent iIntent1 = new Intent(getActivity(),MeInfoActivity.class);
				startActivity(iIntent1);
			}
			break;
		case R.id.me_avatar_box_frame:
			mShowPhotoDialog.show();
			break;
		case R.id.im_reply:
			Intent paIntent = new Intent(getActivity(),
					MeEditNameActivity.class);
			startActivity(paIntent);
			break;
		case R.id.tv_et_name:
			Intent nameIntent = new Intent(getActivity(),
					MeEditNameActivity.class);
			startActivity(nameIntent);
			break;
		// Starts no screen; it broadcasts the MAINAGE_MSGVIRECEIVED_ACTION action for whichever
		// receiver is registered for it.
		case R.id.ll_more_visitor:
			Intent msgListIntent = new Intent("MAINAGE_MSGVIRECEIVED_ACTION");
			mActivity.sendBroadcast(msgListIntent);
			break;
		case R.id.user_Rl_me_photo:
			Intent pIntent2 = new Intent(getActivity(),
					Me_PhotoActivity.class);
			pIntent2.putExtra("uid", mUid);
			startActivity(pIntent2);
			break;
		case R.id.user_iv_photo_box:
			Intent pIntent = new Intent(getActivity(),
					Me_PhotoActivity.class);
			pIntent.putExtra("uid", mUid);
			startActivity(pIntent);
			break;
		case R.id.user_iv_photo_text:
			Intent pIntent1 = new Intent(getActivity(),
					Me_PhotoActivity.class);
			pIntent1.putExtra("uid", mUid);
			startActivity(pIntent1);
			break;
		case R.id.user_Rl_me_xuanyan:
			Intent xyIntent = new Intent(getActivity(),
					Me_XY_Activity.class);
			xyIntent.putExtra("uid", mUid);
			startActivity(xyIntent);
			break;
		case R.id.user_iv_xuanyan_box:
			Intent xyIntent1 = new Intent(getActivity(),
					Me_XY_Activity.class);
			xyIntent1.putExtra("uid", mUid);
			startActivity(xyIntent1);
			break;
		case R.id.user_Rl_me_zy:
			Intent zyIntent = new Intent(getActivity(),
					Me_ZY_Activity.class);
			zyIntent.putExtra("uid", mUid);
			startActivity(zyIntent);
			break;
		case R.id.user_iv_zy_box:
			Intent zyIntent1 = new Intent(getActivity(),
					Me_ZY_Activity.class);
			zyIntent1.putExtra("uid", mUid);
			startActivity(zyIntent1);
			break;
		case R.id.user_Rl_me_info:
			Intent eyIntent = new Intent(getActivity(),
					Me_EditInfoActivity.class);
			eyIntent.putExtra("uid", mUid);
			startActivity(eyIntent);
			break;
		case R.id.user_iv_info_box:
			Intent eyIntent1 = new Intent(getActivity(),
					Me_EditInfoActivity.class);
			eyIntent1.putExtra("uid", mUid);
			startActivity(eyIntent1);
			break;
		case R.id.user_Rl_me_video:
			Intent cIntent = new Intent(getActivity(),
					Me_VideoActivity.class);
			startActivity(cIntent);
			break;
		case R.id.user_iv_video_box:
			Intent xyIntent3 = new Intent(getActivity(),
					Me_VideoActivity.class);
			startActivity(xyIntent3);
			break;
		case R.id.ll_go_zhaohu:
			Intent gIntentzhaohu = new Intent(getActivity(),
					SetingHelloActivity.class);
			startActivity(gIntentzhaohu);
			break;
		case R.id.ll_go_task:
			Intent mIntentt = new Intent(getActivity(),TaskActivity.class);
			startActivity(mIntentt);
			break;
		case R.id.ll_go_mg:
			Intent mIntenta = new Intent(getActivity(),ShopActivity.class);
			startActivity(mIntenta);
			break;
		case R.id.ll_go_phone:
			Intent gIntent1 = new Intent(getActivity(),
					PhoneBanActivity.class);
			startActivity(gIntent1);
			break;
		case R.id.ll_renzheng:
			Intent rIntentzhaohu = new Intent(getActivity(),
					RenZhengActivity.class);
			startActivity(rIntentzhaohu);
			break;
		// Both ll_kefu and ll_kefu_nan open a chat with uid "1606"; which of the two is visible
		// depends on the sex value in the mySpace reply.
		case R.id.ll_kefu:
			Intent gIntenta = new Intent(getActivity(),ChatActivity.class);
			gIntenta.putExtra("toChatUserUid","1606");
			startActivity(gIntenta);
			break;
		// Passes the application's mPayurl as the "PayUrl" extra to the web view screen.
		case R.id.ll_go_vippage_nan:
			Intent gIntentas = new Intent(getActivity(),AliPayWebViewActivity.class);
			gIntentas.putExtra("PayUrl",mApplication.mPayurl);
			startActivity(gIntentas);
			break;
		case R.id.ll_kefu_nan:
			Intent gIntentsnan = new Intent(getActivity(),ChatActivity.class);
			gIntentsnan.putExtra("toChatUserUid","1606");
			startActivity(gIntentsnan);
			break;
		}
	}


	/**
	 * Requests user/mySpace for mUid; GetMeAjaxBack fills the whole screen from the reply.
	 * onRefresh also calls this.
	 */
	@Override
	public void init() {
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication,"user","mySpace");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetMeAjaxBack());

	}


	/**
	 * Same mySpace request as init, but GetinstMeAjaxBack refreshes only the rose counter and the
	 * rows tied to it, leaving nickname, avatar and visitors as they are.
	 */
	public void instinit(){
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication,"user","mySpace");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetinstMeAjaxBack());
	}
	
	/**
	 * Same request again; GetNameMeAjaxBack updates only mUsername, the nickname text and the
	 * edit-name prompt.
	 */
	public void initName(){
		FinalHttp fh = new FinalHttp();
		CallWebApi wApi = new CallWebApi(mApplication,"user","mySpace");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		fh.get(callUrl, new GetNameMeAjaxBack());
	}
	
	/**
	 * Callback for updatePosition; it only forwards to the base class and reads nothing from the
	 * reply.
	 */
	private class GetstadingweiAjaxBack extends AjaxCallBack {
		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
		}
	}
	
	/**
	 * Handles the nickname-only reload from initName; a false status or a JSON error leaves the
	 * screen unchanged.
	 */
	private class GetNameMeAjaxBack extends AjaxCallBack {
		public void onStart() {

		}

		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject obj = new JSONObject(json.toString());
					boolean status = obj.getBoolean("status");
					if (status) {
						JSONObject resultobject = obj.getJSONObject("data");
						mUsername=resultobject.getString("nickname");
						// The edit-name prompt (tv_et_name and im_reply) is shown only while the
						// nickname equals the uid.
						if(resultobject.getString("nickname").equals(resultobject.getString("uid"))){
							tv_et_name.setVisibility(View.VISIBLE);
							im_reply.setVisibility(View.VISIBLE);
						}else{
							tv_et_name.setVisibility(View.GONE);
							im_reply.setVisibility(View.GONE);
						}

						tv_item_nick.setText(resultobject.getString("nickname").toString());

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
	/**
	 * Handles the rose-only reload from instinit. The rows are shown only when the application's
	 * mMgState is 1. Then sex 2 shows the shop, task, log, chat and phone rows and hides the other
	 * chat and pay rows, and any other sex does the reverse. mMyrose is updated on each successful
	 * reply, even when the counter is hidden.
	 */
	private class GetinstMeAjaxBack extends AjaxCallBack {
		public void onStart() {

		}

		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject obj = new JSONObject(json.toString());
					boolean status = obj.getBoolean("status");
					if (status) {
						JSONObject resultobject = obj.getJSONObject("data");
						
						int sex=resultobject.getInt("sex");
						if(mApplication.mMgState==1){
							if(sex==2){
								ll_go_mg.setVisibility(View.VISIBLE);
								ll_go_task.setVisibility(View.VISIBLE);
								ll_mg_log.setVisibility(View.VISIBLE);
								ll_kefu.setVisibility(View.VISIBLE);
								ll_go_phone.setVisibility(View.VISIBLE);
								ll_kefu_nan.setVisibility(View.GONE);
								ll_go_vippage_nan.setVisibility(View.GONE);
							}else{
								ll_go_mg.setVisibility(View.GONE);
								ll_mg_log.setVisibility(View.GONE);
								ll_go_task.setVisibility(View.GONE);
								ll_kefu.setVisibility(View.GONE);
								ll_go_phone.setVisibility(View.GONE);
								ll_kefu_nan.setVisibility(View.VISIBLE);
								ll_go_vippage_nan.setVisibility(View.VISIBLE);
							}
							im_mg_box.setVisibility(View.VISIBLE);
							tv_mg_num.setVisibility(View.VISIBLE);
							tv_mg_num.setText(resultobject.getString("rose").toString());
						}else{
							ll_go_mg.setVisibility(View.GONE);
							tv_mg_num.setVisibility(View.GONE);
							im_mg_box.setVisibility(View.GONE);
						}
						mApplication.mMyrose=resultobject.getInt("rose");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Full profile load. On a true status it reads data and the top-level notice array and applies
	 * the same rose rules as GetinstMeAjaxBack. It then sets the VIP frame, verification icon,
	 * visitor strip and labels, and on the first pass builds the marquee. On a false status it
	 * shows the reply's error text. A missing key throws JSONException, which is only printed, so
	 * the screen can be left partly filled.
	 */
	private class GetMeAjaxBack extends AjaxCallBack {
		public void onStart() {

		}

		public void onLoading(long count, long current) {

		}

		public void onSuccess(Object t) {
			super.onSuccess(t);
			String json = t.toString();
			try {
				if (json != null) {
					JSONObject obj = new JSONObject(json.toString());
					boolean status = obj.getBoolean("status");
					if (status) {
						JSONObject resultobject = obj.getJSONObject("data");
			    		// notice sits beside data at the top level of the reply, so it is read
			    		// from a second parse of the whole string rather than from resultobject.
			    		JSONArray noticearray = new JSONObject(json).getJSONArray("notice");
						String nickname = resultobject.getString("nickname");
						mUsername=resultobject.getString("nickname");
						String uid = resultobject.getString("uid");
						String avatar = resultobject.getString("avatar");
						int sex=resultobject.getInt("sex");
						if(mApplication.mMgState==1){
							if(sex==2){
								ll_go_mg.setVisibility(View.VISIBLE);
								ll_go_task.setVisibility(View.VISIBLE);
								ll_mg_log.setVisibility(View.VISIBLE);
								ll_kefu.setVisibility(View.VISIBLE);
								ll_go_phone.setVisibility(View.VISIBLE);
								ll_kefu_nan.setVisibility(View.GONE);
								ll_go_vippage_nan.setVisibility(View.GONE);
							}else{
								ll_go_mg.setVisibility(View.GONE);
								ll_mg_log.setVisibility(View.GONE);
								ll_go_task.setVisibility(View.GONE);
								ll_kefu.setVisibility(View.GONE);
								ll_go_phone.setVisibility(View.GONE);
								ll_kefu_nan.setVisibility(View.VISIBLE);
								ll_go_vippage_nan.setVisibility(View.VISIBLE);
							}
							im_mg_box.setVisibility(View.VISIBLE);
							tv_mg_num.setVisibility(View.VISIBLE);
							tv_mg_num.setText(resultobject.getString("rose").toString());
						}else{
							ll_go_mg.setVisibility(View.GONE);
							tv_mg_num.setVisibility(View.GONE);
							im_mg_box.setVisibility(View.GONE);
						}

						mvip = resultobject.getString("mvip");
						String group = resultobject.getString("group");
						String lookmenum = resultobject.getString("lookmenum");

						mApplication.mMyrose=resultobject.getInt("rose");
						// videoCredit 1 shows the verification icon; any other value hides it.
						if(resultobject.getInt("videoCredit")==1){
							iv_renzheng_ico.setVisibility(View.VISIBLE);
						}else{
							iv_renzheng_ico.setVisibility(View.GONE);
						}
						mApplication.mAliPay=resultobject.getString("alipay");

						if(nickname.equals(uid)){
							tv_et_name.setVisibility(View.VISIBLE);
							im_reply.setVisibility(View.VISIBLE);
						}else{
							tv_et_name.setVisibility(View.GONE);
							im_reply.setVisibility(View.GONE);
						}

						tv_item_nick.setText(nickname);
						iv_item_id.setText(uid);
						iv_item_group_name.setText(group);
						// Example: lookmenum "0" gives the plain label, and "5" gives the label
						// followed by （5）.
						if(lookmenum.equals("0")){
							user_who_me_num.setText("谁看过我");
						}else{
							user_who_me_num.setText("谁看过我（"+lookmenum+"）");
						}
						// Picasso loads the avatar URL asynchronously and shows eroor_img if
						// loading fails.
						Picasso.with(getActivity()).load(avatar).error(R.drawable.eroor_img).into(me_avatar_box);
						if(mvip.equals("0")){
							tv_item_nick.setTextColor(Color.parseColor("#606060")); 
							me_avatar_vip_box.setVisibility(View.GONE);
							me_avatar_novip_box.setVisibility(View.VISIBLE);
							me_avatar_novip_box.setBackgroundResource(R.drawable.selector_listitem_background);
						}else{
							tv_item_nick.setTextColor(Color.parseColor("#ffd02b61")); 
							me_avatar_novip_box.setVisibility(View.GONE);
							me_avatar_vip_box.setVisibility(View.VISIBLE);
							me_avatar_vip_box.setBackgroundResource(R.drawable.selector_viplistitem_background);
						}
						JSONArray lookme = resultobject.getJSONArray("lookme");
						initMyTopVistorByApiResult(lookme);
						// Only while the state is 0, the old notice views are removed. Each
						// notice's content becomes a hidden, centered, white 13 sp TextView with
						// id 10000 plus its index, and startEffect begins rotating them. With an
						// empty notice array no views are added and the thread just keeps
						// sleeping.
						if (mRefurbisState == 0) {
							mSampleView.removeAllViews();
							list.clear();
							for (int i = 0; i < noticearray.length(); i++) {
								list.add(noticearray.getJSONObject(i).getString("content").toString());
							}
							for (int i = 0; i < list.size(); i++) {
								TextView tvTemp = new TextView(mActivity);
								tvTemp.setGravity(Gravity.CENTER);
								tvTemp.setText(list.get(i));
								tvTemp.setTextColor(0xffffffff);
								tvTemp.setTextSize(13);
								tvTemp.setId(i + 10000);
								tvTemp.setVisibility(View.GONE);
								mSampleView.addView(tvTemp);
							}
							startEffect();
						}
						
						// Set after each fully parsed successful reply, so later reloads skip the
						// notice rebuild and never start a second marquee thread.
						mRefurbisState=1;

					} else {
						showLongToast(obj.getString("error"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Stops the marquee loop; its thread ends once its current sleep finishes.
	 */
	@Override
	public void onDestroy() {
		stopEffect();
		super.onDestroy();
	}

	/**
	 * 生成顶部访客
	 */
	public void initMyTopVistorByApiResult(final JSONArray array) {
		// Rebuilds the visitor strip from the lookme array. Each entry's uid, avatar and dateline
		// become a VisitorEntity, VisitorAdapter builds one view per entity, and each view opens
		// that visitor's profile when clicked. The strip is cleared first so repeated loads don't
		// duplicate visitors.
		try {
			visitorDatas.clear();
			mVisitorPanel.removeAllViews();
			if (array.length() > 0) {
				for (int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					String uid = object.getString("uid");
					String avatar = object.getString("avatar");
					String dateline = object.getString("dateline");
					visitorDatas.add(new VisitorEntity(uid, "",avatar, "", "", dateline));
				}

				VisitorAdapter mVisitorAdapter = new VisitorAdapter(mApplication,mActivity, visitorDatas);
				for (int i = 0; i < visitorDatas.size(); i++) {
					View visitorView = mVisitorAdapter.getView(i, null,mVisitorPanel);
					visitorView.setOnClickListener(new visitorClickListener(visitorDatas.get(i)));
					mVisitorPanel.addView(visitorView);
				}
				// More than three visitors shows the more link, and three or fewer hides it; with
				// an empty array the strip is emptied and this link keeps its previous visibility.
				if(array.length()>3){
					mVisitorMore.setVisibility(View.VISIBLE);
				}else{
					mVisitorMore.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits 1000 ms, then marks the screen as loaded so the notices are not rebuilt, reloads the
	 * profile and closes the pull-down header. finishRefresh runs right after the request is
	 * started, not after its reply.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefurbisState=1;
				init();
				mPullDownScrollView.finishRefresh("");
			}
		}, 1000);
	}


	// ********************************************转圈对话框********************************************//
	@Override
	protected void showLoadingDialog(String text) {
		// A null text keeps the dialog's previous message; the upload task uses this both for its
		// start message and for each percent update.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Path of the file handed to the camera by takePicture; onActivityResult reads it back for
	 * request 1.
	 */
	public	String getTakePicturePath() {
		return mTakePicturePath;
	}

	/**
	 * Request codes: 0 is a gallery pick, 1 a camera capture, 2 the crop screen's result. Codes 0
	 * and 1 decode a scaled-down copy, send images that PhotoUtils.bitmapIsLarge accepts to the
	 * crop screen, and report the others as too small through setUserPhoto type 1. Only code 2
	 * leads to an upload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (data != null && resultCode == Activity.RESULT_OK) {
				if (data.getData() == null) {
					return;
				}
				if (!FileUtils.isSdcardExist()) {
					showShortToast("SD卡不可用,请检查");
					return;
				}
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA };
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column; a null cursor or an empty result ends this case with nothing shown.
				Cursor cursor = getActivity().managedQuery(uri, proj, null,null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0 && cursor.moveToFirst()) {
						String path = cursor.getString(column_index);
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inSampleSize = 2;
						// The first decode fills only outWidth and outHeight, without allocating
						// pixels.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(path, opts);
						float imagew = 200;
						float imageh = 200;
						// Worked example: a 1600x1200 picture gives yRatio ceil(6.0)=6 and xRatio
						// ceil(8.0)=8, so inSampleSize becomes 8 and the decode is about 200x150.
						// A picture at most 200 px on both sides keeps the preset inSampleSize of
						// 2.
						int yRatio = (int) Math.ceil(opts.outHeight/imageh);
						int xRatio = (int) Math.ceil(opts.outWidth / imagew);
						if (yRatio > 1 || xRatio > 1) {
							if (yRatio > xRatio) {
								opts.inSampleSize = yRatio;
							} else {
								opts.inSampleSize = xRatio;
							}
						}
						opts.inJustDecodeBounds = false;
						Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
						if(PhotoUtils.bitmapIsLarge(bitmap)){
							cropPhoto(path);
						}else{
							setUserPhoto(bitmap,path,1);
						}
						// The scaled bitmap served only for the size check and the too-small
						// toast, so it is recycled here.
						if (bitmap != null && !bitmap.isRecycled()) { 
							bitmap.recycle(); 
						} 
					}
				}
			}
			break;
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Same scaling as case 0, applied to the file path saved when the camera was
				// started.
				String path = getTakePicturePath();
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = 2;
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				float imagew = 200;
				float imageh = 200;
				int yRatio = (int) Math.ceil(opts.outHeight/imageh);
				int xRatio = (int) Math.ceil(opts.outWidth / imagew);
				if (yRatio > 1 || xRatio > 1) {
					if (yRatio > xRatio) {
						opts.inSampleSize = yRatio;
					} else {
						opts.inSampleSize = xRatio;
					}
				}
				opts.inJustDecodeBounds = false;
				Bitmap bitmap =BitmapFactory.decodeFile(path, opts);
				if(PhotoUtils.bitmapIsLarge(bitmap)){
					cropPhoto(path);
				}else{
					setUserPhoto(bitmap,path,1);
				}
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				// The crop screen returns the cropped file's path in the "path" extra; it is
				// decoded at full size and passed with type 0, the only type that uploads.
				String path = data.getStringExtra("path");
				if (path != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						setUserPhoto(bitmap,path,0);
					}
				}
			}
			break;
		}
	}

	/**
	 * Opens the system picker for images; the result arrives as request 0.
	 */
	public void selectPhoto() {
		Intent intent = new Intent( Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, 0);
	}

	/**
	 * Starts ImageFactoryActivity in crop mode for the given file, and its result arrives as
	 * request 2; with a null path the screen starts without extras.
	 */
	public void cropPhoto(String path) {
		Intent intent = new Intent(mActivity, ImageFactoryActivity.class);
		if (path != null) {
			intent.putExtra("path", path);
			intent.putExtra("type", "crop");
		}
		startActivityForResult(intent, 2);
	}

	/**
	 * Creates a uniquely named .jpg under PhotoUtils.IMAGE_PATH, asks the camera to write there
	 * and returns the path for mTakePicturePath. If the file can't be created, the camera starts
	 * without an output target.
	 */
	public String takePicture() {
		FileUtils.createDirFile(PhotoUtils.IMAGE_PATH);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = PhotoUtils.IMAGE_PATH + UUID.randomUUID().toString()+ ".jpg";
		File file = FileUtils.createNewFile(path);
		if (file != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
		}
		startActivityForResult(intent, 1);
		return path;
	}
	/**
	 * Type 1 comes from the scale check and only warns that the image is too small. Type 0 comes
	 * from the crop result; it stores the bitmap and path, then starts the upload. A null bitmap
	 * warns that no image was obtained and clears mUserPhoto.
	 */
	public void  setUserPhoto(Bitmap bitmap,String path,int type){
		this.mPath="";
		if (bitmap != null) {
			if(type==1){
				showShortToast("上传的图片太小，请重新选择上传");
			}else{
				mUserPhoto=bitmap;
				mPath=path;
				this.doSaveProcess();
			}
		} else {
			showShortToast("未获取到图片");
			mUserPhoto = null;
		}
	}

	/**
	 * Builds the user/uploadAvatar URL with hash and uid as query parameters and uploads the file
	 * at mPath in the background; the task object is kept in post.
	 */
	private void doSaveProcess() {
		CallWebApi wApi = new CallWebApi(mApplication,"user","uploadAvatar");
		wApi.putParams("hash", mApplication.mHash);
		wApi.putParams("uid", mUid);
		String callUrl = wApi.buildGetCallUrl();
		post = new HttpMultipartPost(mActivity, mPath,callUrl);
		post.execute();
	}

	/**
	 * Uploads one file as the multipart part "file" to a prebuilt URL and shows percent progress
	 * in the loading dialog. doInBackground runs on a worker thread, and the other callbacks run
	 * on the main thread.
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
		private Context context;
		private String filePath;
		private String Url;
		@SuppressWarnings("unused")
		private TextView ptext, progress;
		/**
		 * Full multipart body length; the progress percentage divides by it.
		 */
		private long totalSize;

		public HttpMultipartPost(Context context, String filePath,String filePathurl) {
			this.context = context;
			this.filePath = filePath;
			this.Url =filePathurl;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog("头像上传中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if any step throws, and onPostExecute reports that as a failed upload.
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(this.Url);

			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Example: 512 of 2048 bytes sent gives (512/2048.0)*100 = 25,
								// shown as "25%".
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				multipartContent.addPart("file", new FileBody(new File(filePath)));
				// Read after addPart so the length covers the file part.
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);

				serverResponse = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

		/**
		 * Each update re-shows the loading dialog with the current percent as its text.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			showLoadingDialog(progress[0] + "%");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dismissLoadingDialog();
			// A null result means doInBackground failed. In that case a failure message is shown.
			if (result == null) {
				showShortToast("头像上传失败");
			}
			if (result != null) {
				String json = result.toString();
				if (json != null) {
					try {
						JSONObject obj = new JSONObject(json.toString());
						boolean status = obj.getBoolean("status");
						// On success the reply holds two avatar URLs, mavatar and savatar. Both
						// are dropped from the application's mF cache before the new image is
						// shown, so a cached copy under the same URL is not reused, and the
						// database is updated with both.
						if (status) {
							JSONObject resultobject = obj.getJSONObject("data");

							String savatar = resultobject.getString("savatar");
							String mavatar = resultobject.getString("mavatar");

							mApplication.mF.clearCache(mavatar);
							mApplication.mF.clearCache(savatar);

							DbDataOperation.updateUserAvatar(1,mavatar,savatar);
							mApplication.mF.display(me_avatar_box, mavatar);
							mShowPhotoDialog.dismiss();
							showShortToast("头像上传成功,请等待审核");
						} else {
							showShortToast(obj.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}
	}


	/**
	 * 访客点击监听类.
	 *
	 */
	private class visitorClickListener implements View.OnClickListener {
		private VisitorEntity mVisitor;

		public visitorClickListener(VisitorEntity visitor) {
			this.mVisitor = visitor;
		}

		/**
		 * Opens UserInfoActivity for the visitor bound at construction, passing its uid as the
		 * "UserUid" extra.
		 */
		@Override
		public void onClick(View v) {
			String uid = mVisitor.getUid();
			mVisitor.getNickname();
			mVisitor.getAvatarUrl();
			Intent intent = new Intent(TagMe.this.getActivity(), UserInfoActivity.class);
			intent.putExtra("UserUid", uid);
			startActivity(intent);
		}
	}


}
