/*
 * Stand-in for the Easemob chat SDK: the callback of HttpFileManager.downloadFile.
 */
package com.easemob.cloud;

public interface CloudOperationCallback {
	void onSuccess(String result);

	void onError(String msg);

	void onProgress(int progress);
}
