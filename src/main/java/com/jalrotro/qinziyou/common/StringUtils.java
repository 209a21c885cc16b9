package com.jalrotro.qinziyou.common;

import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/** true for null, "" and blank text. */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** The integer the object's text holds; 0 for null or anything else. */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isCorrect(String regex, String input) {
		return Pattern.compile(regex).matcher(input).matches();
	}

	/** The server's HTML text as plain text: line breaks kept, other tags dropped. */
	public static String replaceSubStr(String html) {
		return html.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
	}
}
