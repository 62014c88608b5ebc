/*
 * Drives the login screen: it restores stored credentials into the form, lets the user pick a
 * saved account from a drop-down list, and logs in through two chained HTTP calls. A login first
 * fetches an mhash, whose callback stores a derived hash in MainApplication and only then calls
 * Login(). Login()'s callback saves the account with its save/auto-login flags locally and opens
 * MainActivity. Saved accounts live in the User field and the last login record in Reg, both
 * loaded from DbDataOperation_2 in onCreate. The two checkboxes are coupled: turning auto-login on
 * turns save-password on, and turning save-password off turns auto-login off.
 */
package com.chat.citylove.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.bean.Reg;
import com.chat.citylove.bean.User;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.util.Tools;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	@ViewInject(id = R.id.UserName)
	EditText UserName;
	@ViewInject(id = R.id.Password)
	EditText Password;
	@ViewInject(id = R.id.SavePassword)
	CheckBox ifSavePassword;
	@ViewInject(id = R.id.AutoLogin)
	CheckBox ifAutoLogin;
	@ViewInject(click = "btnLoginClick", id = R.id.LoginBtn)
	Button LoginBtn;
	@ViewInject(click = "btnRegClick", id = R.id.RegisBtn)
	Button RegisBtn;
	@ViewInject(click = "btndrop", id = R.id.drop)
	ImageButton drop;
	@ViewInject(click = "btndeleteClick", id = R.id.delete)
	ImageButton delete;
	@ViewInject(click = "btnuserBox", id = R.id.user_box)
	LinearLayout userBox;
	@ViewInject(click = "btnfindpwdClick", id = R.id.tv_findpwd)
	TextView tv_findpwd;
	/**
	 * Saved accounts shown in the drop-down list; each entry's gettime() holds a "save,auto" flag
	 * pair such as "1,0", written by GetLoginAjaxBack after a successful login.
	 */
	private ArrayList<User> User = new ArrayList<User>();
	@ViewInject(click = "btnxieyiClick", id = R.id.login_text)
	TextView login_text;
	// 为 true 时点击下拉按钮展开账号列表
	private boolean showUserBox = true;

	/**
	 * Taken from the launching intent's "backlogin" extra, defaulting to true; only when true does
	 * onCreate start a login on its own.
	 */
	private boolean backlogin;

	/**
	 * Raw mhash from the server; MainApplication.mHash receives the value StringUtils.HashCodeNum
	 * derives from it.
	 */
	private String mHash;

	/**
	 * Stored login records; only the first entry is read, to prefill the form and pick the
	 * checkbox states.
	 */
	private ArrayList<Reg> Reg = new ArrayList<Reg>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
//		启动时隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		User = DbDataOperation_2.getUserInfo();
		Reg = DbDataOperation_2.getReg();
