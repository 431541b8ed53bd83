/*
 * Serializable result page for the non-air reward list, holding the product rows with the member's
 * available points, the status fields and the paging values. Every count and page value is a
 * string, and countRec and pageNo are set by the app itself rather than taken from the response.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
			* 非航空奖励主体
			*/
			public class NoProductMainBean implements Serializable {
		        private static final long serialVersionUID = 1L;
		        
		        public ArrayList<NoProductBean> results;// 奖励产品列表
		        
		        public String currentPoints;// 会员可用积分
		        
		        public String code;// 返回代码
		        
		        public String message;// 返回错误信息
		        
		        public String errorCode;// 错误编码
		        
		        public String countRec;// 查询总条数，此项不是返回来的
		        
		        public String recordCount;// 返回记录数
		        
		        public String pageSize;// 每页记录条数
		        
		        public String pageNo;// 页码，此项不是返回来的
		        
	        }
