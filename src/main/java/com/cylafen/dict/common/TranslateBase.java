/*
 * Shared HTTP helper for translation classes: getJsonString builds a new DefaultHttpClient for
 * each call and sends one GET.
 */
package com.cylafen.dict.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class TranslateBase {

	/**
	 * GETs url and returns the body of a 200 answer as UTF-8 text. Any other status or failure
	 * throws.
	 */
	protected static String getJsonString(String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				throw new Exception("Request failed: " + response.getStatusLine());
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// This runs after success and after every exception alike, shutting down the
			// connections of the client built for this call.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
