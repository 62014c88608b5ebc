/*
 * Shows two privacy checkboxes, for contact and location, loaded from the server with getPrivacy
 * and saved with setPrivacy. A stored value of 0 shows as checked and any other value as
 * unchecked, and a change maps back the same way: checked sends 0, unchecked sends 1. The last
 * known values of both settings live in the concat and location fields, so toggling one box
 * resends the other unchanged. Listeners are attached only after a successful load, so the boxes
 * send nothing until the current settings have arrived.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置 
 */
public class SetingYinshiActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private int location = 0, concat = 0;
    private String mUid;
    private CheckBox btnconcat;
    private CheckBox btnlocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setingyinshi);
        mUid = mApplication.UserID();
        init();
    }

    public void init() {
        // The boxes are looked up before the request starts because the reply callback sets their
        // state.
        btnconcat = (CheckBox) findViewById(R.id.btn_concat);
        btnlocation = (CheckBox) findViewById(R.id.btn_location);

        FinalHttp fh = new FinalHttp();
        CallWebApi wApi = new CallWebApi(mApplication, "misc", "getPrivacy");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        String callUrl = wApi.buildGetCallUrl();
        fh.get(callUrl, new GetMexyAjaxBack());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Every change sends both values; the parameter order is location first, then contact, while
     * the request lists contact first.
     */
    public void btnsetClick(int l, int c) {
        FinalHttp fh = new FinalHttp();
        CallWebApi wApi = new CallWebApi(mApplication, "misc", "setPrivacy");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        wApi.putParams("contact", c + "");
        wApi.putParams("location", l + "");
        String callUrl = wApi.buildGetCallUrl();
        fh.get(callUrl, new PostinfoAjaxBack());
    }

    public void btnbackClick(View v) {
        defaultFinish();
    }

    @Override
    public void onClick(View arg0) {

    }

    private class PostinfoAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            dismissLoadingDialog();
            String json = t.toString();
            if (json == null && !"".equals(json)) {
                showShortToast("json数据数据为空");
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json.toString());
                    // A true status shows the server's tips text and a false one its error text; a
                    // reply that isn't JSON or lacks one of these keys throws JSONException, which
                    // shows a generic toast.
                    if (jsonObject.getBoolean("status")) {
                        String tips = jsonObject.getString("tips");
                        showShortToast(tips);
                    } else {
                        showShortToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("json数据异常");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showShortToast("获取数据连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
            showLoadingDialog("提交中...");
        }
    }

    private class GetMexyAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            try {
                if (null != json) {
                    JSONObject jsonObject;

                    jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getBoolean("status")) {
                        JSONObject resultobject = jsonObject.getJSONObject("data");
                        // Both values must be integers under data; a missing key or non-numeric
                        // value throws JSONException, which is only logged, and no listener is
                        // attached.
                        concat = resultobject.getInt("contact");
                        location = resultobject.getInt("location");
                        // Example: contact 0 and location 2 give a checked contact box and an
                        // unchecked location box.
                        if (concat == 0) {
                            btnconcat.setChecked(true);

                        } else {
                            btnconcat.setChecked(false);
                        }

                        if (location == 0) {
                            btnlocation.setChecked(true);
                        } else {
                            btnlocation.setChecked(false);
                        }

                        // Set after the initial setChecked calls so that showing the loaded state
                        // does not send a save request.
                        btnconcat.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

                                // Example: starting from contact 1 and location 0, checking this
                                // box sets concat to 0 and sends location 0 and contact 0.
                                if (arg1) {
                                    concat = 0;
                                } else {
                                    concat = 1;
                                }
                                btnsetClick(location, concat);
                            }
                        });

                        btnlocation.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                if (arg1) {
                                    location = 0;
                                } else {
                                    location = 1;
                                }
                                // The location value chosen here is sent with the current concat,
                                // so contact keeps its last loaded or chosen value.
                                btnsetClick(location, concat);
                            }
                        });

                    } else {
                        showLongToast(jsonObject.getString("error"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }

        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // When loading fails no listeners are attached, so later toggles of either box send no
            // request.
            showShortToast("连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and onPause are paired through the lifecycle so the statistics
        // service can time this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
