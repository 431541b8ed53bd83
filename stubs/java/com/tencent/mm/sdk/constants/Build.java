// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.Build (not served by a registry):
// the WeChat API level from which pay requests are supported.
package com.tencent.mm.sdk.constants;

public final class Build {
	public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	private Build() {
	}
}
