/*
 * Checked I/O exception that carries only a caller-supplied message string.
 */
package com.valdato.android.mapsdk.encode;

import java.io.IOException;

public class CEFormatException extends IOException {
	public CEFormatException(String error) {
		super(error);
	}
}
