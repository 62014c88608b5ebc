/*
 * Shows a pull-to-refresh list of users fetched page by page from the "user" web API and lets the
 * signed-in user send a greeting to one listed user or to a batch of them. onCreateView reads
 * optional filters from the fragment arguments, sends the first page request through geneItems and
 * binds RankingAdapter to mListData and to the greeting messages stored locally. GetListAjaxBack
 * fills mListData, replacing the rows when mPage is 1 and appending otherwise, and keeps the buids
 * and tips values that the batch greeting later reads. Greeting replies go through
 * GethelloAjaxBack, which stores the sent messages in the local database and refreshes the
 * adapter's greeting state. A guest, whose uid equals MainApplication.mTempUid, gets the guest
 * list endpoint and a register/login prompt instead of greeting.
 */
package com.chat.citylove.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.citylove.R;
import com.chat.citylove.activity.LoginActivity;
import com.chat.citylove.activity.UserInfoActivity;
import com.chat.citylove.adapter.RankingAdapter;
import com.chat.citylove.android.BaseFragment;
import com.chat.citylove.android.BaseIsokDialog;
import com.chat.citylove.bean.MsgEntity;
import com.chat.citylove.bean.RankingEntity;
import com.chat.citylove.fragmentinterface.RankingItemClickListener;
import com.chat.citylove.register.RegisterActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.sqlite.DbDataOperation;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;
import com.chat.citylove.view.FlippingLoadingDialog;
import com.chat.citylove.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRanking extends BaseFragment implements XListView.IXListViewListener,
        RankingItemClickListener {
    @ViewInject(id = R.id.Ranking_listcontent)
    XListView mListView;

    private DbDataOperation DbDataOperation;
    private RankingAdapter mAdapter;

    private FlippingLoadingDialog mLoadingDialog;
    private Handler mHandler;
    private static int refreshCnt = 0;

    private int mSex, mPage = 1;
    /**
     * The request filters default to zone "2", no "1" and sex "0" and are sent as those query
     * parameters; mBuids and mTips start empty and are overwritten by each successful list
     * response.
     */
    private String mUid = "", mBuids = "", mTips = "", mZone = "2", mOn = "1",
            mSerachsex = "0";

    private ArrayList<RankingEntity> mListData = new ArrayList<RankingEntity>();
    /**
     * Greeting messages read from the local database for the current user; they are reloaded after
     * every successful greeting and handed back to the adapter.
     */
    private ArrayList<MsgEntity> mMsg = new ArrayList<MsgEntity>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_maintag_ranking, container, false);
        // The injection binds mListView from the inflated view, so it must follow inflate and come
        // before any use of mListView below.
        FinalActivity.initInjectedView(this, mView);
        mLoadingDialog = new FlippingLoadingDialog(getActivity(), "请求提交中");

        mActivity = getActivity();
        mContext = mActivity;
        DbDataOperation = new DbDataOperation(mActivity);
        mApplication = (MainApplication) getActivity().getApplication();
        mUid = mApplication.UserID();
        mSex = mApplication.Sex();
        Bundle bundle = this.getArguments();

        // The loading dialog is only shown when arguments exist; the list callback dismisses it on
        // success, failure or parse error. Each filter is replaced only when its argument is not
        // an empty string.
        if (bundle != null) {
            showLoadingDialog("数据加载中..");
            if (!"".equals(bundle.getString("mZone"))) {
                mZone = bundle.getString("mZone");
            }
            if (!"".equals(bundle.getString("mOn"))) {
                mOn = bundle.getString("mOn");
            }
            if (!"".equals(bundle.getString("mSerachsex"))) {
                mSerachsex = bundle.getString("mSerachsex");
            }
            mPage = 1;
        }
        initViews();
        initEvents();
        init();

        // The request is sent before mAdapter is created, and its callback calls
        // mAdapter.notifyDataSetChanged, so mAdapter must be assigned just below.
        geneItems();
        mMsg = DbDataOperation.getisHelloMsg(mUid);
        mAdapter = new RankingAdapter(this, mApplication, mActivity, mListData,
                mMsg);

        mListView.setAdapter(mAdapter);
        // Load-more stays off until a successful page response turns it on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        // onRefresh and onLoadMore post through this handler, so it must exist before the list can
        // trigger them.
        mHandler = new Handler();
        return mView;
    }

    /**
     * Builds one GET request for page mPage with the current filters. A guest uses the guestNear
     * action and also sends MainApplication.mCity, while a signed-in user uses near; the response
     * is handled asynchronously by GetListAjaxBack.
     */
    private void geneItems() {
        FinalHttp fh = new FinalHttp();
        CallWebApi wApi;
        if (!mUid.equals(MainApplication.mTempUid)) {
            wApi = new CallWebApi(mApplication, "user", "near");
        } else {
            wApi = new CallWebApi(mApplication, "user", "guestNear");
            wApi.putParams("city", MainApplication.mCity);
        }
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        wApi.putParams("zone", mZone);
        // The mOn filter travels under the parameter name "no".
        wApi.putParams("no", mOn);
        wApi.putParams("sex", mSerachsex);
        wApi.putParams("page", mPage + "");
        String callUrl = wApi.buildGetCallUrl();

        fh.get(callUrl, new GetListAjaxBack());
    }

    /**
     * Called right after geneItems in refresh and load-more, so both list indicators stop as soon
     * as the request is sent, not when its response arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay, resets to page 1 so the response replaces the rows, and turns
        // load-more off until that response turns it back on.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPage = 1;
                mListView.setPullLoadEnable(false);
                geneItems();
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances the page before requesting it, so the callback sees mPage above 1 and
                // appends the new rows instead of clearing the list.
                mPage++;
                geneItems();
                onLoad();
            }
        }, 500);
    }

    /**
     * A guest only gets the login prompt. Otherwise the target is first registered in the local
     * message list, then a poke request is sent for that single uid; getIsvip must hold an integer
     * string, because parseInt throws on anything else.
     */
    public void HellobtnClick(RankingEntity oneItem) {
        if (mUid.equals(MainApplication.mTempUid)) {
            btnunlogin("您还没有登录，请登录后操作！");
        } else {
            DbDataOperation.isExistMsglist(oneItem.getUid(),
                    oneItem.getNickname(), oneItem.getAvatarUrl(),
                    Integer.parseInt(oneItem.getIsvip()), 0,
                    oneItem.getCity());
            FinalHttp fh = new FinalHttp();
            CallWebApi wApi = new CallWebApi(mApplication, "message", "poke");
            wApi.putParams("hash", MainApplication.mHash);
            wApi.putParams("uid", mApplication.UserID());

            wApi.putParams("puid", oneItem.getUid());
            String callUrl = wApi.buildGetCallUrl();
            fh.get(callUrl, new GethelloAjaxBack());
        }
    }

    /**
     * Greets every user in mBuids, the list of ids taken from the latest list response. When that
     * list is empty, the tips text from the same response is shown as a toast and no request is
     * sent.
     */
    public void HelloallbtnClick() {
        if (mUid.equals(MainApplication.mTempUid)) {
            btnunlogin("您还没有登录，请登录后操作！");
        } else {
            if ("".equals(mBuids)) {
                showLongToast(mTips);
            } else {
                FinalHttp fh = new FinalHttp();
                CallWebApi wApi = new CallWebApi(mApplication, "message",
                        "batchPoke1");
                wApi.putParams("hash", MainApplication.mHash);
                wApi.putParams("uid", mApplication.UserID());
                // mBuids is passed unchanged, and the response may name several recipients
                // separated by commas, which GethelloAjaxBack splits.
                wApi.putParams("puid", mBuids);
                String callUrl = wApi.buildGetCallUrl();
                fh.get(callUrl, new GethelloAjaxBack());
            }
        }
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void init() {
    }

    @Override
    protected void showLoadingDialog(String text) {
        // A null text keeps the dialog's current text.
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
     * Parses one page of users into mListData; the loading dialog is dismissed on both success and
     * failure.
     */
    private class GetListAjaxBack extends
            AjaxCallBack<Object> {
        public void onStart() {
        }

        public void onSuccess(Object t) {
            super.onSuccess(t);
            dismissLoadingDialog();

            String json = t.toString();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    // A false status turns load-more off and shows the server's error text,
                    // leaving the current rows in place.
                    if (jsonObject.getBoolean("status")) {

                        // Kept for the batch greeting in HelloallbtnClick.
                        mBuids = jsonObject.getString("buids");
                        JSONObject jsonRecv = new JSONObject(json.toString());
                        JSONArray array = jsonRecv.getJSONArray("data");

                        // Page 1 replaces the rows and scrolls to the top; any later page is
                        // appended.
                        if (mPage == 1) {
                            mListData.clear();
                            mListView.smoothScrollToPosition(0);
                        }
                        // Load-more is turned on after every successful response, even one with an
                        // empty data array.
                        mListView.setPullLoadEnable(true);
                        // Every field is read with a throwing getter, so one row missing a key
                        // jumps to the catch below and clears the whole list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject resultobject = array.getJSONObject(i);
                            String nickname = resultobject.getString("nickname");
                            String uid = resultobject.getString("uid");
                            String avatar = resultobject.getString("avatar");
                            String sex = resultobject.getString("sex");
                            String age = resultobject.getString("age");
                            String mvip = resultobject.getString("vip");
                            String province = resultobject.getString("province");
                            String height = resultobject.getString("height");
                            String city = resultobject.getString("city");
                            String albumnum = resultobject
                                    .getString("albumnum");
                            String ask = resultobject.getString("ask");
                            String lsr = resultobject.getString("lsr");
                            int isvideo = resultobject.getInt("isvideo");
                            int isrenzhen = resultobject.getInt("videoCredit");

                            // tips comes from the top-level object, so it is only updated when the
                            // data array has at least one row.
                            mTips = jsonObject.getString("tips");

                            int rose = resultobject.getInt("rose");

                            RankingEntity people = new RankingEntity(uid, nickname, avatar, mvip,
                                    city, sex, height, age, albumnum, ask, lsr, province, rose, isvideo, isrenzhen);
                            mListData.add(people);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mListView.setPullLoadEnable(false);
                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure paging restarts at 1 and the rows are cleared. The
                    // adapter is notified of the cleared rows.
                    mPage = 1;
                    dismissLoadingDialog();
                    mListData.clear();
                    mAdapter.notifyDataSetChanged();
                    showLongToast("发现_json解析错误");
                }
            }
        }

        /**
         * A network failure only closes the dialog; mPage and the rows stay as they were.
         */
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onItemClick(int position, View convertView, View clickView,
                            RankingEntity oneItem, int which) {

        // Click ids other than the three handled here are ignored.
        switch (which) {
            case R.id.ranking_hello_button:
                HellobtnClick(oneItem);
                break;
            case R.id.ranking_helloall_button:
                HelloallbtnClick();
                break;
            case R.id.ranking_avatar_box:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("UserUid", oneItem.getUid());
                startActivity(intent);
                break;
        }
    }

    /**
     * Shared by the single and batch greetings; onStart shows the sending dialog, which every
     * outcome below closes.
     */
    private class GethelloAjaxBack extends AjaxCallBack<Object> {
        public void onStart() {
            showLoadingDialog("招呼发送中..");
        }

        public void onSuccess(Object t) {
            dismissLoadingDialog();
            super.onSuccess(t);

            String json = t.toString();

            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getBoolean("status")) {
                        showLongToast("等待TA的回复吧");

                        String mid = jsonObject.getString("mid");
                        String addtime = jsonObject.getString("dateline");
                        String puid = jsonObject.getString("uids");
                        String content = jsonObject.getString("msg");

                        // An empty uids value ends here, with no local insert and no adapter
                        // refresh.
                        if ("".equals(puid) || puid == null) {
                            return;
                        }
                        // A comma means a batch reply: uids and mid are split and paired by index,
                        // e.g. uids "5,9" with mid "10,11" stores message 10 for user 5 and 11 for
                        // user 9. mid must split into at least as many parts as uids, or the loop
                        // throws.
                        if (puid.indexOf(",") != -1) {
                            String[] strPuidArray = puid.split(",");
                            String[] strMidArray = mid.split(",");
                            for (int i = 0; i < strPuidArray.length; i++) {
                                DbDataOperation.insertToMsg(

                                        strMidArray[i].toString(),
                                        strPuidArray[i],
                                        mUid,
                                        0,
                                        1,
                                        addtime,
                                        1,
                                        null,
                                        1,
                                        content,
                                        1,
                                        1,
                                        1,
                                        0,
                                        "",
                                        "",
                                        0,
                                        0, 1);
                            }
                        } else {
                            // Only the single-recipient branch replaces the global
                            // MainApplication.mHash, deriving it from mid; later requests send
                            // that new value as the hash parameter.
                            MainApplication.mHash = StringUtils.HashCodeNum(mid);
                            DbDataOperation.insertToMsg(mid,
                                    puid,
                                    mUid,
                                    0,
                                    1,
                                    addtime,
                                    1,
                                    null,
                                    1,
                                    content, 1,
                                    1,
                                    1, 0, "", "", 0, 0, 1);

                        }

                        // Reloading the stored greetings lets the adapter mark every user just
                        // greeted.
                        mMsg = DbDataOperation.getisHelloMsg(mUid);
                        mAdapter.SetHelloNewMsg(mMsg);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        showLongToast(jsonObject.getString("error"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissLoadingDialog();
                showLongToast("招呼json解析错误");
            }
        }

        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            dismissLoadingDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Offers Register and Login buttons, each opening its activity and closing the dialog; any
     * exception while building or showing the dialog is only printed.
     */
    public void btnunlogin(String msg) {

        try {
            BaseIsokDialog mDialog = BaseIsokDialog.getDialog(getActivity(),
                    "提示", msg, "注册", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent gIntent = new Intent(getActivity(), RegisterActivity.class);
                            startActivity(gIntent);
                        }
                    }, "登录",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gIntent = new Intent(getActivity(), LoginActivity.class);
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
}
