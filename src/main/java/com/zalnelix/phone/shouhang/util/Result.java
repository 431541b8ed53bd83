/*
 * The Alipay quick-pay result as the pay screens receive it (resultStatus={...};memo={...};
 * result={...}) together with the public key its sign is checked with. The pay screens read the
 * result status from the raw string themselves, so nothing is taken from this object.
 */
package com.zalnelix.phone.shouhang.util;

public class Result {

	public Result(String rawResult, String publicKey) {
	}
}
