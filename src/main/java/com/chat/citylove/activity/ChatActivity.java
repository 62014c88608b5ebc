/*
 * Shows a one-to-one chat: messages live in a local table reached through DbDataOperation and are
 * paged into mDataArrays, oldest first, which MessageAdapter draws with the newest at the bottom.
 * Every send takes one path. addSendMsg stores and shows an unsent row, postMsg puts its row id in
 * mSendingIds and calls message.send, and sendResult removes the id and writes the server's mid,
 * time and file path back to the row and the table. Text and roses go as a GET with encrypted
 * content, while voice and images go as a multipart upload. The static isForeground, toChatUserUid
 * and getInstance let other code find the open chat and call GetNewChatList or roesshow on it. The
 * input panels switch by visibility only, and the hold-to-talk listener drives SoundMeter
 * recording plus a polling task that animates the microphone.
 */
package com.chat.citylove.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.android.BaseWentiDialog;
import com.chat.citylove.android.Constants;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.fragmentinterface.ChargContextMenuDialogClickListener;
import com.chat.citylove.fragmentinterface.VoicePlayClickListener;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.CommonUtils;
import com.chat.citylove.util.CustomMultipartEntity;
import com.chat.citylove.util.DESUtil;
import com.chat.citylove.util.FileUtils;
import com.chat.citylove.util.ImageUtils;
import com.chat.citylove.util.LoadImageTask;
import com.chat.citylove.util.PhotoUtils;
import com.chat.citylove.util.SmileUtils;
import com.chat.citylove.util.SoundMeter;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.util.TimeUtil;
import com.chat.citylove.view.ChartContextMenuDialog;
import com.chat.citylove.view.Roesview;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面：文字(带表情)、语音、图片和玫瑰。消息都存在本地 msg 表里(自己是 from_id，对方是 to_id)，
 * 发出的消息 is_tomsg=1，收到的 is_tomsg=0；发出的消息 is_sendok 为 1 表示服务器已收到。
 * 收到的新消息由 LoadMsgTask 存库并广播，BackService 再调 GetNewChatList()/roesshow()。
 */
public class ChatActivity extends BaseActivity implements ChargContextMenuDialogClickListener {

	/** 每次从数据库读的条数 */
	private static final int PAGESIZE = 20;
	/** 常见问题(WenTiActivity)的请求码，它长按答案后以 150 返回 "message" */
	private static final int REQUEST_CODE_WENTI = 3;
	private static final int RESULT_CODE_WENTI = 150;
	/** 每页表情数(另加一个删除键) */
	private static final int EXPRESSION_PAGESIZE = 20;
	/** 客服的 uid */
	private static final String KEFU_UID = "1606";
	/** 聊天文字加密的密钥 */
	private static final String DES_KEY = "CHANGEME";

	/** 聊天界面在前台 */
	public static boolean isForeground = false;
	/** 正在聊天的对方 uid */
	public static String toChatUserUid;
	/**
	 * Set in onCreate and again in onResume, so getInstance returns whichever chat screen was
	 * created or resumed last.
	 */
	private static ChatActivity mInstance;
	/** 正在播放的语音消息的 msg_id */
	public String playMsgId;

	@ViewInject(id = R.id.root_layout)
	RelativeLayout root_layout;
	@ViewInject(id = R.id.top_title)
	TextView top_title;
	@ViewInject(click = "btnwentiClick", id = R.id.wenti)
	TextView wenti;
	@ViewInject(id = R.id.list)
	ListView listView;
	@ViewInject(id = R.id.pb_load_more)
	ProgressBar pb_load_more;
	@ViewInject(id = R.id.edittext_layout)
	RelativeLayout edittext_layout;
	@ViewInject(id = R.id.et_sendmessage)
	EditText et_sendmessage;
	@ViewInject(click = "btnsendClick", id = R.id.btn_send)
	Button btn_send;
	@ViewInject(id = R.id.btn_press_to_speak)
	LinearLayout btn_press_to_speak;
	@ViewInject(click = "btnvoiceClick", id = R.id.btn_set_mode_voice)
	Button btn_set_mode_voice;
	@ViewInject(click = "btnkeyboardClick", id = R.id.btn_set_mode_keyboard)
	Button btn_set_mode_keyboard;
	@ViewInject(click = "btnmoreClick", id = R.id.btn_more)
	Button btn_more;
	@ViewInject(id = R.id.more)
	LinearLayout more;
	@ViewInject(id = R.id.ll_face_container)
	LinearLayout ll_face_container;
	@ViewInject(id = R.id.ll_btn_container)
	LinearLayout ll_btn_container;
	@ViewInject(click = "btnpictureClick", id = R.id.btn_picture)
	Button btn_picture;
	@ViewInject(click = "btntakepictureClick", id = R.id.btn_take_picture)
	Button btn_take_picture;
	@ViewInject(click = "btnsonghuaClick", id = R.id.btn_songhua)
	Button btn_songhua;
	@ViewInject(click = "btnemoticonsClick", id = R.id.iv_emoticons_normal)
	ImageView iv_emoticons_normal;
	@ViewInject(click = "btnemoticonsClick", id = R.id.iv_emoticons_checked)
	ImageView iv_emoticons_checked;
	@ViewInject(id = R.id.vPager)
	ViewPager vPager;
	@ViewInject(id = R.id.recording_container)
	RelativeLayout recordingContainer;
	@ViewInject(id = R.id.mic_image)
	ImageView micImage;
	@ViewInject(id = R.id.recording_hint)
	TextView recordingHint;

