// Stand-in for the WeChat SDK's payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId, nonceStr, packageValue, partnerId, prepayId, timeStamp, sign;

	@Override
	public int getType() {
		return 5;
	}
}
