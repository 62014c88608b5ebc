/*
 * Callback for the setCid API request that registers the push client id for the current user. When
 * the response's status is false it sends the same request again with a new callback of its own
 * kind, and a failed request is resent once by a callback with retry turned off.
 */
package com.chat.citylove.util;

import android.content.Context;

import com.chat.citylove.android.BaseActivity;
import com.chat.citylove.service.MainApplication;
import com.igexin.sdk.PushManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * cid检查
 * */
public class LoadCidTask extends AjaxCallBack {
	private Context Ct;
	private String Uid="";
	private boolean retry = true;
	public  LoadCidTask(Context c){
		Ct = c;
		// The user id is captured when the callback is built and is used for any resend it makes.
		Uid = BaseActivity.mApplication.UserID();
	}
	
	@Override
	public void onStart(){
	
	}
	
	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		String result=t.toString();				
		if(result != null){
			try {
				JSONObject jsonObj = new JSONObject(result);
				// getBoolean throws JSONException when status is absent or not boolean, which is
				// only printed; the new callback keeps retry on, so repeated false statuses keep
				// resending.
				if(!jsonObj.getBoolean("status")){	
					CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication,"misc","setCid");
					wApicid.putParams("uid", Uid);
					wApicid.putParams("cid",PushManager.getInstance().getClientid(Ct));
					wApicid.putParams("hash", MainApplication.mHash);
					String callUrl1 = wApicid.buildGetCallUrl();
					FinalHttp fh1 = new FinalHttp();
					fh1.get(callUrl1, new LoadCidTask(Ct));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);	
		if (!retry) {
			return;
		}
				CallWebApi wApicid = new CallWebApi(BaseActivity.mApplication,"misc","setCid");
				wApicid.putParams("uid", Uid);
				wApicid.putParams("cid",PushManager.getInstance().getClientid(Ct));
				wApicid.putParams("hash", MainApplication.mHash);
				String callUrl1 = wApicid.buildGetCallUrl();
				FinalHttp fh1 = new FinalHttp();
				LoadCidTask next = new LoadCidTask(Ct);
				// Turning retry off on the replacement callback limits a network failure to one
				// resend.
				next.retry = false;
				fh1.get(callUrl1, next);		
	}
}
