/*
 * Serializable result of a refund points query: a list of ReturnPointBean entries with origin and
 * destination codes, current points, airline and return code, the points kept as a string.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
			* 查询退票航程积分
			*/
			public class ReturnQueryPointsBean implements Serializable {
		        private static final long serialVersionUID = 1L;
		        
		        public ArrayList<ReturnPointBean> returnPointList;
		        
		        public String orgCity;// 出发地机场三字码
		        
		        public String dstCity;// 目的地机场三字码
		        
		        public String curentPoints;// 当前可用积分
		        
		        public String airlines;// 航空公司
		        
		        public String code;// 返回代码
		        
	        }
