// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayResp (not served by a registry):
// the answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	/** The extData of the PayReq. */
	public String extData;

	@Override
	public int getType() {
		return 5;
	}
}
