/*
 * Edits the user's dating declaration: on open it fetches the saved text with the getPoke call,
 * fills the edit box, and then attaches a watcher that keeps the text within MAX_COUNT and
 * refreshes a remaining-count label. Save sends the whole text with setPoke and closes the screen
 * when the server reports success. The ViewInject annotations ask afinal to bind the three views
 * by id and to route the save button's click to btnsaveClick. Both requests carry the session hash
 * and the user id read in onCreate.
 */
package com.chat.citylove.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chat.citylove.R;
import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.chat.citylove.util.CallWebApi;
import com.chat.citylove.util.StringUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的交友宣言
 */
public class SetingWomanHelloActivity extends BaseActivity {

    /**
     * Upper limit on the length measured by StringUtils.calculateLength; the trimming loop and the
     * remaining-count label both use it.
     */
    private static final int MAX_COUNT = 60;

    @ViewInject(id = R.id.edit_text_xy)
    EditText edit_text_xy;

    @ViewInject(id = R.id.text_view_num)
    TextView text_view_num;

    @ViewInject(click = "btnsaveClick", id = R.id.me_xy_save_button)
    Button me_xy_save_button;

    private String mUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setingwumenhello);
        // mUid must be set before init, which puts it into the getPoke request.
        mUid = mApplication.UserID();
        init();

    }

    protected void init() {
        FinalHttp fh = new FinalHttp();
        CallWebApi wApi = new CallWebApi(mApplication, "misc", "getPoke");
        wApi.putParams("hash", MainApplication.mHash);
        wApi.putParams("uid", mUid);
        String callUrl = wApi.buildGetCallUrl();
        fh.get(callUrl, new GetMexyAjaxBack());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void btnsaveClick(View v) {
        // Only a completely empty box is refused; otherwise the text goes as a single parameter of
        // a GET URL built by CallWebApi.
        if (edit_text_xy.getText().toString().equals("")) {
            showLongToast("请填写交友宣言");
        } else {
            FinalHttp fh = new FinalHttp();
            CallWebApi wApi = new CallWebApi(mApplication, "misc", "setPoke");
            wApi.putParams("hash", MainApplication.mHash);
            wApi.putParams("uid", mUid);
            wApi.putParams("content", edit_text_xy.getText().toString());
            String callUrl = wApi.buildGetCallUrl();
            fh.get(callUrl, new PostinfoAjaxBack());
        }
    }

    public void btnbackClick(View v) {
        defaultFinish();
    }

    private class PostinfoAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            dismissLoadingDialog();
            String json = t.toString();
            if (json == null && !"".equals(json)) {
                showLongToast("json数据数据为空");
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json.toString());
                    // On success the screen closes right after the toast; on a false status it
                    // stays open so the text can be edited and saved again.
                    if (jsonObject.getBoolean("status")) {
                        showLongToast("保存成功");
                        defaultFinish();
                    } else {
                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast("json数据异常");
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showLongToast("获取数据连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
            showLoadingDialog("保存中...");
        }
    }

    private class GetMexyAjaxBack extends AjaxCallBack {
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            String json = t.toString();
            if (null != json) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json.toString());
                    if (jsonObject.getBoolean("status")) {
                        // The saved declaration is read from data.tips; a missing key throws
                        // JSONException, which is only logged, so the box stays empty and no
                        // watcher is attached.
                        JSONObject resultobject = jsonObject.getJSONObject("data");
                        String ask = resultobject.getString("tips");
                        edit_text_xy.setText(ask);

                        // The watcher is attached after setText, so the loaded text itself is not
                        // trimmed; only later edits are checked against MAX_COUNT.
                        edit_text_xy.addTextChangedListener(mTextWatcher);
                        // 将光标移动到内容末尾
                        edit_text_xy.setSelection(edit_text_xy.length());
                        setLeftCount();
                    } else {
                        showLongToast(jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            showShortToast("连接失败");
            dismissLoadingDialog();
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Shows MAX_COUNT minus the measured length followed by 字; for example a measured length of 45
     * gives 60 - 45 = 15, shown as 15字. Loaded text longer than the limit gives a negative number.
     */
    private void setLeftCount() {
        text_view_num.setText(String.valueOf((MAX_COUNT - getInputCount())) + "字");
    }

    private long getInputCount() {
        return StringUtils.calculateLength(edit_text_xy.getText().toString());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {

            // The selection is read before trimming because deletion starts just before the cursor
            // and works backwards from it.
            editStart = edit_text_xy.getSelectionStart();
            editEnd = edit_text_xy.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            edit_text_xy.removeTextChangedListener(mTextWatcher);

            // Each pass deletes the character just before the cursor and moves the cursor back
            // one, so the text nearest the cursor is removed first. With editStart at 0 nothing is
            // left before the cursor to delete, so trimming stops.
            while (editStart > 0 && StringUtils.calculateLength(s.toString()) > MAX_COUNT) {
                // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the cursor back where trimming ended; if nothing was deleted this is where it
            // already was.
            edit_text_xy.setSelection(editStart);

            // 恢复监听器
            edit_text_xy.addTextChangedListener(mTextWatcher);
            // The label is refreshed on every edit, after the listener is restored, whether or not
            // anything was trimmed.
            setLeftCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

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
