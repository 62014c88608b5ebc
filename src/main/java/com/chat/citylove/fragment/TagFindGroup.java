/*
 * Shows two tabbed lists, a ranking list and a moving list, each in its own stacked frame
 * container, and switches between them with two radio buttons by hiding one fragment and showing
 * or adding the other. Each tab keeps its own zone, on and search-sex filter strings, copied into
 * its own Bundle and passed to the list fragment as arguments. The right action button opens a
 * filter dialog for whichever tab tabState marks. Confirming the dialog builds a new fragment from
 * the updated Bundle and replaces the old one in that tab's container. onCreateView must run
 * first, since it creates the fragments, Bundles and the FragmentManager reference that every
 * later call uses.
 */
package com.chat.citylove.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.citylove.R;
import com.chat.citylove.activity.SearchActivity;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BaseRankingSearchDialog;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TagFindGroup extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {

	public FragmentManager fragmentManager;
	public FragmentTransaction fragmentTransaction;
	/**
	 * The two tab buttons; onCheckedChanged tells them apart by view id.
	 */
	public RadioButton RankingRadioBtn, MovingRadioBtn;
	public TabHost.TabSpec mTabNan, mTabNv;
	public TabWidget tabWidget;
	public TabHost topHost;

	/**
	 * Current instances of the two tab fragments. The dialog confirm handlers replace these fields
	 * with new instances, so code that holds an older reference may point at a removed fragment.
	 */
	public TagRanking TagRanking;
	public TagMoving TagMoving;

	private DbDataOperation DbDataOperation;
	private int mPage = 1;
	private String mUid = "";
	private int index = 0;
	/**
	 * 1 while the ranking tab is checked and 2 while the moving tab is checked; btnsearchClick
	 * reads it to pick which dialog to build.
	 */
	public int tabState = 1;
	/**
	 * Pending dialog choices for the ranking tab, where -1 means the user picked nothing in that
	 * group; the committed filter values are the string fields beside them.
	 */
	private int mDiaSex = -1, mDiaOn = -1, mDiaZone = -1;
	private String mZone = "2", mOn = "1", mSerachsex = "0";

	/**
	 * Same pending and committed filter pair as above, but for the moving tab, so the two tabs
	 * filter independently.
	 */
	private int mDiaSex1 = -1, mDiaOn1 = -1, mDiaZone1 = -1;
	private String mZone1 = "2", mOn1 = "1", mSerachsex1 = "0";
	private BaseRankingSearchDialog mShowDialog1, mShowDialog2;
	@ViewInject(id = R.id.ll_right_action, click = "btnsearchClick")
	LinearLayout ll_right_action;
	@ViewInject(id = R.id.ll_left_action, click = "btnsearch1Click")
	LinearLayout ll_left_action;

	private FrameLayout toptabcontentd_1, toptabcontentd_2;

	/**
	 * Fragment last shown by switchContent; it stays null until the first tab switch, and the
	 * dialog confirms reset it to null.
	 */
	private Fragment mContent;

	private int mSex;

	/**
	 * Argument Bundle for the ranking tab's fragment. The same object is reused and updated in
	 * place on each confirm, so keys not changed by the dialog keep their earlier values.
	 */
	private Bundle paramsBundle = new Bundle();

	private Bundle paramsBundle1 = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_maintag_findgroup,
				container, false);

		RankingRadioBtn = (RadioButton) mView
				.findViewById(R.id.rankinglist_radiobtn);
		MovingRadioBtn = (RadioButton) mView
				.findViewById(R.id.movinglist_radiobtn);
		toptabcontentd_1 = (FrameLayout) mView
				.findViewById(R.id.toptabcontentd_1);
		toptabcontentd_2 = (FrameLayout) mView
				.findViewById(R.id.toptabcontentd_2);
		// Binds the @ViewInject fields and routes their clicks to methods named by string, so
		// renaming btnsearchClick or btnsearch1Click breaks the click silently.
		FinalActivity.initInjectedView(this, mView);

		TagRanking = new TagRanking();
		TagMoving = new TagMoving();

		mActivity = getActivity();
		mContext = mActivity;
		DbDataOperation = new DbDataOperation(mActivity);
		mApplication = (MainApplication) getActivity().getApplication();
		mUid = mApplication.UserID();
		mSex = mApplication.Sex();
		mSex = mApplication.Sex();
		// Defaults both tabs' sex filter from the user's own sex value, e.g. mSex 1 gives "2" and
		// any value other than 1 or 2 gives "0".
		if (mSex == 1) {
			mSerachsex = "2";// 女
			mSerachsex1 = "2";// 女
		} else if (mSex == 2) {
			mSerachsex = "1";// 男
			mSerachsex1 = "1";// 男
		} else {

			mSerachsex = "0";// 全部
			mSerachsex1 = "0";// 全部
		}

		// initViews runs before initEvents, so the setChecked(true) inside it fires no listener
		// and does not call switchContent.
		initViews();
		initEvents();

		return mView;
	}

	@Override
	protected void init() {
	}

	@Override
	public void initEvents() {

		RankingRadioBtn.setOnCheckedChangeListener(this);
		MovingRadioBtn.setOnCheckedChangeListener(this);

	}
	@Override
	public void initViews() {
		// Starts on the ranking tab: only container 1 is visible, and the ranking fragment is the
		// only one added at first.
		toptabcontentd_1.setVisibility(View.VISIBLE);
		toptabcontentd_2.setVisibility(View.GONE);

		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		paramsBundle.putString("mZone", mZone);
		paramsBundle.putString("mSerachsex", mSerachsex);
		paramsBundle.putString("mOn", mOn);
		TagRanking.setArguments(paramsBundle);
		fragmentTransaction
				.add(R.id.toptabcontentd_1, TagRanking, "ONE")
				.commit();
		RankingRadioBtn.setChecked(true);

		paramsBundle1.putString("mZone", mZone1);
		paramsBundle1.putString("mSerachsex", mSerachsex1);
		paramsBundle1.putString("mOn", mOn1);
		// The moving fragment gets its arguments now but is added only on the first switch to its
		// tab.
		TagMoving.setArguments(paramsBundle1);
	}

	public void setupFragment() {
	}

	public void btnsearchClick(View v) {
		if (tabState == 1) {
			initBackDialog1();
			mShowDialog1.show();
		} else {
			initBackDialog2();
			mShowDialog2.show();
		}
	}

	public void btnsearch1Click(View v) {
		Intent zyIntent = new Intent(getActivity(), SearchActivity.class);

		startActivity(zyIntent);
	}

	private void initBackDialog1() {
		// Resets every pending choice so that only groups the user touches in this dialog are
		// applied on confirm.
		mDiaSex = mDiaOn = mDiaZone = -1;

		// The dialog opens preset to the committed values. The three listeners in each option
		// group all write the same pending field with the which index they receive.
		mShowDialog1 = BaseRankingSearchDialog.getDialog(mActivity, mZone, mOn,
				mSerachsex, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex = which;

					}
				}, "男", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex = which;

					}
				}, "女", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex = which;

					}
				}, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone = which;

					}
				}, "同城", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaZone = which;

					}
				}, "同省", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaZone = which;

					}
				}, "活跃度", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn = which;

					}
				}, "头像", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn = which;

					}
				}, "相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn = which;

					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						{
							// Each touched group is turned into a string and written to both the
							// field and the Bundle, e.g. mDiaZone 1 sets mZone and "mZone" to "1".
							if (mDiaZone != -1) {
								mZone = Integer.toString(mDiaZone);
								paramsBundle.putString("mZone", mZone);
							}
							if (mDiaOn != -1) {
								mOn = Integer.toString(mDiaOn);
								paramsBundle.putString("mOn", mOn);
							}
							if (mDiaSex != -1) {
								mSerachsex = Integer.toString(mDiaSex);
								paramsBundle.putString("mSerachsex", mSerachsex);
							}
							dialog.dismiss();
							if (paramsBundle != null) {
								// A new instance is built so the list reloads with the new
								// arguments. mContent is cleared so that a later switchContent
								// call does not skip its transaction.
								TagRanking = new TagRanking();
								mContent = null;
								TagRanking.setArguments(paramsBundle);
								replaceContent(TagRanking, "ONE");

							}
						}
					}
				});

	}

	private void initBackDialog2() {
		// Works the same as initBackDialog1, but on the moving tab's fields, Bundle and container.
		mDiaSex1 = mDiaOn1 = mDiaZone1 = -1;

		mShowDialog2 = BaseRankingSearchDialog.getDialog(mActivity, mZone1,
				mOn1, mSerachsex1, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex1 = which;

					}
				}, "男", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex1 = which;

					}
				}, "女", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaSex1 = which;

					}
				}, "全部", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDiaZone1 = which;

					}
				}, "同城", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaZone1 = which;

					}
				}, "同省", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaZone1 = which;

					}
				}, "活跃度", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn1 = which;

					}
				}, "头像", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn1 = which;

					}
				}, "相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						mDiaOn1 = which;

					}
				}, "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						{
							if (mDiaZone1 != -1) {
								mZone1 = Integer.toString(mDiaZone1);
								paramsBundle1.putString("mZone", mZone1);
							}
							if (mDiaOn1 != -1) {
								mOn1 = Integer.toString(mDiaOn1);
								paramsBundle1.putString("mOn", mOn1);
							}
							if (mDiaSex1 != -1) {
								mSerachsex1 = Integer.toString(mDiaSex1);
								paramsBundle1.putString("mSerachsex",
										mSerachsex1);
							}
							dialog.dismiss();
							if (paramsBundle1 != null) {
								TagMoving = new TagMoving();
								TagMoving.setArguments(paramsBundle1);
								mContent = null;
								replaceContent(TagMoving, "TWO");

							}
						}
					}
				});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also fires this; only the newly checked button acts.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rankinglist_radiobtn:
				tabState = 1;
				toptabcontentd_1.setVisibility(View.VISIBLE);
				toptabcontentd_2.setVisibility(View.GONE);

				// Switches to the ranking fragment in container 1, hiding the moving one.
				switchContent(TagMoving, TagRanking, "one");
				break;
			case R.id.movinglist_radiobtn:
				tabState = 2;
				toptabcontentd_2.setVisibility(View.VISIBLE);
				toptabcontentd_1.setVisibility(View.GONE);

				// On the first visit the moving fragment is not yet added, so switchContent adds
				// it to container 2 under tag "TWO"; later visits only show it.
				switchContent(TagRanking, TagMoving, "TWO");

				break;
			}
		}
	}

	/**
	 * 切换fragment
	 */
	public void switchContent(Fragment from, Fragment to, String type) {
		if (mContent != to) {

			mContent = to;

			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (type.equals("ONE")) {
					transaction.hide(from)
							.add(R.id.toptabcontentd_1, to, type).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.hide(from)
							.add(R.id.toptabcontentd_2, to, type).commit(); // 隐藏当前的fragment，add下一个到Activity中
				}
			} else {
				transaction.hide(from)
						.show(to)
						.commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * Swaps to into its tab's container, removing whatever that container held. Only "ONE" selects
	 * container 1; any other tag selects container 2. The commit is not executed at once, so to is
	 * not attached when this returns.
	 */
	public void replaceContent(Fragment to, String type) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (type.equals("ONE")) {
			transaction.replace(R.id.toptabcontentd_1, to, type);

		} else {
			transaction.replace(R.id.toptabcontentd_2, to, type);
		}
		transaction.commit();

	}

}
