package com.valdato.android.mapsdk.map.util;

/**
 *Description:配置
 * */
public final class BuildConfig {

	//安卓端调试
	public static final boolean isDebug = false;
	
	private static BuildConfig uniqueInstance = null;
	
	//存储纬度
	private double dLa;
	//存储经度
	private double dLo;
	//存储该纬度和经度所在的机场
	private String strAirport;
	
	private BuildConfig(){
		
	}
	//记录当前位置信息
	public static BuildConfig getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new BuildConfig();
			uniqueInstance.dLa = 0;
			uniqueInstance.dLo = 0;
			uniqueInstance.strAirport = "";
		}
		return uniqueInstance;
	}
	
	public void setLa(double strLa){
		uniqueInstance.dLa = strLa;
	}
	
	public void setLo(double strLo){
		uniqueInstance.dLo = strLo;
	}
	
	public void setAirport(String strA){
		uniqueInstance.strAirport = strA;
	}
	
	public double getLa(){
		return uniqueInstance.dLa;
	}
	public double getLo(){
		return uniqueInstance.dLo;
	}
	public String getAirport(){
		return uniqueInstance.strAirport;
	}
}
