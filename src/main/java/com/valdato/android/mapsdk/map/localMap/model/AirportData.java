/*
 * Holds one airport's map metadata, parsed from a Base64-encoded airport.json, and builds terminal
 * and floor grids from it. The static helpers load the file for an airport code through
 * getAirportDataBySZM, which returns null on any read or parse error. They then look up terminals,
 * the default terminal and floor, or a start POI. They can also lay out terminals and floors as a
 * row-major grid: the first row holds terminal names with one column per terminal, and each later
 * row holds one floor number, from highest to lowest. getPosition finds a cell in the grid that
 * getFloorNoList2 builds.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import com.valdato.android.mapsdk.bussiness.util.FileSystemAPI;
import com.valdato.android.mapsdk.constant.Dirs;
import com.valdato.android.mapsdk.encode.Encryption;
import com.valdato.android.mapsdk.map.model.TerminalFloorItem;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机场信息
 */
public class AirportData {

	private String name;// 机场名称
	private String uid;// PKG001//UID//地图包唯一编号
	private String code;// BJS//机场三字码
	private String code4;// ZBAA机场四字码
	private String latitude;// 纬度
	private String longitude;// 经度
	private String latitudeBottomRight;// 右下角纬度
	private String latitudeTopleft;// 左上角纬度
	private String longitudeBottomRight;// 右下角经度
	private String longitudeTopleft;// 左上角经度
	private String defautAirTerminal;// 默认航站楼
	private ArrayList<TerminalData> terminalDatas;//航站楼
	/**
	 * Set only by setDefaultFloor, from the terminal named by defautAirTerminal; it stays null
	 * when no terminal matches.
	 */
	private String defaultFloor; //默认机场的默认楼层

	public AirportData(){
		
	}
	/**
	 * Only the first element of the decoded JSON array is read; absent string fields become ""
	 * through optString, and a missing "airterminal" array leaves an empty terminal list.
	 */
	public AirportData(String airportDataJson) throws JSONException{
		String ariportDataString = Encryption.getStringFormBase64(airportDataJson);
		JSONArray airportJsonArray = new JSONArray(ariportDataString);
		JSONObject jsonObject = null;
		if(airportJsonArray != null){
			jsonObject = airportJsonArray.getJSONObject(0);
		}
		setName(jsonObject.optString("name"));
		setUid(jsonObject.optString("uid"));
		setCode(jsonObject.optString("code"));
		setCode4(jsonObject.optString("code4"));
		setLatitude(jsonObject.optString("latitude"));
		setLongitude(jsonObject.optString("longitude"));
		setLatitudeBottomRight(jsonObject.optString("latitudeBottomRight"));
		setLatitudeTopleft(jsonObject.optString("latitudeTopleft"));
		setLongitudeBottomRight(jsonObject.optString("longitudeBottomRight"));
		setLongitudeTopleft(jsonObject.optString("longitudeTopleft"));
		setDefautAirTerminal(jsonObject.optString("defautAirTerminal"));
		setTerminalDatas(new ArrayList<TerminalData>());
		JSONArray terminalArray = jsonObject.optJSONArray("airterminal");
		if(terminalArray != null){
			int len = terminalArray.length();
			for(int i = 0; i < len; i++){
				getTerminalDatas().add(new TerminalData(terminalArray.getJSONObject(i)));
			}
		}
		// Must run last, because it reads both the terminal list and the default terminal name set
		// above.
		setDefaultFloor();
	}
	
	/**
	 * Reads the file again on every call; returns null when no terminal name matches exactly, case
	 * included.
	 */
	public static  TerminalData getCurrentTerminal(String szm, String terminalName){
		AirportData airportData  = getAirportDataBySZM(szm);
		ArrayList<TerminalData> terminalDatas = airportData.getTerminalDatas();
		for(TerminalData terminalData : terminalDatas){
			if(terminalName.equals(terminalData.getName())){
				return terminalData;
			}
		}
		return null;
	}
	public static  ArrayList<FloorData> getCurrentTerminalFloors(String szm, String terminalName){
		AirportData airportData  = getAirportDataBySZM(szm);
		ArrayList<TerminalData> terminalDatas = airportData.getTerminalDatas();
		for(TerminalData terminalData : terminalDatas){
			if(terminalName.equals(terminalData.getName())){
				return terminalData.getFloorDatas();
			}
		}
		return null;
	}
	
