/*
 * Builds GET request URLs for the web API from a base URL string resource, a script name, an
 * action and a set of query parameters.
 */
package com.chat.citylove.util;

import com.chat.citylove.R;
import com.chat.citylove.service.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class CallWebApi {
    private static final String urlCharSet = "utf-8";
	/**
	 * A TreeMap keeps the parameters sorted by key, so the query order does not depend on the
	 * order of putParams calls; putting a key again replaces its value.
	 */
	private Map<String,String> PmaramMap = new TreeMap<String,String>();    
	private String urlM; //applcation or users .etc .. 
	private String urlA; //action, sent as the "ac" parameter
	private MainApplication application;
	
	public CallWebApi(MainApplication mApplication,String apiM,String apiA){
		this.urlM = apiM;
		this.urlA = apiA;
		this.application = mApplication;
	}
	
	public void putParams(String Key,String Vaule){
		this.PmaramMap.put(Key,Vaule);
	}
	
	/**
	 * 请求为GET的时候，构成Url
	 * */
	public String buildGetCallUrl(){
		// For script misc, action setCid and parameters uid=7 and cid=abc, the result is the base
		// URL followed by misc.php?ac=setCid&cid=abc&uid=7.
		String httpURL = application.getString(R.string.str_gethttp_url);
		httpURL+=this.urlM + ".php";
		httpURL+="?ac="+ this.urlA;
		httpURL+=this.paramsToString();
		
		return httpURL;	
	}
	
	private String paramsToString(){
		String result="";
    	if(PmaramMap.size()>0){
    		for (Map.Entry<String, String> entry : PmaramMap.entrySet()){
    			String rowKey = entry.getKey();
    			String rowValue = entry.getValue();
    			// Null values become empty, and values are URL-encoded as UTF-8; keys are appended
    			// as given.
    			if(rowValue == null){
    				rowValue = "";
    			}
    			try {
					rowValue = URLEncoder.encode(rowValue, urlCharSet);
				} catch (UnsupportedEncodingException e) {					
					e.printStackTrace();
				}
    			result += "&"+ rowKey + "=" + rowValue;  
    		}
    		return result;
    	}else{
    		return result;
    	}
	}
	
	/**
	 * 把php unix时间戳转换成java指定格式的时间字符串
	 * @param longTime,格式 如1381227812
	 */
	public static String phpTimeStringToDateString(String longTime,String dateFormat){
		// PHP timestamps are in seconds, so three zeros turn them into milliseconds: 1381227812
		// becomes 1381227812000. A non-numeric string makes parseLong throw NumberFormatException,
		// and the date is formatted in the default time zone.
		longTime += "000";
		SimpleDateFormat df;
	    df = new SimpleDateFormat(dateFormat);
	    String sd = df.format(new Date(Long.parseLong(longTime)));
		return sd;
	}
	
	// 转换成yyyy-MM-dd HH:mm:ss
	public static String phpTimeStringToDateString(String longTime){
		return phpTimeStringToDateString(longTime,"yyyy-MM-dd HH:mm:ss");
	}
}
