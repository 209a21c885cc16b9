// Stand-in for the Umeng social SDK's service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {
	SocializeConfig getConfig();
}
