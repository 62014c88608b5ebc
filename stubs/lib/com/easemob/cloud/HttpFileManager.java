/*
 * Stand-in for the Easemob chat SDK's HttpFileManager: downloadFile fetches the file over HTTP for real
 * (HttpURLConnection, with the caller's headers) into localPath, making its folders, and reports the progress
 * in percent, then onSuccess(localPath) or onError(message). It blocks: callers run it on their own thread.
 */
package com.easemob.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.content.Context;

public class HttpFileManager {
	public HttpFileManager(Context context, String serverUrl) {
	}

	public void downloadFile(String remoteUrl, String localPath, String appKey, Map<String, String> headers,
			CloudOperationCallback callback) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
			try {
				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					callback.onError(code + " " + conn.getResponseMessage());
					return;
				}
				long total = conn.getContentLengthLong();
				File file = new File(localPath);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastPercent = -1;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							int percent = (int) (done * 100 / total);
							if (percent != lastPercent) {
								lastPercent = percent;
								callback.onProgress(percent);
							}
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
			return;
		}
		callback.onSuccess(localPath);
	}
}
