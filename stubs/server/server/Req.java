package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's PHP backend: one request's parameters (query string, form
 * body and the plain fields of a multipart body) and its uploaded files.
 */
final class Req {

	/** An uploaded file: its part's file name and its bytes. */
	static final class Part {
		final String filename;
		final byte[] data;

		Part(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Part> files = new HashMap<String, Part>();

	boolean has(String key) {
		return params.containsKey(key);
	}

	/**
	 * The value, or "" when absent. The app sends String.valueOf(null) as the text "null" for
	 * unknown values (address, SIM number, missing search extras), so that reads as "" too.
	 */
	String get(String key) {
		String v = params.get(key);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double getDouble(String key) {
		try {
			return Double.parseDouble(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A comma list ("5,9," or "5,9") as its non-empty items. */
	List<String> list(String key) {
		List<String> out = new ArrayList<String>();
		for (String s : get(key).split(",")) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out;
	}

	String uid() {
		return get("uid");
	}
}
