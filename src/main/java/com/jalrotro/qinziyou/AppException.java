/*
 * Wraps a failed server call as a checked exception that carries either an HTTP status or the
 * exception that caused it, and makeToast turns it into a short message for the user.
 */
package com.jalrotro.qinziyou;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

/**
 * 应用异常: a failed server call (HTTP status, network or unreadable answer), shown to the user by makeToast.
 */
public class AppException extends Exception {

	/**
	 * Holds the HTTP status passed to http(int), or 0 for the two factories that wrap an
	 * exception; makeToast uses 0 to pick a message by cause.
	 */
	private final int code;

	private AppException(int code, String message, Exception cause) {
		super(message, cause);
		this.code = code;
	}

	public static AppException http(int code) {
		return new AppException(code, "HTTP " + code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(0, String.valueOf(e), e);
	}

	public static AppException network(Exception e) {
		return new AppException(0, String.valueOf(e), e);
	}

	public void makeToast(Context ctx) {
		// A nonzero code wins, so http(404) shows the error-code text with 404; otherwise an
		// IOException cause gives the connection text, and any other cause gives the load-failure
		// text.
		String msg = code != 0 ? "网络异常，错误码：" + code
				: getCause() instanceof IOException ? "网络连接失败，请检查网络设置" : "数据加载失败，请稍后重试";
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
