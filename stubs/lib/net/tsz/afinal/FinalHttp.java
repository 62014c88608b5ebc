/*
 * Stand-in for afinal's FinalHttp (afinal is served by no registry): a small working HTTP client written from
 * how the app calls it. Requests run with HttpURLConnection on a shared background pool; onStart() is called
 * on the calling thread first, and the reply (the body as a UTF-8 String) or the failure is handed to the
 * callback on the main thread through the main Looper.
 */
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import android.os.Handler;
import android.os.Looper;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	public FinalHttp() {
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send(url, params.getParamString(), callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String url, final String formBody, AjaxCallBack<? extends Object> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		cb.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (formBody != null) {
							byte[] body = formBody.getBytes("UTF-8");
							conn.setRequestMethod("POST");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=UTF-8");
							conn.setFixedLengthStreamingMode(body.length);
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
						}
						code = conn.getResponseCode();
						if (code < 200 || code >= 300) {
							String message = code + " " + conn.getResponseMessage();
							deliverFailure(mainHandler, cb, new IOException(message), code, message);
							return;
						}
						final String result = readString(conn.getInputStream());
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								cb.onSuccess(result);
							}
						});
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					String message = e.getMessage() != null ? e.getMessage() : e.toString();
					deliverFailure(mainHandler, cb, e, code, message);
				}
			}
		});
	}

	private static void deliverFailure(Handler mainHandler, final AjaxCallBack<Object> cb, final Throwable t,
			final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
