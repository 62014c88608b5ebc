/*
 * Hosts a tabbed container that swaps a message, friend or focus list fragment into one
 * FrameLayout as the user checks the matching radio button. onCreateView records the current uid,
 * stores itself in a static field for getInstance, and opens the message tab. For a guest,
 * identified by the temporary uid, the container is hidden and a login/register panel is shown
 * instead. Views, the last transaction and the argument bundle are static, so every instance and
 * every caller shares them.
 */
package com.chat.citylove.fragment;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;

public class TagMsg extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	public static RadioButton rb_order_xiaoxi, rb_order_fangke,
			rb_order_guanzhu;
	public static LinearLayout my_unlogin;
	public static FrameLayout my_content;
	public static LMsgList myLMsgListFragment;
	public static LFriendsList myLFriendListFragment;
	public static LFocusList myLFocusListFragment;
	public static FragmentTransaction viewFT;
	/**
	 * A single static bundle is passed to every tab fragment, and keys accumulate as tabs are
	 * chosen; param_xiaoxi_type is written on each onCreateView.
	 */
	public static Bundle paramsBundle = new Bundle();
	public static final int FRIEND_XIAOXI = 0x01;
	public static final int FRIEND_FANGKE = 0x02;
	public static final int FRIEND_GUANZHU = 0x03;
	public Button mLoginBtn, mRegisBtn;
	public String mUid = "";
	/**
	 * Set in onCreateView, so getInstance returns null until a view has been created, and
	 * afterwards returns the most recently created one.
	 */
	private static TagMsg mInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_msg, null);
		mInstance = this;
		mApplication = (MainApplication) getActivity().getApplication();
		mActivity = getActivity();
		paramsBundle.putInt("param_xiaoxi_type", FRIEND_XIAOXI);
		mUid = mApplication.UserID();

		initViews();
		initEvents();
		initdate(FRIEND_XIAOXI);

		return mView;

	}// end onCreateView

	@Override
	protected void init() {

	}

	/**
	 * Reads mUid, so onCreateView must assign it before calling this.
	 */
	protected void initViews() {
		rb_order_xiaoxi = (RadioButton) findViewById(R.id.msglist_radiobtn);
		rb_order_fangke = (RadioButton) findViewById(R.id.friendlist_radiobtn);
		rb_order_guanzhu = (RadioButton) findViewById(R.id.focuslist_radiobtn);

		my_content = (FrameLayout) findViewById(R.id.my_content);
		my_unlogin = (LinearLayout) findViewById(R.id.my_unlogin);
		mLoginBtn = (Button) findViewById(R.id.LoginBtn);
		mRegisBtn = (Button) findViewById(R.id.RegisBtn);
		if (!mUid.equals(MainApplication.mTempUid)) {
			my_content.setVisibility(View.VISIBLE);
			my_unlogin.setVisibility(View.GONE);
		} else {
			my_content.setVisibility(View.GONE);
			my_unlogin.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Lets other code switch tabs through geneItems without holding a reference to this fragment.
	 */
	public static TagMsg getInstance() {

		return mInstance;
	}

	public void geneItems(int mType) {
		initdate(mType);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initEvents() {
		rb_order_xiaoxi.setOnCheckedChangeListener(this);
		rb_order_fangke.setOnCheckedChangeListener(this);
		rb_order_guanzhu.setOnCheckedChangeListener(this);
		mLoginBtn.setOnClickListener(this);
		mRegisBtn.setOnClickListener(this);

	}

	/**
	 * setChecked fires onCheckedChanged when the state actually changes, which recolours the tabs
	 * and, for a logged-in user, replaces the container as well. Values other than FRIEND_XIAOXI
	 * and FRIEND_FANGKE do nothing. The fragment is loaded here even for a guest, into the hidden
	 * container.
	 */
	protected void initdate(int mType) {

		if (mType == FRIEND_XIAOXI) {
			rb_order_xiaoxi.setChecked(true);
			loadMsgViewFragment();

		} else if (mType == FRIEND_FANGKE) {

			rb_order_fangke.setChecked(true);
			loadFriendViewFragment();

		}

	}

	// 加载消息列表容器
	private void loadMsgViewFragment() {
		myLMsgListFragment = new LMsgList();
		viewFT = mActivity.getFragmentManager().beginTransaction();
		myLMsgListFragment.setArguments(paramsBundle);
		// commitAllowingStateLoss lets the swap proceed after the activity has saved its state, at
		// the cost of the change possibly not being restored later.
		viewFT.replace(R.id.my_content, myLMsgListFragment)
				.commitAllowingStateLoss();
	}

	// 加载访客列表容器
	private void loadFriendViewFragment() {
		myLFriendListFragment = new LFriendsList();
		viewFT = mActivity.getFragmentManager().beginTransaction();
		myLFriendListFragment.setArguments(paramsBundle);
		viewFT.replace(R.id.my_content, myLFriendListFragment)
				.commitAllowingStateLoss();
	}

	// 加载关注列表容器
	private void loadFocusViewFragment() {
		myLFocusListFragment = new LFocusList();
		// Uses this fragment's own FragmentManager, whereas the other two loaders ask the activity
		// for it.
		viewFT = getFragmentManager().beginTransaction();
		myLFocusListFragment.setArguments(paramsBundle);
		viewFT.replace(R.id.my_content, myLFocusListFragment)
				.commitAllowingStateLoss();
	}

	// 消息列表
	public void btnxiaoxiClick(View v) {

	}

	// 访客列表
	public void btnfangkeClick(View v) {

	}

	// 关注列表
	public void btnguangzhuClick(View v) {

	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {

		case R.id.LoginBtn:
			mIntent = new Intent(mActivity, LoginActivity.class);
			startActivity(mIntent);

			break;

		case R.id.RegisBtn:
			mIntent = new Intent(mActivity, RegisterActivity.class);
			startActivity(mIntent);

			break;

		default:
			break;

		}// end switch
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored; only the newly checked button recolours the tabs, white
		// for the selected tab and #AC1E4C for the others.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.msglist_radiobtn:
				rb_order_xiaoxi.setTextColor(Color.parseColor("#ffffffff"));
				rb_order_fangke.setTextColor(Color.parseColor("#AC1E4C"));
				rb_order_guanzhu.setTextColor(Color.parseColor("#AC1E4C"));

				// A guest's tab changes only recolour the buttons; no fragment is loaded, so the
				// hidden container keeps whatever it last held.
				if (!mUid.equals(MainApplication.mTempUid)) {
					paramsBundle.putInt("param_xiaoxi_type", FRIEND_XIAOXI);
					loadMsgViewFragment();
				}
				break;
			case R.id.friendlist_radiobtn:
				rb_order_xiaoxi.setTextColor(Color.parseColor("#AC1E4C"));
				rb_order_fangke.setTextColor(Color.parseColor("#ffffffff"));
				rb_order_guanzhu.setTextColor(Color.parseColor("#AC1E4C"));

				if (!mUid.equals(MainApplication.mTempUid)) {
					paramsBundle.putInt("param_fangke_type", FRIEND_FANGKE);
					loadFriendViewFragment();
				}

				break;

			case R.id.focuslist_radiobtn:
				rb_order_xiaoxi.setTextColor(Color.parseColor("#AC1E4C"));
				rb_order_fangke.setTextColor(Color.parseColor("#AC1E4C"));
				rb_order_guanzhu.setTextColor(Color.parseColor("#ffffffff"));

				if (!mUid.equals(MainApplication.mTempUid)) {
					paramsBundle.putInt("param_guanzhu_type", FRIEND_GUANZHU);
					loadFocusViewFragment();
				}

				break;
			}

		}

	}
}
