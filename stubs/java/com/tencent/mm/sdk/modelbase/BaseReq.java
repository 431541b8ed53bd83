// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served by a registry):
// a request the app sends through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
