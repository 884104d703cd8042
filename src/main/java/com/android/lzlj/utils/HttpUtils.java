/*
 * Opens a URL and returns its response stream, throwing on a bad URL or failed connection.
 */
package com.android.lzlj.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public static InputStream downLoad(String url) throws Exception {

		HttpURLConnection httpurl = (HttpURLConnection) new URL(url)
				.openConnection();
		return httpurl.getInputStream();
	}
}
