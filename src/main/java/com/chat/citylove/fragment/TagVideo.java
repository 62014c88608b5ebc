/*
 * Holds two video list fragments, VideoNewList and VideoHotList, in one container switched by
 * radio buttons, starting on the New list. Its header has a refresh action for the visible list
 * and a left action that, depending on the user's sex, opens either the video upload screen or the
 * payment web page. switchContent hides the previous fragment and adds or shows the next one, with
 * mContent tracking the target of the last switch.
 */
package com.chat.citylove.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.chat.citylove.R;
import com.chat.citylove.activity.Me_VideoActivity;
import com.chat.citylove.activity.AliPayWebViewActivity;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.view.FlippingLoadingDialog;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class TagVideo extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public TabHost topHost;
    public TabWidget tabWidget;
    public TabHost.TabSpec mTabNan;
    public TabHost.TabSpec mTabNv;
    public RadioButton HotRadioBtn;
    public RadioButton NewRadioBtn;
    public VideoHotList Hotfragment;
    public VideoNewList Newfragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    /**
     * The click attribute names the method that the injection wires to this view's clicks, so
     * btnupClick, btnuploadClick and btnplayClick must keep their names and View parameter.
     */
    @ViewInject(click = "btnupClick", id = R.id.ll_right_action)
    LinearLayout ll_right_action;

    @ViewInject(click = "btnuploadClick", id = R.id.ll_left_action)
    LinearLayout ll_left_action;

    @ViewInject(click = "btnplayClick", id = R.id.ll_left_action_1)
    LinearLayout ll_left_action_1;

    private Fragment mContent;
    private String mUid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_maintag_video, null);
        HotRadioBtn = (RadioButton) mView.findViewById(R.id.hotlist_radiobtn);
        NewRadioBtn = (RadioButton) mView.findViewById(R.id.newlist_radiobtn);
        mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");
        // The injection needs the inflated mView, so it must follow inflate and come before the
        // visibility changes below use the injected layouts.
        FinalActivity.initInjectedView(this, mView);

        mUid = mApplication.UserID();
        mActivity = getActivity();
        Hotfragment = new VideoHotList();
        Newfragment = new VideoNewList();

        // initViews runs before initEvents, so checking the New button there fires no listener and
        // mContent stays null until the first tab change.
        initViews();
        initEvents();
        // A sex value of 1 shows the payment entry and hides the upload entry; any other value
        // shows the upload entry instead.
        if (mApplication.Sex() == 1) {
            ll_left_action.setVisibility(View.GONE);
            ll_left_action_1.setVisibility(View.VISIBLE);
        } else {
            ll_left_action.setVisibility(View.VISIBLE);
            ll_left_action_1.setVisibility(View.GONE);
        }
        return mView;
    }

    @Override
    public void initViews() {

        fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // The New list is the only fragment added at start; the Hot list is added on its first
        // switch.
        fragmentTransaction.add(R.id.videotabcontent, Newfragment).commit();
        NewRadioBtn.setChecked(true);

    }

    @Override
    public void initEvents() {
        HotRadioBtn.setOnCheckedChangeListener(this);
        NewRadioBtn.setOnCheckedChangeListener(this);
    }

    /**
     * Refreshes whichever list's button is checked by calling that fragment's onRefresh directly.
     */
    private void geneItems() {
        if (HotRadioBtn.isChecked()) {
            Hotfragment.onRefresh();
        } else {
            Newfragment.onRefresh();
        }
    }

    @Override
    protected void init() {
    }

    @Override
    public void onClick(View arg0) {

    }

    public void btnupClick(View v) {
        geneItems();
    }

    public void btnuploadClick(View v) {
        Intent intent1 = new Intent(getActivity(),Me_VideoActivity.class);
        startActivity(intent1);
    }

    /**
     * The payment page address is read from MainApplication.mPayurl when the button is clicked and
     * passed under the "PayUrl" extra.
     */
    public void btnplayClick(View v) {
        Intent gIntent = new Intent(getActivity(),
                AliPayWebViewActivity.class);
        gIntent.putExtra("PayUrl", MainApplication.mPayurl);
        startActivity(gIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that becomes checked acts, so each tab change makes one switch.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.newlist_radiobtn:
                    switchContent(Hotfragment, Newfragment);
                    break;
                case R.id.hotlist_radiobtn:
                    switchContent(Newfragment, Hotfragment);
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
                transaction.hide(from).add(R.id.videotabcontent, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }

        }
    }

}
