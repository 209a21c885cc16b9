package com.jalrotro.qinziyou.bean;

import java.io.InputStream;

import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;

/**
 * 登录用户. The login answer is kept as text in prefs "XIALV" key "USER" (getJson); error != 0 means logged out.
 */
public class User extends Entity {

	private int error = 1;
	private String uid = "";
	private String token = "";
	private String nickname = "";
	private String face = "";
	private String message = "";
	private String json = "";

	/** The login answer: {"error":0,"result":{"uid","token","nickname","face"}} or {"error":1,"result":"message"}. */
	public static User parse(InputStream inputStream) {
		return parse(convertStreamToString(inputStream));
	}

	/** The saved login, never null. */
	public static User parse2(Context context) {
		return parse(context.getSharedPreferences("XIALV", Context.MODE_PRIVATE).getString("USER", ""));
	}

	private static User parse(String str) {
		User user = new User();
		try {
			JSONObject obj = new JSONObject(str);
			user.error = obj.getInt("error");
			if (user.error == 0) {
				JSONObject res = obj.getJSONObject("result");
				user.uid = res.getString("uid");
				user.token = res.getString("token");
				user.nickname = res.getString("nickname");
				user.face = res.getString("face");
				user.json = str;
			} else {
				user.message = obj.optString("result");
			}
		} catch (Exception e) {
			return new User();
		}
		return user;
	}

	/** The query fragment that identifies the user to the server. */
	public String getUrl_user_info() {
		return "uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token);
	}
	public int getError() {
		return error;
	}
	public String getNickname() {
		return nickname;
	}
	public String getFace() {
		return face;
	}
	/** The server's refusal message. */
	public String getMessage() {
		return message;
	}
	/** The login answer text to save under "USER" ("" unless logged in). */
	public String getJson() {
		return json;
	}
}
