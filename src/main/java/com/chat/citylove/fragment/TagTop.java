/*
 * Holds two ranking list fragments, TopNanList and TopNvList, in one container and switches
 * between them with two radio buttons. initViews first adds the list picked by the user's sex and
 * checks the matching button; onCheckedChanged then calls switchContent, which hides the previous
 * fragment and adds or shows the next one, with mContent tracking the target of the last switch.
 */
package com.chat.citylove.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.citylove.R;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;

public class TagTop extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    public TabHost topHost;
    public TabWidget tabWidget;
    public TabHost.TabSpec mTabNan;
    public TabHost.TabSpec mTabNv;
    public RadioButton NanRadioBtn;
    public RadioButton NvRadioBtn;
    public TopNanList Nanfragment;
    public TopNvList Nvfragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    private int mSex;
    private Fragment mContent;
    private DbDataOperation DbDataOperation;
    private String mUid = "";
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_maintag_top, container,
                false);
        NanRadioBtn = (RadioButton) mView.findViewById(R.id.nanlist_radiobtn);
        NvRadioBtn = (RadioButton) mView.findViewById(R.id.nvlist_radiobtn);

        // Both fragments are created on every onCreateView, but only one is added to the container
        // here; the other is added on its first switch.
        Nanfragment = new TopNanList();
        Nvfragment = new TopNvList();

        mActivity = getActivity();
        mContext = mActivity;
        DbDataOperation = new DbDataOperation(mActivity);
        mApplication = (MainApplication) getActivity().getApplication();
        mUid = mApplication.UserID();
        mSex = mApplication.Sex();

        // initViews runs before initEvents, so its setChecked call fires no listener and mContent
        // stays null until the first tab change.
        initViews();
        initEvents();
        return mView;
    }

    @Override
    public void initEvents() {
        NanRadioBtn.setOnCheckedChangeListener(this);
        NvRadioBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void initViews() {

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A sex value of 2 starts on the Nan list; any other value, including 1, starts on the Nv
        // list.
        if (mSex == 2) {
            fragmentTransaction.add(R.id.toptabcontent, Nanfragment).commit();
            NanRadioBtn.setChecked(true);
        } else {
            fragmentTransaction.add(R.id.toptabcontent, Nvfragment).commit();
            NvRadioBtn.setChecked(true);
        }
    }

    public void setupFragment() {
    }

    @Override
    protected void showLoadingDialog(String text) {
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

    @Override
    protected void init() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked acts; the one being unchecked is ignored, so each
        // tab change makes one switch.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.nanlist_radiobtn:
                    switchContent(Nvfragment, Nanfragment);
                    break;
                case R.id.nvlist_radiobtn:
                    switchContent(Nanfragment, Nvfragment);
                    break;
            }
        }
    }

    /**
     * from must be the fragment now visible, since only it is hidden; the mContent check skips a
     * repeated switch to the same target.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to) {
            mContent = to;
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(from).add(R.id.toptabcontent, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }

        }
    }

}