//		没有保存的账号时隐藏下拉按钮
		if (User == null || User.size()<1) {
			drop.setVisibility(View.GONE);
		}
		login_text.setText(Html
				.fromHtml("通过注册，即表示接受<font color=\"#d02b61\">注册使用协议</font>"));

		// 检查密码输入框中的内容是否为空，如果不为空就显示自定义的删除按钮，否则就隐藏
		Password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {// 大于0，表示用户输入了内容
					delete.setVisibility(View.VISIBLE);
				} else {// 否则隐藏
					delete.setVisibility(View.GONE);
				}
			}
		});

		// Both boxes start checked; the restore logic below overrides them, except when an
		// automatic login returns early for lack of network, which leaves both checked.
		ifSavePassword.setChecked(true);
		// Unchecking save-password also unchecks auto-login, since an automatic login needs the
		// stored password.
		ifSavePassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (!arg1) {
							ifAutoLogin.setChecked(false);
						}
					}
				});

		ifAutoLogin = (CheckBox) findViewById(R.id.AutoLogin);
		ifAutoLogin.setChecked(true);
		// Checking auto-login forces save-password on, the mirror of the listener above.
		ifAutoLogin
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						if (arg1) {
							ifSavePassword.setChecked(true);
						}
					}
				});

		backlogin = this.getIntent().getBooleanExtra("backlogin", true);
		// Three cases from the first record: rautologin 1 fills both fields and, with a non-empty
		// name and a network, starts the login at once; else rsavepass 1 fills both fields with
		// only save checked; else only the name is filled and both boxes are cleared.
		if (backlogin) {
//			添加注册用户与登陆用户的信息显示
			if (Reg != null && Reg.size() > 0) {
				if (Reg.get(0).getRautologin() == 1) {
					if (Reg.get(0).getRusername().length() > 0) {
						UserName.setText(Reg.get(0)
								.getRusername().trim());
						Password.setText(Reg.get(0)
								.getRpassword().trim());
						if (!Tools.checkNetworkInfo(this)) {
							this.showShortToast("未检测到可用网络，请检查网络设置！");
							// Returning here skips the setChecked calls below, which is harmless
							// because both boxes were checked earlier in onCreate.
							return;
						}
						getMhash();
					} else {
						this.showShortToast("请检查用户名和密码！");
					}
					ifSavePassword.setChecked(true);
					ifAutoLogin.setChecked(true);
				} else if (Reg.get(0).getRsavepass() == 1) {
					ifSavePassword.setChecked(true);
					ifAutoLogin.setChecked(false);
					UserName.setText(Reg.get(0)
							.getRusername().trim());
					Password.setText(Reg.get(0)
							.getRpassword().trim());
				} else {
					UserName.setText(Reg.get(0)
							.getRusername().trim());
					Password.setText("");
					ifSavePassword.setChecked(false);
					ifAutoLogin.setChecked(false);
				}
			}
		} else {
//			添加注册用户与登陆用户的信息显示
			if (Reg != null && Reg.size() > 0) {
				// Same three restore cases as the branch above, but no login request is sent, even
				// when the record has auto-login set.
				if (Reg.get(0).getRautologin() == 1) {
					if (Reg.get(0).getRusername().length() > 0) {
						UserName.setText(Reg.get(0)
								.getRusername().trim());
						Password.setText(Reg.get(0)
								.getRpassword().trim());
						if (!Tools.checkNetworkInfo(this)) {
							this.showShortToast("未检测到可用网络，请检查网络设置！");
							return;
						}
					} else {
						this.showShortToast("请检查用户名和密码！");
					}
					ifSavePassword.setChecked(true);
					ifAutoLogin.setChecked(true);
				} else if (Reg.get(0).getRsavepass() == 1) {
					ifSavePassword.setChecked(true);
					ifAutoLogin.setChecked(false);
					UserName.setText(Reg.get(0)
							.getRusername().trim());
					Password.setText(Reg.get(0)
							.getRpassword().trim());
				} else {
					ifSavePassword.setChecked(false);
					ifAutoLogin.setChecked(false);
					UserName.setText(Reg.get(0)
							.getRusername().trim());
					Password.setText("");
				}
			}
		}
	}
