// Stand-in for the Umeng social SDK's service factory.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SocializeConfig;

public class UMServiceFactory {
	private static final SocializeConfig config = new SocializeConfig();

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return () -> config;
	}
}
