// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (not served by a registry):
// a pay request built from the server's signed order.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	/** Given back unchanged in PayResp.extData. */
	public String extData;
}
