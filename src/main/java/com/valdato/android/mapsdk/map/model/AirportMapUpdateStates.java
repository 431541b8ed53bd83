/*
 * Keeps one shared map from airport map ID to a state string, created on the first getInstance
 * call. Every instance method works on uniqueInstance's map, which is the same object as this
 * because the private constructor is only called from getInstance.
 */
package com.valdato.android.mapsdk.map.model;

import java.util.HashMap;

/**
 * 单例模式
 * 记录机场地图更新状态
 * 记录的状态时，代表该机场地图正在更新
 * */
public final class AirportMapUpdateStates {
	
	private static AirportMapUpdateStates uniqueInstance = null;
	
	//机场地图ID key 机场地图更新状态 value
	private HashMap<String,String> states;
	
	private AirportMapUpdateStates(){
		
	}
	
	public static AirportMapUpdateStates getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new AirportMapUpdateStates();
			uniqueInstance.states = new HashMap<String,String>();
		}
		return uniqueInstance;
	}
	
	/**
	 * 是否存在该机场地图ID的更新状态
	 * */
	public boolean hasAirportState(String airportID){
		return uniqueInstance.states.containsKey(airportID);
	}
	
	public void put(String airportID,String state){
		uniqueInstance.states.put(airportID,state);
	}
	
	public void remove(String airportID){
		uniqueInstance.states.remove(airportID);
	}
	
	public String get(String airportID){
		return uniqueInstance.states.get(airportID);
	}
	
	/**
	 * Leaves key mapped to value whether or not it was present before.
	 */
	public void changeValue(String key,String value){
		
		uniqueInstance.states.remove(key);
		uniqueInstance.states.put(key,value);
	}
	
}