	/**
	 * The signed-in user's uid; isLogin compares it with MainApplication.mTempUid to refuse
	 * sending for the temporary account.
	 */
	private String mUid;
	private String mToChatUserUid;
	private String mToChatUsername;
	private String mToChatUseravatarUrl;
	/**
	 * Starts empty so the adapter falls back to the empty_photo drawable when the registration row
	 * has no photo.
	 */
	private String mMyAvatarUrl = "";
	/**
	 * Ordered oldest first: index 0 is the oldest loaded row and its _id is the paging cursor for
	 * loadMoreMsg, while new rows are appended at the end.
	 */
	private ArrayList<MsgEntity> mDataArrays = new ArrayList<MsgEntity>();
	private MessageAdapter mAdapter;
	/** 正在发送的消息(数据库行 id) */
	private Set<Long> mSendingIds = new HashSet<Long>();
	/**
	 * Guards loadMoreMsg against running again while it is still working.
	 */
	private boolean isloading = false;
	/**
	 * Turns false once a page comes back shorter than PAGESIZE or empty, which stops further
	 * scroll-to-top loads.
	 */
	private boolean haveMoreData = true;
	/**
	 * Set when the camera is launched and read back in onActivityResult case 1, because the result
	 * intent does not carry the path.
	 */
	private String mTakePicturePath;
	private BaseWentiDialog mWentiDialog;

	/** 录音所需要的变量 */
	private long startVoiceT, endVoiceT;
	private String voiceName;
	/**
	 * Fourteen frames: index 0 is the idle image set by stop(), and indexes 1 to 13 are the volume
	 * levels picked by updateDisplay.
	 */
	private Drawable[] micImages;
	/**
	 * Milliseconds between amplitude reads while recording.
	 */
	private final static int POLL_INTERVAL = 300;
	/**
	 * Runs the recording poll task and the delayed rose removal; onDestroy clears everything
	 * posted to it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Keeps the screen on (dimmed) during recording; it is taken on ACTION_DOWN and released on
	 * release, cancel, the failure path and onPause.
	 */
	private PowerManager.WakeLock wakeLock;
	private SoundMeter mSensor;

	/**
	 * The peer's uid, name and avatar come from the launching intent and must be read before
	 * initViews, which uses them for the title and the WENTI button. init comes last because it
	 * needs the list view and builds the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		mApplication.addActivity(this);
		mInstance = this;
		mUid = mApplication.UserID();
		mToChatUserUid = getIntent().getStringExtra("toChatUserUid");
		mToChatUsername = getIntent().getStringExtra("toChatUsername");
		mToChatUseravatarUrl = getIntent().getStringExtra("toChatUseravatarUrl");
		// Publishes the open conversation's uid to other code through the static field; onResume
		// sets it again after another chat may have changed it.
		toChatUserUid = mToChatUserUid;
		ArrayList<Reg> Reg = DbDataOperation.getReg();
		// Uses the first registration row's photo as the user's own avatar in sent rows.
		if (Reg != null && Reg.size() > 0 && Reg.get(0).getRuserphoto() != null) {
			mMyAvatarUrl = Reg.get(0).getRuserphoto();
		}
		initViews();
		initEvents();
		init();
	}

	/**
	 * Picks the title in this order: the given name, then "客服" for KEFU_UID, and otherwise the raw
	 * uid.
	 */
	private void initViews() {
		if (mToChatUsername != null) {
			top_title.setText(mToChatUsername);
		} else if (KEFU_UID.equals(mToChatUserUid)) {
			top_title.setText("客服");
		} else {
			top_title.setText(mToChatUserUid);
		}
		// 只有和客服聊天时有常见问题
		if (KEFU_UID.equals(mToChatUserUid)) {
			wenti.setVisibility(View.VISIBLE);
		} else {
			wenti.setVisibility(View.GONE);
		}
		// 玫瑰功能开关
		if (MainApplication.mMgState == 1) {
			btn_songhua.setVisibility(View.VISIBLE);
		} else {
			btn_songhua.setVisibility(View.GONE);
		}
		btn_send.setVisibility(View.GONE);
		btn_set_mode_keyboard.setVisibility(View.GONE);
		btn_press_to_speak.setVisibility(View.GONE);
		iv_emoticons_checked.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		recordingContainer.setVisibility(View.INVISIBLE);
		pb_load_more.setVisibility(View.GONE);

		// 表情
		List<String> reslist = new ArrayList<String>();
		// Builds the 72 names f000 to f071. With 20 per page this makes pages of 20, 20, 20 and
		// 12, four in all, and getGridChildView appends a delete key to each.
		for (int i = 0; i <= 71; i++) {
			reslist.add(String.format("f%03d", i));
		}
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < reslist.size(); i += EXPRESSION_PAGESIZE) {
			views.add(getGridChildView(reslist.subList(i,
					Math.min(i + EXPRESSION_PAGESIZE, reslist.size()))));
		}
		vPager.setAdapter(new ExpressionPagerAdapter(views));

