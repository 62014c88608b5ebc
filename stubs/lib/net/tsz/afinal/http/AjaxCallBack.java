/*
 * Stand-in for afinal's AjaxCallBack (afinal is served by no registry): the callback FinalHttp reports to.
 * onStart runs on the calling thread before the request; onSuccess/onFailure run on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public AjaxCallBack() {
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
