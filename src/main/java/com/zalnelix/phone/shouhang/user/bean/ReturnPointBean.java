package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

/**
			* 查询退票兑换积分
			*/
			public class ReturnPointBean implements Serializable {
		        private static final long serialVersionUID = 1L;
		        
		        public String queryType;// 查询结果返回类型，参考常量：QueryType
		        
		        public String segType;// 航程途中的航段类型,S 自己航班，I 后续联运航段，L 非方航班，R 返程航段，参考常量：SegType
		        
		        public String errorInfo;// 错误信息
		        
		        public String needPoints;// 需要的积分
		        
		        public String exchangeType;// 退票兑换类型,1 现金 ，2 积分，3 积分+现金结账，4 电子券，参考常量：ExchangeType
		        
		        public String exchangeable;// 是否可退票兑换,Y 可以,N 不可以
		        
	        }
