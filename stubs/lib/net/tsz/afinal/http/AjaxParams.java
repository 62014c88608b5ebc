/*
 * Stand-in for afinal's AjaxParams (afinal is served by no registry): the fields of a POST, sent by FinalHttp
 * as application/x-www-form-urlencoded UTF-8.
 */
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	/** The fields as a form body: k=v&k2=v2, URL-encoded in UTF-8. */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (result.length() > 0) {
					result.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return result.toString();
	}
}
