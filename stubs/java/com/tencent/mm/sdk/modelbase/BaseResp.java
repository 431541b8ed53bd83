// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served by a
// registry): an answer IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp. errCode 0 is
// success, -2 a cancel, other negatives failures.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/** The command the answer belongs to (5: pay). */
	public abstract int getType();
}
