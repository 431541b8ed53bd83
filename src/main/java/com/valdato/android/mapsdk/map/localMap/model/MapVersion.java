/*
 * Builds a map version record from a JSON response. parse reads result.rsObject for the plain
 * fields, copies the manifest object's entries into temporary, then turns each entry into a
 * MapDownloadItem, with the key as download address and the value as hash code. The no-argument
 * constructor leaves every field null for use with the setters.
 */
package com.valdato.android.mapsdk.map.localMap.model;

import com.valdato.android.mapsdk.map.model.MapDownloadItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapVersion {

	private String name;
	private String manifest;
	private String mapVersion;
	private String sdkVersion;
	private String threeCode;
	private HashMap<String, String> temporary;
	private ArrayList<MapDownloadItem> downloadItems;

	public MapVersion() {
		super();
	}

	public MapVersion(String json) {
		super();

		this.parse(json);
	}

	private void parse(String json) {
		try {
			JSONObject all = new JSONObject(json);
			JSONObject rsObject = all.optJSONObject("result").optJSONObject("rsObject");
			this.name = rsObject.optString("name");
			// optString keeps the text form of the manifest value; the same key is read again
			// below as an object for its entries.
			this.manifest = rsObject.optString("manifest");
			this.sdkVersion = rsObject.optString("sdkVersion");
			this.mapVersion = rsObject.optString("mapVersion");
			this.threeCode = rsObject.optString("code");
			temporary = new HashMap<String, String>();
			JSONObject temp = rsObject.optJSONObject("manifest");
			// A missing or empty manifest leaves temporary and downloadItems as empty collections,
			// not null. Example: manifest {"a.zip":"h1","b.zip":"h2"} yields two items.
			if(temp != null && temp.length() > 0){
				JSONArray names = temp.names();
				for (int i = 0; i < names.length(); i++) {
					String string = names.get(i).toString();
					temporary.put(string, temp.getString(string));
				}
			}
			
			downloadItems = new ArrayList<MapDownloadItem>();
			Set<String> datas = temporary.keySet();			
			for (String string : datas) {
				MapDownloadItem downloadItem = new MapDownloadItem();
				downloadItem.setThreeCode(this.threeCode);
				downloadItem.setMapVersion(mapVersion);
				downloadItem.setDownloadAdress(string);
				downloadItem.setHashCode(temporary.get(string));
				
				downloadItems.add(downloadItem);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getManifest() {
		return manifest;
	}

	public void setManifest(String manifest) {
		this.manifest = manifest;
	}

	public String getMapVersion() {
		return mapVersion;
	}

	public void setMapVersion(String mapVersion) {
		this.mapVersion = mapVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getThreeCode() {
		return threeCode;
	}

	public void setThreeCode(String threeCode) {
		this.threeCode = threeCode;
	}

	public HashMap<String, String> getTemporary() {
		return temporary;
	}

	public void setTemporary(HashMap<String, String> temporary) {
		this.temporary = temporary;
	}

	public ArrayList<MapDownloadItem> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(ArrayList<MapDownloadItem> downloadItems) {
		this.downloadItems = downloadItems;
	}

}
