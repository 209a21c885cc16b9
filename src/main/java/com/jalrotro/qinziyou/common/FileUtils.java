package com.jalrotro.qinziyou.common;

import android.content.Context;

import com.jalrotro.qinziyou.bean.Entity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files in the app's private storage.
 */
public class FileUtils {

	/** The file's text; "" when it is absent. */
	public static String read(Context context, String name) {
		try {
			return Entity.convertStreamToString(context.openFileInput(name));
		} catch (IOException e) {
			return "";
		}
	}

	public static void write(Context context, String name, String content) {
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
