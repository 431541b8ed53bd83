/*
 * Checked I/O exception with no message, built by its single no-argument constructor.
 */
package com.valdato.android.mapsdk.encode;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
	public CEStreamExhausted(){}
}
