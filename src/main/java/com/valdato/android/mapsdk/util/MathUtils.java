package com.valdato.android.mapsdk.util;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * Rounds to two decimals, halves up (5.125 -> 5.13).
	 */
	public static double doubleFormate2(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
