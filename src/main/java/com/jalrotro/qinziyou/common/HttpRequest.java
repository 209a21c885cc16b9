package com.jalrotro.qinziyou.common;

import com.jalrotro.qinziyou.bean.Entity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET: the answer's body as UTF-8 text. A failed call (no connection, an HTTP error status)
 * throws an unchecked exception, which ApiClient turns into AppException.network.
 */
public class HttpRequest {

	public static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				return Entity.convertStreamToString(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
