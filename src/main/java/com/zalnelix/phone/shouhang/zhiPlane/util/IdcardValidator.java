package com.zalnelix.phone.shouhang.zhiPlane.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland resident ID card number: the 18-digit form (province code, birth date,
 * sequence, check digit by the ISO 7064 MOD 11-2 rule) and the older 15-digit form (province
 * code, yyMMdd birth date in the 1900s, sequence).
 */
public class IdcardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/** True for a valid 18-digit or 15-digit ID card number. */
	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		idcard = idcard.trim();
		if (idcard.length() == 15) {
			return idcard.matches("\\d{15}") && isProvince(idcard.substring(0, 2))
					&& isBirthday("19" + idcard.substring(6, 12));
		}
		if (idcard.length() != 18 || !idcard.matches("\\d{17}[\\dxX]")) {
			return false;
		}
		if (!isProvince(idcard.substring(0, 2)) || !isBirthday(idcard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
	}

	private boolean isProvince(String code) {
		return PROVINCE_CODES.contains("," + code + ",");
	}

	/** A real yyyyMMdd date from 1900 up to today. */
	private boolean isBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date birthday = format.parse(yyyyMMdd);
			return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !birthday.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
