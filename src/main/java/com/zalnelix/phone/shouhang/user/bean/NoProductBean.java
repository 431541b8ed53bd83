/*
 * Serializable row for one non-air reward product; its points and shipping points are strings, so
 * any totals need parsing first.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

/*
	 * 非航空奖励内
	 */
	public class NoProductBean implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String provider;// 合作伙伴
		
		public String points;// 积分价格
		
		public String emsPoints;// 运费积分
		
		public String rewardType;// 奖励产品类型
		
		public String rewardTypeName;// 奖励产品类型名称
		
		public String rewardName;// 奖励产品名称
		
	}
