/*
 * Serializable holder for membership card figures; every points, segment, balance and date value
 * is a string, so callers must parse it before doing arithmetic.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

/*
 * 会员卡的详细部分
 */
public class MIleagerBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public String code;
	public String cardNo;
	public String grade;
	public String expirePoints;
	public String upgradePoints;
	public String upgradeSegments;
	public String airlinePoints;
	public String notAirlinePoints;
	public String otherPoints;
	public String expireDate;
	public String balance;

}