	/** New lists of the terminals and their floors, for a screen that adds its own rows to them. */
	public static ArrayList<TerminalData> copyTerminals(ArrayList<TerminalData> terminals){
		ArrayList<TerminalData> copy = new ArrayList<TerminalData>();
		for (TerminalData t : terminals) {
			TerminalData c = new TerminalData();
			c.setName(t.getName());
			// Only the name and floors are carried over; the floor list is a new list holding the
			// same FloorData objects, so adding rows leaves the source list unchanged.
			c.setFloorDatas(new ArrayList<FloorData>(t.getFloorDatas()));
			copy.add(c);
		}
		return copy;
	}
	
	public static AirportData getAirportDataBySZM(String szm){
		// Unlike mapVersion.json, this file lives under
		// <LOCAL_MAP_BASE_DIR>/upload/mappackage/<upper-case code>/.
		String airportDataPath = Dirs.LOCAL_MAP_BASE_DIR  + "/upload/mappackage/" + szm.toUpperCase() + "/" + "airport.json";
		AirportData airportData  = null;
		
		try {
			FileInputStream fis = new FileInputStream(airportDataPath);
			// Any exception, including malformed Base64 or JSON, is printed, and the method
			// returns null.
			String jsonString = FileSystemAPI.inputStreamToString(fis, "UTF-8");
			airportData = new AirportData(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return airportData;
	}
	
	public static String[] getDefaultTerminalAndFloor(String szm){
		AirportData airportDataBySZM = getAirportDataBySZM(szm);
		String terminal = airportDataBySZM.getDefautAirTerminal();
		// Starts at "1F" and is replaced by the matching terminal's default floor; empty results
		// fall back to "T1" and "1F", e.g. default terminal "T2" with default floor "" gives
		// {"T2","1F"}.
		String floor = "1F";
		
		ArrayList<TerminalData> terminalDatas = airportDataBySZM.getTerminalDatas();
		for(TerminalData data : terminalDatas){
			if(terminal.equals(data.getName())){
				floor = data.getDefaultFloor();
				break;
			}
		}
		if(terminal == null || "".equals(terminal)){
			terminal = "T1";
		}
		if(floor == null || "".equals(floor)){
			floor = "1F";
		}
		return new String[]{terminal, floor};
	}
	
	
	/**
	 * The coordinates come from the terminal's portal fields and the floor from the terminal's
	 * default floor; every other text field is empty.
	 */
	public static POI getStartPOI(String szm, String terminal, String floor){
		AirportData airportDataBySZM = getAirportDataBySZM(szm);
		ArrayList<TerminalData> terminals = airportDataBySZM.getTerminalDatas();
		for(TerminalData data : terminals){
			if(terminal.equals(data.getName())){
				POI poi = new POI();
				poi.setAirportId("");			
				poi.setAlias("");			
				poi.setAreaStr("");			
				poi.setFloor(data.getDefaultFloor());			
				poi.setFloorId("");			
				poi.setICOHidden(false);			
				poi.setIcon("");			
				poi.setLabelHidden(false);			
				poi.setLatitude(data.getPortallatitude());	
				poi.setLevel("");			
				poi.setLongitude(data.getPortalLongitude());			
				poi.setNumstar("");			
				poi.setPrimary("");			
				poi.setPromotion("");			
				poi.setSub("");			
				poi.setTerminal(data.getName());			
				poi.setTerminalId("");			
				poi.setThreeCode(szm);			
				poi.setThumb("");			
				poi.setTitle("");		
				poi.setUid("");
				return poi;
			}
		}
		return null;
	}
	
	public String[] getLocation(String terminalName, String floor){
		ArrayList<TerminalData> terminals = getTerminalDatas();
		for(TerminalData data : terminals){
			if(terminalName.equals(data.getName())){
				// The order is {longitude, latitude}; {"-1","-1"} is returned when no terminal
				// matches.
				return new String[]{data.getLongitude(),data.getLatitude()};
			}
		}
		return new String[]{"-1", "-1"};
	}
	
	/**
	 * The list must already hold enough entries, because set is used: at least columns*(rows+1).
	 * floorMap gives each floor number its row below the terminal row; e.g. with 2 terminals,
	 * floor "1" at index 0 in column 1 lands at (0+1)*2+1 = 3.
	 */
	public static void airportDataSetToList(AirportData data, ArrayList<String> list, HashMap<String, Integer> floorMap){
		ArrayList<String> terminals = AirportData.getTerminals(data);
		
		for(int i = 0; i < terminals.size(); i++){
			list.set(i, terminals.get(i));
		}
		
		ArrayList<TerminalData> terminalDatas = data.getTerminalDatas();
		/**列数*/
		int colum =  terminalDatas.size();
		for(int column = 0; column < terminalDatas.size(); column++){
			TerminalData terminalData  = terminalDatas.get(column);
			ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
			
			for(int index = 0; index < floorDatas.size(); index++){
				FloorData floorData = floorDatas.get(index);
				int rowstart =  (floorMap.get(floorData.getNo()) + 1);
				int position = rowstart * colum + column;
				list.set(position, floorData.getName());
			}
		}
	}
	
	/** 获取楼层的总数目,根据航站楼和不同的楼层*/
	public static int getFloorNum(AirportData data){
		int fNum = 0;
		ArrayList<TerminalData> terminalDatas = data.getTerminalDatas();
		int size = terminalDatas.size();
		for(int i = 0; i < size; i++){
			TerminalData terminalData = terminalDatas.get(i);
			ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
			fNum += floorDatas.size();
		}
		return fNum + size;
	}
	/**获取所有楼层号，按降序排列*/
	public static ArrayList<String> getFloorNoList(AirportData data){
		/**楼号列表*/
		ArrayList<String> floorNos = new ArrayList<String>();
		ArrayList<TerminalData> terminalDatas = data.getTerminalDatas();
		for(int i = 0; i < terminalDatas.size(); i++){
			TerminalData terminalData  = terminalDatas.get(i);
			ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
			for(int index = 0; index < floorDatas.size(); index++){
				FloorData floorData = floorDatas.get(index);
				// Floor numbers shared by several terminals are kept once.
				if(!floorNos.contains(floorData.getNo())){
					floorNos.add(floorData.getNo());
				}
			}
		}
		
		ArrayList<Integer> noList2 = new ArrayList<Integer>();
		for(String i : floorNos){
			// Floor numbers must parse as integers, or Integer.valueOf throws
			// NumberFormatException.
			noList2.add(Integer.valueOf(i));
		}
		 Collections.sort(noList2, new Comparator<Integer>(){
	        	@Override
	        	public int compare(Integer lhs, Integer rhs) {
	        		// Sorts in descending order, e.g. "3","-1","1" becomes 3, 1, -1.
	        		return rhs - lhs;
	        	}
	        });
		
		floorNos.clear();
		for(Integer i : noList2){
			floorNos.add(String.valueOf(i));
		}
		
		return floorNos;
	}
	
	public static ArrayList<TerminalFloorItem> getFloorNoList2(AirportData data){
		/**楼号列表*/
		ArrayList<String> floorNos = new ArrayList<String>();
		ArrayList<TerminalData> terminalDatas = data.getTerminalDatas();
		for(TerminalData terminalData : terminalDatas){
			ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
			for(FloorData floorData : floorDatas){
				if(!floorNos.contains(floorData.getNo())){
					floorNos.add(floorData.getNo());
				}
			}
		}
		
		ArrayList<Integer> noList2 = new ArrayList<Integer>();
		for(String i : floorNos){
			noList2.add(Integer.valueOf(i));
		}
		 Collections.sort(noList2, new Comparator<Integer>(){
	        	@Override
	        	public int compare(Integer lhs, Integer rhs) {
	        		return rhs - lhs;
	        	}
	        });
		
		floorNos.clear();
		// uphang counts the positive floor numbers; because the list is sorted in descending
		// order, they fill the first uphang floor rows.
		int uphang = 0;
		for(Integer i : noList2){
			if(i > 0){
				uphang++;
			}
			floorNos.add(String.valueOf(i));
		}
		
		HashMap<String, Integer> posMap = new HashMap<String, Integer>();
		int i = 0;
		for(String f : floorNos){
			posMap.put(f, i++);
		}
		/*
		 * 网格：首行为航站楼，其后每行一个楼层，每列一个航站楼
		 * */
		ArrayList<TerminalFloorItem> floorItems = new ArrayList<TerminalFloorItem>();
		int sizeWidth = data.getTerminalDatas().size();
		// One terminal row plus one row per distinct floor, e.g. 3 terminals and 4 floors give 15
		// cells.
		int sizeAll = sizeWidth * (floorNos.size() + 1);
		for(int count = 0; count < sizeAll; count ++){
			TerminalFloorItem item = new TerminalFloorItem();
			item.setName("");
			item.setAlias("");
			// Filler cells after the first uphang+1 rows get number "-100" and the rest "100";
			// with width 3 and uphang 2, counts 0-8 get "100" and counts from 9 get "-100".
			if(count >= sizeWidth * (uphang + 1)){
				item.setNo("-100");
			}else{
				item.setNo("100");
			}
			floorItems.add(item);
		}
		//set the terminal line. 
		int index0 = 0;
		for(TerminalData terminalData : terminalDatas){
			TerminalFloorItem item = new TerminalFloorItem();
			item.setName(terminalData.getName());
			String areatype = "";
			// Flight-area codes "1", "2" and "3" map to the domestic, international and combined
			// labels; any other value leaves the alias empty.
			if("1".equals(terminalData.getFlightArea())){
				areatype = "国内";
			}else if("2".equals(terminalData.getFlightArea())){
				areatype = "国际";
			}else if("3".equals(terminalData.getFlightArea())){
				areatype = "国内国际";
			}
			item.setAlias(areatype);
			item.setNo("100");
			floorItems.set(index0++, item);
		}
		
		for(int column = 0; column < terminalDatas.size(); column++){
			TerminalData terminalData  = terminalDatas.get(column);
			ArrayList<FloorData> floorDatas = terminalData.getFloorDatas();
			
			for(int index = 0; index < floorDatas.size(); index++){
				FloorData floorData = floorDatas.get(index);
				// The row is the floor's index in the descending list plus one for the terminal
				// row: in [3,1,-1], floor "1" is index 1, so row 2, and in column 0 of width 3
				// that is position 6.
				int rowstart =  (posMap.get(floorData.getNo()) + 1);
				int position = rowstart * sizeWidth + column;
				TerminalFloorItem item = new TerminalFloorItem();
				item.setName(floorData.getName());
				item.setAlias(floorData.getAlias());
				item.setNo(floorData.getNo());
				floorItems.set(position, item);
			}
		}
		return floorItems;
	}
	
	/** 
	 * 获取查找出项目在list中的位置，找到其所在的列，再找行
	 * -1:没找到，反之为在list中的位置
	 **/
	public static int getPosition(ArrayList<TerminalFloorItem> floorList, String terminalName, String floorNo, int terminalNum){
		int columnIndex = -1; //列数-航站楼
		for(int index = 0; index < floorList.size(); index++){
			// The column is the index of the first cell named terminalName; in the grid from
			// getFloorNoList2, terminal names fill indexes 0 to terminalNum-1, so that index is
			// the column.
			if(terminalName.equals(floorList.get(index).getName())){
				columnIndex = index;
				break;
			}
		}
		
		if(columnIndex != -1){
			int rowCount = floorList.size()/terminalNum;
			for(int row = 1; row < rowCount; row++){
				int position = row * terminalNum + columnIndex;
				// Compares floorNo with the cell's name, not its number; e.g. with 2 terminals,
				// column 1, and a match in row 2, the result is 5.
				if(floorNo.equals(floorList.get(position).getName())){
					return position;
				}
			}
		}
		return -1;
	}
	
	public static ArrayList<String> getTerminals(AirportData data){
		ArrayList<String> terminals = new ArrayList<String>();
		
		ArrayList<TerminalData> terminalDatas = data.getTerminalDatas();
		for(TerminalData terminalData : terminalDatas){
			terminals.add(terminalData.getName());
		}
		
		return terminals;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCode4() {
		return code4;
	}
	public void setCode4(String code4) {
		this.code4 = code4;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitudeBottomRight() {
		return latitudeBottomRight;
	}
	public void setLatitudeBottomRight(String latitudeBottomRight) {
		this.latitudeBottomRight = latitudeBottomRight;
	}
	public String getLatitudeTopleft() {
		return latitudeTopleft;
	}
	public void setLatitudeTopleft(String latitudeTopleft) {
		this.latitudeTopleft = latitudeTopleft;
	}
	public String getLongitudeBottomRight() {
		return longitudeBottomRight;
	}
	public void setLongitudeBottomRight(String longitudeBottomRight) {
		this.longitudeBottomRight = longitudeBottomRight;
	}
	public String getLongitudeTopleft() {
		return longitudeTopleft;
	}
	public void setLongitudeTopleft(String longitudeTopleft) {
		this.longitudeTopleft = longitudeTopleft;
	}

	public ArrayList<TerminalData> getTerminalDatas() {
		return terminalDatas;
	}

	public void setTerminalDatas(ArrayList<TerminalData> terminalDatas) {
		this.terminalDatas = terminalDatas;
	}
	public String getDefautAirTerminal() {
		return defautAirTerminal;
	}
	public void setDefautAirTerminal(String defautAirTerminal) {
		this.defautAirTerminal = defautAirTerminal;
	}
	public String getDefaultFloor() {
		return defaultFloor;
	}
	/**
	 * Takes the default floor of the first non-null terminal whose name equals the default
	 * terminal; otherwise the field keeps its previous value.
	 */
	public void setDefaultFloor() {
		for(TerminalData itemData : terminalDatas){
			if (itemData != null) {
				if(itemData.getName().equals(getDefautAirTerminal())){
					this.defaultFloor = itemData.getDefaultFloor();
					break;
				}
			}
		}
	}
}