//  用户信息栏的显示
	public void btndrop(View paramView) {
		// The flag is flipped first, so from here on false means the list is being opened and true
		// means it is being closed.
		if (showUserBox) {
			showUserBox = false;
		} else {
			showUserBox = true;
		}

		if (!showUserBox) {
			userBox.setVisibility(View.VISIBLE);
			// Rows are rebuilt on every open, so the list reflects the current contents of the
			// User field.
			userBox.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			for (User users : User) {
				LinearLayout l = (LinearLayout) inflater.inflate(
						R.layout.user_row, null);
				// The entry is kept as the row's tag so the click listener reads the account this
				// row was built for.
				l.setTag(users);
				TextView username = (TextView) l.findViewById(R.id.user_name);
				username.setText(users.getuser());
				userBox.addView(l);
				l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						User users = (User) v.getTag();
						String loginstate = users.gettime();
						// The flag string is "save,auto": item[1] "1" restores both boxes, else
						// item[0] "1" restores save only, else only the name is filled. For
						// example "1,0" fills name and password with auto-login off. A string with
						// no comma is treated as both flags on.
						if (loginstate.indexOf(",") != -1) {
							String[] item = loginstate.split(",");
							if (item[1].equals("1")) {
								ifSavePassword.setChecked(true);
								ifAutoLogin.setChecked(true);
								UserName.setText(users.getuser());
								Password.setText(users.getpass());
							} else if (item[0].equals("1")) {
								ifSavePassword.setChecked(true);
								ifAutoLogin.setChecked(false);
								UserName.setText(users.getuser());
								Password.setText(users.getpass());
							} else {
								ifSavePassword.setChecked(false);
								ifAutoLogin.setChecked(false);
								UserName.setText(users.getuser());
								Password.setText("");
							}
						} else {
							ifSavePassword.setChecked(true);
							ifAutoLogin.setChecked(true);
							UserName.setText(users.getuser());
							Password.setText(users.getpass());
						}
						closeUserList();
						// Marks the list closed so the next drop click opens it again.
						showUserBox = true;
					}
				});

				ImageView close = (ImageView) l.findViewById(R.id.user_close);
				close.setTag(users);
//				删除用户栏的用户
				close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The list is hidden at once, without the close animation, before the
						// confirmation dialog appears.
						userBox.setVisibility(View.GONE);
						User tag = (User) arg0.getTag();
						final String username = tag.getuser();
						final String password = tag.getpass();
//						删除用户的选择对话框
						new AlertDialog.Builder(LoginActivity.this)
								.setTitle("删除账号").setMessage("确定删除此账号："+ username)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Deletes by name and password; the form is cleared
												// only if it currently shows the deleted name.
												DbDataOperation_2.deleteUser(
														username, password);
												if (username
														.equals(UserName
																.getText()
																.toString())) {
													UserName.setText("");
													Password.setText("");
												}
												// The drop button is hidden when the stored account
												// lookup returns null.
												if (DbDataOperation_2
														.getUserInfo() == null) {
													drop.setVisibility(View.GONE);
												}
												// Reloads the list so the next open no longer shows
												// the deleted account.
												User = DbDataOperation_2
														.getUserInfo();
												// Both dialog buttons reset the flag, because the
												// list was already hidden when the delete icon was
												// tapped.
												showUserBox = true;
											}
										})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										showUserBox = true;
									}
								}).show();
					}
				});
			}
			// The container was made VISIBLE before the rows were added, so this only plays the
			// opening animation.
			openUserList();
		} else {
			closeUserList();
		}
	}

	/**
	 * Bound to clicks on the account list container; intentionally does nothing.
	 */
	public void btnuserBox(View paramView) {

	}

	/**
	 * 注册使用协议
	 * */
	public void btnxieyiClick(View paramView) {
		// Opens the usage-agreement page with an empty bundle.
		Class<?> localClass = XieYiWebViewActivity.class;
		Bundle localBundle = new Bundle();
		startActivity(localClass, localBundle);
	}

//  password的清空
	public void btndeleteClick(View paramView) {
		Password.setText("");
		delete.setVisibility(View.GONE);
	}

//	注册
	public void btnRegClick(View paramView) {
		Bundle localBundle = new Bundle();
		// The current checkbox states go to registration as "save_pass" and "auto_login".
		localBundle.putBoolean("save_pass", this.ifSavePassword.isChecked());
		localBundle.putBoolean("auto_login", this.ifAutoLogin.isChecked());
		startActivity(RegisterActivity.class, localBundle);
	}