		// One SoundMeter is reused for every recording in this screen.
		mSensor = new SoundMeter();
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "citylove:chat");
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14) };
	}

	/**
	 * Wires text, tap, hold-to-talk and scroll listeners; it is called once from onCreate after
	 * the views are injected.
	 */
	private void initEvents() {
		et_sendmessage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the send button only while there is text and the more button otherwise, so
				// the two never show together.
				if (!TextUtils.isEmpty(s)) {
					btn_more.setVisibility(View.GONE);
					btn_send.setVisibility(View.VISIBLE);
				} else {
					btn_more.setVisibility(View.VISIBLE);
					btn_send.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Tapping the input closes the more/emoticon panel and resets the emoticon toggle to its
		// normal icon.
		et_sendmessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more.setVisibility(View.GONE);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.GONE);
			}
		});
		btn_press_to_speak.setOnTouchListener(new PressToSpeakListen());
		// 滑到顶部时读更早的消息
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads older messages only after scrolling stops with the first row visible, no
				// load is running and more rows may exist.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getFirstVisiblePosition() == 0 && !isloading
						&& haveMoreData) {
					loadMoreMsg();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 读出最近的消息，并把这个对话的未读消息设为已读
	 */
	private void init() {
		// 对方还不在消息列表的资料表里时记下他的昵称和头像
		if (mToChatUsername != null
				&& DbDataOperation.getMsgInfolist(mToChatUserUid) == null) {
			// Records the peer's name and avatar the first time a chat is opened with a known
			// name.
			DbDataOperation.insertMsglist(mToChatUserUid, mToChatUsername,
					mToChatUseravatarUrl);
		}
		// Long.MAX_VALUE as the cursor asks for the newest page; the list is reversed so the
		// oldest row sits at index 0 as mDataArrays expects.
		ArrayList<MsgEntity> list = DbDataOperation.loadMoreMsgFromDB(
				Long.MAX_VALUE, mToChatUserUid, mUid, PAGESIZE);
		if (list != null) {
			Collections.reverse(list);
			mDataArrays.addAll(list);
			// A full page means more may exist. For example, 20 rows keeps loading on, 7 rows ends
			// it, and a history of exactly 20 costs one more query that returns nothing.
			haveMoreData = list.size() == PAGESIZE;
		} else {
			haveMoreData = false;
		}
		// Marks this conversation's unread messages read once they are loaded.
		DbDataOperation.resetUnsetMsgAll(mUid, mToChatUserUid);
		mAdapter = new MessageAdapter();
		listView.setAdapter(mAdapter);
		// Scrolls to the newest row; with no messages the position is -1.
		listView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * Runs on the UI thread, so the progress bar shown at the start is hidden again before the
	 * method returns.
	 */
	private void loadMoreMsg() {
		isloading = true;
		pb_load_more.setVisibility(View.VISIBLE);
		long firstId = Long.MAX_VALUE;
		if (mDataArrays.size() > 0) {
			// Uses the oldest shown row's database id as the cursor, so the next page holds only
			// rows older than it.
			firstId = mDataArrays.get(0).get_id();
		}
		ArrayList<MsgEntity> list = DbDataOperation.loadMoreMsgFromDB(firstId,
				mToChatUserUid, mUid, PAGESIZE);
		if (list != null && list.size() > 0) {
			Collections.reverse(list);
			// Prepends the reversed page, keeping the list oldest first.
			mDataArrays.addAll(0, list);
			mAdapter.notifyDataSetChanged();
			// Keeps the view near where it was. For example, after 20 rows are prepended,
			// selecting position 19 shows the last new row just above the former first row.
			listView.setSelection(list.size() - 1);
			if (list.size() < PAGESIZE) {
				haveMoreData = false;
			}
		} else {
			haveMoreData = false;
		}
		pb_load_more.setVisibility(View.GONE);
		isloading = false;
	}

	public static ChatActivity getInstance() {
		return mInstance;
	}

	/**
	 * 把刚收到(还未读)的消息加到列表里并设为已读
	 */
	public void GetNewChatList() {
		// Receives the peer's messages that are still marked unread in the table.
		ArrayList<MsgEntity> list = DbDataOperation.getNewChatList(mToChatUserUid, mUid);
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			MsgEntity msg = list.get(i);
			// Skips rows already in the list, because this runs from onResume and from outside
			// callers and both can see the same rows.
			if (!DbDataOperation.isExistid(mDataArrays, msg.get_id())) {
				mDataArrays.add(msg);
			}
			// Each fetched row is marked read even when it was already shown, so it is not
			// returned again.
			DbDataOperation.resetUnsetMsgCount(String.valueOf(msg.get_id()));
		}
		mAdapter.notifyDataSetChanged();
		// Scrolls to the newest message after the list grows.
		listView.setSelection(mAdapter.getCount() - 1);
	}

	/**
	 * 收到玫瑰时的玫瑰雨
	 */
	public void roesshow() {
		// Failures while building or adding the Roesview are only printed, so the chat stays
		// usable.
		try {
			final Roesview rv = new Roesview(this);
			rv.invalidate();
			root_layout.addView(rv);
			// 玫瑰落完后移除
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					root_layout.removeView(rv);
				}
			}, 10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isLogin() {
		// The temporary uid stands for a visitor without an account; every send path and recording
		// start checks this first.
		if (mUid.equals(MainApplication.mTempUid)) {
			showLongToast("您还没有登录，请登录后操作！");
			return false;
		}
		return true;
	}

	/** 发送文字 */
	public void btnsendClick(View v) {
		// The whitespace check only decides whether to send; the untrimmed text is what gets
		// stored and posted.
		String content = et_sendmessage.getText().toString();
		if (content.trim().length() == 0) {
			return;
		}
		if (!isLogin()) {
			return;
		}
		MsgEntity msg = addSendMsg(0, content, "", "", 0, 0);
		// The input is cleared whether or not the row was saved.
		et_sendmessage.setText("");
		if (msg != null) {
			postMsg(msg);
		}
	}

	/** 送玫瑰 */
	public void btnsonghuaClick(View v) {
		if (!isLogin()) {
			return;
		}
		more.setVisibility(View.GONE);
		// Message type 4 carries a fixed line of text; sendResult takes one from
		// MainApplication.mMyrose once the server accepts it.
		MsgEntity msg = addSendMsg(4, "送给你一朵玫瑰花", "", "", 0, 0);
		if (msg != null) {
			postMsg(msg);
		}
	}

	/** 从相册选图片 */
	public void btnpictureClick(View v) {
		if (!isLogin()) {
			return;
		}
		if (!CommonUtils.isExitsSdcard()) {
			showShortToast("发送图片需要sdcard支持！");
			return;
		}
		// The chosen image comes back through onActivityResult and then sendPicture.
		PhotoUtils.selectPhoto(this);
	}

	/** 拍照 */
	public void btntakepictureClick(View v) {
		if (!isLogin()) {
			return;
		}
		if (!CommonUtils.isExitsSdcard()) {
			showShortToast("发送图片需要sdcard支持！");
			return;
		}
		// The returned path is kept because the camera result is read from this field and not from
		// the intent.
		mTakePicturePath = PhotoUtils.takePicture(this);
	}

	/** 显示语音按钮 */
	public void btnvoiceClick(View v) {
		// The keyboard is hidden first, while the input still has focus and a window token to hide
		// from.
		hideKeyboard();
		edittext_layout.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		btn_set_mode_voice.setVisibility(View.GONE);
		btn_set_mode_keyboard.setVisibility(View.VISIBLE);
		btn_send.setVisibility(View.GONE);
		btn_more.setVisibility(View.VISIBLE);
		btn_press_to_speak.setVisibility(View.VISIBLE);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.GONE);
	}

	/** 显示键盘 */
	public void btnkeyboardClick(View v) {
		edittext_layout.setVisibility(View.VISIBLE);
		more.setVisibility(View.GONE);
		btn_set_mode_keyboard.setVisibility(View.GONE);
		btn_set_mode_voice.setVisibility(View.VISIBLE);
		btn_press_to_speak.setVisibility(View.GONE);
		et_sendmessage.requestFocus();
		if (TextUtils.isEmpty(et_sendmessage.getText())) {
			btn_more.setVisibility(View.VISIBLE);
			btn_send.setVisibility(View.GONE);
		} else {
			btn_more.setVisibility(View.GONE);
			btn_send.setVisibility(View.VISIBLE);
		}
	}

	/** 显示或隐藏图片、拍照、送花 */
	public void btnmoreClick(View v) {
		// Opens the buttons when the panel is hidden or is showing emoticons, and otherwise closes
		// it. For example, tapping while emoticons show switches to the buttons without closing
		// the panel.
		if (more.getVisibility() == View.GONE
				|| ll_btn_container.getVisibility() == View.GONE) {
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			ll_btn_container.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
		} else {
			more.setVisibility(View.GONE);
		}
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.GONE);
	}

	/** 显示或隐藏表情 */
	public void btnemoticonsClick(View v) {
		// Closes only when the panel is open on emoticons; from closed, or from the buttons view,
		// it switches to emoticons and flips the toggle icon to checked.
		if (more.getVisibility() == View.VISIBLE
				&& ll_face_container.getVisibility() == View.VISIBLE) {
			more.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.GONE);
		} else {
			hideKeyboard();
			more.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.VISIBLE);
			ll_btn_container.setVisibility(View.GONE);
			iv_emoticons_normal.setVisibility(View.GONE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
		}
	}

	/** 常见问题 */
	public void btnwentiClick(View v) {
		// One listener serves all four topic buttons and tells them apart only by which;
		// WenTiActivity's answer returns through REQUEST_CODE_WENTI.
		DialogInterface.OnClickListener wentiListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which 为 1 到 4，对应 WenTiActivity 的 type
				Intent intent = new Intent(ChatActivity.this, WenTiActivity.class);
				intent.putExtra("type", String.valueOf(which));
				startActivityForResult(intent, REQUEST_CODE_WENTI);
			}
		};
		// A new dialog is built and stored on each click, replacing the one kept from before.
		mWentiDialog = BaseWentiDialog.getDialog(this, "常见问题", "",
				"常见问题", wentiListener, "充值卡问题", wentiListener,
				"银行卡问题", wentiListener, "帐号问题", wentiListener, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mWentiDialog.show();
	}

	public void btnbackClick(View v) {
		defaultFinish();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 先把要发的消息存到本地并显示(未发送状态)，服务器收到后再更新
	 */
	private MsgEntity addSendMsg(int msgType, String content, String localImage,
			String localVoice, int soundLength, long fileLength) {
		// add_time is in seconds, which the adapter's 300-second timestamp gap relies on, while
		// the temporary msg_id uses milliseconds.
		String addTime = String.valueOf(System.currentTimeMillis() / 1000);
		// msg_id 先用本地时间，服务器收到后换成它的 mid
		MsgEntity newMsg = DbDataOperation.insertToMsg(
				String.valueOf(System.currentTimeMillis()), mToChatUserUid,
				mUid, msgType, 1, addTime, 1, "", 0, content, 0, 0, 1,
				fileLength, localImage, localVoice, soundLength, 0, 1);
		// Returns null after a toast when the insert fails, so callers post only rows that exist
		// in the table.
		if (newMsg == null) {
			showShortToast("消息保存失败");
			return null;
		}
		// The row shows at once; its state comes from is_sendok and mSendingIds in the adapter.
		mDataArrays.add(newMsg);
		mAdapter.notifyDataSetChanged();
		listView.setSelection(mAdapter.getCount() - 1);
		return newMsg;
	}

	/**
	 * 把消息发给服务器(message.send)：文字和玫瑰加密后放在 message 里，语音和图片用 multipart 上传
	 */
	private void postMsg(MsgEntity msg) {
		// The id goes in before the refresh so the row shows a spinner and not the resend mark;
		// resends also come through here with the same entity.
		mSendingIds.add(msg.get_id());
		mAdapter.notifyDataSetChanged();
		CallWebApi wApi = new CallWebApi(mApplication, "message", "send");
		wApi.putParams("uid", mUid);
		wApi.putParams("hash", MainApplication.mHash);
		wApi.putParams("puid", mToChatUserUid);
		// isaudio carries the message type: 1 is voice, 2 is an image, and others such as 0 and 4
		// go as text.
		wApi.putParams("isaudio", String.valueOf(msg.getmsg_type()));
		if (msg.getmsg_type() == 1) {
			wApi.putParams("time", String.valueOf(msg.getsound_length()));
			// Voice and image parameters travel in the URL, while the file goes in the multipart
			// body.
			new HttpMultipartPost(msg, Constants.VOICEFOLDER_PATH
					+ msg.getlocalvideo(), wApi.buildGetCallUrl()).execute();
		} else if (msg.getmsg_type() == 2) {
			new HttpMultipartPost(msg, Constants.IMAGESFOLDER_PATH
					+ msg.getLocalImage(), wApi.buildGetCallUrl()).execute();
		} else {
			try {
				wApi.putParams("message", DESUtil.encrypt(msg.getmsg_content(), DES_KEY));
			} catch (Exception e) {
				e.printStackTrace();
				// If encryption throws, the send ends as a failure at once so the spinner does not
				// stay.
				sendResult(msg, null);
				return;
			}
			FinalHttp fh = new FinalHttp();
			fh.get(wApi.buildGetCallUrl(), new SendMsgAjaxBack(msg));
		}
	}

	/**
	 * 服务器对 message.send 的回复：成功时把 mid、时间和文件地址存回本地
	 */
	private void sendResult(MsgEntity msg, String json) {
		// The id is removed first so the refresh below shows either the sent state or the resend
		// mark, never a spinner.
		mSendingIds.remove(msg.get_id());
		if (json == null) {
			showShortToast("发送失败");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A reply without status, mid or dateline throws JSONException and ends up as
				// "发送失败".
				if (jsonObject.getBoolean("status")) {
					String mid = jsonObject.getString("mid");
					String dateline = jsonObject.getString("dateline");
					String content = null;
					String smallImg = null;
					String localImage = null;
					String localVoice = null;
					if (msg.getmsg_type() == 1 || msg.getmsg_type() == 2) {
						content = jsonObject.getString("filepath");
						msg.setmsg_content(content);
						// 本地文件改用服务器给的文件名，删除会话时按 msg_content 找得到它
						String name = content.substring(content.lastIndexOf("/") + 1);
						if (msg.getmsg_type() == 1) {
							// The local file is renamed to the server's name and the entity is
							// updated to match, so later lookups by that name find it.
							new File(Constants.VOICEFOLDER_PATH + msg.getlocalvideo())
									.renameTo(new File(Constants.VOICEFOLDER_PATH + name));
							localVoice = name;
							msg.setlocalvideo(name);
						} else {
							new File(Constants.IMAGESFOLDER_PATH + msg.getLocalImage())
									.renameTo(new File(Constants.IMAGESFOLDER_PATH + name));
							localImage = name;
							msg.setLocalImage(name);
							// Inserts "_" before the extension, so ".../abc.jpg" becomes
							// ".../abc_.jpg" as the thumbnail address.
							smallImg = content.replaceAll(".jpg", "_.jpg");
							msg.setsmall_img(smallImg);
						}
					}
					// The temporary millisecond msg_id is replaced by the server's mid here and in
					// the table.
					msg.setmsg_id(mid);
					msg.setadd_time(dateline);
					msg.setis_sendok(1);
					DbDataOperation.updateMsg(msg.get_id(), mid, null, null, -1, -1,
							dateline, -1, smallImg, -1, content, -1, 1, -1, -1,
							localImage, localVoice, -1, -1);
					// One rose is taken from the local count per accepted rose, never going below
					// zero.
					if (msg.getmsg_type() == 4 && MainApplication.mMyrose > 0) {
						MainApplication.mMyrose--;
					}
				} else {
					// The server's error text is shown and the row stays unsent, which shows the
					// resend mark.
					showShortToast(jsonObject.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showShortToast("发送失败");
			}
		}
		// Runs on every path so the row leaves its sending state.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 文字、玫瑰发送的回调
	 */
	private class SendMsgAjaxBack extends AjaxCallBack {
		/**
		 * Ties the HTTP reply to the message row it belongs to.
		 */
		private MsgEntity msg;

		public SendMsgAjaxBack(MsgEntity msg) {
			this.msg = msg;
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// The reply body's string form is passed on as JSON text.
			sendResult(msg, t.toString());
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Any transport failure becomes a null reply, which sendResult reports as a failure.
			sendResult(msg, null);
		}
	}

	/**
	 * 上传语音、图片
	 */
	public class HttpMultipartPost extends AsyncTask<String, Integer, String> {

		/**
		 * Runs the upload off the UI thread and passes the reply, or null, to sendResult on the UI
		 * thread.
		 */
		private MsgEntity msg;
		private String filePath;
		private String Url;
		/**
		 * Filled in after the entity is built and before execute, so the progress listener divides
		 * by the real body length.
		 */
		private long totalSize;

		public HttpMultipartPost(MsgEntity msg, String filePath, String filePathurl) {
			this.msg = msg;
			this.filePath = filePath;
			this.Url = filePathurl;
		}

		@Override
		protected String doInBackground(String... params) {
			String serverResponse = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(Url);
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
								// Turns bytes sent into a percentage; for example, 50000 of 200000
								// bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});
				multipartContent.addPart("file", new FileBody(new File(filePath)));
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost, httpContext);
				// Any exception leaves serverResponse null, which sendResult treats as a failed
				// send.
				serverResponse = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serverResponse;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Stores the latest percentage on the message entity.
			msg.setprogress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendResult(msg, result);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The gallery result is a content Uri; the DATA column is queried to get a file path for
		// decoding.
		case 0: // 图库
			if (data != null && resultCode == RESULT_OK) {
				if (data.getData() == null) {
					return;
				}
				Uri uri = data.getData();
				String[] proj = { MediaColumns.DATA };
				Cursor mCursor = getContentResolver().query(uri, proj, null, null, null);
				if (mCursor != null) {
					int columnIndex = mCursor.getColumnIndexOrThrow(proj[0]);
					if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
						sendPicture(mCursor.getString(columnIndex));
					}
					// The cursor is closed even when it has no rows.
					mCursor.close();
				}
			}
			break;
		case 1: // 拍照
			if (resultCode == RESULT_OK) {
				sendPicture(mTakePicturePath);
			}
			break;
		// The answer is stored and added to the list without posting, so it never reaches the
		// server.
		case REQUEST_CODE_WENTI: // 常见问题的答案作为客服的回复显示在聊天里
			if (resultCode == RESULT_CODE_WENTI && data != null) {
				String message = data.getStringExtra("message");
				if (message != null) {
					MsgEntity newMsg = DbDataOperation.insertToMsg(
							String.valueOf(System.currentTimeMillis()),
							mToChatUserUid, mUid, 0, 1,
							String.valueOf(System.currentTimeMillis() / 1000), 0,
							"", 0, message, 0, 1, 1, 0L, "", "", 0, 0, 1);
					if (newMsg != null) {
						mDataArrays.add(newMsg);
						mAdapter.notifyDataSetChanged();
						listView.setSelection(mAdapter.getCount() - 1);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 把图片缩小后存到图片目录再发送
	 */
	private void sendPicture(String filePath) {
		Bitmap bitmap = getimage(filePath);
		if (bitmap == null) {
			showShortToast("未获取到图片");
			return;
		}
		// Saved at quality 80, and the bitmap is recycled right after since only the file is
		// needed from then on.
		String fileName = ImageUtils.saveBitmapFile(bitmap, UUID.randomUUID().toString() + ".jpg", 80);
		bitmap.recycle();
		if (fileName == null) {
			showShortToast("图片保存失败");
			return;
		}
		// The file length is read from the saved copy in the images folder, not from the picked
		// original.
		File file = new File(Constants.IMAGESFOLDER_PATH + fileName);
		more.setVisibility(View.GONE);
		MsgEntity msg = addSendMsg(2, "", fileName, "", 0, file.length());
		if (msg != null) {
			postMsg(msg);
		}
	}

	/**
	 * 按比例缩小读取图片
	 */
	private Bitmap getimage(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// Landscape images are scaled against 480 and portrait against 800. For example, 1920x1080
		// gives 1920/480 = 4, and 1080x1920 gives 1920/800, truncated to 2.
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Keeps the sample size at least 1; when the bounds read fails, the second decode returns
		// null, which sendPicture reports.
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, newOpts);
	}

	/**
	 * 按住说话
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// DOWN starts recording, MOVE updates the cancel hint, UP sends or cancels, and any
			// other action such as a cancel stops the recording and discards it.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!isLogin()) {
					return false;
				}
				if (!CommonUtils.isExitsSdcard()) {
					showShortToast("发送语音需要sdcard支持！");
					return false;
				}
				// If any step fails, the button, lock, recorder and overlay are all reset and the
				// touch is declined.
				try {
					v.setPressed(true);
					wakeLock.acquire();
					// Any voice message still playing is stopped before recording.
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText("手指上滑，取消发送");
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					startVoiceT = System.currentTimeMillis();
					// Each recording gets a new UUID file name in the voice folder, which start()
					// creates.
					voiceName = UUID.randomUUID().toString() + ".amr";
					start(voiceName);
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					stop();
					recordingContainer.setVisibility(View.INVISIBLE);
					showShortToast("录音失败，请重试！");
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE: {
				// A y below 0 means the finger has moved above the button, which is the cancel
				// gesture; the same test decides on ACTION_UP.
				if (event.getY() < 0) {
					recordingHint.setText("松开手指，取消发送");
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText("手指上滑，取消发送");
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// 手指上滑，取消发送
					stop();
				} else {
					endVoiceT = System.currentTimeMillis();
					// Whole seconds, truncated: 1800 ms gives 1 and is sent, while 700 ms gives 0
					// and is rejected as too short.
					final int length = (int) ((endVoiceT - startVoiceT) / 1000);
					if (length > 0) {
						// Stop and send run together on the UI thread 200 ms after release.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								stop();
								sendVoice(voiceName, length);
							}
						}, 200);
					} else {
						stop();
						showShortToast("录音时间太短");
					}
				}
				return true;
			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				stop();
				return false;
			}
		}
	}

	/**
	 * Creates the voice folder before the recorder starts and begins the amplitude polling loop.
	 */
	private void start(String name) {
		FileUtils.createDirFile(Constants.VOICEFOLDER_PATH);
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Exceptions are caught because stop also runs after a failed start and on cancel, when
		// the recorder may not be running.
		try {
			mHandler.removeCallbacks(mPollTask);
			mSensor.stop();
			// Puts back the idle frame at index 0.
			micImage.setImageDrawable(micImages[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按音量显示话筒图片
	 */
	private void updateDisplay(double signalEMA) {
		// The amplitude is truncated and clamped to 1 to 13: 0.4 gives 1, 7.9 gives 7 and 20 gives
		// 13.
		int i = (int) signalEMA;
		if (i < 1) {
			i = 1;
		}
		if (i > 13) {
			i = 13;
		}
		micImage.setImageDrawable(micImages[i]);
	}

	/**
	 * Re-posts itself every POLL_INTERVAL until stop() removes it.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			updateDisplay(mSensor.getAmplitude());
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/** 发送语音 */
	private void sendVoice(String fileName, int length) {
		File file = new File(Constants.VOICEFOLDER_PATH + fileName);
		if (!file.exists()) {
			showShortToast("录音失败，请重试！");
			return;
		}
		// The file name is both the content and the local voice name; sendResult later replaces
		// both with the server's file path and name.
		MsgEntity msg = addSendMsg(1, fileName, "", fileName, length, file.length());
		if (msg != null) {
			postMsg(msg);
		}
	}

	/**
	 * 长按消息弹出的菜单。ChartContextMenuDialog 传来的第 4、5 个参数依次是消息类型和位置。
	 */
	@Override
	public void onContextMenuClick(ChartContextMenuDialog dialog, int buttonIndex,
			View v, int type, int position) {
		dialog.dismiss();
		// The position is checked because the list may have changed while the dialog was open.
		if (position < 0 || position >= mDataArrays.size()) {
			return;
		}
		MsgEntity msg = mDataArrays.get(position);
		switch (buttonIndex) {
		case R.id.ll_text_copy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies msg_content as stored, which for image and voice rows is a file name or path,
			// not text.
			clipboard.setText(msg.getmsg_content());
			showShortToast("已复制");
			break;
		case R.id.ll_text_remove:
		case R.id.ll_image_remove:
		case R.id.ll_voice_remove:
			// A voice message that is playing is stopped before its row goes away.
			if (VoicePlayClickListener.isPlaying && msg.getmsg_id().equals(playMsgId)) {
				VoicePlayClickListener.currentPlayListener.stopPlayVoice();
			}
			// The row is deleted from the table by its database id, then from the list at the same
			// position.
			DbDataOperation.delOneMsg(String.valueOf(msg.get_id()));
			mDataArrays.remove(position);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送失败的消息点重发
	 */
	@Override
	public void onContextMenuResend(ChartContextMenuDialog dialog, int buttonIndex,
			View v, int type, int position) {
		dialog.dismiss();
		// Only the resend button acts, and it posts the same entity again, so a success updates
		// that existing row.
		if (buttonIndex == R.id.ll_resend_true && position >= 0
				&& position < mDataArrays.size()) {
			postMsg(mDataArrays.get(position));
		}
	}

	private void showContextMenu(int position, int contentType) {
		int type;
		// Voice and image rows get their own menus; text, roses and any other type use the text
		// menu.
		int msgType = mDataArrays.get(position).getmsg_type();
		if (msgType == 1) {
			type = ChartContextMenuDialog.DIALOG_TYPE_VOICE;
		} else if (msgType == 2) {
			type = ChartContextMenuDialog.DIALOG_TYPE_IMAGE;
		} else {
			type = ChartContextMenuDialog.DIALOG_TYPE_TEXT;
		}
		ChartContextMenuDialog dialog = new ChartContextMenuDialog(position, type,
				contentType, this, mScreenWidth,
				getResources().getDisplayMetrics().heightPixels);
		dialog.show(getFragmentManager(), "ChartContextMenuDialog");
	}

	@Override
	public void onResume() {
		// Statics are set again because another chat may have replaced them, and messages that
		// came in while paused are pulled in.
		super.onResume();
		StatService.onResume(this);
		mInstance = this;
		toChatUserUid = mToChatUserUid;
		isForeground = true;
		GetNewChatList();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Cleared so other code knows no chat is in front; playback stops and a wake lock held
		// mid-recording is released.
		isForeground = false;
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending poll task and any scheduled rose removal, so neither runs after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 表情的一页
	 */
	private View getGridChildView(List<String> names) {
		// Builds one emoticon page, with a delete key appended after the given names.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		GridView gv = (GridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>(names);
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = expressionAdapter.getItem(position);
				// A negative selection means no cursor, so text goes at the end.
				int selectionStart = et_sendmessage.getSelectionStart();
				if (selectionStart < 0) {
					selectionStart = et_sendmessage.length();
				}
				if (!filename.equals("delete_expression")) {
					Spannable span = SmileUtils.getChatSmiledText(ChatActivity.this,
							filename, mScreenWidth);
					et_sendmessage.getEditableText().insert(selectionStart, span);
				} else if (selectionStart > 0) {
					// 光标前是表情时整个删掉，否则删一个字
					String tempStr = et_sendmessage.getText().toString().substring(0, selectionStart);
					int i = tempStr.lastIndexOf("f");
					// An emoticon name is "f" plus three digits, four characters. For example, "hi
					// f012" with the cursor at 7 finds "f" at 3, 7 - 3 = 4, and "f012" is a key,
					// so characters 3 to 7 are deleted together.
					if (i != -1 && selectionStart - i == 4
							&& SmileUtils.containsKey(tempStr.substring(i, selectionStart))) {
						et_sendmessage.getEditableText().delete(i, selectionStart);
					} else {
						et_sendmessage.getEditableText().delete(selectionStart - 1, selectionStart);
					}
				}
			}
		});
		return view;
	}

	private class ExpressionAdapter extends ArrayAdapter<String> {

		public ExpressionAdapter(Context context, List<String> objects) {
			super(context, R.layout.row_expression, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.row_expression, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
			String filename = getItem(position);
			// Each name is looked up as a drawable in this package, so every name on a page, the
			// delete key included, must have a drawable of that name.
			int resId = getResources().getIdentifier(filename, "drawable", getPackageName());
			imageView.setImageResource(resId);
			return convertView;
		}
	}

	private class ExpressionPagerAdapter extends PagerAdapter {
		/**
		 * Pages are built up front and reused, never inflated on demand.
		 */
		private List<View> views;

		public ExpressionPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the view itself, so identity is the whole test.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}

	/**
	 * 聊天记录：按消息类型(文字/玫瑰、图片、语音)和收发方向用不同的行
	 */
	private class MessageAdapter extends BaseAdapter {
		private static final int TYPE_RECV_TXT = 0;
		private static final int TYPE_SENT_TXT = 1;
		private static final int TYPE_RECV_IMAGE = 2;
		private static final int TYPE_SENT_IMAGE = 3;
		private static final int TYPE_RECV_VOICE = 4;
		private static final int TYPE_SENT_VOICE = 5;

		private LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);

		@Override
		public int getCount() {
			return mDataArrays.size();
		}

		@Override
		public MsgEntity getItem(int position) {
			return mDataArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids change when older pages are prepended.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the six TYPE constants, 0 to 5, so the list only recycles a row into a
			// message of the same layout.
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			MsgEntity msg = getItem(position);
			boolean sent = msg.getIstomsg() == 1;
			if (msg.getmsg_type() == 1) {
				return sent ? TYPE_SENT_VOICE : TYPE_RECV_VOICE;
			} else if (msg.getmsg_type() == 2) {
				return sent ? TYPE_SENT_IMAGE : TYPE_RECV_IMAGE;
			}
			// Roses (type 4) and text share the text layout.
			return sent ? TYPE_SENT_TXT : TYPE_RECV_TXT;
		}

		private View createViewByType(int type, ViewGroup parent) {
			switch (type) {
			case TYPE_SENT_TXT:
				return inflater.inflate(R.layout.row_sent_message, parent, false);
			case TYPE_RECV_IMAGE:
				return inflater.inflate(R.layout.row_received_picture, parent, false);
			case TYPE_SENT_IMAGE:
				return inflater.inflate(R.layout.row_sent_picture, parent, false);
			case TYPE_RECV_VOICE:
				return inflater.inflate(R.layout.row_received_voice, parent, false);
			case TYPE_SENT_VOICE:
				return inflater.inflate(R.layout.row_sent_voice, parent, false);
			default:
				return inflater.inflate(R.layout.row_received_message, parent, false);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final MsgEntity msg = getItem(position);
			int type = getItemViewType(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = createViewByType(type, parent);
				holder = new ViewHolder();
				// Each layout holds only some of these ids, and each type uses only the ones its
				// layout has.
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
				holder.voice_iv = (ImageView) convertView.findViewById(R.id.iv_voice);
				holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
				holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
				holder.pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
				holder.staus = (TextView) convertView.findViewById(R.id.msg_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 与上一条相隔 5 分钟以上才显示时间
			holder.timestamp.setVisibility(View.GONE);
			try {
				// Times are in seconds. For example, 1000 then 1250 hides the second timestamp,
				// while 1000 then 1400 shows it; a time that does not parse leaves it hidden.
				long time = Long.parseLong(msg.getadd_time());
				if (position == 0
						|| Math.abs(time - Long.parseLong(getItem(position - 1).getadd_time())) > 300) {
					holder.timestamp.setText(TimeUtil.twoDateDistance(
							TimeUtil.stringToDate(msg.getadd_time()),
							Calendar.getInstance().getTime()));
					holder.timestamp.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
			}

			// 头像
			final boolean sent = msg.getIstomsg() == 1;
			// Sent rows show the user's avatar and received rows the peer's; a missing one falls
			// back to empty_photo and a failed load to eroor_img.
			String avatar = sent ? mMyAvatarUrl : mToChatUseravatarUrl;
			if (StringUtils.isEmpty(avatar)) {
				holder.head_iv.setImageResource(R.drawable.empty_photo);
			} else {
				Picasso.with(ChatActivity.this).load(avatar)
						.error(R.drawable.eroor_img).into(holder.head_iv);
			}
			// Only received rows open the peer's profile; separate view types keep a recycled
			// received row from landing on a sent message.
			if (!sent) {
				holder.head_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, UserInfoActivity.class);
						intent.putExtra("UserUid", mToChatUserUid);
						startActivity(intent);
					}
				});
			}

			View.OnLongClickListener longClick = new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showContextMenu(position,
							ChartContextMenuDialog.DIALOG_CONTENT_COPY_AND_REMOVE);
					return true;
				}
			};

			if (type == TYPE_SENT_TXT || type == TYPE_RECV_TXT) {
				Spannable span = SmileUtils.getChatSmiledText(ChatActivity.this,
						msg.getmsg_content(), mScreenWidth);
				holder.tv.setText(span, TextView.BufferType.SPANNABLE);
				holder.tv.setOnLongClickListener(longClick);
			} else if (type == TYPE_SENT_IMAGE || type == TYPE_RECV_IMAGE) {
				holder.iv.setImageResource(R.drawable.empty_photo);
				holder.iv.setOnLongClickListener(longClick);
				// Each binding shows a placeholder first, then starts LoadImageTask for this
				// message.
				new LoadImageTask().execute(holder.iv, ChatActivity.this, msg,
						mApplication, this);
			} else {
				holder.tv_length.setText(msg.getsound_length() + "\"");
				holder.voice_iv.setOnClickListener(new VoicePlayClickListener(msg,
						holder.voice_iv, holder.iv_read_status, this,
						ChatActivity.this, mToChatUsername, mApplication));
				holder.voice_iv.setOnLongClickListener(longClick);
				// The animated icon shows only for the message whose msg_id matches playMsgId
				// while playback is on.
				if (playMsgId != null && playMsgId.equals(msg.getmsg_id())
						&& VoicePlayClickListener.isPlaying) {
					holder.voice_iv.setImageResource(sent ? R.anim.voice_to_icon
							: R.anim.voice_from_icon);
					((AnimationDrawable) holder.voice_iv.getDrawable()).start();
				} else {
					holder.voice_iv.setImageResource(sent ? R.drawable.chatto_voice_playing
							: R.drawable.chatfrom_voice_playing);
				}
				if (!sent) {
					// 未听过的语音显示红点，下载中显示进度
					holder.iv_read_status.setVisibility(msg.getis_Listened() == 1
							? View.INVISIBLE : View.VISIBLE);
					holder.pb.setVisibility(msg.getis_Listened() == 2
							? View.VISIBLE : View.GONE);
				}
			}

			// 发出的消息：发送中显示进度，未发出显示重发
			if (sent) {
				// Three states: confirmed rows show nothing, rows being posted show a spinner, and
				// the rest, including unsent rows loaded from earlier sessions, show a
				// tap-to-resend mark.
				if (msg.getis_sendok() == 1) {
					holder.pb.setVisibility(View.GONE);
					holder.staus.setVisibility(View.GONE);
				} else if (mSendingIds.contains(msg.get_id())) {
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus.setVisibility(View.GONE);
				} else {
					holder.pb.setVisibility(View.GONE);
					holder.staus.setVisibility(View.VISIBLE);
					holder.staus.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showContextMenu(position,
									ChartContextMenuDialog.DIALOG_CONTENT_RESEND);
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the lookups made once per inflated row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView timestamp;
		ImageView head_iv;
		TextView tv;
		ImageView iv;
		ImageView voice_iv;
		TextView tv_length;
		ImageView iv_read_status;
		ProgressBar pb;
		TextView staus;
	}
}
