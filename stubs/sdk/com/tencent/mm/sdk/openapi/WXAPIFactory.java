// Stand-in for the WeChat SDK (billing): no payment is made; the answer, sent to <package>.wxapi.WXPayEntryActivity, is "cancelled" unless a test sets it.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String ERR_CODE = "_wxapi_baseresp_errcode", TYPE = "_wxapi_command_type";
	private static int nextErrCode = -2;

	/** Test hook: the errCode of the next answer only (0 = paid); later answers are "cancelled" (-2) again. */
	public static void setNextErrCode(int errCode) {
		nextErrCode = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				String pkg = context.getPackageName();
				Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtra(ERR_CODE, nextErrCode).putExtra(TYPE, req.getType());
				nextErrCode = -2;
				if (!(context instanceof Activity))
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE))
					return false;
				handler.onResp(new BaseResp(intent.getIntExtra(TYPE, 0), intent.getIntExtra(ERR_CODE, -1)));
				return true;
			}
		};
	}
}