//	登陆
	public void btnLoginClick(View paramView) {
		// Both fields must be non-empty; text made only of spaces still counts as filled.
		if ((!(UserName.getText().toString().equals("")))
				&& (!(Password.getText().toString().equals("")))) {
//			检测网络是否连接
			if (!Tools.checkNetworkInfo(this)) {
				this.showShortToast("未检测到可用网络，请检查网络设置！");
			} else {
				// Starts the two-step login: the mhash request first, and Login() from its
				// callback.
				getMhash();
			}
		} else {
			this.showShortToast("用户名和密码不能为空！");
		}
	}

	/**
	 * Sends a GET to the user/getMhash endpoint; GetMhashAjaxBack shows the loading dialog and, on
	 * a non-empty mhash, stores the derived hash and calls Login(), so the login request always
	 * carries a freshly stored hash.
	 */
	protected void getMhash() {
//		获取 mhash
		FinalHttp localFinalHttp = new FinalHttp();
		CallWebApi localMainApplication = new CallWebApi(mApplication, "user",
				"getMhash");
		String url = localMainApplication.buildGetCallUrl();
		localFinalHttp.get(url, new GetMhashAjaxBack());
	}

	/**
	 * Builds the user/login call: nickname, hash, location, province, city, package name and
	 * device are added to the CallWebApi call whose URL comes from buildGetCallUrl, while the
	 * password alone goes in the POST body through AjaxParams.
	 */
	protected void Login() {
		FinalHttp localFinalHttp = new FinalHttp();
		CallWebApi localMainApplication = new CallWebApi(mApplication, "user",
				"login");
		localMainApplication.putParams("nickname", new StringBuilder(String
				.valueOf(UserName.getText().toString())).toString());
		// Reads the hash GetMhashAjaxBack stored in MainApplication just before calling this
		// method.
		localMainApplication.putParams("hash", new StringBuilder(String
				.valueOf(MainApplication.mHash)).toString());
		AjaxParams params = new AjaxParams();
		params.put("password", Password.getText().toString());
		localMainApplication.putParams("lat", new StringBuilder(String
				.valueOf(mApplication.mLatitude)).toString());
		localMainApplication.putParams("lng", new StringBuilder(String
				.valueOf(mApplication.mLongitude)).toString());
		localMainApplication.putParams("address", new StringBuilder(String
				.valueOf(MainApplication.mAddress)).toString());
		localMainApplication.putParams("prov", MainApplication.mProvince);
		localMainApplication.putParams("city", MainApplication.mCity);
		localMainApplication.putParams("package", getPackageName());
		String str1 = Build.BRAND;
		String str2 = Build.MODEL;
		// Brand spaces become underscores and model spaces hyphens, joined by "_": brand "Foo Bar"
		// with model "X 1" gives "Foo_Bar_X-1".
		localMainApplication.putParams("device",
				new StringBuilder(String.valueOf(str1.replaceAll(" ", "_")))
						.append("_").append(str2.replaceAll(" ", "-"))
						.toString());
		String url = localMainApplication.buildGetCallUrl();
		localFinalHttp.post(url, params, new GetLoginAjaxBack());
	}

	/**
	 * Handles the login response: on status true it stores the session hash, saves the account
	 * with flags chosen from the checkboxes, writes the login record, and opens MainActivity;
	 * otherwise it reports the server's error.
	 */
	private class GetLoginAjaxBack extends AjaxCallBack {
		@Override
		public void onLoading(long count, long current) {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object returnMsg) {
			super.onSuccess(returnMsg);
			// 隐藏软键盘
			LoginActivity.this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			String jsonStr = returnMsg.toString();
			try {
				if (jsonStr != null) {
					JSONObject jo = new JSONObject(jsonStr.toString());
					// A false status means the server rejected the login; the else branch shows
					// its "error" text.
					if (jo.getBoolean("status")) {
						JSONObject resultobject = jo.getJSONObject("data");
						// Hash and rose are kept in MainApplication so later screens can read
						// them.
						MainApplication.mHash = resultobject.getString("hash");
						MainApplication.mMgState = resultobject.getInt("rose");
						int ifAuto;
						int ifSave;
						// Flag strings follow the "save,auto" order read back by the drop-down
						// list: "1,1" for auto-login, "1,0" for save only, "0,0" for neither.
						if (ifAutoLogin.isChecked()) {
							// 用户数据操作
							User = DbDataOperation_2.getUserInfo();
							if (!DbDataOperation_2.isExistuser(User, UserName
									.getText().toString())) {
								DbDataOperation_2.insertToUserInfo(UserName
										.getText().toString(), Password
										.getText().toString(), "1,1");
							} else {
								DbDataOperation_2.updateUser(UserName.getText()
										.toString(), Password.getText()
										.toString(), "1,1", UserName.getText()
										.toString());
							}
							ifAuto = 1;
							ifSave = 1;
						} else if (ifSavePassword.isChecked()) {
							if (!DbDataOperation_2.isExistuser(User, UserName
									.getText().toString())) {
								DbDataOperation_2.insertToUserInfo(UserName
										.getText().toString(), Password
										.getText().toString(), "1,0");
							} else {
								DbDataOperation_2.updateUser(UserName.getText()
										.toString(), Password.getText()
										.toString(), "1,0", UserName.getText()
										.toString());
							}
							ifAuto = 0;
							ifSave = 1;
						} else {
							if (!DbDataOperation_2.isExistuser(User, UserName
									.getText().toString())) {
								DbDataOperation_2.insertToUserInfo(UserName
										.getText().toString(), Password
										.getText().toString(), "0,0");
							} else {
								DbDataOperation_2.updateUser(UserName.getText()
										.toString(), Password.getText()
										.toString(), "0,0", UserName.getText()
										.toString());
							}
							ifAuto = 0;
							ifSave = 0;
						}
						int ifLiaotian;
						// The stored value is inverted: isLiaotian true gives 0, false gives 1.
						if (resultobject.getBoolean("isLiaotian")) {
							ifLiaotian = 0;
						} else {
							ifLiaotian = 1;
						}
						// Updates the record when the list loaded in onCreate is non-null,
						// otherwise inserts a new one with its own default values.
						if (Reg != null) {
							DbDataOperation_2.updateReg(
									1,
									ifAuto,
									ifSave,
									resultobject.getString("uid"),
									UserName.getText().toString(),
									Password.getText().toString(),
									resultobject.getString("avatar"),
									resultobject.getInt("mvip"),
									resultobject.getInt("sex"),
									99,
									99,
									99,
									99,
									99,
									ifLiaotian, "");
						} else {
							DbDataOperation_2.insertToReg(
									ifAuto,
									ifSave,
									resultobject.getString("uid"),
									UserName.getText().toString(),
									Password.getText().toString(),
									resultobject.getString("avatar"),
									resultobject.getInt("mvip"),
									resultobject.getInt("sex"),
									1,
									1,
									1,
									0,
									23,
									ifLiaotian, "");
						}
						// The loading dialog is dismissed after the activity is told to finish,
						// since it was shown by this activity.
						LoginActivity.this.showShortToast("登录成功！");
						LoginActivity.this.startActivity(MainActivity.class);
						LoginActivity.this.finish();
						LoginActivity.this.dismissLoadingDialog();
					} else {
						LoginActivity.this.showLongToast(jo.getString("error")
								.toString());
						// Focus moves to the password field so the user can retype it.
						LoginActivity.this.Password.requestFocus();
						LoginActivity.this.dismissLoadingDialog();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed body or any missing key such as "data", "hash", "uid" or "sex" ends
				// here as a failed login.
				LoginActivity.this.showShortToast("登录失败！");
				LoginActivity.this.dismissLoadingDialog();
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			// Reached on transport or HTTP failure rather than a rejected login.
			LoginActivity.this.showLongToast("登录连接失败");
			LoginActivity.this.dismissLoadingDialog();
		}
	}

	//新浪微博注册登陆
	public void btnWeiboClick(View v) {
		// Opens registration with no extras, unlike btnRegClick which passes the checkbox states.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	//QQ登陆
	public void btnQQClick(View v) {
		// Same behaviour as the weibo handler: registration with no extras.
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/*
	  * 获取密码 回调
	  */
	private class GetFindpassAjaxBack extends AjaxCallBack {

		/**
		 * The loading dialog shown here is dismissed first in both onSuccess and onFailure.
		 */
		@Override
		public void onStart() {
			LoginActivity.this.showLoadingDialog("获取中..");
		}

		@Override
		public void onSuccess(Object returnMsg) {
			super.onSuccess(returnMsg);
			LoginActivity.this.dismissLoadingDialog();
			String jsonStr = returnMsg.toString();
			if (jsonStr != null) {
				JSONObject jo;
				try {
					jo = new JSONObject(jsonStr.toString());
					// Fills the form with the returned name and password but does not start a
					// login.
					JSONObject resultobject = jo.getJSONObject("data");
					String username = resultobject.getString("username");
					String password = resultobject.getString("password");
					UserName.setText(username);
					Password.setText(password);
				} catch (JSONException e) {
					e.printStackTrace();
					LoginActivity.this.showLongToast("数据错误");
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			LoginActivity.this.showLongToast("连接服务器失败");
			LoginActivity.this.dismissLoadingDialog();
		}
	}

	/*
	 * 获取密码
	 */
	public void btnfindpwdClick(View v) {
		FinalHttp fh = new FinalHttp();
		CallWebApi localMainApplication = new CallWebApi(mApplication, "user",
				"findpass");
		// The lookup is keyed only by MainApplication.mCid; nothing typed in the form is sent.
		localMainApplication.putParams("cid", MainApplication.mCid);
		String url = localMainApplication.buildGetCallUrl();
		fh.get(url, new GetFindpassAjaxBack());
	}

	/**
	 * 收起账号列表的动画
	 */
	private void closeUserList() {
		// The container is set GONE only when the animation ends, so the rows stay visible while
		// it plays.
		Animation mCloseAnim = AnimationUtils.loadAnimation(this,
				R.anim.menu_close);
		mCloseAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				userBox.setVisibility(View.GONE);
			}
		});
		userBox.setAnimation(mCloseAnim);
		userBox.startAnimation(mCloseAnim);
	}

	/**
	 * 展开账号列表的动画
	 */
	private void openUserList() {
		// No end listener is needed because btndrop made the container VISIBLE before this call.
		Animation mOpenAnim = AnimationUtils
				.loadAnimation(this, R.anim.menu_open);
		userBox.setAnimation(mOpenAnim);
		userBox.startAnimation(mOpenAnim);
	}

	/**
	 * First step of every login: reads data.mhash, stores it and its HashCodeNum value, then calls
	 * Login(); a JSON error closes the loading dialog with a message.
	 */
	private class GetMhashAjaxBack extends AjaxCallBack {
		@Override
		public void onStart() {
			LoginActivity.this.showLoadingDialog("登录中...");
		}

		@Override
		public void onSuccess(Object returnMsg) {
			super.onSuccess(returnMsg);
			String jsonStr = returnMsg.toString();
			if (jsonStr != null) {
				JSONObject jo;

				try {
					jo = new JSONObject(jsonStr.toString());
					JSONObject resultobject = jo.getJSONObject("data");
					String mhash = resultobject.getString("mhash");

					// An empty mhash ends the chain here without calling Login().
					if (mhash.length() > 0) {
						LoginActivity.this.mHash = mhash;
						MainApplication.mHash = StringUtils
								.HashCodeNum(mHash);
						Login();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoginActivity.this.showLongToast("Hash数据错误");
					LoginActivity.this.dismissLoadingDialog();
				}
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			LoginActivity.this.showLongToast("连接服务器失败");
			LoginActivity.this.dismissLoadingDialog();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause hooks are paired so StatService can time each visit to this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
