/*
 * Stand-in for the WeChat Open SDK: the API object WXAPIFactory hands out.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
