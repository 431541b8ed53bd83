package com.zalnelix.phone.shouhang.util;

public class StaticStringUtil {

	/**
	 * Reward type codes of the twelve non-ticket reward tiles (product1..product12), sent as
	 * rewardType when searching rewards.
	 */
	public static String[] noTicketProductType = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };
}
