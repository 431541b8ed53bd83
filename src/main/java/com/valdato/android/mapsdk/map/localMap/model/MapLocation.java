/*
 * Describes which airport, terminal and floor a map shows, and derives that floor's file paths and
 * POI list from them. Both Context constructors end in resetResource, which builds paths under
 * Dirs.LOCAL_MAP_BASE_DIR from the upper-cased names and loads POIs through MapVersionDao. The
 * one-argument form first fills terminal and floor from AirportData defaults. The path getters
 * rebuild paths from the current fields on each call, so they follow later setTerminal or setFloor
 * calls, while the stored pois list changes only when resetResource runs again.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import android.content.Context;

import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.db.MapVersionDao;
import com.valdato.android.mapsdk.map.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class MapLocation implements Serializable{

	private String airport;
	private String terminal;
	private String floor;
	private String mapDataPath;
	private String mapStylePath;
	private String poiPath;
	private ArrayList<POI> pois;
	
	public MapLocation() {
		super();
	}
	
	/**
	 * 功能描述：默认航站楼和楼层
	 */
	public MapLocation(Context context,String airport) {
		super();
		this.setAirport(airport);
		// Starting from empty strings keeps the toUpperCase calls in resetResource working when
		// the airport has no AirportData entry or no defaults.
		this.terminal = "";
		this.floor = "";
        if(AirportData.getAirportDataBySZM(airport) != null){
        	if(AirportData.getAirportDataBySZM(airport).getDefautAirTerminal() != null){
        		this.setTerminal(AirportData.getAirportDataBySZM(airport).getDefautAirTerminal());
        	}
        	if(AirportData.getAirportDataBySZM(airport).getDefaultFloor() != null){
        		this.setFloor(AirportData.getAirportDataBySZM(airport).getDefaultFloor());
        	}
        }
		this.resetResource(context);
	}

	/**
	 * 功能描述：所有字段都传
	 * @param context
	 * @param airport
	 * @param terminal
	 * @param floor
	 */
	public MapLocation(Context context,String airport, String terminal, String floor) {
		super();
		this.setAirport(airport);
		this.setTerminal(terminal);
		this.setFloor(floor);
		this.resetResource(context);
	}
	
	public void resetResource(Context context){
		MapVersionDao mapDao = new MapVersionDao(context);
		// airport, terminal and floor must be non-null here; for example "abc", "t1", "f2" give
		// LOCAL_MAP_BASE_DIR + "/upload/mappackage/ABC/T1/F2/map.dat".
		this.setMapDataPath(Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/"+airport.toUpperCase()+"/"+terminal.toUpperCase()+"/"+floor.toUpperCase()+"/map.dat");
		this.setMapStylePath(FileUtil.POI_Path);;
		this.setPoiPath(Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/"+airport.toUpperCase()+"/"+terminal.toUpperCase()+"/"+floor.toUpperCase()+"/decodePoi.json");
		this.setPois(mapDao.getPoisByThreeCodeTerminalFloor(airport, terminal, floor));
	}
	
	/**
	 * 功能描述：重新加载默认的航站楼或楼层
	 */
	public void reloadDefaultTerminalAndFloor(){
		 AirportData ad = AirportData.getAirportDataBySZM(this.getAirport());
         if(ad != null){
             // Only a null or empty terminal or floor is filled, so values already chosen stay;
             // paths and stored POIs are not reloaded here.
             if((terminal == null || terminal.equals("")) && ad.getDefautAirTerminal() != null){
                 this.setTerminal(ad.getDefautAirTerminal());
             }
             if((floor == null || floor.equals("")) && ad.getDefaultFloor() != null){
                 this.setFloor(ad.getDefaultFloor());
             }
         }
	}

	public String getAirport() {
		return airport;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getMapDataPath() {
		return Dirs.LOCAL_MAP_BASE_DIR + "/upload/mappackage/"+airport.toUpperCase()+"/"+terminal.toUpperCase()+"/"+floor.toUpperCase()+"/map.dat";
	}

	public void setMapDataPath(String mapDataPath) {
		this.mapDataPath = mapDataPath;
	}

	public String getMapStylePath() {
		return FileUtil.POI_Path;
	}

	public void setMapStylePath(String mapStylePath) {
		this.mapStylePath = mapStylePath;
	}

	public String getPoiPath() {
		return Dirs.LOCAL_MAP_BASE_DIR+"/upload/mappackage/"+airport.toUpperCase()+"/"+terminal.toUpperCase()+"/"+floor.toUpperCase()+"/decodePoi.json";
	}

	public void setPoiPath(String poiPath) {
		this.poiPath = poiPath;
	}

	public ArrayList<POI> getPois(Context context) {
			// Queries the database on every call and ignores the pois field that resetResource
			// set.
			MapVersionDao mapVersionDao = new MapVersionDao(context);
			return mapVersionDao.getPoisByThreeCodeTerminalFloor(this.airport, this.terminal, this.floor);
	}

	public void setPois(ArrayList<POI> pois) {
		this.pois = pois;
	}
	
	
}
