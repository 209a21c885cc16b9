package com.jalrotro.qinziyou.bean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 实体基类: id, cache key and the stream reader every parser uses.
 */
public abstract class Entity extends Base {

	protected int id;
	protected String cacheKey;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/** Reads the whole stream as UTF-8 text; "" when it fails. */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;)
				out.write(buf, 0, n);
			is.close();
			return out.toString(UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
