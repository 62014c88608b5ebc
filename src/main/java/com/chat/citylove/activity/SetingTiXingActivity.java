/*
 * Shows three checkboxes for notification, sound and vibrate reminders, starting from the flags
 * held by the application object, and writes every change through DbDataOperation.updateReg. The
 * boxes are set from the stored flags before any listener is attached, so restoring the screen
 * writes nothing. Unchecking sound or vibrate also unchecks notification, while checking either
 * one leaves notification alone. Page visits are reported to StatService on resume and pause.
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
 * 提醒接口
 */
public class SetingTiXingActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private int location = 0, concat = 0;
    private String mUid;
    private CheckBox btnSound;
    private CheckBox btnVibrate;
    private CheckBox btnnotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds the checkboxes by id and
        // findViewById gives null without it.
        setContentView(R.layout.activity_setingtixing);
        mUid = mApplication.UserID();
        init();

    }

    /**
     * Checkbox state follows the stored flag: a flag of 1 means the setting is on, so the box is
     * checked; any other value unchecks it.
     */
    public void init() {
        btnSound = (CheckBox) findViewById(R.id.btn_Sound);
        btnVibrate = (CheckBox) findViewById(R.id.btn_Vibrate);
        btnnotification = (CheckBox) findViewById(R.id.btn_notification);

        if (mApplication.Isnotification() != 1) {
            btnnotification.setChecked(false);
        } else {
            btnnotification.setChecked(true);
        }
        if (mApplication.IsSound() != 1) {
            btnSound.setChecked(false);
        } else {
            btnSound.setChecked(true);
        }

        if (mApplication.IsVibrate() != 1) {
            btnVibrate.setChecked(false);
        } else {
            btnVibrate.setChecked(true);
        }
        // Listeners are attached only after all three boxes have been set from the stored flags;
        // attached earlier, each setChecked above would fire a write of the value just read.
        btnnotification.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // arg1 is the new checked state. Calling setChecked with the state the box already
                // has does not fire the listener again, so the setChecked calls in these branches
                // cannot loop.
                if (!arg1) {
                    btnnotification.setChecked(false);
                    // In updateReg, 99 and null appear to leave a column unchanged; only the tenth
                    // argument (notification flag) is written here, 0 for off and 1 for on.
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 0,
                            99, 99, 99, 99, 99, null);
                } else {
                    // Checking notification stores 1 but does not turn sound or vibrate back on.
                    btnnotification.setChecked(true);
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 1, 99,
                            99, 99, 99, 99, null);
                }
            }
        });

        btnSound.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (!arg1) {
                    btnSound.setChecked(false);
                    // Turning sound off also unchecks notification, which fires its listener and
                    // writes notification = 0 a second time; turning sound on leaves notification
                    // as it was.
                    btnnotification.setChecked(false);
                    // Writes notification = 0 (tenth argument) and sound = 0 (eleventh argument)
                    // together, so both are stored as off.
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 0,
                            0, 99, 99, 99, 99, null);
                } else {
                    // Re-enabling sound writes only the eleventh argument as 1 and leaves the
                    // tenth at 99, so notification keeps its stored value, and its box stays
                    // unchecked if turning sound off cleared it.
                    btnSound.setChecked(true);
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 99,
                            1, 99, 99, 99, 99, null);
                }
            }
        });

        btnVibrate.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (!arg1) {
                    btnVibrate.setChecked(false);
                    // If notification was checked, this fires the notification listener, which
                    // writes notification = 0 before the combined write below.
                    btnnotification.setChecked(false);
                    // Writes notification = 0 (tenth argument) and vibrate = 0 (twelfth argument);
                    // on re-enable only the twelfth is set to 1.
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 0, 99,
                            0, 99, 99, 99, null);
                } else {
                    btnVibrate.setChecked(true);
                    DbDataOperation.updateReg(1, 99, 99, null, null, null, null, 99, 99, 99, 99,
                            1, 99, 99, 99, null);

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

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

    /**
     * Closes the screen through the base class; nothing needs saving here because each checkbox
     * change has already been written.
     */
    public void btnbackClick(View v) {
        defaultFinish();
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Handles the reply to a settings request: onStart shows a progress dialog, and onSuccess or
     * onFailure dismisses it before showing a toast.
     */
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
                    // shows a generic toast instead.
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

    @Override
    public void onResume() {
        super.onResume();
        // StatService.onResume and onPause are called in pairs from the matching lifecycle methods
        // so the statistics service can time this page.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
